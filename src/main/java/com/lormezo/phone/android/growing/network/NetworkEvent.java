/*
 * Tracks the phone's current network type and pushes each accepted change to registered remote
 * listeners. setNetworkType applies transition rules to decide whether a new value replaces the
 * stored one. When it does, it schedules the handler callback, which sends the stored value to
 * every listener in the RemoteCallbackList about a second later. parseDelaySetting fills
 * delayMillis, which getNetworkType checks before it reports the stored type. release kills the
 * listener list.
 */
package com.lormezo.phone.android.growing.network;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.lormezo.phone.android.growing.core.DelayedCallback;
import com.lormezo.phone.android.growing.core.DelayedHandler;
import com.lormezo.phone.android.growing.core.utils.SdkUtil;

public class NetworkEvent {
    private static final int WIFI = 5;
    private static final int CELL = 3;
    private static final int UNDERTERMINED_THRESHOLD = 0;
    private static final int NEW_EVENT_DEFAULT_DELAY = 1000;
    private static final int NOT_AVAILABLE = 6;

    // networkType: The network condition of the phone.
    private int networkType = WIFI;
    /**
     * Only parseDelaySetting sets this, so it stays zero until a mode-1 setting is parsed.
     */
    private long delayMillis;

    // fallbackCount: How many times the network switched to cell since the
    // last switch to wifi.
    private int fallbackCount = 0;
    private final RemoteCallbackList listeners = new RemoteCallbackList();

    /**
     * Performs the broadcast. It sends networkType as it is when the callback fires, not when it
     * was scheduled, so changes made during the delay are reported with the latest type.
     */
    private DelayedHandler handler = new DelayedHandler(new DelayedCallback() {
        @Override
        public boolean shouldRepeat() {
            final int count = listeners.beginBroadcast();
            // beginBroadcast and finishBroadcast must stay paired, because RemoteCallbackList
            // rejects a new broadcast while one is open; no path may leave the loop before
            // finishBroadcast.
            for (int i = (count - 1); i >= 0; i--) {
                final IOnNetworkChange listener = (IOnNetworkChange) listeners.getBroadcastItem(i);
                // A listener whose process has died throws RemoteException; it is skipped so the
                // remaining listeners are still notified.
                try {
                    listener.onNetworkChanged(networkType);
                } catch (RemoteException e) {
                    // ignore
                }
            }
            listeners.finishBroadcast();
            return false;
        }
    }, false);

    /**
     * Returns true even when the list refuses the listener, for example after release has killed
     * it.
     */
    public final boolean register(IOnNetworkChange listener) {
        listeners.register(listener);
        return true;
    }

    public final boolean unregister(IOnNetworkChange listener) {
        return listeners.unregister(listener);
    }

    /**
     * WIFI replaces any other type and resets fallbackCount. CELL replaces anything except 0 and 2
     * and increments fallbackCount. Type 4 replaces only CELL. Any other value replaces
     * unconditionally. Example: from WIFI, 3 is stored with count 1, then 4 is stored, then 3 is
     * stored with count 2. A value equal to the current one changes nothing and schedules nothing.
     */
    public final void setNetworkType(int networkType) {
        boolean trigger = false;
        if (networkType != this.networkType) {
            if (WIFI == networkType) {
                fallbackCount = 0;
                this.networkType = networkType;
                trigger = true;
            } else if (CELL == networkType) {
                // Types 0 and 2 are not replaced by cell
                if (this.networkType != 0 && this.networkType != 2) {
                    fallbackCount = fallbackCount + 1;
                    if (fallbackCount > UNDERTERMINED_THRESHOLD) {
                        this.networkType = CELL;
                    } else {
                        this.networkType = networkType;
                    }
                    trigger = true;
                }
            } else if (4 == networkType) {
                // Type 4 is only taken over from cell
                if (this.networkType == CELL) {
                    this.networkType = networkType;
                    trigger = true;
                }
            } else {
                this.networkType = networkType;
                trigger = true;
            }
        }
        if (trigger) {
            // Only accepted changes schedule a broadcast, NEW_EVENT_DEFAULT_DELAY (1000 ms) later.
            handler.scheduleAfter(NEW_EVENT_DEFAULT_DELAY);
        }
    }

    /**
     * Parses "mode,value": mode 1 takes the value (0 if missing), any other
     * mode clears it. An unparsable mode leaves the setting unchanged.
     */
    public final void parseDelaySetting(String delaySetting) {
        // Examples: "1,250" gives 250. "1," gives 0, because split drops the trailing empty field.
        // "2,500" gives 0. "x" or null leaves delayMillis as it was.
        String delays[];
        try {
            delays = delaySetting.split(",");
            switch (Integer.valueOf(delays[0])) {
            case 1:
                break;
            default:
                delayMillis = 0;
                return;
            }
        } catch (Exception e) {
            return;
        }
        // This parse sits outside the try, so a non-numeric value after mode 1 throws
        // NumberFormatException to the caller and leaves delayMillis unchanged.
        delayMillis = (delays.length > 1) ? Integer.valueOf(delays[1])
                : 0;
    }

    public final int getNetworkType() {
        int type = NOT_AVAILABLE;
        // The stored type is returned only when SdkUtil.secondsSince(delayMillis) is at least
        // UNDERTERMINED_THRESHOLD (zero); otherwise NOT_AVAILABLE is returned.
        if (UNDERTERMINED_THRESHOLD <= SdkUtil.secondsSince(delayMillis)) {
            type = networkType;
        }
        return type;
    }

    public final void release() {
        // After kill the list drops every callback and refuses new registrations, so later
        // broadcasts reach no one.
        listeners.kill();
    }

    public final long getDelayMillis() {
        return delayMillis;
    }
}
