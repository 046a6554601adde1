/*
 * Finds the launcher activity through the package manager's launch intent, loads its class by
 * name, and runs it through setup with that same intent. It then prints the application and
 * activity class names and the action bar title. Finally it walks the content view and prints each
 * round button it finds.
 */
package com.lanrenor.phoneaddictiontimer;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import at.markushi.ui.CircleButton;

/**
 * The app's start on this machine, where Robolectric is the Android host: it launches the
 * manifest's launcher activity as Android would and prints what the main screen shows.
 * Run it with: mvn -q clean test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends ActionBarActivity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(ActionBarActivity.class);
        ActionBarActivity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(application.getClass().getSimpleName() + " started " + launcher.getSimpleName());
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        print(activity.findViewById(android.R.id.content));
    }

    /** Prints each round button with the word on it and its colour. */
    private static void print(View view) {
        if (view instanceof CircleButton) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // Assumes that the button's parent holds the label TextView at index 1, and that the
            // background's current state is a ShapeDrawable.
            int color = ((ShapeDrawable) view.getBackground().getCurrent()).getPaint().getColor();
            // Masking with 0xFFFFFF drops the alpha, and %06X pads to six hex digits: 0xFF00FF00
            // prints as #00FF00.
            System.out.printf("Button \"%s\" (%s): #%06X%n", ((TextView) parent.getChildAt(1)).getText(),
                    view.getResources().getResourceEntryName(view.getId()), color & 0xFFFFFF);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
