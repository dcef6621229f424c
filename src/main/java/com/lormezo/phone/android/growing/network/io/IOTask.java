/*
 * Starts the network work for one request key, choosing an encrypted or a plain AsyncTask by the
 * command's isEncrypt flag. Both task types receive the key directly, so a later call that
 * overwrites the key field does not affect tasks already running. The two private methods run
 * similar exchanges synchronously on the calling thread, using this object's own connector and RSA
 * helper.
 */
package com.lormezo.phone.android.growing.network.io;

import com.lormezo.phone.android.growing.network.NetCommand;
import com.lormezo.phone.android.growing.network.NetRepositoryAccessor;
import org.bouncycastle.util.encoders.Base64;
import com.lormezo.phone.android.growing.security.tools.RSAHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IOTask {
    private int key;
    private DefaultHttpConnector connector;
    private RSAHelper rsaHelper = null;

    /**
     * Each call creates a new task, because an AsyncTask instance can execute only once; execute
     * must be called on the main thread.
     */
    public void startTask(int key, NetCommand command) {
        this.key = key;
        if (command.isEncrypt) {
            new EncryptTask(this, command, key).execute();
        } else {
            new CommonTask(this, command, key).execute();
        }
    }

    private void startEncryptTask(NetCommand command) {
        if (connector == null) {
            connector = new DefaultHttpConnector();
        }

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            if (rsaHelper == null) {
                /*
                 * 生成密钥对
                 */
                rsaHelper = new RSAHelper(false);
            }
            BaseHttpEntity httpEntity = null;
            // 首先get RSA密钥
            httpEntity = connector.openUrl("/micro/pk.action", new HashMap<String, String>(), output.toByteArray());
            // The key text comes from the response body and an id from the uuid header; the id is
            // sent back in the second call together with the encrypted public key.
            String pString = new String(httpEntity.getContent());
            String uuid = httpEntity.getHeaderField("uuid");
            // A fixed text is encrypted as the body instead of a serialized request.
            String rc = "我是一个并";
            byte[] content = rsaHelper.encrypt(rc.getBytes());
            String selfPKString = rsaHelper.getPublicKeyString();
            byte[] selfPK = selfPKString.getBytes();
            byte[] encrysk = rsaHelper.encryptByPublicKey(selfPK, pString);
            String sk = new String(Base64.encode(encrysk));
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("uuid", uuid);
            headers.put("ss", sk);
            httpEntity = connector.openUrl(command.uri, headers, content);

        } catch (Exception e) {
            // Failures are only printed; nothing is reported to the task adapter.
            e.printStackTrace();
        }
    }

    /**
     * Runs the CommonTask flow inline: serialize, send, convert, report success. It blocks the
     * calling thread on the network, and an IOException is only printed, so the adapter hears
     * nothing when the call fails.
     */
    @SuppressWarnings("unused")
    private void startDefaultTask(NetCommand command) {
        if (connector == null) {
            connector = new DefaultHttpConnector();
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Uses the key field, which holds the key from the most recent startTask call.
            NetRepositoryAccessor.getTaskAdapter().req2Buf(key, output);
            BaseHttpEntity httpEntity = connector.openUrl(command.uri, new HashMap<String, String>(),
                    output.toByteArray());
            ByteArrayOutputStream output1 = new ByteArrayOutputStream();
            NetRepositoryAccessor.getTaskAdapter().buf2Resp(key, httpEntity.getContent(), output1);
            NetRepositoryAccessor.getTaskAdapter().onTaskResult(0, 0, "", key, output1.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
