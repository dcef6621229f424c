/*
 * Callback told each key and value that FixedSizeMap.remove deletes, evictions included.
 */
package com.lormezo.phone.android.growing.collections;

public interface RemoveObjListener {
    void onRemoved(Object key, Object value);
}
