/*
 * Process-wide registry for the shared network collaborators: task adapter, context, handler,
 * status listener, monitor, event source, auto-auth and notify adapter. Every static accessor goes
 * through a lazily created singleton, so each getter returns null until its setter has run.
 * NetTaskAdapter.onTaskResult reads the NetMoniter and AutoAuth from here, so both must be set
 * before the first task result arrives.
 */
package com.lormezo.phone.android.growing.network;

import android.content.Context;
import android.os.Handler;

/**
 * 网络请求访问
 */
public class NetRepositoryAccessor {
	   private static NetRepositoryAccessor instance;
	    private NetTaskAdapter taskAdapter;
	    private Context context;
		private Handler handler;
		private NetStatusListener netStatusListener;
		private NetMoniter netMoniter;
		private NetworkEvent networkEvent;
		private AutoAuth autoAuth;
		private NativeNetNotifyAdapter nativeNetNotifyAdapter;
		

		/**
		 * Creates the instance on first use from any static accessor. It is private, so callers
		 * only see the static methods.
		 */
		private static NetRepositoryAccessor getInstance() {
	        if (instance == null) {
	            instance = new NetRepositoryAccessor();
	        }
	        return instance;
	    }
		

		public static NetTaskAdapter getTaskAdapter(){
	    	return getInstance().taskAdapter;
	    }
		
	    public static void setTaskAdapter(NetTaskAdapter taskAdapter){
	        getInstance().taskAdapter = taskAdapter;
	    }
	    
	    /**
	     * 获取Context变量
	     */
		public static Context getContext(){
	    	return getInstance().context;
	    }
	    
	    /**
	     * 设置Context变量
	     */
	    public static void setContext(Context appContext){
	        getInstance().context = appContext;
	    }
	    
	    /**
	     *设置Handler
	     */
	    public static void setHandler(Handler messageHandler)
	    {
	      getInstance().handler = messageHandler;
	    }
	    
	    /**
	     *获取Handler变量
	     */
	    public static Handler getHandler()
	    {
	      return getInstance().handler;
	    }
	    /**
	     * 设置NetStatusListener变量
	     * @param listener
	     */
	    public static void setNetStatusListener(NetStatusListener listener){
	    	getInstance().netStatusListener = listener;
	    }
	    
	    /**
	     * 获取NetStatusListener变量
	     */
	    public static NetStatusListener getNetStatusListener()
	    {
	      return getInstance().netStatusListener;
	    }
	    
	    /**
	     * 设置NetMoniter变量
	     * @param monitor
	     */
	    public static void setNetMoniter(NetMoniter monitor)
	    {
	      getInstance().netMoniter = monitor;
	    }
	    
	    /**
	     * 获取NetMoniter变量
	     */
	    public static NetMoniter getNetMoniter()
	    {
	      // NetTaskAdapter.onTaskResult dereferences this without a null check.
	      return getInstance().netMoniter;
	    }
	    
	    
	    
	    
	    /**
	     * 设置NetworkEvent变量
	     * @param event
	     */
	    public static void setNetworkEvent(NetworkEvent event)
	    {
	      getInstance().networkEvent = event;
	    }
	    
	    /**
	     * 获取getNetworkEvent变量 
	     */
	    public static NetworkEvent getNetworkEvent()
	    {
	      return getInstance().networkEvent;
	    }
	    
	    
	    
	    
	    /**
	     * 设置AutoAuth变量
	     * @param auth
	     */
	    public static void setAutoAuth(AutoAuth auth)
	    {
	      getInstance().autoAuth = auth;
	    }
	    
	    /**
	     * 获取AutoAuth变量
	     */
	    public static AutoAuth getAutoAuth()
	    {
	      // Called inside NetTaskAdapter.onTaskResult whenever a successful transport result
	      // carries a non-zero server error code.
	      return getInstance().autoAuth;
	    }
	    
	    
	    /**
	     * 设置NativeNetNotifyAdapter
	     * @param notifyAdapter
	     */
	    public static void setNativeNetNotifyAdapter(NativeNetNotifyAdapter notifyAdapter)
	    {
	      getInstance().nativeNetNotifyAdapter = notifyAdapter;
	    }
	    
	    /**
	     * 获取NativeNetNotifyAdapter变量
	     */
	    public static NativeNetNotifyAdapter getNativeNetNotifyAdapter()
	    {
	      return getInstance().nativeNetNotifyAdapter;
	    }
}
