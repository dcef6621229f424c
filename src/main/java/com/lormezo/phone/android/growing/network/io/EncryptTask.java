/*
 * Sends one request in encrypted form, using two HTTP calls on a background thread. The first call
 * fetches the server's key text from /micro/pk.action together with a session cookie. The second
 * sends the serialized request passed through the task's RSAHelper, with the helper's own public
 * key encrypted under the server key in the ss header. onPostExecute reports the outcome to the
 * task adapter in the same way as CommonTask.
 */
package com.lormezo.phone.android.growing.network.io;

import com.lormezo.phone.android.growing.network.NetCommand;
import com.lormezo.phone.android.growing.network.NetRepositoryAccessor;
import org.bouncycastle.util.encoders.Base64;
import com.lormezo.phone.android.growing.security.tools.RSAHelper;

import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

public class EncryptTask extends BaseAsyncTask {

    public EncryptTask(IOTask task, NetCommand command, int key) {
        super(task, command, key);
    }

    @Override
    protected BaseHttpEntity doInBackground(Void... params) {
        if (connector == null) {
            connector = new DefaultHttpConnector();
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        BaseHttpEntity httpEntity = null;
        try {
            if (rsaHelper == null) {
                /*
                 * 生成密钥对
                 */
                rsaHelper = new RSAHelper(false);
            }
            // The body is empty, so this first call is sent as a GET; its response text is used as
            // the server key.
            httpEntity = connector.openUrl("/micro/pk.action", new HashMap<String, String>(), output.toByteArray());
            String pString = new String(httpEntity.getContent());

            String sessionId = httpEntity.getHeaderField("Set-Cookie");
            if (sessionId != null && sessionId.contains(";")) {
                // Keeps only the part before the first semicolon, so "JSESSIONID=abc; Path=/"
                // becomes "JSESSIONID=abc"; this value is sent back as the Cookie header in the
                // second call.
                sessionId = sessionId.split(";")[0];
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            NetRepositoryAccessor.getTaskAdapter().req2Buf(key, os);
            String selfPKString = rsaHelper.getPublicKeyString();
            byte[] selfPK = selfPKString.getBytes();
            byte[] encryptPC = rsaHelper.encryptByPublicKey(selfPK, pString);
            String sk = new String(Base64.encode(encryptPC));
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("ss", sk);
            headers.put("Cookie", sessionId);
            byte[] buffer = os.toByteArray();
            // datalen carries the length of the request before encryption.
            headers.put("datalen", String.valueOf(buffer.length));
            byte[] content = rsaHelper.encrypt(buffer);
            httpEntity = connector.openUrl(command.uri, headers, content);

        } catch (ConnectException e) {
            httpEntity = new BaseHttpEntity();
            // Error codes match CommonTask: 3 for a refused connection, 1 for any other failure,
            // including a failure in the key request.
            httpEntity.setErrorCode(3);
        } catch (Exception e) {
            httpEntity = new BaseHttpEntity();
            httpEntity.setErrorCode(1);
            e.printStackTrace();
        }

        return httpEntity;
    }

    @Override
    protected void onPostExecute(BaseHttpEntity result) {
        // 请求失败
        if (result.getErrorCode() != 0) {
            NetRepositoryAccessor.getTaskAdapter().onTaskResult(result.getErrorCode(), 0, "", key, null);
        } else {
            super.onPostExecute(result);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            NetRepositoryAccessor.getTaskAdapter().buf2Resp(key, result.getContent(), output);
            NetRepositoryAccessor.getTaskAdapter().onTaskResult(0, 0, "", key, output.toByteArray());
        }
    }

}
