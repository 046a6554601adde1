/*
 * Runs OnlyCountDownActivity against the static LOCK_TIME_SUM that it displays and watches. The
 * tests cover the countdown text, closing at zero, the timer cancelled on destroy, the swallowed
 * back key, the call button's two dialogs and the dialer, and recolouring. It borrows the tick and
 * colour helpers of the other two tests. It also builds a LockCountService to check when the lock
 * screen comes back over the dialer.
 */
package com.lanrenor.phoneaddictiontimer;

import static com.lanrenor.phoneaddictiontimer.LockCountServiceTest.assertCancelled;
import static com.lanrenor.phoneaddictiontimer.LockCountServiceTest.tickUntil;
import static com.lanrenor.phoneaddictiontimer.MainActivityTest.colorOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OnlyCountDownActivityTest {

    private ActivityController<OnlyCountDownActivity> controller;
    private OnlyCountDownActivity activity;

    @Before
    public void setUp() {
        // Set before the activity is built: 3725 s is 1 h 2 min 5 s, which is shown as 1:02:05.
        ApplicationClass.LOCK_TIME_SUM = 3725;
        controller = Robolectric.buildActivity(OnlyCountDownActivity.class).setup();
        activity = controller.get();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheRemainingTimeAndClosesAtZero() throws Exception {
        final TextView text = (TextView) activity.findViewById(R.id.textCountDown);
        // The text stays empty until the first tick fills it.
        tickUntil(() -> text.length() > 0);
        assertEquals("1:02:05", text.getText().toString());
        assertFalse(activity.isFinishing());

        ApplicationClass.LOCK_TIME_SUM = 0;
        // With the count at zero, the next tick finishes the screen.
        tickUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void destroyingTheScreenStopsItsTimer() {
        controller.destroy();
        // Destroying the activity cancels the timer held in its timer field.
        assertCancelled(activity.timer);
    }

    @Test
    public void backKeyIsSwallowed() {
        // true means the back key was consumed, and the screen stays open.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void callButtonOpensTheDialerWithTheNumber() {
        activity.findViewById(R.id.tel_circle_button).performClick();
        AlertDialog enterNumber = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(enterNumber).getView()).setText("0123456789");
        press(enterNumber);
        long before = System.nanoTime();
        press(ShadowAlertDialog.getLatestAlertDialog());
        // Confirming the second dialog must return within 5 s of wall time.
        assertTrue(System.nanoTime() - before < TimeUnit.SECONDS.toNanos(5));

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialer receives the typed number as a tel: URI.
        assertEquals("tel:0123456789", dial.getDataString());

        // The running lock brings its screen back over the dialer only after 8.5 s.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Makes ActivityManager list LockCountService as a running service.
        running.service = new ComponentName(activity, LockCountService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        // The service is only created, so it starts no lock count of its own.
        LockCountService service = Robolectric.buildService(LockCountService.class).create().get();
        service.repeatActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Moves the main looper's clock 8.5 s ahead, after which the same call reopens the lock
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8500));
        service.repeatActivity();
        assertEquals(OnlyCountDownActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedColourRecoloursTheButtons() {
        // The lock screen has its own button ids, and its picker also offers red first.
        MainActivityTest.pickFirstColor(activity, R.id.mini_circle_button2);
        assertEquals(new Colors().RED_COLOR, colorOf(activity, R.id.circle_button2));
        assertEquals(Color.parseColor("#FF5252"), colorOf(activity, R.id.tel_circle_button));
        assertEquals(Color.parseColor("#FF5252"), colorOf(activity, R.id.mini_circle_button2));
    }
}
