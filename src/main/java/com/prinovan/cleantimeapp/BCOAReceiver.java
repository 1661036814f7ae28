/*
 * Turns any broadcast it receives into a call to OANotify.notify with the value 1, using a new
 * OANotify each time and never reading the intent.
 */
package com.prinovan.cleantimeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BCOAReceiver extends BroadcastReceiver {
    public BCOAReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OANotify not = new OANotify();
        not.notify(context, 1);
    }
}
