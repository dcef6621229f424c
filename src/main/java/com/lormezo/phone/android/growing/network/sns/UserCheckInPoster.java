/*
 * Sends a check-in for a plate with a type and timestamp, serialized into a UserCheckInMsg by the
 * constructor. On success with a readable body, send decodes the reply, credits its growth points
 * to UserManager and replaces the stored timestamp with the server's. getTimestamp and
 * getGrowPoint therefore reflect the reply once the callback runs. Every path ends by passing the
 * received error values to the callback.
 */
package com.lormezo.phone.android.growing.network.sns;

import com.lormezo.phone.android.growing.core.UserManager;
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

import java.io.IOException;

/**
 * 用户签到
 */
public class UserCheckInPoster extends BaseNetPoster implements NetResultListener {

    private IReqResp reqResp;
    private int checkType;
    private long plateId;
    /**
     * Starts as the requested check-in time and is replaced by the server's timestamp after a
     * decoded reply.
     */
    private long timestamp;
    /**
     * Remains 0 unless a successful reply with a body was decoded.
     */
    private int growPoint;
    public NetCallback callback;

    public UserCheckInPoster(long plateId, int checkType, long timestamp) {
        reqResp = new UserCheckInReqResp();
        this.plateId = plateId;
        this.checkType = checkType;
        this.timestamp = timestamp;
        
        BufferDataMsg buff = new BufferDataMsg();    
        UserCheckInMsg checkInMsg = new UserCheckInMsg();
        checkInMsg.setPlateId(plateId);
        checkInMsg.setType(checkType);
        checkInMsg.setTimestamp(timestamp);
        buff.setBufferCopy(checkInMsg.toByteArray());
        RequestPacket msgPacket = (RequestPacket)reqResp.getProtocol();
        msgPacket.request.setData(buff);
    }
    
    @Override
    public final int getType() {
        return NetConstants.USERCHECKIN_NETTYPE;
    }

    @Override
    public int post(INetwork netWork, NetCallback callback) {
        this.callback = callback;
        return doPost(netWork, reqResp, this);
    }
    

    @Override
    protected final PosterStatus checkStatus(IReqResp reqResp) {
        return PosterStatus.RUNNING;
    }

    @Override
    protected final int getMaxAttempts() {
        // Returned to BaseNetPoster as the attempt limit, lower than the 100 used for photo
        // chunks.
        return 3;
    }

    /**
     * 获取签到时间
     */
    public long getTimestamp() {
        return this.timestamp;
    }
    
    /**
     * 获取签到类型
     */
    public int getCheckType() {
        return checkType;
    }
    
    /**
     * 获取返回的成长点
     */
    public int getGrowPoint() {
        return growPoint;
    }
    
    @Override
    public final void send(final int netType, final int errType, final int errCode,
            final String errMsg, final IReqResp reqResp, byte[] respBuf) {
        if(errType == 0 && errCode == 0){
            // 发送成功
            ResponsePacket msg = (ResponsePacket)this.reqResp.getResponseProtocol();
            BufferDataMsg buffer = msg.response.getData();
            UserCheckInResMsg resMsg = null;
            // A missing or unavailable body is still reported as success, with no points added and
            // the timestamp unchanged.
            if(null != buffer && buffer.isAvail()){
                try {
                    resMsg = UserCheckInResMsg.createFrom(buffer.getBuffer().getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                    // A parse failure is reported with the original error values, which are 0 and
                    // 0 on this path.
                    callback.onResponse(errType, errCode, errMsg, this);
                    return;
                }
                int gp = 0;
                try {
                    // A null or non-numeric growth-point string gives 0 points.
                    gp = Integer.parseInt(resMsg.getGrowPoint());
                } catch (NumberFormatException e) {
                }
                UserManager.getInstance().addGrowPoint(gp);
                growPoint = gp;
                // If the reply lacked field 1, the stored timestamp becomes 0.
                timestamp = resMsg.getTimestamp();
            }
            callback.onResponse(errType, errCode, errMsg, this);
        }else{
            // 其他错误
            callback.onResponse(errType, errCode, errMsg, this);
        }
    }

    
}
