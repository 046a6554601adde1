/*
 * Drives MainActivity under Robolectric by clicking its views and answering its dialogs. It then
 * checks colours, sections, the shared ApplicationClass state, started services and the alarms
 * scheduled with AlarmManager. Every dialog step is followed by idling the main looper so that
 * posted work runs. colorOf, actionBarColor, pickFirstColor, startedService and firstOf are static
 * so that OnlyCountDownActivityTest can use them on its own screen.
 */
package com.lanrenor.phoneaddictiontimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.ActionBarContainer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private ApplicationClass app;
    /**
     * Supplies the expected colour constants for the default blue and for the first swatch, red.
     */
    private final Colors colors = new Colors();

    @Before
    public void setUp() {
        // setup takes the activity through create, start and resume, so its views and drawer exist
        // in every test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = (ApplicationClass) activity.getApplication();
    }

    static int colorOf(FragmentActivity activity, int id) {
        View button = activity.findViewById(id);
        // getCurrent picks the drawable for the button's present state, which is the plain oval
        // while the button is not pressed; that oval's paint holds the colour.
        return ((ShapeDrawable) button.getBackground().getCurrent()).getPaint().getColor();
    }

    static int actionBarColor(FragmentActivity activity) throws Exception {
        // Reads the action bar container's private background field by reflection and expects a
        // ColorDrawable there.
        Field background = ActionBarContainer.class.getDeclaredField("mBackground");
        background.setAccessible(true);
        View bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        return ((ColorDrawable) background.get(bar)).getColor();
    }

    /** Taps the first swatch, red, of the colour picker that the button opens. */
    static void pickFirstColor(FragmentActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Runs the fragment transaction that adds the picker, so that findFragmentByTag can find
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("colorpicker");
        ViewGroup grid = (ViewGroup) firstOf(picker.getDialog().getWindow().getDecorView(), ColorPickerSwatch.class).getParent();
        // The picker is expected to offer 16 colours.
        assertEquals(16, grid.getChildCount());
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap dismissed the picker, so the tag no longer resolves.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("colorpicker"));
    }

    /** The latest start of one of the app's services; the ad library starts services of its own. */
    static Intent startedService(Application app, Class<?> service) {
        Intent found = null;
        // Later matches overwrite earlier ones, so the last start wins; null means the service was
        // never started.
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                found = intent;
            }
        }
        return found;
    }

    /**
     * A depth-first search that checks a view before its children and returns the first instance
     * of type, or null if there is none.
     */
    static View firstOf(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the latest MaterialDialog's input, if it has one, and presses a button. */
    private static void answer(String input, DialogAction action) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) {
            // A null input skips typing, for dialogs that only ask for confirmation.
            dialog.getInputEditText().setText(input);
        }
        dialog.getActionButton(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The alarm button, OK in the time picker at its preset time, then the alarm dialog's Set. */
    private void openAlarmSettings() {
        activity.findViewById(R.id.alarm_circle_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DialogFragment picker =
                (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("Timepickerdialog");
        // OK accepts the picker's preset time, which leads on to the lock-length dialog.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * The main colour belongs on the big button, the floating shade on both small buttons, and the
     * dark shade on the action bar.
     */
    private void assertColours(int main, String floating, String dark) throws Exception {
        assertEquals(main, colorOf(activity, R.id.circle_button));
        assertEquals(Color.parseColor(floating), colorOf(activity, R.id.mini_circle_button));
        assertEquals(Color.parseColor(floating), colorOf(activity, R.id.alarm_circle_button));
        assertEquals(Color.parseColor(dark), actionBarColor(activity));
    }

    @Test
    public void startsWithTheDefaultColour() throws Exception {
        assertColours(colors.BLUE, "#448AFF", "#1976D2");
    }

    @Test
    public void drawerSwitchesSections() {
        ListView sections = (ListView) firstOf(activity.findViewById(R.id.navigation_drawer), ListView.class);
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.container);

        // Position 1 opens the second section, whose view is a ScrollView; position 0 brings the
        // first section back.
        sections.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.getChildAt(0) instanceof ScrollView);
        assertEquals(activity.getString(R.string.title_section2), activity.getSupportActionBar().getTitle());

        sections.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(container.getChildAt(0) instanceof ScrollView);
        assertEquals(activity.getString(R.string.title_section1), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void pickedColourIsSavedAndApplied() throws Exception {
        pickFirstColor(activity, R.id.mini_circle_button);
        // The colour is saved as the decimal text of its int value.
        assertEquals("-769226", activity.getSharedPreferences("color_pref", Context.MODE_PRIVATE)
                .getString("color_number", null));
        assertColours(colors.RED_COLOR, "#FF5252", "#D32F2F");
    }

    @Test
    public void immediateLockStartsTheCountdown() {
        activity.findViewById(R.id.circle_button).performClick();
        // The first dialog takes the length in minutes; the second is confirmed as shown.
        answer("30", DialogAction.POSITIVE);
        answer(null, DialogAction.POSITIVE);

        // The length is stored in seconds: 30 × 60 = 1800.
        assertEquals(1800, app.getLockCountTime());
        assertTrue(app.getIsStartCountDown());
        assertNotNull(startedService(app, LockCountService.class));
        // Starting the lock also finishes the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockOutsideOneTo720MinutesIsRefused() {
        // Each of these values only shows the maximum toast; neither starts the lock nor closes
        // the screen.
        for (String minutes : new String[]{"0", "721"}) {
            activity.findViewById(R.id.circle_button).performClick();
            answer(minutes, DialogAction.POSITIVE);
            assertEquals(activity.getString(R.string.maximum), ShadowToast.getTextOfLatestToast());
        }
        assertNull(startedService(app, LockCountService.class));
        assertFalse(app.getIsStartCountDown());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alarmIsScheduledAndReset() {
        openAlarmSettings();
        answer("45", DialogAction.POSITIVE);
        answer(null, DialogAction.POSITIVE);
        // Exactly one alarm is scheduled, aimed at AlarmBroadCastReceiver, and 45 minutes is
        // stored as 2700 seconds.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmBroadCastReceiver.class.getName(), shadowOf(
                alarms().getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
        assertEquals(2700, app.getLockCountTime());

        openAlarmSettings();
        // Choosing Negative in the first dialog and confirming the next one leaves no alarm
        // scheduled.
        answer(null, DialogAction.NEGATIVE);
        answer(null, DialogAction.POSITIVE);
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void alarmForAnEarlierClockTimeIsSetForTomorrow() {
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.MINUTE, -2);
        // Calls the time callback directly with a time two minutes before now, skipping the
        // picker.
        activity.onTimeSet(null, earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE));
        answer("45", DialogAction.POSITIVE);
        answer(null, DialogAction.POSITIVE);
        long ahead = alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
        // A clock time already past today moves to tomorrow, about 23 h 58 min ahead, which
        // toHours truncates to 23.
        assertEquals(23, TimeUnit.MILLISECONDS.toHours(ahead));
    }

    @Test
    public void firedAlarmStartsTheLock() throws Exception {
        openAlarmSettings();
        answer("45", DialogAction.POSITIVE);
        answer(null, DialogAction.POSITIVE);
        // Set again with another length, then a lock that ran meanwhile clears the stored length.
        openAlarmSettings();
        answer("30", DialogAction.POSITIVE);
        answer(null, DialogAction.POSITIVE);
        app.setLockCountTime(0);

        // Fires the alarm's pending intent; idling delivers the broadcast, and the receiver starts
        // StartAlarmService but not the lock service.
        alarms().getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent alarmService = startedService(app, StartAlarmService.class);
        assertNull(startedService(app, LockCountService.class));

        // Robolectric only records started services, so the test runs StartAlarmService itself
        // with the intent the receiver sent.
        Robolectric.buildService(StartAlarmService.class, alarmService).create().startCommand(0, 1);
        assertNotNull(startedService(app, LockCountService.class));
        assertTrue(app.getIsStartCountDown());
        // 1800 comes from the latest alarm's 30 minutes carried in the intent, not from the
        // cleared stored length or from the first alarm's 2700.
        assertEquals(1800, app.getLockCountTime());
    }
}
