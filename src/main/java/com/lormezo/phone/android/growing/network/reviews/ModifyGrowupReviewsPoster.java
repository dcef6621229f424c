/*
 * Sends a modify request for one locally stored growth review record and, for type 1, writes the
 * server id from the reply back onto that record. The constructor loads the DailyData row by local
 * id and serializes its fields, the child's server id and the type into the request packet, so the
 * row must exist when the poster is built. post keeps the callback and starts doPost. The
 * framework later calls send, which decodes the reply, may update the row, and always ends by
 * invoking that callback.
 */
package com.lormezo.phone.android.growing.network.reviews;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.DailyData;

import java.io.IOException;

public class ModifyGrowupReviewsPoster extends BaseNetPoster implements NetResultListener {

	/**
	 * Local row id, kept so send can reload the same DailyData after the reply.
	 */
	private int dailyDataId;
	/**
	 * Request type; only the value 1 makes send copy the returned server id into the row.
	 */
	private int modifyType;
	private long childSerId;
	
	private IReqResp reqResp = new ModifyGrowupReviewsReqResp();
	
	public ModifyGrowupReviewsPoster(int dailyDataId, int type, long childSerId){

		this.dailyDataId = dailyDataId;
		this.modifyType = type;
		this.childSerId = childSerId;
		
		BufferDataMsg msg = new BufferDataMsg();
		GrowupReviewsMsg childDataMsg = new GrowupReviewsMsg();
		DailyData dailyData = AppCore.getDao().getDailyDataDao().findById(dailyDataId);
		childDataMsg.setSerId(dailyData.getServerId());
		childDataMsg.setChildId(childSerId);
		childDataMsg.setAnalysisiDate(dailyData.getAnalysisiDate());
		childDataMsg.setAnalysisAge(dailyData.getAnalysisAge());
		childDataMsg.setAgeInDays(dailyData.getAgeInDays());
		childDataMsg.setDayOfLife(dailyData.getDayOfLife());
		childDataMsg.setByWeight(dailyData.getByWeight());
		childDataMsg.setDatas(dailyData.makeStrFromData());	
		childDataMsg.setType(type);
		msg.setBufferCopy(childDataMsg.toByteArray());
		// The request packet belongs to reqResp, so the payload set here is what doPost sends.
		RequestPacket packet = (RequestPacket)reqResp.getProtocol();
		packet.request.setData(msg);
		
	}

	@Override
	public final int getType() {
		return NetConstants.MODIFYGROWUPREVIEWS_NETTYPE;
	}
	
	/**
	 * Set by post before doPost and used by send on every path, so send must not run before post.
	 */
	public NetCallback netCallback;
	@Override
	public int post(INetwork network, NetCallback callback){
		netCallback = callback;
		int code = doPost(network, reqResp, this);
		return code;
	}
	
	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

	@Override
	public final void send(int type, int code, int subCode, String msg,	IReqResp reqResp, byte[] data) {
    	if(code != 0 || subCode != 0){
    		netCallback.onResponse(code, subCode, msg, this);
    		return;
    	}
    	// Reads the reply from this poster's own reqResp field, not from the reqResp parameter.
    	ResponsePacket rPacket = (ResponsePacket)this.reqResp.getResponseProtocol();
    	BufferDataMsg bufferMsg = rPacket.response.getData();
    	ModifyGrowupReviewsResMsg resMsg = null;
    	if(bufferMsg !=null && bufferMsg.isAvail()){
    		// If decoding fails, resMsg stays null, the row is left untouched, and the callback
    		// below still receives the success code.
    		try {
				resMsg = ModifyGrowupReviewsResMsg.createFrom(bufferMsg.getBuffer().getBytes());
			} catch (IOException e) {
				e.printStackTrace();
			}
			if(modifyType == 1 && resMsg != null){
				DailyData dailyData = AppCore.getDao().getDailyDataDao().findById(this.dailyDataId);
				dailyData.setServerId(resMsg.getSerId());
				AppCore.getDao().getDailyDataDao().update(dailyData);
			}
    	}
    	netCallback.onResponse(code, subCode, msg, this); 
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp checkedReqResp) {
		return PosterStatus.RUNNING;
	}
}
