package com.lanrenor.phoneaddictiontimer;

import static com.lanrenor.phoneaddictiontimer.LockCountServiceTest.tickUntil;
import static com.lanrenor.phoneaddictiontimer.MainActivityTest.colorOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OnlyCountDownActivityTest {

    private OnlyCountDownActivity activity;

    @Before
    public void setUp() {
        ApplicationClass.LOCK_TIME_SUM = 3725;
        activity = Robolectric.buildActivity(OnlyCountDownActivity.class).setup().get();
    }

    private static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheRemainingTimeAndClosesAtZero() throws Exception {
        final TextView text = (TextView) activity.findViewById(R.id.textCountDown);
        tickUntil(() -> text.length() > 0);
        assertEquals("1:02:05", text.getText().toString());
        assertFalse(activity.isFinishing());

        ApplicationClass.LOCK_TIME_SUM = 0;
        tickUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyIsSwallowed() {
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void callButtonOpensTheDialerWithTheNumber() {
        activity.findViewById(R.id.tel_circle_button).performClick();
        AlertDialog enterNumber = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(enterNumber).getView()).setText("0123456789");
        press(enterNumber);
        press(ShadowAlertDialog.getLatestAlertDialog());

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123456789", dial.getDataString());
    }

    @Test
    public void pickedColourRecoloursTheButtons() {
        MainActivityTest.pickFirstColor(activity, R.id.mini_circle_button2);
        assertEquals(new Colors().RED_COLOR, colorOf(activity, R.id.circle_button2));
        assertEquals(Color.parseColor("#FF5252"), colorOf(activity, R.id.tel_circle_button));
        assertEquals(Color.parseColor("#FF5252"), colorOf(activity, R.id.mini_circle_button2));
    }
}
