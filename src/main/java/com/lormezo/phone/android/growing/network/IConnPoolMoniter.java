/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.lormezo.phone.android.growing.network;

public abstract interface IConnPoolMoniter
{
}
