/*
 * Runs doInBackground on the handler that getHandler returns, then posts the result to
 * onPostExecute on the SnsCore handler captured when the task was built. A task runs at most once:
 * a second execute fails an assertion. If getHandler gives null, execute returns false, nothing is
 * posted, and the task still counts as executed.
 */
package com.lormezo.phone.android.growing.gallery.util;

import android.os.Handler;

import com.lormezo.phone.android.growing.core.SnsCore;

import junit.framework.Assert;

public abstract class MyAsyncTask
{
  private boolean executed = false;
  private Handler handler = SnsCore.getHandler();

  public final boolean execute(Object... params)
  {
    if (this.executed)
      Assert.assertTrue("MyAsyncTask Should construct a new Task", false);

    this.executed = true;
    boolean posted = false;
    Handler workHandler = getHandler();
    if (workHandler != null)
    {
      workHandler.post(new Runnable()
      {
        public void run()
        {
          final Object result = doInBackground();
          handler.post(new Runnable()
          {
            public void run()
            {
              onPostExecute(result);
            }
          });
        }

      });
      posted = true;
    }
    return posted;
  }

  public void onPostExecute(Object result)
  {
  }

  public abstract Object doInBackground();

  public abstract Handler getHandler();
}
