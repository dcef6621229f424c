/*
 * Empty class with no fields or methods; NetRepositoryAccessor only stores and returns an instance
 * of it.
 */
package com.lormezo.phone.android.growing.network;

public class NativeNetNotifyAdapter {
}
