/*
 * Launches MainActivity through the package's launcher intent, as Android would. It then waits
 * until the screen shows "Hi, " or "Access Restricted" and prints each text from App.screen to
 * standard output. The test makes no assertions of its own.
 */
package com.rentario.bitern;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: brings the app up as Android would and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start extends App {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        App.idleUntil(() -> App.shows(activity, "Hi, ") || App.shows(activity, "Access Restricted"));
        java.lang.System.out.println("---- screen ----");
        for (String text : App.screen(activity)) java.lang.System.out.println(text);
    }
}
