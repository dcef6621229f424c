package com.lormezo.phone.android.growing.bootstrap;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.lormezo.phone.android.growing.network.AutoAuth;
import com.lormezo.phone.android.growing.network.NetMoniter;
import com.lormezo.phone.android.growing.network.NetRepositoryAccessor;
import com.lormezo.phone.android.growing.network.NetTaskAdapter;
import com.lormezo.phone.android.growing.network.NetworkEvent;

/**
 * 网络核心服务。创建时装配NetRepositoryAccessor，绑定时返回AutoAuth。
 * It must run in the app's own process: CoreServiceConnection casts the binder to AutoAuth.
 */
public class CoreService extends Service {

	private AutoAuth autoAuth;

	@Override
	public void onCreate() {
		super.onCreate();
		// AutoAuth runs its requests on this thread and the caller waits for them, so it is not the
		// main thread.
		HandlerThread thread = new HandlerThread("CoreService");
		thread.start();
		Handler handler = new Handler(thread.getLooper());

		NetRepositoryAccessor.setContext(getApplicationContext());
		NetRepositoryAccessor.setHandler(handler);
		NetRepositoryAccessor.setTaskAdapter(new NetTaskAdapter());
		NetMoniter netMoniter = new NetMoniter();
		netMoniter.networkAvailable = NetMoniter.isNetworkAvailable(getApplicationContext());
		NetRepositoryAccessor.setNetMoniter(netMoniter);
		NetRepositoryAccessor.setNetworkEvent(new NetworkEvent());
		// AutoAuth's constructor reads the context set above.
		autoAuth = new AutoAuth(handler);
		NetRepositoryAccessor.setAutoAuth(autoAuth);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return autoAuth;
	}
}
