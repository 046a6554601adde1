/*
 * Holds the countdown state shared across the app. A static LOCK_TIME_SUM carries the live count,
 * and two private SharedPreferences files keep the stored lock time (file and key "KEY") and the
 * started flag (file and key "BOOL").
 */
package com.lanrenor.phoneaddictiontimer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationClass extends Application {

    /**
     * These are static, so every caller sees one shared value. setData changes LOCK_TIME_SUM only
     * in memory; only setLockCountTime also stores it.
     */
    public static int COUNT_TIME_SUM = 0;
    public static int LOCK_TIME_SUM = 0;
    public SharedPreferences sharedpreferences;

    public Integer getData() {
        return LOCK_TIME_SUM;
    }

    public void setData(Integer value) {
        LOCK_TIME_SUM = value;
    }

    /**
     * Updates the static and the stored value together. commit() writes synchronously, so a
     * getLockCountTime right after returns the new value.
     */
    public void setLockCountTime(Integer value) {
        sharedpreferences = getSharedPreferences("KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        LOCK_TIME_SUM = value;
        editor.putInt("KEY", LOCK_TIME_SUM);
        editor.commit();
    }

    /**
     * Reads only the stored value, 0 if none was stored, and leaves LOCK_TIME_SUM as it is.
     */
    public int getLockCountTime() {
        sharedpreferences = getSharedPreferences("KEY", Context.MODE_PRIVATE);
        return sharedpreferences.getInt("KEY", 0);
    }

    //カウントダウン開始でフラグをTrueにする
    public void setIsStartCountDown() {
        sharedpreferences = getSharedPreferences("BOOL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("BOOL", true);
        editor.commit();
    }

    //カウントダウンフラグを取得
    public boolean getIsStartCountDown() {
        sharedpreferences = getSharedPreferences("BOOL", Context.MODE_PRIVATE);
        // Defaults to false, so a countdown counts as not started until setIsStartCountDown has
        // run.
        return sharedpreferences.getBoolean("BOOL", false);
    }

    //カウントダウン終了でフラグをFalseにする
    public void saveIsStopCountDown() {
        sharedpreferences = getSharedPreferences("BOOL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean("BOOL", false);
        editor.commit();
    }
}
