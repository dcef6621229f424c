/*
 * Callback that receives each stored value when FixedSizeMap.clearWithListener empties the map.
 */
package com.lormezo.phone.android.growing.collections;

public interface ClearPoolListener {
    void onValueCleared(Object value);
}
