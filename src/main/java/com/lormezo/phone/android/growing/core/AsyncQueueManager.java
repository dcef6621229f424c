/*
 * Keeps three membership sets: integer ids tested by containsActive and dropped by removeActive,
 * integer ids held from tryLock until unlock, and task names registered by addTask until
 * removeTask. The remove methods always return true, even for an absent entry.
 */
package com.lormezo.phone.android.growing.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AsyncQueueManager
{
    private List activeIds;
    private List lockedIds;
    private Map namedTasks;

    public AsyncQueueManager()
    {
        activeIds = new Vector();
        namedTasks = new HashMap();
        lockedIds = new Vector();
    }

    public final boolean containsActive(int id)
    {
        return activeIds.contains(Integer.valueOf(id));
    }

    public final boolean removeActive(int id)
    {
        activeIds.remove(Integer.valueOf(id));
        return true;
    }

    /**
     * Returns false when the id is already held; for example, tryLock(5) twice gives true, then
     * false until unlock(5).
     */
    public final boolean tryLock(int id)
    {
        if (lockedIds.contains(Integer.valueOf(id)))
            return false;
        lockedIds.add(Integer.valueOf(id));
        return true;
    }

    public final boolean unlock(int id)
    {
        lockedIds.remove(Integer.valueOf(id));
        return true;
    }

    public final int getTaskCount()
    {
        return namedTasks.size();
    }

    public final boolean containsTask(String task)
    {
        return namedTasks.containsKey(task);
    }

    /**
     * Stored values are always 0 and only the keys matter; a duplicate name returns false.
     */
    public final boolean addTask(String task)
    {
        boolean ret = false;
        if(!namedTasks.containsKey(task)) {
        	namedTasks.put(task, 0);
        	ret = true;
        }	
        return ret;
    }

    public final boolean removeTask(String task)
    {
        namedTasks.remove(task);
        return true;
    }
}
