/*
 * Uploads a new user avatar in chunks and installs it locally once every byte has been sent. The
 * constructor shrinks the chosen image to a 640 by 640 JPEG in a temp file next to the user's
 * avatar path. It also derives an upload id from the MD5 of the current time. Each post call reads
 * up to 8192 bytes from the current offset and sends them. send then takes the offset from the
 * reply and posts the next chunk while bytes remain. At the end it renames the temp file over the
 * avatar file and records the path. offset and totalLen carry the progress between post and send.
 */
package com.lormezo.phone.android.growing.network.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lormezo.phone.android.growing.core.AppCore;
import com.lormezo.phone.android.growing.core.AvatarManager;
import com.lormezo.phone.android.growing.core.UserManager;
import com.lormezo.phone.android.growing.core.utils.BitmapUtil;
import com.lormezo.phone.android.growing.core.utils.ExceptionUtil;
import com.lormezo.phone.android.growing.core.utils.FileUtil;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;
import com.lormezo.phone.android.growing.network.BaseNetPoster;
import com.lormezo.phone.android.growing.network.INetwork;
import com.lormezo.phone.android.growing.network.IReqResp;
import com.lormezo.phone.android.growing.network.NetConstants;
import com.lormezo.phone.android.growing.network.protocal.BufferDataMsg;
import com.lormezo.phone.android.growing.network.protocal.ResponsePacket;
import com.lormezo.phone.android.growing.other.NetResultListener;
import com.lormezo.phone.android.growing.other.NetCallback;
import com.lormezo.phone.android.growing.other.PosterStatus;
import com.lormezo.phone.android.growing.security.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UploadAvatarPoster extends BaseNetPoster implements NetResultListener {
    /**
     * Sent as the type field of every chunk.
     */
    private int uploadType = 1;
    private String uin = AppCore.getUin();
    /**
     * Final location of the avatar; the temp file is this path plus ".tmp".
     */
    private String avatarPath = AvatarManager.getInstance().getUserAvatarFilename(this.uin, true);
    /**
     * Stays null when compression fails, so post returns -1 and checkStatus reports DONE.
     */
    private String tmpPath;
    /**
     * Sent in the timestamp field of every chunk, so all chunks of one upload carry the same
     * value.
     */
    private String uploadId;
    /**
     * Zero until the first post reads the temp file's length.
     */
    private int totalLen;
    /**
     * Changed only from the offset in a server reply inside send.
     */
    private int offset;
    public NetCallback callback;

    public UploadAvatarPoster(String path) {
        String tmpPath = String.valueOf(this.avatarPath) + ".tmp";
        int ret = compressImage(path, tmpPath);
        // The upload fields are set only when compression returned 0.
        if (ret == 0) {
            this.tmpPath = tmpPath;
            this.uploadId = MD5Util.getMD5(String.valueOf(SdkUtil.currentTimeMillis()).getBytes());
            this.totalLen = 0;
            this.offset = 0;
        }
    }

    private static int compressImage(String srcPath, String dstPath) {
        int res = 0;
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options1);
        // The first decode reads only the bounds. For a 1920x1280 image the scale is max(3, 2) =
        // 3, and an image under 640 in both sides gives 0, which decodes at full size.
        int scale = Math.max(options1.outWidth / 640, options1.outHeight / 640);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opts.inSampleSize = scale;
        BitmapUtil.prepareDecodeOptions(opts);
        Bitmap bitm = BitmapFactory.decodeFile(srcPath, opts);
        if (bitm != null) {
            // The bitmap is stretched to exactly 640x640 whatever its aspect ratio. The original
            // is recycled only when a new bitmap came back.
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitm, 640, 640, true);
            if (bitm != scaleBitmap) {
                bitm.recycle();
            }
            bitm = scaleBitmap;
        }
        if (bitm == null) {
            // Failures give the negated code from ExceptionUtil, so the constructor sees a nonzero
            // result and leaves tmpPath null.
            res = 0 - ExceptionUtil.getErrorCode();
        } else {
            try {
                FileOutputStream out = new FileOutputStream(dstPath);
                // Saved as a JPEG at quality 40 into the temp path.
                bitm.compress(Bitmap.CompressFormat.JPEG, 40, out);
                out.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                bitm.recycle();
                return 0 - ExceptionUtil.getErrorCode();
            }
            bitm.recycle();
        }
        return res;
    }

    @Override
    public final int post(INetwork network, NetCallback callback) {
        this.callback = callback;
        // With no temp file there is nothing to send, so -1 is returned without a request.
        if (this.tmpPath == null || this.tmpPath.length() == 0 || !FileUtil.exists(this.tmpPath)) {
            return -1;
        }
        // totalLen is fixed on the first call, so every later chunk uses the same total.
        if (this.totalLen == 0) {
            this.totalLen = (int) new File(this.tmpPath).length();
        }
        // Upload the next chunk of at most 8 KB starting at the current offset
        int len = Math.min(this.totalLen - this.offset, 8192);
        // For a 20000-byte file this reads 8192 bytes at offsets 0 and 8192, then 3616 bytes at
        // 16384.
        byte[] data = FileUtil.readBytes(this.tmpPath, this.offset, len);
        if (data == null) {
            return -1;
        }
        // A new request object is built for each chunk, holding only that chunk's data.
        UploadAvatarReqResp request = new UploadAvatarReqResp();
        ((UploadAvatarMsgBuilder) request.getProtocol()).msg.setTotalLen(this.totalLen);
        ((UploadAvatarMsgBuilder) request.getProtocol()).msg.setOffset(this.offset);
        ((UploadAvatarMsgBuilder) request.getProtocol()).msg.setType(this.uploadType);
        ((UploadAvatarMsgBuilder) request.getProtocol()).msg.setFileDatas(new BufferDataMsg().setBufferCopy(data));
        ((UploadAvatarMsgBuilder) request.getProtocol()).msg.setTimestamp(this.uploadId);
        // doPost gets this poster as listener, so each reply comes back into send.
        int ret = doPost(network, request, this);
        return ret;
    }

    @Override
    protected final PosterStatus checkStatus(IReqResp request) {
        // DONE is reported only when no temp file path was set.
        if (this.tmpPath == null || this.tmpPath.length() == 0) {
            return PosterStatus.DONE;
        }
        return PosterStatus.RUNNING;
    }

    @Override
    public final int getType() {
        return NetConstants.UPLOADAVATAR_NETTYPE;
    }

    @Override
    protected final int getMaxAttempts() {
        // Allows up to 200 attempts.
        return 200;
    }

    @Override
    public final void send(int subType, int returnCode, int flag, String msg, IReqResp respPacket, byte[] respData) {
        ResponsePacket response = (ResponsePacket) respPacket.getResponseProtocol();
        BufferDataMsg bufferData = response.response.getData();
        UploadAvatarResMsg res = null;
        // The offset moves only when the reply carries a body that parses. Otherwise it stays, and
        // the loop below sends the same chunk again.
        if (bufferData != null && bufferData.isAvail()) {
            try {
                res = UploadAvatarResMsg.createFrom(bufferData.getBuffer().getBytes());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        if (res != null) {
            this.offset = res.getOffset();
        }
        // While bytes remain, the next chunk is posted. A failed post is reported as code 3 with
        // -1.
        if (this.offset < this.totalLen) {
            int ret = post(getNetwork(), this.callback);
            if (ret < 0) {
                this.callback.onResponse(3, -1, "", this);
                return;
            }
            return;
        }
        // With every byte acknowledged, the temp file replaces the avatar file; a failed rename is
        // reported as 3 and -1, and no path is recorded.
        try {
            File srcFile = new File(this.tmpPath);
            File dstFile = new File(this.avatarPath);
            if (!srcFile.renameTo(dstFile)) {
                this.callback.onResponse(3, -1, "", this);
                return;
            }
        } catch (Exception e) {
            this.callback.onResponse(3, -1, "", this);
            return;
        }
        // The path is stored only after the rename succeeds, and the callback then gets the
        // server's own codes.
        AppCore.getDao().getUserInfoDao().set(UserManager.AVATAR_KEY, this.avatarPath);
        this.callback.onResponse(returnCode, flag, msg, this);
    }
}
