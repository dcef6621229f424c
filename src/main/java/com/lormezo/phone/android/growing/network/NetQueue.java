/*
 * Singleton request scheduler. offer() admits a BaseNetPoster, and dispatch() runs it on the
 * worker thread when fewer than 20 requests are running and a network is set; otherwise the
 * request waits. Each completion comes through onResponse, which frees the slot, starts the best
 * waiting request and posts the result to the main thread for callbacks registered for that type
 * and for -1. When no network is set, dispatch tells the listener and schedules retries with a
 * growing delay. setWorkerThread must be called before offer, and setNetwork resumes waiting work.
 */
package com.lormezo.phone.android.growing.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lormezo.phone.android.growing.core.DelayedCallback;
import com.lormezo.phone.android.growing.core.DelayedHandler;
import com.lormezo.phone.android.growing.core.MainHandlerThread;
import com.lormezo.phone.android.growing.core.tools.ApplicationContext;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.QueueListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import junit.framework.Assert;

/**
 * 请求队列
 */
public class NetQueue implements com.lormezo.phone.android.growing.other.NetCallback {
	private static NetQueue instance = null;
	private final QueueListener queueListener;
    /**
     * Static delay multiplier in 100 ms units, shared across instances. dispatch schedules the
     * retry with the current value and then doubles it while it is below 512, so waits run 0.1 s,
     * 0.2 s, 0.4 s and so on, then stay at 512. Any dispatch that finds a network resets it to 1.
     */
    private static int retryDelay = 1;
	private INetwork network;
    /**
     * Maps an Integer type to a HashSet of NetCallback; key -1 holds the callbacks that receive
     * every type.
     */
    private final Map callbacksByType = new HashMap();
    private MainHandlerThread workerThread = null;
    private DelayedHandler idleCheckHandler = new DelayedHandler(new IdleCheckCallback(), true);
	/**
	 * Requests handed to the worker thread, capped at 20 by canRunMore. The waiting queue below
	 * has no cap.
	 */
	private Vector runningQueue = new Vector();
	private Vector waitingQueue = new Vector();
	private boolean idleCheckEnabled = false;
	private boolean foreground = false;
    /**
     * Runs on the main looper. A message's obj must be a BaseNetPoster, and handling the message
     * offers it. The same handler delivers all callback notifications, so callbacks always run on
     * the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        public final void handleMessage(Message message){
        	offer((BaseNetPoster)message.obj);
        }
    };
    /**
     * 360 minutes, that is 360 * 60 * 1000 = 21,600,000 ms, before the idle check fires.
     */
    private long idleTimeout = 360 * 60 * 1000L;
    /**
     * The poster is added to runningQueue before the worker thread runs it, so it holds its slot
     * at once. If post() returns a negative value, or the network has gone by then, the slot is
     * freed and failure type 3 with code -1 is reported through onResponse on the main thread.
     */
    private void dispatch(final BaseNetPoster poster) {
    	if (this.canRunMore() && null != this.network) {
    		this.runningQueue.add(poster);
    		this.workerThread.post(new Runnable() {
    			public void run() {
    				if (null != NetQueue.this.network
    						&& (poster.post(NetQueue.this.network, NetQueue.this) >= 0)) {
    				} else {
    					NetQueue.this.runningQueue.remove(poster);
    					NetQueue.this.handler.post(new Runnable() {
    						public void run() {
    							NetQueue.this.onResponse(3, -1, "doScene failed", poster);
    						}
    					});
    				}
    			}
    		}); 
    	} else {
    		this.waitingQueue.add(poster);
    	}
    	// Checked even after queuing. Without a network and with a listener, each dispatch ends
    	// the listener's work and starts a NetworkRetryCallback poll. With a null listener,
    	// nothing is scheduled and the delay is unchanged.
    	if (null == this.network) {
    		if (null != this.queueListener) {
    			this.queueListener.onFinished();
                new DelayedHandler(Looper.getMainLooper(), new NetworkRetryCallback(), true).scheduleAfter(NetQueue.retryDelay * 100L);
                // 最多延迟51.2s再重试
    			NetQueue.retryDelay = (NetQueue.retryDelay < 512) ? (NetQueue.retryDelay * 2)
    					: NetQueue.retryDelay;
    		}
    	} else {
    		NetQueue.retryDelay = 1;
    	}
	}
	
    @Override
    public final void onResponse(int errType, int errCode, String errMsg, BaseNetPoster poster) {
		this.runningQueue.remove(poster);
		this.runNextWaiting();
		this.dispatchToCallbacks(errType, errCode, errMsg, poster);
		if (this.idleCheckEnabled && this.runningQueue.isEmpty() && this.waitingQueue.isEmpty())
			this.idleCheckHandler.scheduleAfter(this.idleTimeout);
	}

    /**
     * Each callback set is copied before iteration, so callbacks may register or unregister during
     * delivery. The contains() check skips any callback removed in the meantime. Type-specific
     * callbacks run before the -1 ones, and a callback registered under both is called twice.
     */
    private void dispatchToCallbacks(final int errType, final int errCode, final String errMsg,final BaseNetPoster poster) {
    	NetQueue.this.handler.post(new Runnable() {
			public void run() {
				 Set set = (Set)callbacksByType.get(Integer.valueOf(poster.getType()));
				if (null != set && set.size() > 0) {
					HashSet hashset = new HashSet();
					hashset.addAll(set);
					Iterator iterator = hashset.iterator();
					do {
						if (!iterator.hasNext())
							break;
						NetCallback qcallback = (NetCallback) iterator.next();
						if (null != qcallback && set.contains(qcallback))
							qcallback.onResponse(errType, errCode, errMsg, poster);
					} while (true);
				}
				Set set1 = (Set)callbacksByType.get(Integer.valueOf(-1));
				if (null != set1 && set1.size() > 0) {
					HashSet hashset1 = new HashSet();
					hashset1.addAll(set1);
					Iterator iterator1 = hashset1.iterator();
					do {
						if (!iterator1.hasNext())
							break;
						NetCallback qcallback1 = (NetCallback)iterator1.next();
						if (null != qcallback1 && set1.contains(qcallback1))
							qcallback1.onResponse(errType, errCode, errMsg, poster);
					} while (true);
				}

			}
		});
	}
    
	/**
	 * The vector is swapped out before cancelling. Each request is reported as failure type 3 with
	 * code -1, but runNextWaiting is not called, so no waiting request starts here.
	 */
	public final void clearRunningQueue() {
		Vector vector = this.runningQueue;
		this.runningQueue = new Vector();
		Iterator iterator = vector.iterator();
		while (iterator.hasNext()) {
			BaseNetPoster s = (BaseNetPoster)iterator.next();
			s.cancel();
			this.dispatchToCallbacks(3, -1, "doScene failed clearRunningQueue", s);
		}
		vector.clear();
	}
  	
    private NetQueue(QueueListener qlistener) {
    	this.workerThread = null;
    	this.queueListener = qlistener;
    }
    
    /**
     * Only the first call's listener is kept; later arguments are ignored once the instance
     * exists.
     */
    public static NetQueue getInstance(QueueListener qlistener) {
		if (null == NetQueue.instance)
			instance = new NetQueue(qlistener);
		return instance;
	}
	
    public final void setWorkerThread(MainHandlerThread handlerThread) {
    	this.workerThread = handlerThread;
    }

	/**
	 * After this call, dispatch parks every new request in the waiting queue and starts retry
	 * polling.
	 */
	public final void releaseNetwork() {
		if (null != this.network) {
			this.network.reset();
			this.network = null;
		}
	}
    
    private boolean canRunMore() {
		return this.runningQueue.size() < 20;
	}
    
    /**
     * Picks the highest priority, and on ties keeps the earliest, because the test is a strict
     * greater-than. For priorities [2, 5, 5], index 1 is chosen. When 20 requests are already
     * running, the first waiting request is taken instead, and dispatch appends it again at the
     * end of the waiting queue.
     */
    private void runNextWaiting() {
		if (this.waitingQueue.size() > 0) {
			BaseNetPoster poster = (BaseNetPoster)this.waitingQueue.get(0);
			int i = poster.getPriority();
			BaseNetPoster poster1 = poster;
			for (int j = 1; j < this.waitingQueue.size(); j++) {
				BaseNetPoster poster2 = (BaseNetPoster)this.waitingQueue.get(j);
				if (poster2.getPriority() > i) {
					if (this.canRunMore()) {
						poster1 = (BaseNetPoster)this.waitingQueue.get(j);
						i = poster1.getPriority();
					}
				} 
			}
			this.waitingQueue.remove(poster1);
			this.dispatch(poster1);
		}
    }
    
    /**
     * Resets the network but keeps it set. It then cancels running and waiting requests, reporting
     * each as type 3 with code -1.
     */
    public final void reset() {
		if (null != this.network)
			this.network.reset();
		this.clearRunningQueue();
		Vector vector = this.waitingQueue;
		this.waitingQueue = new Vector();
		Iterator iterator = vector.iterator();
		while (iterator.hasNext()) {
			BaseNetPoster poster = (BaseNetPoster)iterator.next();
			poster.cancel();
			this.dispatchToCallbacks(3, -1, "doScene failed clearWaitingQueue", poster);
		}
		vector.clear();
    }
	
	/**
	 * Adding the same callback twice for one type has no effect.
	 */
	public final void registerCallback(int i, com.lormezo.phone.android.growing.other.NetCallback qcallback) {
		if (!this.callbacksByType.containsKey(Integer.valueOf(i)))
			this.callbacksByType.put(Integer.valueOf(i), new HashSet());
		if (!((Set)this.callbacksByType.get(Integer.valueOf(i))).contains(qcallback))
			((Set)this.callbacksByType.get(Integer.valueOf(i))).add(qcallback);
	}
	
    /**
     * An unknown type is a no-op, and any exception is swallowed.
     */
    public final void unregisterCallback(int i, com.lormezo.phone.android.growing.other.NetCallback qcallback) {
		try {
			if (null == this.callbacksByType.get(Integer.valueOf(i)))
				return;
			((Set)this.callbacksByType.get(Integer.valueOf(i))).remove(qcallback);
		} catch (Exception e) {}
	}
    
	/**
	 * Only a MODIFYPASSWD_NETTYPE request is compared with queued ones. The first same-type
	 * request in runningQueue decides the outcome; only if none is running is the first same-type
	 * request in waitingQueue checked. If isBlockedBy or shouldReplace holds, the new request is
	 * dispatched; with shouldReplace, the old one is cancelled first. Otherwise the new request is
	 * dropped and false is returned. With no match at all, it is dispatched.
	 */
	public final boolean offer(BaseNetPoster poster) {
		boolean flag=false;
        boolean flag1 = false;
        
        Assert.assertTrue("worker thread has not been set", null != this.workerThread);
		int i = poster.getType();
		switch (i) {
			case NetConstants.MODIFYPASSWD_NETTYPE:
				Iterator iterator = this.runningQueue.iterator();
				boolean flag2 = false;
				while (iterator.hasNext()) {
					BaseNetPoster poster2 = (BaseNetPoster)iterator.next();
					if (poster2.getType() != i)
						continue;
					if (poster.isBlockedBy(poster2))
						flag1 = true;
					else if (!poster.shouldReplace(poster2))
						flag1 = false;
					else {
						// While foreground is false, this assertion always fails and throws
						// junit's AssertionFailedError before cancelTask runs.
						if (!this.foreground) {
							Assert.assertTrue(("forbid in running diagnostic: type=" + poster.getType() + "acinfo[" + poster2.getInfo()) + "] scinfo[" + poster.getInfo() + "]", false);
						}
						this.cancelTask(poster2);
						flag1 = true;
					}
					flag2 = true;
					break;
				}
				if (!flag2) {
					Iterator iterator1 = this.waitingQueue.iterator();
					while (iterator1.hasNext()) {
						BaseNetPoster poster3 = (BaseNetPoster)iterator1.next();
						if (poster3.getType() != i)
							continue;
						if (poster.isBlockedBy(poster3))
							flag1 = true;
						else if (!poster.shouldReplace(poster3))
							flag1 = false;
						else {
							if (!this.foreground) {
								Assert.assertTrue("forbid in waiting diagnostic: type=" + poster.getType(), false);
							}
							this.cancelTask(poster3);
							flag1 = true;
						}
						flag2 = true;
						break;
					}
					if (!flag2)
						flag1 = true;
				}
				break;
			default:
				flag1 = true;
				break;
		}
		if (flag1) {
			this.dispatch(poster);
			flag = true;
		}
		return flag;
	}

 
    /**
     * Removes the request from both queues without notifying callbacks and without starting
     * waiting work.
     */
    public final void cancelTask(BaseNetPoster poster) {
    	if (null != poster) {
			poster.cancel();
			this.waitingQueue.remove(poster);
			this.runningQueue.remove(poster);
		}
    }
	
	public final INetwork getNetwork() {
		return this.network;
	}
	
	/**
	 * Prefers the type reported by the network's events; exceptions from that path are ignored.
	 * Otherwise it returns 1 if the context reports a connection and 0 if not.
	 */
	public final int getNetworkType() {
		try {
			if (null != this.network && null != this.network.getEvents())
				return this.network.getEvents().getNetworkType();
		} catch (Exception exception) {
		}
		return !NetStatusUtil.isNetworkConnected(ApplicationContext.getContext()) ? 0 : 1;
	}
	
    /**
     * Enabling arms the timer immediately, even while requests are still queued.
     */
    public final void setIdleCheckEnabled(boolean flag) {
		this.idleCheckEnabled = flag;
		if (!this.idleCheckEnabled) {
			this.idleCheckHandler.cancel();
		} else {
			this.idleCheckHandler.scheduleAfter(this.idleTimeout);
		}
	}
    
  
    /**
     * Starts at most one waiting request. Others start as completions call runNextWaiting.
     */
    public final void setNetwork(INetwork inetwork) {
    	this.network = inetwork;
        runNextWaiting();
    }
    
    
    /**
     * shouldRepeat answers true while no network is set and retries remain. Because of the
     * post-decrement from 10, that happens at most 10 times. On the first false, it starts one
     * waiting request.
     */
    class NetworkRetryCallback implements DelayedCallback {
        private long retriesLeft;
        NetworkRetryCallback() {
            this.retriesLeft = 10L;
        }
        @Override
        public final boolean shouldRepeat() {
            if (NetQueue.this.network == null && this.retriesLeft-- > 0L) {
                return true;
            }
            NetQueue.this.runNextWaiting();
            return false;
        }
    }
    
    /**
     * Tells the listener whether the queue is idle (checks enabled and both queues empty) and
     * keeps repeating. With no listener, it stops.
     */
    class IdleCheckCallback implements DelayedCallback {
        IdleCheckCallback() {}
        @Override
        public final boolean shouldRepeat() {
            if (NetQueue.this.queueListener == null) {
                return false;
            }
            NetQueue.this.queueListener.onQueueReady(NetQueue.this, NetQueue.this.idleCheckEnabled && NetQueue.this.runningQueue.isEmpty() && NetQueue.this.waitingQueue.isEmpty());
            return true;
        }
    }


	
	
}
