/*
 * Receiver that shows a short toast for any broadcast delivered to it, ignoring the intent's
 * action and extras.
 */
package com.quavovia.businessmodule.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 广播
 *
 */
public class MyBroadcastReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context,"广播被接受了！",Toast.LENGTH_SHORT).show();
    }
}
