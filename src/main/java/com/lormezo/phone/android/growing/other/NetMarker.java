/*
 * Marker interface with no methods; implementing it only adds the type.
 */
package com.lormezo.phone.android.growing.other;

public abstract interface NetMarker
{
}
