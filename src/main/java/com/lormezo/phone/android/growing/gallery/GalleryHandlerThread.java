/*
 * Owns two background HandlerThreads, one for bitmap decoding and one for media queries, plus
 * Handlers that post Runnables to them and to the main looper. Both threads start in the
 * constructor, while each Handler is built on first use from its thread's Looper. Callers post
 * work with the post methods, clear pending work with the cancel methods, and call quit to stop
 * both threads, which also nulls the decode and query fields.
 */
package com.lormezo.phone.android.growing.gallery;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class GalleryHandlerThread
{
    /**
     * The second argument is the thread priority passed to HandlerThread.
     */
    private HandlerThread  decodeThread         = new HandlerThread("galleryDecodeHanlderThread",
                                                        1);
    private Handler        decodeHandler        = null;

    private Handler        mainHandler;

    private HandlerThread  queryThread;

    private Handler        queryHandler;

    public GalleryHandlerThread()
    {
        // Started here so that getLooper in the lazy getters has a running thread to return a
        // Looper from.
        decodeThread.start();
        queryThread = new HandlerThread("galleryQueryHandlerThread", 1);
        queryHandler = null;
        queryThread.start();
    }

    private Handler getMainHandler()
    {
        // Built on first use; quit never clears this handler, since the main looper lives as long
        // as the process.
        if (mainHandler == null)
        {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * <p>
     * 返回bitmap 解码解码线程
     * </p>
     * 
     * @return 线程
     */
    public final HandlerThread getDecodeThread()
    {
        return decodeThread;
    }

    /**
     * <p>
     * 返回bitmap 解码线程的Handler
     * </p>
     * 
     * @return Handler
     */
    public final Handler getDecodeHandler()
    {
        // getLooper blocks until the started thread has prepared its Looper, so the first call may
        // wait briefly.
        if (decodeHandler == null)
        {
            decodeHandler = new Handler(decodeThread.getLooper());
        }
        return decodeHandler;
    }

    /**
     * <p>
     * 停止解码
     * </p>
     */
    public final void cancelDecodeTasks()
    {
        // A null token removes every pending callback and message on this handler, not only those
        // posted by one caller.
        getDecodeHandler().removeCallbacksAndMessages(null);
    }

    public final void cancelMainTasks()
    {
        getMainHandler().removeCallbacksAndMessages(null);
    }

    /**
     * <p>
     * 延迟执行
     * </p>
     * 
     * @param task 必要参数
     * @param delayMills 延迟时间
     */
    public final void postMainDelayed(Runnable task, int delayMills)
    {
        if (task != null)
        {
            // Negative delays are clamped to zero, so the task runs on the main thread as soon as
            // it can.
            if (delayMills < 0)
            {
                delayMills = 0;
            }
            getMainHandler().postDelayed(task, delayMills);
        }
    }

    public final void postQuery(Runnable task)
    {
        if (task != null)
        {
            // Created lazily, like the decode handler, from the query thread's Looper.
            if (queryHandler == null)
            {
                queryHandler = new Handler(queryThread.getLooper());
            }
            queryHandler.post(task);
        }
    }

    public final void postDecode(Runnable task)
    {
        if (task != null)
        {
            getDecodeHandler().post(task);
        }
    }

    public final void postMain(Runnable task)
    {
        if (task != null)
        {
            getMainHandler().post(task);
        }
    }

    public final void quit()
    {
        if (decodeThread != null)
        {
            decodeThread.quit();
            decodeThread = null;
        }
        decodeHandler = null;
        if (queryThread != null)
        {
            queryThread.quit();
            queryThread = null;
        }
        queryHandler = null;
    }
}
