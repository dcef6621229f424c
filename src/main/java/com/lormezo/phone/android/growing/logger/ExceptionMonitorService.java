/*
 * Turns each incoming report intent into one UTF-8 text file. IntentService runs onHandleIntent on
 * its worker thread, one intent at a time. The method builds the text in a StringBuilder, picks a
 * directory, creates it and writes the text in a single call. A failure to write is only logged.
 */
package com.lormezo.phone.android.growing.logger;

import android.app.IntentService;
import android.content.Intent;

import com.lormezo.phone.android.growing.compatible.SDCard;
import com.lormezo.phone.android.growing.core.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存异常报告。WorkerProfile 通过 UEHandler 的监听器以 uncatch_exception 或 custom_exception
 * 启动它；每个报告写成崩溃目录下的一个文件。
 */
public class ExceptionMonitorService extends IntentService {

	public ExceptionMonitorService() {
		super("ExceptionMonitorService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		String action = intent.getAction();
		StringBuilder sb = new StringBuilder();
		sb.append(action).append('\n');
		sb.append("time: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append('\n');
		if ("uncatch_exception".equals(action)) {
			// Missing number extras read as 0.
			sb.append("pid: ").append(intent.getIntExtra("exceptionPid", 0)).append('\n');
			sb.append("elapsed: ").append(intent.getLongExtra("exceptionTime", 0)).append('\n');
		} else if ("custom_exception".equals(action)) {
			sb.append("tag: ").append(intent.getStringExtra("tag")).append('\n');
		} else {
			// Any other action, null included, writes nothing.
			return;
		}
		// A missing string extra is appended by StringBuilder as the four letters null.
		sb.append("userName: ").append(intent.getStringExtra("userName")).append('\n');
		sb.append(intent.getStringExtra("exceptionMsg")).append('\n');

		// The card's crash directory, or the internal one when the card can't be written.
		String dir = SDCard.isExternalWritable() ? AppConstants.crashDir : AppConstants.baseDir + "crash/";
		// The mkdirs result is not checked; if the directory still does not exist, the open below
		// throws and the report is only logged.
		new File(dir).mkdirs();
		FileOutputStream out = null;
		try {
			// The millisecond suffix keeps reports with the same action apart, e.g.
			// custom_exception_<millis>.txt.
			out = new FileOutputStream(dir + action + "_" + System.currentTimeMillis() + ".txt");
			out.write(sb.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			GLog.logger("ExceptionMonitorService", "can't store report: " + e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
