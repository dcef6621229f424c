/*
 * Binder that sends requests through the task adapter from NetRepositoryAccessor. Each dispatch
 * runs as a SyncTask on the handler and returns the adapter's id, or -1 on a RemoteException.
 * Types 126 and 380 get a fresh AccInfo built from the request's own credentials; all other types
 * share this object's AccInfo. Sending, cancel and reset each take the wake lock with 1000 first,
 * and sendRequest is synchronized on this object.
 */
package com.lormezo.phone.android.growing.network;

import android.os.Binder;
import android.os.Handler;
import android.os.RemoteException;

import com.lormezo.phone.android.growing.core.tools.SyncTask;
import com.lormezo.phone.android.growing.core.tools.WakerLock;
import com.lormezo.phone.android.growing.other.NetMarker;

public class AutoAuth extends Binder implements NetMarker {

	private Handler handler;

	private AccInfo accInfo;
	private WakerLock wakeLock = null;

	private int retryCount = 0;
	private long startTime = 0l;
	private long lastTime = 0l;

	/**
	 * A null handler is replaced by a new Handler on the calling thread, which therefore needs a
	 * Looper.
	 */
	public AutoAuth(Handler handler) {
		this.handler = (handler != null ? handler : new Handler());
		accInfo = new AccInfo(this);
		wakeLock = new WakerLock(NetRepositoryAccessor.getContext());
	}

	public final int sendRequest(IRequest req, ICallback callback) {
		synchronized (this) {
			wakeLock.lock(1000);
			// SyncTask receives 3000 and a default of -1, and the Object that exec returns is cast
			// to Integer and unboxed on return.
			Integer result = (Integer) new NetSyncTask(-1, req, callback)
					.exec(handler);
			return result;
		}
	}

	private int dispatchRequest(IRequest request, ICallback callback)
			throws RemoteException {
		switch (request.getType()) {
		case 126:
			// uses a fresh account built from the request's own credentials
			AccInfo registerAccInfo = new AccInfo(this);
			IBaseReq baseReq = request.getBaseReq();
			registerAccInfo.update(baseReq.getUserName(), baseReq.getPassword(),
					baseReq.getAppKey());
			return NetRepositoryAccessor.getTaskAdapter().send(request,
					callback, registerAccInfo, 0);
		case 380:
			// refused while the adapter has a pending command
			if (NetRepositoryAccessor.getTaskAdapter().hasPendingCommand()) {
				return -1;
			} else {
				IBaseReq redirectBaseReq = request.getBaseReq();
				AccInfo redirectAccInfo = new AccInfo(this);
				redirectAccInfo.update(redirectBaseReq.getUserName(),
						redirectBaseReq.getPassword(),
						redirectBaseReq.getAppKey());
				return NetRepositoryAccessor.getTaskAdapter().send(request,
						callback, redirectAccInfo, 0);
			}
		// All other types use the shared account and pass 1 to send when the request needs
		// authentication, otherwise 0.
		default:
			return NetRepositoryAccessor.getTaskAdapter().send(request,
					callback, accInfo,
					request.isAuthRequired() ? 1 : 0);
		}
	}

	public final void cancel(int requestId) {
		wakeLock.lock(1000);
	}

	public final AccInfo getAccInfo() {
		return accInfo;
	}

	public final void holdWakeLock() {
		wakeLock.lock(1000);
	}

	public final NetworkEvent getNetworkEvent() {
		return NetRepositoryAccessor.getNetworkEvent();
	}

	final void onResponse(int retryType, int cmdId, String host,
			IRequest request, byte[] commandData) {
	}

	class NetSyncTask extends SyncTask {
		final IRequest request;
		final ICallback callback;

		NetSyncTask(Integer def, IRequest request, ICallback callback) {
			super(3000, def);
			this.request = request;
			this.callback = callback;
		}

		private Integer callSync() {
			Integer result;
			try {
				result = AutoAuth.this.dispatchRequest(request, callback);
			} catch (RemoteException e) {
				result = -1;
				AutoAuth.this.retryCount = 0;
				AutoAuth.this.startTime = 0;
				AutoAuth.this.lastTime = 0;
			}
			return result;
		}

		@Override
		public final Object run() {
			return callSync();
		}
	}

	public final AccInfo getAccountInfo() {
		return accInfo;
	}

	public final void reset() {
		wakeLock.lock(1000);
		// The counters and the adapter reset are cleared inside a SyncTask executed on the
		// handler.
		new SyncTask() {
			@Override
			protected Object run() {
				retryCount = 0;
				startTime = 0;
				lastTime = 0;
				NetRepositoryAccessor.getTaskAdapter().reset();
				return null;
			}
		}.exec(handler);
	}
}
