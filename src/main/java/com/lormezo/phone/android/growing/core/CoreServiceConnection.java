/*
 * Starts CoreService and binds to it. On connection it treats the returned binder as AutoAuth and
 * wraps it in a NetDispatcher, which becomes the network of AppCore's NetQueue.
 */
package com.lormezo.phone.android.growing.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.lormezo.phone.android.growing.bootstrap.CoreService;
import com.lormezo.phone.android.growing.bootstrap.CoreServiceHelper;
import com.lormezo.phone.android.growing.network.AutoAuth;
import com.lormezo.phone.android.growing.network.NetDispatcher;

import junit.framework.Assert;

/**
 * 通过绑定服务的方式，得到网络验证对象，从而发起网络请求
 */
public class CoreServiceConnection implements ServiceConnection{
	
	/**
	 * 与服务绑定
	 */
	public final void bindCoreService(Context ctx){
		CoreServiceHelper.startCoreService(ctx, "noop");
		// The bind result is ignored, so a failed bind gives no signal here.
		if (ctx.bindService(new Intent(ctx, CoreService.class), this, 1))
			;
	}
	
	/**
	 * 连接后注册网络分发器
	 */
	@Override
	public final void onServiceConnected(ComponentName className,
			IBinder binder) {
		Assert.assertTrue("WorkerProfile onServiceConnected binder == null",(binder != null));
		AutoAuth auth = (AutoAuth) binder;
		NetDispatcher dispacher = new NetDispatcher(auth);
		// AppCore.init must already have run, since addNetwork asserts that an instance exists.
		AppCore.addNetwork(dispacher);
	}

	/**
	 * Disconnecting leaves the dispatcher registered with the queue.
	 */
	@Override
	public final void onServiceDisconnected(ComponentName className) {
	}
}
