/*
 * Lets the user start a phone lock countdown at once, or schedule one for a chosen clock time, and
 * pick the colour theme of the screen. The lock button runs onClickCircleButton, then
 * setLockCountTime, which gives the count to ApplicationClass, starts LockCountService and closes
 * this screen. The alarm path runs showAlarmDialog, onTimeSet, showSettingAlarmDialog and
 * startAlarmDialog in that order. These steps pass the picked time and the lock length through the
 * "alarm" SharedPreferences file, and the last one sets an AlarmManager broadcast to
 * AlarmBroadCastReceiver. The chosen colour is kept as a string in "color_pref" and is reapplied
 * by loadSharedPreferences, while the navigation drawer switches between two sections built by
 * PlaceholderFragment.
 */
package com.lanrenor.phoneaddictiontimer;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        TimePickerDialog.OnTimeSetListener{

    /**
     * Set up in onCreate and asked in onCreateOptionsMenu whether the drawer is open.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    /**
     * Title shown by restoreActionBar; onSectionAttached replaces it with the current section's
     * title.
     */
    private CharSequence mTitle;

    /**
     * Shared application object that receives the lock length before the countdown or alarm
     * starts.
     */
    ApplicationClass applicationclass;

    /**
     * Turns the stored colour string into the main, floating and dark shades used by
     * setButtonColor.
     */
    public Colors colors = new Colors();

    SharedPreferences alarmPref;
    SharedPreferences colorPref;

    CircleButton circleLockButton;
    CircleButton circleColorButton;
    CircleButton circleAlarmButton;

    ActionBar bar;

    /**
     * Lock length in seconds: the minutes typed into either input dialog times 60, so 45 becomes
     * 2700. The OK handler in setLockCountTime reads it from here.
     */
    private int lockCountTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The cast holds only if the manifest names ApplicationClass as the application; otherwise
        // it throws ClassCastException.
        this.applicationclass = (ApplicationClass)this.getApplication();

        circleLockButton = (CircleButton)findViewById(R.id.circle_button);
        circleColorButton=(CircleButton)findViewById(R.id.mini_circle_button);
        circleAlarmButton=(CircleButton)findViewById(R.id.alarm_circle_button);

        //AdMob
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Must come after the three findViewById calls, because setButtonColor paints those
        // buttons.
        loadSharedPreferences();

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();

        // Connects the drawer fragment to the layout's DrawerLayout. Item selection then arrives
        // through onNavigationDrawerItemSelected.
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
    }


    /**
     * Asks for a lock length in whole minutes. The dialog's keyboard is numeric and empty input is
     * not accepted. A value from 1 to 720 goes on to setLockCountTime for confirmation; anything
     * else only shows the "maximum" toast.
     */
    public void onClickCircleButton(View view){

        String set_button = getResources().getString(R.string.set_button);
        String message1 = getResources().getString(R.string.message1);
        new MaterialDialog.Builder(this)
                .title(set_button)
                .content(message1)
                .icon(getResources().getDrawable(R.drawable.ic_action_key))
                .positiveText("Set")
                .negativeText("Cancel")
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String maximum=getResources().getString(R.string.maximum);
                        int i;
                        try {
                            i = Integer.parseInt(input.toString());
                        } catch (NumberFormatException e) {
                            // Too many digits for an int: refused like any other out-of-range number.
                            i = 0;
                        }
                        lockCountTime=(i*60);
                        // Accepts 1 to 720 minutes, which is at most 12 hours. For example, 0 and
                        // 721 are both refused.
                        if (i>0 && i<=720){
                            setLockCountTime(i);
                        }else{
                            Toast.makeText(MainActivity.this,maximum, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Click-handler form that only opens the time picker.
     */
    public void setAlarmDialog(View v){
        showAlarmDialog();
    }

    public void showAlarmDialog(){
        // The picker opens on the current hour and minute, in 24-hour mode because the last
        // argument is true.
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling the picker only logs; no preference is changed.
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    /**
     * Second step of scheduling: shows the saved clock time and asks how many minutes the lock
     * should last. Set passes the minutes, converted to seconds, to startAlarmDialog. Reset asks
     * for confirmation and then calls resetAlarmDialog. Cancel, the neutral button, does nothing.
     */
    public void showSettingAlarmDialog(){

        String setting_alarm = getResources().getString(R.string.setting_alarm);
        String setting_time = getResources().getString(R.string.setting_time);
        alarmPref = getSharedPreferences("alarm", Context.MODE_PRIVATE);
        // "none" appears in the dialog text when no time has been picked yet.
        String pickedTime = alarmPref.getString("timepicker_string", "none");

        new MaterialDialog.Builder(this)
                .title(setting_alarm)
                .content(setting_time+" : "+pickedTime)
                .icon(getResources().getDrawable(R.drawable.ic_action_key))
                .positiveText("Set")
                .neutralText("Cancel")
                .negativeText("Reset")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        String reset_alarm = getResources().getString(R.string.rest_alarm);
                        String reset_alarm_comment = getResources().getString(R.string.reset_alarm_comment);
                        // A second confirmation is shown so that one tap on Reset does not drop
                        // the scheduled lock.
                        new MaterialDialog.Builder(MainActivity.this)
                                .title(reset_alarm)
                                .icon(getResources().getDrawable(R.drawable.ic_action_warning))
                                .content(reset_alarm_comment)
                                .positiveText("OK")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        resetAlarmDialog();
                                    }
                                })
                                .negativeText("Cancel")
                                .show();
                    }
                })
                .inputType(InputType.TYPE_CLASS_NUMBER)
                .input("minutes", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String maximum=getResources().getString(R.string.maximum);
                        int i;
                        try {
                            i = Integer.parseInt(input.toString());
                        } catch (NumberFormatException e) {
                            // Too many digits for an int: refused like any other out-of-range number.
                            i = 0;
                        }
                        lockCountTime=(i*60);
                        if (i>0 && i<=720){
                            // Passes seconds, not minutes: typing 20 sends 1200.
                            startAlarmDialog(lockCountTime);
                        }else{
                            Toast.makeText(MainActivity.this,maximum, Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .show();
    }

    /**
     * Called by TimePickerDialog with the chosen time. Hours and minutes below 10 get a leading
     * zero, so 9 and 5 become "09:05".
     */
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        String hourString = hourOfDay < 10 ? "0"+hourOfDay : ""+hourOfDay;
        String minuteString = minute < 10 ? "0"+minute : ""+minute;

        // Only hour and minute are replaced and the seconds come from the current time. A time
        // earlier than now is taken as that time tomorrow.
        Calendar cal = Calendar.getInstance();
        // Taken before hour and minute are changed, so the comparison below is against the real
        // current time.
        long now = cal.getTimeInMillis();
        cal.set(Calendar.HOUR_OF_DAY,hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        if (cal.getTimeInMillis() < now) {
            // Example: at 22:00, picking 07:30 gives a time earlier than now, so the date moves on
            // one day.
            cal.add(Calendar.DATE, 1);
        }

        long startAlarmMillis = cal.getTimeInMillis();
        alarmPref = getSharedPreferences("alarm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editAlarmPref = alarmPref.edit();
        // alarm_a is the target time in epoch milliseconds; startAlarmDialog reads it to work out
        // how far away the alarm is. Date, hour and minute are also stored as separate values.
        editAlarmPref.putLong("alarm_a", startAlarmMillis);
        editAlarmPref.putInt("DATE", cal.get(Calendar.DATE));
        editAlarmPref.putInt("HOUR_OF_DAY", hourOfDay);
        editAlarmPref.putInt("MINUTE", minute);
        editAlarmPref.apply();

        String timePickerTime = hourString+":"+minuteString;

        SharedPreferences.Editor editAlarmStrings = alarmPref.edit();
        editAlarmStrings.putString("timepicker_string", timePickerTime);
        // Each new pick sets lockCountTimeString back to "none".
        editAlarmStrings.putString("lockCountTimeString", "none");
        editAlarmStrings.apply();

        // Moves straight on to the minutes dialog, so picking a time and setting a length form one
        // flow.
        showSettingAlarmDialog();
    }

    /**
     * Takes the lock length in seconds, saves it, reads it back and shows a summary of clock time
     * and minutes. Only OK schedules the alarm; Cancel leaves the saved values but sets nothing.
     */
    public void startAlarmDialog(int lockTime){
        alarmPref = getSharedPreferences("alarm", Context.MODE_PRIVATE);
        SharedPreferences.Editor editAlarmPref = alarmPref.edit();
        editAlarmPref.putString("lockCountTime", String.valueOf(lockTime/60));
        editAlarmPref.putInt("lockCountTime", lockTime);
        editAlarmPref.apply();

        // Read back in seconds; time/60 gives the minutes shown, so 1200 becomes "20min.".
        int time = alarmPref.getInt("lockCountTime", 0);
        String settingAlarm =  alarmPref.getString("timepicker_string", "none");

        String setting_alarm = getResources().getString(R.string.setting_alarm);
        String start_alarm = getResources().getString(R.string.start_alarm);
        String setting_time = getResources().getString(R.string.setting_time);
        String setting_alarm2 = getResources().getString(R.string.setting_alarm2);

        new MaterialDialog.Builder(this)
                .title(setting_alarm)
                .icon(getResources().getDrawable(R.drawable.ic_action_warning))
                .content(start_alarm+" : "+settingAlarm +"\n" +setting_time+" : "+String.valueOf(time/60)+"min.\n\n"+setting_alarm2)
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        alarmPref = getSharedPreferences("alarm", Context.MODE_PRIVATE);
                        int time = alarmPref.getInt("lockCountTime", 0);
                        // The lock length goes to ApplicationClass at once, before the alarm
                        // fires.
                        applicationclass.setLockCountTime(time);

                        Calendar cal = Calendar.getInstance();
                        // Distance from now to the picked time, taken as an absolute value. At
                        // 10:00, picking 11:30 gives 90 minutes. Picking 09:00 gives 23 hours,
                        // as onTimeSet saved it for tomorrow.
                        long millis = Math.abs(cal.getTimeInMillis() - alarmPref.getLong("alarm_a", 0));
                        // toMinutes drops any leftover seconds: 90 min 40 s becomes 90. The alarm
                        // is therefore set a whole number of minutes from the moment OK is
                        // pressed.
                        int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(millis);

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        calendar.add(Calendar.MINUTE, minutes);

                        Intent alarmIntent = new Intent(getApplicationContext(), AlarmBroadCastReceiver.class);
                        // The receiver gets the lock length in seconds under "lockTime".
                        alarmIntent.putExtra("lockTime", time);
                        // Request code 0 and the same target class are used in resetAlarmDialog,
                        // so both build matching PendingIntents.
                        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager am = (AlarmManager) MainActivity.this.getSystemService(Context.ALARM_SERVICE);
                        // Setting an alarm with an equal PendingIntent replaces the earlier one,
                        // so only one lock alarm is pending; FLAG_UPDATE_CURRENT gives it the new
                        // lockTime.
                        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                    }
                })
                .negativeText("Cancel")
                .show();
    }

    /**
     * Cancels the scheduled lock alarm. AlarmManager.cancel drops any alarm whose intent matches
     * by filterEquals, which ignores extras, so the missing "lockTime" extra does not stop the
     * match.
     */
    public void resetAlarmDialog() {
        Intent alarmIntent = new Intent(getApplicationContext(), AlarmBroadCastReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(getApplicationContext(), 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(pending);
        // Also cancels the PendingIntent itself, so it can no longer be sent.
        pending.cancel();
    }

    /**
     * The time argument, in minutes, is used only in the title. The OK handler passes on the
     * lockCountTime field, which holds the same length in seconds.
     */
    public void setLockCountTime(int time){
        String setting_time=getResources().getString(R.string.setting_time);
        String warning_message=getResources().getString(R.string.warning_message);
        new MaterialDialog.Builder(this)
                .title(setting_time+" :"+String.valueOf(time)+"min.")
                .icon(getResources().getDrawable(R.drawable.ic_action_warning))
                .content(warning_message)
                .positiveText("OK")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The length is stored, then the countdown flag is set, then the service
                        // starts. After that this screen is closed.
                        applicationclass.setLockCountTime(lockCountTime);
                        applicationclass.setIsStartCountDown();
                        Intent intent = new Intent(MainActivity.this,LockCountService.class);
                        startService(intent);
                        finish();
                    }
                })
                .negativeText("Cancel")
                .show();
    }

    /**
     * Opens the colour picker with sixteen swatches, YELLOW preselected and 4 columns. A chosen
     * colour is saved and the screen is repainted at once.
     */
    public void onClickMiniCircleButton(View v){
        ColorPickerDialog colorPickerDialog=new ColorPickerDialog();
        colorPickerDialog.show(getSupportFragmentManager(),"colorpicker");
        colorPickerDialog.initialize(R.string.color_picker_default_title,new int[]{
                        colors.RED_COLOR,colors.PINK_COLOR, colors.PURPLE_COLOR, colors.DEEP_PURPLE, colors.INDIGO,
                        colors.BLUE, colors.CYAN,colors.TEAL, colors.GREEN, colors.LIGHT_GREEN, colors.YELLOW,
                        colors.AMBER, colors.ORANGE, colors.DEEP_ORANGE, colors.BROWN, colors.BLUE_GRAY
                }, Color.YELLOW, 4,4);
        colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                colorPref = getSharedPreferences("color_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = colorPref.edit();
                // Stored as the decimal string of the colour int, which is the form setButtonColor
                // and Colors take.
                editor.putString("color_number", String.valueOf(color));
                editor.apply();
                loadSharedPreferences();
            }
        });
    }

    public void loadSharedPreferences(){

        colorPref = getSharedPreferences("color_pref",Context.MODE_PRIVATE);
        // The default string applies until a colour has been chosen.
        setButtonColor(colorPref.getString("color_number", "-14575885"));
    }

    /**
     * The lock button gets the main shade of the stored colour, the alarm and colour buttons get
     * the floating shade, and the action bar gets the dark primary shade.
     */
    public void setButtonColor(String sColor){
        circleLockButton.setColor(colors.returnColor(sColor));

        circleAlarmButton.setColor(colors.returnFloatingColor(sColor));
        circleColorButton.setColor(colors.returnFloatingColor(sColor));
        bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(colors.returnDarkPrimaryColor(sColor)));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Drawer positions start at 0 and section numbers at 1, so position 0 opens section 1.
        fragmentManager.beginTransaction()
                .replace(R.id.container, PlaceholderFragment.newInstance(position + 1))
                .commit();
    }

    public void onSectionAttached(int number) {
        // Numbers other than 1 and 2 keep the previous title, but the action bar is still
        // refreshed.
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
        }
        restoreActionBar();
    }

    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the drawer is closed this returns true without calling super; only an open drawer
        // reaches the default menu handling.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            // The settings item is reported as not handled.
            return false;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows one drawer section. The section number travels in the fragment's arguments and picks
     * which layout is inflated.
     */
    public static class PlaceholderFragment extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Arguments are kept by the framework when the fragment is recreated, so the section
         * number is not lost.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Default layout for any section number not covered by the switch; section 1 inflates
            // the same layout again.
            View rootView = inflater.inflate(R.layout.fragment_main, container, false);

            switch (getArguments().getInt(ARG_SECTION_NUMBER)){
                case 1:
                    rootView = inflater.inflate(R.layout.fragment_main, container, false);
                    break;
                case 2:
                    rootView = inflater.inflate(R.layout.license_fragment, container, false);
                    break;
            }

            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            ((MainActivity) activity).onSectionAttached(
                    getArguments().getInt(ARG_SECTION_NUMBER));
        }
    }
}
