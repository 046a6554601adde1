/*
 * Runs the lock countdown as a started service. Each start re-reads the started flag and the
 * stored lock time from ApplicationClass, opens OnlyCountDownActivity, and runs a one-second
 * fixed-rate Timer whose ticks are posted to this service's Handler. Each tick decrements
 * countDownTime, mirrors it into ApplicationClass.LOCK_TIME_SUM, and brings the countdown screen
 * back while this service is listed as running. At zero it clears the flag and the stored time and
 * stops the service. The int overload of checkCountDownTimeIsZero ends the countdown early and
 * returns to MainActivity.
 */
package com.lanrenor.phoneaddictiontimer;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LockCountService extends Service {
    /**
     * Seconds left, loaded from the stored lock time on each start and decremented once per tick.
     * The ticks change only the static copy in ApplicationClass, never the stored value.
     */
    int countDownTime;
    ApplicationClass applicationclass;
    Intent intent;
    TelephonyManager telephonyManager;
    PhoneStateListener callbackStateListener;

    private NotificationManager mNM;

    /**
     * Looked up by reflection in onCreate. If either lookup fails, both are set to null.
     */
    private Method mStartForeground;
    private Method mStopForeground;
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];

    private static final Class<?>[] mStartForegroundSignature = new Class[]{int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[]{boolean.class};

    /**
     * Created along with the service on the main thread, so Runnables posted from the Timer thread
     * run on the main looper.
     */
    Handler handler = new Handler();

    /**
     * Compared in repeatActivity against the class name of each running service.
     */
    private static final String mServiceName = LockCountService.class.getCanonicalName();

    //タイマーのオブジェクト作成
    public Timer timer;

    //タイマーの宣言
    TimerTask timerTask;

    /**
     * Calls method on this service with args. Invocation and access failures are logged and
     * swallowed, so the caller gets no sign that the call failed.
     */
    void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            Log.w("ApiDemos", "Unable to invoke method", e);
        }
    }

    @Override
    public void onCreate() {
        try {
            // getMethod finds only public methods, inherited ones included. A
            // NoSuchMethodException from either lookup lands in the catch below.
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            mStartForeground = mStopForeground = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // This must run before the timer is built. It loads countDownTime and sets bTimer. Without
        // a started countdown the service has stopped itself and builds no timer.
        checkIsStartOrNot();
        if (!bTimer) {
            return Service.START_NOT_STICKY;
        }

        CharSequence text = getResources().getString(R.string.notification_title);
        CharSequence text2 = getResources().getString(R.string.notification_message1);
        CharSequence text3 = getResources().getString(R.string.notification_message2);

//---電話が来た場合の処理---
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A second start replaces the listener of the first.
        if (callbackStateListener != null) {
            telephonyManager.listen(callbackStateListener, PhoneStateListener.LISTEN_NONE);
        }
        callbackStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                // Every branch only breaks, so call-state changes leave the countdown running as
                // before.
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        break;

                    case TelephonyManager.CALL_STATE_RINGING:
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        break;

                    default:
                        break;
                }
            }
        };

        // LISTEN_CALL_STATE makes onCallStateChanged run on each call-state change until the next
        // start or onDestroy unregisters the listener.
        telephonyManager.listen(callbackStateListener, PhoneStateListener.LISTEN_CALL_STATE);
//---電話が来た場合の処理終わり---

        // A second start replaces the running timer, so only one counts down.
        if (timer != null) {
            timer.cancel();
        }
        // bTimer is true at this point, so the Timer runs on a daemon thread.
        timer = new Timer(bTimer);

        // The first tick comes after 1000 ms and then one every 1000 ms; the TimerTask itself only
        // posts work to handler. Example: with countDownTime 3, the first three ticks give 2, 1
        // and 0, and the third tick stops the service.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Runs on the main thread, so countDownTime and the static are changed
                        // from one thread only.
                        countDownTime--;
                        applicationclass.LOCK_TIME_SUM = countDownTime;
                        //サービスが動いているかどうか
                        repeatActivity();
                        // Runs after repeatActivity, so the final tick still relaunches the
                        // countdown screen before the service stops.
                        checkCountDownTimeIsZero();
                    }
                });
            }
        }, 1000, 1000);

        // START_STICKY lets the system restart the service. A restart goes through
        // checkIsStartOrNot again, so it resumes from the stored lock time, not from the last
        // tick.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // telephonyManager is always assigned before the listener is, so it is set whenever this
        // branch runs.
        if (callbackStateListener != null) {
            telephonyManager.listen(callbackStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    public void stopTimer() {
        if (timer != null) {
        }
    }


    //カウントダウン開始の判断
    public void checkIsStartOrNot() {
        boolean checkBool;
        applicationclass = ((ApplicationClass) this.getApplication());
        checkBool = applicationclass.getIsStartCountDown();
        // With the flag unset, false is written again, bTimer makes onStartCommand return before
        // building a timer, and stopSelf ends the service.
        if (!checkBool) {
            applicationclass.saveIsStopCountDown();
            bTimer = false;
            stopSelf();
        } else {
            // Loads the stored lock time, 0 if none was stored, and mirrors it into the static, so
            // LOCK_TIME_SUM holds the start value before the first tick.
            countDownTime = applicationclass.getLockCountTime();
            applicationclass.LOCK_TIME_SUM = countDownTime;
            intent = new Intent(this, OnlyCountDownActivity.class);
            //サービスから起動するため新しいタスクとして起動する
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            bTimer = true;
        }
    }

    boolean isStart;
    /**
     * Set by checkIsStartOrNot. onStartCommand builds the timer only when it is true and also
     * passes it as the Timer's daemon flag.
     */
    boolean bTimer = false;

    //カウントダウンタイムが0になったら
    public void checkCountDownTimeIsZero() {
        applicationclass = ((ApplicationClass) this.getApplication());
        // Values below zero count as finished too. The timer null check makes a repeat call after
        // the end do nothing, so the flag and stored time are cleared only once.
        if (applicationclass.LOCK_TIME_SUM == 0 || applicationclass.LOCK_TIME_SUM < 0) {
            if (timer != null) {
                timer.cancel();
                timer = null;
                applicationclass.saveIsStopCountDown();
                applicationclass.setLockCountTime(0);
                stopSelf();
            }
        }
    }

    //カウントダウンタイムを途中で終わらせた場合
    public void checkCountDownTimeIsZero(int num) {
        // num is never read. Any call ends the countdown at once, whatever time is left, clears
        // the flag and stored time, and returns to MainActivity.
        applicationclass = ((ApplicationClass) this.getApplication());
        if (timer != null) {
            timer.cancel();
            timer = null;
            applicationclass.saveIsStopCountDown();
            applicationclass.setLockCountTime(0);
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and closes the activities above it
            // in its task; NEW_TASK is needed to start an activity from a service.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            stopSelf();

        }
    }

    //サービスが動いているかどうかのチェック。動いていればカウントダウン画面を表示する。
    public void repeatActivity() {
        // This is called every tick, so while this service is listed as running, the countdown
        // screen is relaunched once per second, except while the dialer opened from it has its
        // 8.5 s. NEW_TASK is required because a service has no activity task of its own.
        if (SystemClock.uptimeMillis() < OnlyCountDownActivity.dialUntil) {
            return;
        }
        // getRunningServices lists running services up to the given maximum. Each entry whose
        // class name matches this service starts OnlyCountDownActivity once.
        ActivityManager activityManager =
                (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        // 起動しているサービス一覧の取得
        List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager.getRunningServices(Integer.MAX_VALUE);

        // 起動しているサービス数分ループ処理
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            // サービスのクラス名が存在するかチェック
            if (mServiceName.equals(service.service.getClassName())) {
                Intent launcherIntent;
                launcherIntent = new Intent(this, OnlyCountDownActivity.class);
                launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(launcherIntent);
            }
        }
    }
}
