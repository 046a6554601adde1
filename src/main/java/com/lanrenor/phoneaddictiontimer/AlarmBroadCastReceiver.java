package com.lanrenor.phoneaddictiontimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast starts StartAlarmService; the received intent's action and extras are
        // ignored.
        Intent serviceIntent2 = new Intent(context, StartAlarmService.class);
        context.startService(serviceIntent2);
    }
}
