/*
 * Answers any broadcast it receives by calling CongratsNotify.congratulate with the value 2,
 * creating a new notifier each time and ignoring the intent.
 */
package com.prinovan.cleantimeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BCReceiver2 extends BroadcastReceiver {
    public BCReceiver2() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CongratsNotify not = new CongratsNotify();
        not.congratulate(context, 2);
    }
}
