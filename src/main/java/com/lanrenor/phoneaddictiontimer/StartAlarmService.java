/*
 * Runs once per fired alarm: it stores the alarm's lock length and the started flag in the shared
 * application object, starts LockCountService, then stops itself.
 */
package com.lanrenor.phoneaddictiontimer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by AlarmBroadCastReceiver when the lock alarm fires. Begins the lock the way
 * MainActivity's immediate lock does, with the length that the alarm was set with.
 */
public class StartAlarmService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ApplicationClass applicationclass = (ApplicationClass) getApplication();
        // The alarm's own length, as a lock that ran meanwhile has replaced or cleared the stored one.
        applicationclass.setLockCountTime(intent.getIntExtra("lockTime", applicationclass.getLockCountTime()));
        applicationclass.setIsStartCountDown();
        // This must come after the two setters, since LockCountService reads the length and the
        // flag from the application object.
        startService(new Intent(this, LockCountService.class));
        stopSelf();
        return Service.START_NOT_STICKY;
    }
}
