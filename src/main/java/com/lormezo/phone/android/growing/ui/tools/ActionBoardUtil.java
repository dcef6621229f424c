/*
 * Broadcasts an active or deactive action intent, tagged with the current process name, that only
 * receivers holding the app's message permission can receive.
 */
package com.lormezo.phone.android.growing.ui.tools;

import android.content.Context;
import android.content.Intent;

import com.lormezo.phone.android.growing.core.tools.ApplicationContext;

public class ActionBoardUtil {

    public static void sendActionBroadcast(Context context, boolean active, Intent intent) {
        // A null intent is replaced by an empty one; any action already set on a passed intent is
        // overwritten below.
        if (intent == null) {
            intent = new Intent();
        }
        String action;
        if (active) {
            action = "com.lormezo.phone.android.growing.ui.ACTION_ACTIVE";
        } else {
            action = "com.lormezo.phone.android.growing.ui.ACTION_DEACTIVE";
        }
        intent.setAction(action);
        intent.putExtra("_application_context_process_", ApplicationContext.getProcessName());
        context.sendBroadcast(intent, "com.lormezo.phone.android.growing.permission.MESSAGE");
    }
}
