/*
 * Base for the background HTTP tasks. It holds the owning IOTask, the command and its URI, the key
 * that identifies the request to the task adapter, and a connector and RSA helper that subclasses
 * create on first use.
 */
package com.lormezo.phone.android.growing.network.io;

import android.os.AsyncTask;

import com.lormezo.phone.android.growing.network.NetCommand;
import com.lormezo.phone.android.growing.security.tools.RSAHelper;

public abstract class BaseAsyncTask extends AsyncTask<Void, Void, BaseHttpEntity> {

    protected RSAHelper rsaHelper = null;
    protected IOTask task;
    protected NetCommand command;
    protected int key;
    protected DefaultHttpConnector connector;

    public BaseAsyncTask(IOTask task, NetCommand command, int key) {
        super();
        this.task = task;
        this.command = command;
        this.key = key;
    }

}
