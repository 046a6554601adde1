/*
 * Runs the fullscreen countdown screen shown while a lock runs. Every second it reads
 * ApplicationClass.LOCK_TIME_SUM, shows it as elapsed-time text, and once the value is zero or
 * less it stops the timer, shows a loaded interstitial ad and closes itself. Back key presses are
 * swallowed, so the screen cannot be left with that key. The phone button asks for a number, warns
 * through dialCautionDialog and on OK opens the dialer, setting the static dialUntil that
 * LockCountService reads. The colour button works as in MainActivity and shares its "color_pref"
 * file.
 */
package com.lanrenor.phoneaddictiontimer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Timer;
import java.util.TimerTask;

public class OnlyCountDownActivity extends ActionBarActivity {

    TextView countText;

    /**
     * Created in countDown; cancelled in backActivity and onDestroy.
     */
    Timer timer;

    int countDown;

    FrameLayout c1;

    String phoneNumber;
    Button button1,button2;
    AlertDialog.Builder dialCautionDialog;

    TextView text3;
    TextView textView2;

    /**
     * Built while the activity is being constructed on the main thread, so runnables posted to it
     * run where views may be changed.
     */
    Handler handler = new Handler();

    TimerTask timerTask;
    ApplicationClass applicationclass;

    public Colors colors = new Colors();
    SharedPreferences colorPref;

    CircleButton circleLockButton;
    CircleButton circleTelButton;
    CircleButton circleColorButton;

    ActionBar bar;

    //Interstitial
    InterstitialAd mInterstitialAd;
    private String InterstitialID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


    public static boolean isForeground = false;
    /** Until this uptime, LockCountService leaves the dialer in front. */
    static long dialUntil = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before the content is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.count_activity);

        countText = (TextView) findViewById(R.id.textCountDown);
        Typeface roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        countText.setTypeface(roboto);

        this.applicationclass = (ApplicationClass)this.getApplication();

        circleLockButton = (CircleButton)findViewById(R.id.circle_button2);
        circleTelButton=(CircleButton)findViewById(R.id.tel_circle_button);
        circleColorButton=(CircleButton)findViewById(R.id.mini_circle_button2);
        colors = new Colors();

        // Must follow the button lookups, since setButtonColor paints those buttons.
        loadSharedPreferences();
        //AdMob
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(InterstitialID);
        // The ad starts loading now so it may be ready when the countdown ends.
        requestNewInterstitial();


        String phoneCallMessage= getResources().getString(R.string.phone_call_message);
        String caution = getResources().getString(R.string.caution);
        // Built once and reused: settingNumber shows it each time a number is entered.
        dialCautionDialog = new AlertDialog.Builder(this);
        dialCautionDialog.setIcon(getResources().getDrawable(R.drawable.ic_action_warning));
        dialCautionDialog.setTitle(caution);
        dialCautionDialog.setMessage(phoneCallMessage);
        dialCautionDialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in; it does not place
                // the call.
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                // The countdown screen stays away for 8.5 s without holding up the main thread.
                dialUntil = SystemClock.uptimeMillis() + 8500;
            }
        });
        dialCautionDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        countDown();
    }

    public void countDown(){
        // Runs the timer on a daemon thread, so the timer thread does not keep the process alive.
        timer = new Timer(true);
        // First tick after one second, then once a second at a fixed rate, so late ticks are
        // caught up.
        timer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                // TimerTask runs on the timer thread, so the work is posted to the main thread,
                // where countText can be changed.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // LOCK_TIME_SUM is in seconds: 3725 is shown as "1:02:05".
                        String timeText = DateUtils.formatElapsedTime(ApplicationClass.LOCK_TIME_SUM);
                        countText.setText(timeText);
                        if (ApplicationClass.LOCK_TIME_SUM == 0 || ApplicationClass.LOCK_TIME_SUM < 0) {
                            // Ends the screen once the shared count has run out, whether it is
                            // exactly 0 or has gone below it.
                            backActivity();
                        }
                    }
                });
            }
        }, 1000L, 1000L);
    }

    @Override
    protected void onDestroy() {
        // The ticks stop with the screen, so none reaches a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public void onClickColorCircle(View v){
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
                editor.putString("color_number", String.valueOf(color));
                editor.apply();
                loadSharedPreferences();
            }
        });
    }

    /**
     * Asks for a phone number with a phone keypad. The entered text, possibly empty, is passed
     * unchanged to settingNumber.
     */
    public void onClickTelCircleButton(View v){
        String title = getResources().getString(R.string.enter_phone);

        final EditText editView = new EditText(this);
        editView.setInputType(InputType.TYPE_CLASS_PHONE);

        new AlertDialog.Builder(this)
                .setIcon(getResources().getDrawable(R.drawable.ic_action_phone_outgoing))
                .setTitle(title)
                .setView(editView)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        settingNumber(editView.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Stores the number for the OK handler of dialCautionDialog. Nothing is dialled until OK is pressed.
     */
    public void settingNumber(String string_phoneNumber) {
        try {
            phoneNumber = string_phoneNumber;
            dialCautionDialog.show();
        }catch(NumberFormatException e){
            Toast.makeText(OnlyCountDownActivity.this,"error",Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN of the back key is consumed. All other keys and actions go to the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stops the timer first so that no later tick calls this again, then shows the ad and closes.
     */
    public void backActivity(){

        if (timer != null){
            //タイマーを破棄。これ以外にもcancel()は存在するが、timerごと破棄。
            timer.cancel();
        }
        startInterstitial();
    }

    public void startInterstitial(){
        // The ad appears only if it has loaded. finish runs either way, straight after show.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        finish();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    public void loadSharedPreferences(){
        colorPref = getSharedPreferences("color_pref",Context.MODE_PRIVATE);
        setButtonColor(colorPref.getString("color_number", "-14575885"));
    }

    /**
     * Lock button gets the main shade, phone and colour buttons the floating shade. Unlike
     * MainActivity, the action bar is hidden instead of tinted.
     */
    public void setButtonColor(String sColor){
        circleLockButton.setColor(colors.returnColor(sColor));
        circleTelButton.setColor(colors.returnFloatingColor(sColor));
        circleColorButton.setColor(colors.returnFloatingColor(sColor));
        bar = getSupportActionBar();
        bar.hide();
    }
    private static final String mServiceName =
            LockCountService.class.getCanonicalName();
}
