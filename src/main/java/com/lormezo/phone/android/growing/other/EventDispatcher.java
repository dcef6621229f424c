/*
 * Queues events and hands each one to every bound listener through the abstract dispatch method.
 * Delivery runs either directly on the flushing thread or through a Handler on the Looper the
 * listener was bound with. Listeners map to their Looper, or to a placeholder Object when bound
 * without one; bind, remove and removeAll change that table under this object's monitor. lock and
 * unlock keep a nesting count that holds back flush, and the unlock that brings the count to zero
 * delivers at once.
 */
package com.lormezo.phone.android.growing.other;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class EventDispatcher
{
  /**
   * Nesting count of lock calls; while it is above zero, flush does nothing.
   */
  private int lockDepth = 0;
  private final Hashtable listeners = new Hashtable();
  /**
   * A set, so queuing an equal event twice keeps one copy, and addPending then returns false.
   */
  private final CopyOnWriteArraySet pendingEvents = new CopyOnWriteArraySet();

  /**
   * Copies the keys under the monitor so dispatchAll can iterate while listeners are bound or
   * removed.
   */
  private Vector snapshotKeys()
  {
    synchronized (this)
    {
      Vector keys = new Vector();
      keys.addAll(this.listeners.keySet());
      return keys;
    }
  }

  // Delivers every pending event to every listener, posting on the listener's looper when one was bound
  private void dispatchAll()
  {
    Vector keys = snapshotKeys();
    if ((keys == null) || (keys.size() < 1))
      return;
    Vector events = new Vector(this.pendingEvents);
    HashMap handlers = new HashMap();
    Iterator listenerIterator = keys.iterator();
    while (listenerIterator.hasNext())
    {
      final Object listener = listenerIterator.next();
      Object target = this.listeners.get(listener);
      Iterator eventIterator = events.iterator();
      while (eventIterator.hasNext())
      {
        final Object event = eventIterator.next();
        if ((event != null) && (target != null))
          if ((target instanceof Looper))
          {
            Looper looper = (Looper)target;
            // Handlers are cached per Looper for this call only, so listeners sharing a Looper
            // share one Handler.
            Handler handler = (Handler)handlers.get(looper);
            if (handler == null)
            {
              handler = new Handler(looper);
              handlers.put(looper, handler);
            }
            Runnable task = new Runnable()
            {
              public void run()
              {
                EventDispatcher.this.dispatch(listener, event);
              }
            };
            handler.post(task);
          }
          else
          {
            // Listeners bound without a Looper are called synchronously on the caller's thread.
            dispatch(listener, event);
          }
      }
    }
    // Only this round's events are removed; events added while delivery ran wait for the next flush.
    this.pendingEvents.removeAll(events);
  }

  protected abstract void dispatch(Object listener, Object event);

  public final void flush()
  {
    if (this.lockDepth <= 0)
      dispatchAll();
  }

  public final boolean addPending(Object event)
  {
    return this.pendingEvents.add(event);
  }

  public final void lock()
  {
    this.lockDepth = (1 + this.lockDepth);
  }

  public final void unlock()
  {
    this.lockDepth = (-1 + this.lockDepth);
    // Clamping keeps surplus unlocks from going negative: lock, unlock, unlock leaves 0 and
    // delivers twice.
    if (this.lockDepth <= 0)
    {
      this.lockDepth = 0;
      dispatchAll();
    }
  }

  public final void remove(Object listener)
  {
    synchronized (this)
    {
      this.listeners.remove(listener);
      return;
    }
  }

  public final void removeAll()
  {
    synchronized (this)
    {
      this.listeners.clear();
      return;
    }
  }

  public void bind(Object listener, Looper looper)
  {
    synchronized (this)
    {
      // A listener that is already bound keeps its first target, so binding it again to another
      // Looper is ignored.
      if (!this.listeners.containsKey(listener))
        if (looper == null)
          this.listeners.put(listener, new Object());
        else
          this.listeners.put(listener, looper);
    }
  }
}
