package com.lormezo.phone.android.growing.core.tools;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 未捕获异常处理。GrowingApplication 以保存的uin安装它，WorkerProfile 再设置转发异常的监听器。
 */
public class UEHandler implements Thread.UncaughtExceptionHandler {

	public interface UEListener {
		void uncatchException(String exceptionMsg, String userName);

		void customException(String exceptionMsg, String tag, String userName);
	}

	private static UEHandler instance = null;

	private String uin = "";
	private int versionCode;
	private String packageName;
	private UEListener listener;
	private Thread.UncaughtExceptionHandler previous;

	private UEHandler() {
		previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static UEHandler getInstance() {
		if (instance == null)
			instance = new UEHandler();
		return instance;
	}

	public static void init(String uin, int versionCode) {
		getInstance().uin = uin;
		getInstance().versionCode = versionCode;
	}

	public final void init(UEListener listener, String packageName) {
		this.listener = listener;
		this.packageName = packageName;
	}

	/**
	 * The report goes to the listener first; then the previous handler ends the process as usual.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (listener != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			pw.println("package: " + packageName + " dpi: " + versionCode + " thread: " + thread.getName());
			ex.printStackTrace(pw);
			pw.flush();
			listener.uncatchException(sw.toString(), uin);
		}
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}
}
