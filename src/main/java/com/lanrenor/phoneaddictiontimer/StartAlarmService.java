package com.lanrenor.phoneaddictiontimer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by AlarmBroadCastReceiver when the lock alarm fires. Begins the lock the way
 * MainActivity's immediate lock does: the length was already stored when the alarm was set.
 */
public class StartAlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ((ApplicationClass) getApplication()).setIsStartCountDown();
        startService(new Intent(this, LockCountService.class));
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
