/*
 * Declares an activity with no members of its own; all its behaviour is inherited from
 * FragmentActivity.
 */
package com.lanrenor.phoneaddictiontimer;

import android.support.v4.app.FragmentActivity;

public class LicenseActivity extends FragmentActivity {
}
