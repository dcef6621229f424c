package com.lormezo.phone.android.growing.network;

import android.content.Context;
import android.os.Handler;

/**
 * 网络请求访问
 */
public class NetRepositoryAccessor {
	   /**
	    * Static holder. Every getter returns null until the matching setter has run.
	    */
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
		 * The single instance is created on first access through any getter or setter.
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
	    public static void setContext(Context paramContext){
	        getInstance().context = paramContext;
	    }
	    
	    /**
	     *设置Handler
	     */
	    public static void setHandler(Handler paramHandler)
	    {
	      // Stored only. Nothing in this package posts to it.
	      getInstance().handler = paramHandler;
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
	     * @param paramNetStatusListener
	     */
	    public static void setNetStatusListener(NetStatusListener paramNetStatusListener){
	    	getInstance().netStatusListener = paramNetStatusListener;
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
	     * @param paramNetMoniter
	     */
	    public static void setNetMoniter(NetMoniter paramNetMoniter)
	    {
	      // NetTaskAdapter.onResponse reads this monitor for every matched response, so set it
	      // before sending any request.
	      getInstance().netMoniter = paramNetMoniter;
	    }
	    
	    /**
	     * 获取NetMoniter变量
	     */
	    public static NetMoniter getNetMoniter()
	    {
	      return getInstance().netMoniter;
	    }
	    
	    
	    
	    
	    /**
	     * 设置NetworkEvent变量
	     * @param paramNetworkEvent
	     */
	    public static void setNetworkEvent(NetworkEvent paramNetworkEvent)
	    {
	      getInstance().networkEvent = paramNetworkEvent;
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
	     * @param paramAutoAuth
	     */
	    public static void setAutoAuth(AutoAuth paramAutoAuth)
	    {
	      // NetTaskAdapter.onResponse calls this whenever a transport success carries a nonzero
	      // server error code, so it must be set by then.
	      getInstance().autoAuth = paramAutoAuth;
	    }
	    
	    /**
	     * 获取AutoAuth变量
	     */
	    public static AutoAuth getAutoAuth()
	    {
	      return getInstance().autoAuth;
	    }
	    
	    
	    /**
	     * 设置NativeNetNotifyAdapter
	     * @param paramNativeNetNotifyAdapter
	     */
	    public static void setNativeNetNotifyAdapter(NativeNetNotifyAdapter paramNativeNetNotifyAdapter)
	    {
	      getInstance().nativeNetNotifyAdapter = paramNativeNetNotifyAdapter;
	    }
	    
	    /**
	     * 获取NativeNetNotifyAdapter变量
	     */
	    public static NativeNetNotifyAdapter getNativeNetNotifyAdapter()
	    {
	      return getInstance().nativeNetNotifyAdapter;
	    }
}
