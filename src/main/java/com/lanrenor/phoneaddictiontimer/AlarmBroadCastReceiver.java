package com.lanrenor.phoneaddictiontimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmBroadCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast starts StartAlarmService with the received extras (the alarm's lockTime);
        // the action is ignored.
        Intent serviceIntent = new Intent(context, StartAlarmService.class);
        serviceIntent.putExtras(intent);
        context.startService(serviceIntent);
    }
}
