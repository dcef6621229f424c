/*
 * Fetches the user's profile from the server and writes the reply into local storage. The
 * constructor serializes a SyncUserInfoMsg carrying the given timestamp into the request packet of
 * one SyncUserInfoReqResp. post stores the callback and hands that same request object to doPost,
 * with this poster as the result listener. When the network layer calls send with codes of zero,
 * the parsed reply is copied into the user-info, address and child DAOs, and avatar bytes are
 * written to files. In every case the stored callback gets the outcome, so post must run before
 * send.
 */
package com.lormezo.phone.android.growing.network.user;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.AvatarManager;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.RequestPacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.persistence.bean.Address;
import com.lormezo.phone.android.growing.persistence.bean.Child;

public class SyncUserInfoPoster extends BaseNetPoster implements NetResultListener {
    /**
     * Read only in the constructor, where it goes into the outgoing SyncUserInfoMsg.
     */
    private long timestamp;
    /**
     * Built once per poster, and the same object is passed to doPost on every post call.
     */
    private IReqResp reqResp;
    /**
     * Null until post assigns it; send dereferences it on both branches.
     */
    public NetCallback callback;

    public SyncUserInfoPoster(long timestamp) {
        this.timestamp = timestamp;

        reqResp = new SyncUserInfoReqResp();

        BufferDataMsg buffer = new BufferDataMsg();

        SyncUserInfoMsg send = new SyncUserInfoMsg();
        send.setTimestamp(timestamp);

        buffer.setBufferCopy(send.toByteArray());

        // The cast holds because SyncUserInfoReqResp builds a RequestPacket as its protocol
        // object.
        RequestPacket requestPacket = (RequestPacket)this.reqResp.getProtocol();
        requestPacket.request.setData(buffer);
    }

    @Override
    public int post(INetwork network, NetCallback callback) {
        this.callback = callback;
        // Passing this as the listener is what routes the reply back into send.
        return doPost(network, this.reqResp, this);
    }

    @Override
    protected final PosterStatus checkStatus(IReqResp ipacket) {
        // Returns RUNNING unconditionally, so this hook never reports the poster as done.
        return PosterStatus.RUNNING;
    }

    @Override
    public final int getType() {
        return NetConstants.SYNCUSERINFO_NETTYPE;
    }

    @Override
    protected final int getMaxAttempts() {
        return 3;
    }

    @Override
    public final void send(int serverStatus, int errorCode, int subCode, String s, IReqResp ipacket, byte[] netMsg) {
        // Local data is changed only when both codes are zero; on any other pair the callback
        // alone is told.
        if(errorCode == 0 && subCode == 0)
        {
            // The cast holds because SyncUserInfoReqResp returns a SyncUserInfoResMsgBuilder,
            // whose process call filled msgList.
            SyncUserInfoResMsgBuilder recvPacket = (SyncUserInfoResMsgBuilder) ipacket.getResponseProtocol();
            SyncUserInfoResMsg resMsgList = recvPacket.msgList;

            // copyFrom leaves a string null when its tag is absent, so these checks keep the
            // stored value for any field the reply omitted.
            if (resMsgList.getNickname() != null) {
                AppCore.getDao().getUserInfoDao().set(UserManager.NICKNAME_KEY, resMsgList.getNickname());
            }
            if (resMsgList.getEmail() != null) {
                AppCore.getDao().getUserInfoDao().set(UserManager.EMAIL_KEY, resMsgList.getEmail());
            }
            if (resMsgList.getMobile() != null) {
                AppCore.getDao().getUserInfoDao().set(UserManager.MOBILE_KEY, resMsgList.getMobile());
            }
            // The user's avatar bytes overwrite the file at the user's avatar path, and that path
            // is then recorded under AVATAR_KEY.
            if (resMsgList.getAvatarDatas() != null) {
                byte[] bufferCopy = resMsgList.getAvatarDatas().getBuffer().getBytes();

                String userAvatarFilename = AvatarManager.getInstance().getUserAvatarFilename(AppCore.getUin(), true);

                FileUtil.writeFile(userAvatarFilename, bufferCopy);

                AppCore.getDao().getUserInfoDao().set(UserManager.AVATAR_KEY, userAvatarFilename);
            }

            // These are written even when absent from the reply, in which case copyFrom leaves
            // them at 0 and 0 is stored.
            AppCore.getDao().getUserInfoDao().set(UserManager.FANSCOUNT_KEY, resMsgList.getFansCount());
            AppCore.getDao().getUserInfoDao().set(UserManager.ATTENCOUNT_KEY, resMsgList.getAttenCount());

            AppCore.getDao().getUserInfoDao().set(UserManager.TIMESTAMP_KEY, resMsgList.getTimestamp());

            // Addresses are matched on server id: a known row is refreshed from the message, and
            // an unknown one becomes a new Address.
            if (resMsgList.getAddresses() != null) {
                int j = 0;
                while (j < resMsgList.getAddresses().size()) {
                    AddressResMsg resMsg = (AddressResMsg) resMsgList.getAddresses().get(j);
                    Address address = AppCore.getDao().getAddressDao().findByServerId(resMsg.getSerId());
                    if (address == null) {
                        address = new Address();
                    }
                    address.copyFromMsg(resMsg);
                    // A local id of zero is treated as not yet stored, so save inserts it; any
                    // other id goes through update.
                    if (address.getId() == 0) {
                        AppCore.getDao().getAddressDao().save(address);
                    } else {
                        AppCore.getDao().getAddressDao().update(address);
                    }
                    j++;
                }
            }
            if (resMsgList.getChildren() != null) {
                int j = 0;
                while (j < resMsgList.getChildren().size()) {
                    ChildMsg childMsg = (ChildMsg) resMsgList.getChildren().get(j);
                    Child child = AppCore.getDao().getChildDao().findByServerId(childMsg.getSerId());
                    if (child == null) {
                        child = new Child();
                    }
                    child.copyFromMsg(childMsg);
                    // The file name comes from the child's server id, and the path is set on the
                    // child before save or update so the row stores it.
                    if (childMsg.getAvatar() != null) {
                        String userAvatarFilename = AvatarManager.getInstance().getChildAvatarFilename(String.valueOf(child.getServerId()), true);
                        FileUtil.writeFile(userAvatarFilename, childMsg.getAvatarDatas());
                        child.setAvatar(userAvatarFilename);
                    }
                    if (child.getId() == 0) {
                        AppCore.getDao().getChildDao().save(child);
                    } else {
                        AppCore.getDao().getChildDao().update(child);
                    }
                    j++;
                }
            }
            // Both branches pass the same codes and text on, so the caller learns the result the
            // same way either way.
            this.callback.onResponse(errorCode, subCode, s, this);
        }
        else
        {
            this.callback.onResponse(errorCode, subCode, s, this);
        }
    }
}
