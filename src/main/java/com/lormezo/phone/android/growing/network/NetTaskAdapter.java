/*
 * Tracks up to 100 in-flight requests in a fixed slot table. Each request's hashCode serves as the
 * task id given to IOTask.startTask. The I/O side calls back by that id: req2Buf writes the
 * request body into the outgoing buffer, buf2Resp parses the reply into the request's response
 * object, and onTaskResult maps the transport code, frees the slot and notifies the request's
 * ICallback. Every table access synchronizes on the array, and failAll and reset empty it.
 */
package com.lormezo.phone.android.growing.network;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.io.IOTask;
import com.lormezo.phone.android.growing.other.NetAccount;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 网络请求适配器
 */
public class NetTaskAdapter{
	/**
	 * A slot's index is returned by send and passed to ICallback.onResult.
	 */
	private final PendingRequest[] pendingRequests = new PendingRequest[100];
	private IOTask task = new IOTask();
	

	public final int send(IRequest request, ICallback callback,
			NetAccount session, int fileSize) {
		// The slot is found again by this value. If two pending requests share a hash code,
		// findIndexByHash always returns the lower slot.
		int hashCode = request.hashCode();
		NetCommand netCommand = new NetCommand();
		synchronized (pendingRequests) {
			for (int i = 0; i < 100; i++) {
				if (this.pendingRequests[i] == null) {
					this.pendingRequests[i] = new PendingRequest();
					this.pendingRequests[i].request = request;
					this.pendingRequests[i].callback = callback;
					this.pendingRequests[i].session = session;
					this.pendingRequests[i].startTime = SdkUtil.currentTimeMillis();
					netCommand.reqCmdID = request.getBaseReq().getCommand();
					netCommand.respCmdID = request.getBaseResp().getCommand();
					netCommand.uri = request.getUri();

					int rtType = request.getType();

					// Bit 0x1 of the retry limit clear means a session command; bit 0x2 set means
					// encryption. For example, a retry limit of 3 gives isSessionCmd false and
					// isEncrypt true.
					netCommand.isSessionCmd = ((request.getRetryLimit() & 0x1) != 1);

					netCommand.isEncrypt = ((request.getRetryLimit() & 0x2) > 0);

					// networkType gets bit 1 for a compressed request with a non-empty URI and bit
					// 2 for a non-zero request command ID, so a request with both has 3.
					if ((request.getBaseReq().isCompressed()) && request.getUri() != null && request.getUri().length()>0) {
						netCommand.networkType |= 1;
					}
					if (netCommand.reqCmdID != 0) {
						netCommand.networkType |= 2;
					}

					netCommand.rtType = rtType;

					this.task.startTask(hashCode, netCommand);
					return i;
				}
			}

			// When all 100 slots are taken, no task starts and 1 is returned.
			return 1;
		}
	}

	/**
	 * The transport code goes through mapResultCode; 0 forces code 0 and 3 forces -1. A mapped 1
	 * while the monitor reports no network becomes 2 with -1. For example, transport 3 offline
	 * maps to 1, then becomes 2 with -1. The slot is freed under the lock.
	 */
	public final void onTaskResult(int rtType, int retCode, String errMsg, int taskId, byte[] respBuf) {
		IRequest request = null;
		ICallback callback = null;
		long startTime = 0;
		int index = -1;
		synchronized (this.pendingRequests) {
			index = findIndexByHash(taskId);
			if (index == -1) {
				return;
			}
		  	rtType = mapResultCode(rtType, retCode);
			if (rtType == 0) {
				retCode = 0;
			}
			if (rtType == 3) {
				retCode = -1;
			}
			if ((!NetRepositoryAccessor.getNetMoniter().networkAvailable) && (rtType == 1)){
				rtType = 2;
				retCode = -1;
			}
	        request = this.pendingRequests[index].request;
	        callback = this.pendingRequests[index].callback;
	        startTime = this.pendingRequests[index].startTime;
	        this.pendingRequests[index] = null;
	        // A transport success whose parsed response carries a server error becomes type 4 with
	        // that error code. AutoAuth is notified while the lock is held.
	        if ((rtType == 0) && (request.getBaseResp().getErrorCode() != 0)) {
	        	rtType = 4;
	        	retCode = request.getBaseResp().getErrorCode();
	        	request.getType();
	        	NetRepositoryAccessor.getAutoAuth().onResponse(rtType, retCode, errMsg, request, respBuf);
	        }
			
		}
		// The callback runs after the lock is released, by which time the slot is already free. An
		// unknown id returns early and notifies no one.
		if(index!=-1){
			request.getBaseResp().getErrorMsg();
			callback.onResult(index, rtType, retCode, errMsg, request, respBuf);
		}
		
	}

	/**
	 * Linear scan over all 100 slots. It returns -1 when no occupied slot's request has this hash
	 * code.
	 */
	private int findIndexByHash(int taskId) {
		int i = 0;
		while ((i < 100)
				&& ((this.pendingRequests[i] == null) || (taskId != this.pendingRequests[i].request
						.hashCode()))) {
			i++;
		}
		if (100 <= i) {
			return -1;
		}
		return i;
	}

	/**
	 * The table is copied and cleared under the lock, and the callbacks run afterwards with a null
	 * response buffer and their old slot index.
	 */
	public final void failAll(int rtType, int errCode, String errMsg) {
		PendingRequest[] pendingRequest = new PendingRequest[100];
		synchronized(this.pendingRequests){
		for(int i=0;i<100;i++){
			pendingRequest[i]=this.pendingRequests[i];
			this.pendingRequests[i]=null;
		}
		}
		for(int i=0;i<100;i++){
			if(pendingRequest[i]!=null){
				pendingRequest[i].callback.onResult(i, rtType, errCode, errMsg, pendingRequest[i].request,null);
			}
		}
		
	}

	/**
	 * The parameter holds the hash-code task id, not a slot index. Returns false for an unknown id
	 * or when fillPacket fails; only on success is the body written.
	 */
	public final boolean req2Buf(int indexPendingRequest, ByteArrayOutputStream outCache) throws IOException {
		synchronized (pendingRequests) {
			int index = findIndexByHash(indexPendingRequest);
			if(index!=-1){
				this.pendingRequests[index].request.getBaseReq().setDeviceId(this.pendingRequests[index].session.getDeviceId());
				boolean flag5 = false;
				flag5 = this.pendingRequests[index].request.getBaseReq()
						.fillPacket(this.pendingRequests[index].request.getType(), this.pendingRequests[index].session.getDeviceId(), this.pendingRequests[index].session.getPayload(), 0);
				if (flag5 == true) {
					outCache.write(pendingRequests[index].request.getBaseReq().getBody());
					return true;
				}
				return false;
			}
			return false;
		}
		
	}

	/**
	 * Parses using the request's extra data. It returns -13 when the parsed error code is -13 and
	 * 0 for any other successful parse. It returns -1 for an unknown id, a failed parse or an
	 * IOException while writing the payload.
	 */
	public final int buf2Resp(int indexPendingRequest, byte[] byteData, ByteArrayOutputStream outCache) {
		int errorCode=-1;
		byte[] respData=null;
		synchronized (this.pendingRequests) {
			int index = findIndexByHash(indexPendingRequest);
			if (index != -1) {
				try {
					byte[] data = this.pendingRequests[index].request.getBaseReq().getExtra();
					IBaseResp baseResp = this.pendingRequests[index].request
							.getBaseResp();
					if (baseResp.parse(
							pendingRequests[index].request.getType(), byteData,
							data)) {
						respData = baseResp.getPayload();

						if (respData != null) {
							outCache.write(respData);
						}

						errorCode = baseResp.getErrorCode();

						if (-13 == errorCode) {
							return -13;
						} else {
							return 0;
						}
					} else {
						return -1;
					}
				} catch (IOException ex) {
					return -1;
				}
			}
			return -1;
		}
	}

	/**
	 * Returns 0 both for an unknown id and when reading the error code throws.
	 */
	final int getErrorCode(int indexPendingRequest) {
		int errCode=0;
		int index=-1;
		synchronized (this.pendingRequests) {
			index = findIndexByHash(indexPendingRequest);
			if(index!=-1){
				try{
					errCode=this.pendingRequests[index].request.getBaseResp().getErrorCode();
				}catch(Exception exp){
					errCode = 0;
				}
			}else{
				errCode = 0;
			}
		}
		return errCode;
		
	}

	/**
	 * Scans every slot for a pending request of type 380.
	 */
	final boolean hasPendingCommand() {
		synchronized (this.pendingRequests) {
			for (int i = 0; i < 100; i++) {
				if (this.pendingRequests[i] != null) {
					if (380 == this.pendingRequests[i].request.getType()){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Clears the slot table, dropping the requests without notifying their callbacks.
	 */
	@Override
	protected final void finalize() {
		reset();
	}

	public final void reset() {
		synchronized (this.pendingRequests) {
			for (int i = 0; i < 100; i++) {
				if (this.pendingRequests[i] != null) {
					this.pendingRequests[i] = null;
				}
			}
			return;
		}
	}

	final class PendingRequest {
		IRequest request;
		ICallback callback;
		NetAccount session;
		long startTime;

		PendingRequest() {
		}
	}

	/**
	 * Codes 1 and 2 map to 2; codes 3, 4, 5, 6 and 9 map to 1; code 8 maps to 4; code 7 maps to 6
	 * when errCode is -10001 and to 5 otherwise. Any other code, 0 included, maps to 0. For
	 * example, (7, -10001) gives 6 and (7, -1) gives 5.
	 */
	public static int mapResultCode(int code, int errCode) {
        int result = 2;
        switch(code) {
        case 1:
        case 2:
            break;
        case 3:
            result = 1;
            break;
        case 4:
            result = 1;
            break;
        case 5:
            result = 1;
            break;
        case 6:
            result = 1;
            break;
        case 7:
            if (-10001 == errCode) {
                result = 6;
            } else {
                result = 5;
            }
            break;
        case 8:
            result = 4;
            break;
        case 9:
            result = 1;
            break;
        default:
            result = 0;
            break;
        }
        return result;
    }
}
