/*
 * Lazily builds one shared instance that owns a main-looper Handler and five minimum-priority
 * looper threads: three for downloads and two for decoding. It also owns one maximum-priority task
 * thread plus the image loader, upload manager and queue manager. Every static accessor goes
 * through getInstance, so the first call from anywhere constructs all of this. Each worker thread
 * stores its Handler only after it starts running, so an array slot or taskHandler can still be
 * null right after construction.
 */
package com.lormezo.phone.android.growing.core;

import android.os.Handler;
import android.os.Looper;

import com.lormezo.phone.android.growing.persistence.bean.TopicPhoto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SnsCore {

	private static SnsCore instance = null;
	
	/**
	 * Static and apart from the instance; 0 until setThreshold is called.
	 */
	private static float threshold;

	/**
	 * Copied once when the instance is built, so later changes to AppConstants.growingDir do not
	 * reach getMediaDir or getTempMediaDir.
	 */
	private String growingDir = AppConstants.growingDir;

	private Handler handler = new Handler(Looper.getMainLooper());

	private Handler[] cdnHandlers = new Handler[3];
	
	private Handler[] thumbHandlers = new Handler[2];

	/**
	 * Shared round-robin cursor for nextCdnHandler; it stays between 0 and 3.
	 */
	private static int threadIndex = 0;
	
	private Handler taskHandler = null;
	
	private LazyerImageLoader imageLoader;
	
	private UploadManager uploadManager;
	
	private AsyncQueueManager asyncQueueManager ;

	private SnsCore() {
		initThreads();
		imageLoader = new LazyerImageLoader();
		uploadManager = new UploadManager();
		asyncQueueManager = new AsyncQueueManager();

		if (taskHandler == null) {
			Thread t = new Thread("SnsCore TASK THREAD") {
				public void run() {
					Looper.prepare();

					// Created on the new thread after Looper.prepare, so this Handler is bound to
					// that thread's looper.
					taskHandler = new Handler();

					Looper.loop();
				}
			};

			t.setPriority(Thread.MAX_PRIORITY);
			t.start();
		}
	}

	private static SnsCore getInstance() {
		if (instance == null) {
			instance = new SnsCore();
		} // END if

		return instance;
	} // END getInstance method

	private void initThreads() {
		// 初始化CDN下载线程和缩略图解码线程
		for (int i = 0; i < cdnHandlers.length; i++) {
			if (cdnHandlers[i] == null) {

				// A per-iteration copy, so each thread writes its own slot.
				final int index = i;

				Thread t = new Thread("SnsCore CDN\u3000DOWNLOAD")
				{
					public void run()
					{
						Looper.prepare();

						cdnHandlers[index] = new Handler();

						Looper.loop();
					}
				};

				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
			} // END if
		}
		
		for (int i = 0; i < thumbHandlers.length; i++) {
			if (thumbHandlers[i] == null) {

				final int index = i;

				Thread t = new Thread("SnsCore THUMB DECODE")
				{
					public void run()
					{
						Looper.prepare();

						thumbHandlers[index] = new Handler();
						
						Looper.loop();
					}
				};

				t.setPriority(Thread.MIN_PRIORITY);
				t.start();
			} // END if
		}
	} // END initThreads method

	/**
	 * 获取主线程的Handler。
	 * @return handler实例
	 */
	public static Handler getHandler() {
		return getInstance().handler;
	}
	
	public static Handler getTaskHandler()
	{
		return getInstance().taskHandler;
	}
	
	/**获取MainHandlerThread的Handler实例*/
	public static Handler getMainHandler()
	{
		return AppCore.getMainHandler().getHandler();
	}
	public static void setThreshold(float t) {
		threshold = t;
	}

	/**
	 * 阈值不大于10时返回默认值150
	 */
	public static float getThreshold() {
		// Values of 10 or less, including the unset 0, fall back to 150. For example,
		// setThreshold(8) gives 150 and setThreshold(40) gives 40.
		return threshold <= 10 ? 150 : threshold;
	}

	/**
	 * 轮流返回CDN下载线程的Handler
	 */
	public static Handler nextCdnHandler() {

		// The cursor wraps before reading, so successive calls return slots 0, 1, 2, 0, 1 and so
		// on.
		if (threadIndex >= 3) {
			threadIndex = 0;
		} // END if

		Handler handler = getInstance().cdnHandlers[threadIndex];
		
		threadIndex++;

		return handler;
	}

	/**
	 * 用户上传文件夹
	 */
	public static String getMediaDir() {
		return getInstance().growingDir + "media/";
	}
	/**
	 * 临时上传文件夹
	 */
	public static String getTempMediaDir() {
		return getInstance().growingDir + "media/temp/";
	}

	public static LazyerImageLoader getImageLoader()
	{
		return getInstance().imageLoader;
	}
	
	public static UploadManager getUploadManager()
	{
		return getInstance().uploadManager;
	}
	
	public static AsyncQueueManager getAsyncQueueManager()
	{
		return getInstance().asyncQueueManager;
	}
	
	public static List localToPhotos(List localPathList) {

        List topicPhotoList = new ArrayList();

        // A null input gives an empty list, not null.
        if (localPathList != null) {
            topicPhotoList.clear();

            for (Iterator iterator = localPathList.iterator(); iterator.hasNext(); ) {
                String localPath = (String) iterator.next();

                // A path that already starts with the prefix is kept as is, and any other gets it
                // prepended, so no path is prefixed twice.
                TopicPhoto topicPhoto = new TopicPhoto();

                //未带前缀的本地路径加上前缀
                topicPhoto.setUrl(localPath.startsWith("pre_temp_extend_pic")?localPath:"pre_temp_extend_pic"+localPath);
                topicPhotoList.add(topicPhoto);

            }
        }

        return topicPhotoList;
    }

} // END class
