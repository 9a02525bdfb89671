/*
 * Runs the app's launcher activity under Robolectric on a phone-sized screen, types the passphrase
 * given as a system property and presses Done. It then prints the title and, only if the content
 * view is visible, the 64-bit and 128-bit labels with their key rows. start drives the screen, and
 * print reads one label and list pair.
 */
package com.lorlalin.wifipass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start of the app, not a test: mvn -q test -Dtest=WifiPassStart -Dpassphrase=...
 * Robolectric plays the host: it starts the manifest's launcher activity, types the passphrase,
 * presses Done and prints what a phone-sized screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class WifiPassStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launch intent, not a fixed name. A package with no
        // launcher activity gives a null intent, and this line then throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be found and focused.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        EditText field = activity.findViewById(R.id.txtPassword);
        field.requestFocus();
        // Without -Dpassphrase the field gets the empty string.
        field.setText(System.getProperty("passphrase", ""));
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Runs the work posted to the main looper, so the effects of Done show up before the views
        // are read.
        ShadowLooper.idleMainLooper();

        System.out.println(((TextView) activity.findViewById(R.id.myActionbarTitle)).getText());
        if (activity.findViewById(R.id.content).getVisibility() != View.VISIBLE) {
            System.out.println("(no passphrase: the keys are hidden)");
            return;
        }
        print(activity, R.id.txt64bitText, R.id.wepListView64Bit);
        print(activity, R.id.txt128bitText, R.id.wepListView128Bit);
    }

    private static void print(Activity activity, int label, int list) {
        System.out.println(((TextView) activity.findViewById(label)).getText());
        ListView rows = activity.findViewById(list);
        // Only rows the ListView has laid out as children are printed, so rows below the measured
        // screen height are skipped.
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println(((TextView) rows.getChildAt(i).findViewById(R.id.itemName)).getText());
        }
    }
}
