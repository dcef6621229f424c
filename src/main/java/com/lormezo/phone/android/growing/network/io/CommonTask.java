/*
 * Sends one unencrypted request and hands the outcome to the task adapter. doInBackground
 * serializes the request for key, sends it to the command URI and returns the entity.
 * onPostExecute runs on the main thread and either reports the error code or converts the response
 * body and reports success.
 */
package com.lormezo.phone.android.growing.network.io;

import com.lormezo.phone.android.growing.network.NetCommand;
import com.lormezo.phone.android.growing.network.NetRepositoryAccessor;

import java.io.ByteArrayOutputStream;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

public class CommonTask extends BaseAsyncTask {

    public CommonTask(IOTask task, NetCommand command, int key) {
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
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The adapter writes the request bytes for this key; if it writes nothing, openUrl
            // sends no body.
            NetRepositoryAccessor.getTaskAdapter().req2Buf(key, os);
            Map<String, String> headers = new HashMap<String, String>();
            byte[] buffer = os.toByteArray();
            httpEntity = connector.openUrl(command.uri, headers, buffer);

        } catch (ConnectException e) {
            // ConnectException must be caught before Exception because it is a subclass. It maps
            // to error code 3, and every other failure maps to 1.
            httpEntity = new BaseHttpEntity();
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
            // Failures are reported with a null body and an empty message.
            NetRepositoryAccessor.getTaskAdapter().onTaskResult(result.getErrorCode(), 0, "", key, null);
        } else {
            super.onPostExecute(result);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            NetRepositoryAccessor.getTaskAdapter().buf2Resp(key, result.getContent(), output);
            NetRepositoryAccessor.getTaskAdapter().onTaskResult(0, 0, "", key, output.toByteArray());
        }
    }
}
