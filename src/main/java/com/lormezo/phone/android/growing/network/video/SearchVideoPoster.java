/*
 * Runs a keyword video search and turns the reply into stored VideoInfo records. The constructor
 * serializes keyword, mode and page into a SearchVideoMsg inside the request packet of a
 * SearchVideoReqResp. post stores the callback and calls doPost, which later hands the reply to
 * send. send reads the parsed list from the response builder and looks up each video by server id.
 * A video is saved or updated only when it is new or its timestamp differs. infos keeps the videos
 * in reply order, and the callback must already be set by post.
 */
package com.lormezo.phone.android.growing.network.video;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchVideoPoster extends BaseNetPoster implements NetResultListener{

	private String keyword;
	private int mode;
	private int page;
	
	private int totalCounts;
	private List infos;
	
	public NetCallback callback;
	
	private IReqResp reqResp;
	
	public SearchVideoPoster(String keyword,int mode,int page){
		this.keyword = keyword;
		this.mode = mode;
		this.page = page;
		
		reqResp = new SearchVideoReqResp();
		
		BufferDataMsg msg = new BufferDataMsg();
		SearchVideoMsg buffer = new SearchVideoMsg();
		buffer.setKeyword(keyword);
		buffer.setMode(mode);
		buffer.setPage(page);
		msg.setBufferCopy(buffer.toByteArray());

		RequestPacket packet = (RequestPacket) reqResp.getProtocol();
		packet.request.setData(msg);
	}

	@Override
	public int post(INetwork network, NetCallback mcallback) {
		this.callback = mcallback;
		return doPost(network, reqResp, this);
	}

	@Override
	protected final PosterStatus checkStatus(IReqResp respReqResp) {
		return PosterStatus.RUNNING;
	}

	@Override
	public final int getType() {
		return NetConstants.SEARCHVIDEO_NETTYPE;
	}

	@Override
	protected final int getMaxAttempts() {
		return 3;
	}

	public int getTotalCounts() {
		return totalCounts;
	}

	public List getInfos() {
		return infos;
	}

	@Override
	public final void send(int scode, int serrorCode, int msgId,String logoText, IReqResp reqResp, byte[] payload) {
		// The reply is read only when both codes are zero; otherwise totalCounts and infos keep
		// their earlier values and the callback still fires.
		if (serrorCode == 0 && msgId == 0)
		{
			SearchVideoResMsgBuilder builder = (SearchVideoResMsgBuilder) reqResp.getResponseProtocol();

			this.totalCounts = builder.msgList.getTotalCounts();
			
			// A new list is made for each successful reply. If no successful reply has arrived
			// yet, getInfos returns null.
			this.infos = new ArrayList();
			
			if (builder.msgList.getDatas() != null)
			{
				for (int i = 0; i < builder.msgList.getDatas().size(); i++)
				{
					VideoResMsg msg = (VideoResMsg) builder.msgList.getDatas().get(i);

					VideoInfo mv = AppCore.getDao().getVideoInfoDao().findByServerId(msg.getSerId());
					// When the stored record's timestamp equals the reply's, the database is not
					// written, but the stored record still goes into infos.
					if (mv == null || mv.getTimestamp() != msg.getTimestamp())
					{
						if (mv == null)
						{
							mv = new VideoInfo();
						}

						mv.copyFromMsg(msg);

						// An id of zero marks a record that is not stored yet. The id returned by
						// save is set on the object, so infos holds a record that carries its id.
						if (mv.getId() == 0)
						{
							int id = AppCore.getDao().getVideoInfoDao().save(mv);
							mv.setId(id);
						}
						else
						{
							AppCore.getDao().getVideoInfoDao().update(mv);
						}
					}

					this.infos.add(mv);
				}
			}
			
			this.callback.onResponse(serrorCode, msgId, logoText, this);
		}
		else{
			this.callback.onResponse(serrorCode, msgId, logoText, this);
		}
	}
}
