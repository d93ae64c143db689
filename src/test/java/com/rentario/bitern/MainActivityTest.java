/*
 * Runs MainActivity under Robolectric through its startup security check, its permission answers
 * and its home screen, against the IP check and backend servers that App starts. launch() clears
 * old dialogs, sets the activity up and waits until one of three outcomes is on screen, so that
 * alert() then returns the dialog of that launch. Records for the check are put per address
 * through ipCheck, while App.reply and Hosts swap or break a host to produce malformed or failed
 * answers. Each test then reads dialogs, toasts, started intents or the backend's user to judge
 * the outcome.
 */
package com.rentario.bitern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.NetworkDispatcher;

import com.rentario.bitern.fragment.AppsFragment;
import com.rentario.bitern.fragment.HomeFragment;
import com.rentario.bitern.fragment.VPNFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.Hosts;
import standin.IpCheck;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends App {
    private final Context app = RuntimeEnvironment.getApplication();

    private MainActivity launch() {
        // Clears dialogs of earlier launches so that the latest dialog belongs to this one.
        ShadowDialog.reset();
        return launch(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private MainActivity launch(ActivityController<MainActivity> controller) {
        MainActivity activity = controller.get();
        // Greeting, restriction screen or missing-network notice means the check has ended; a
        // timeout is not reported here, so the asserts that follow fail instead.
        App.idleUntil(() -> App.shows(activity, "Hi, ") || App.shows(activity, "Access Restricted")
                || App.shows(activity, "No Internet"));
        return activity;
    }

    private static AlertDialog alert() {
        // Throws ClassCastException when the latest dialog is no AlertDialog, so call it only
        // after a launch that shows one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(int button) {
        alert().getButton(button).performClick();
        // An always-true condition runs the main looper once, so the button's effects are handled
        // before returning.
        App.idleUntil(() -> true);
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static JSONObject record(String proxy, String isocode, String type) throws Exception {
        // One address's record as the check server returns it; the timezone is fixed to UTC.
        return new JSONObject().put("proxy", proxy).put("isocode", isocode).put("type", type).put("timezone", "UTC");
    }

    @Test
    public void comesUpBehindTheCheckLayout() {
        // Only created, never resumed: the check layout covers the app until a check finishes.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vpn_check_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.main_app_layout).getVisibility());
    }

    @Test
    public void passedCheckShowsHomeWithNameAndPoints() throws Exception {
        MainActivity activity = launch();
        assertEquals(View.GONE, activity.findViewById(R.id.vpn_check_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_app_layout).getVisibility());
        // The name and 150 points are the signed-in user's as the backend holds them.
        assertEquals("Hi, Amina", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
        assertEquals("150", ((TextView) activity.findViewById(R.id.points)).getText().toString());

        // A reply whose only record sits under an IPv6 key instead of the loopback address still
        // lets the user in.
        App.reply(IpCheck.HOST, "{\"status\":\"ok\",\"2001:db8::7\":" + record("no", "GB", "Residential") + "}");
        assertTrue(App.shows(launch(), "Hi, Amina"));
    }

    @Test
    public void proxySuspiciousTypeOrCountryIsBlocked() throws Exception {
        // Each case gives proxy flag, country, type and the expected text: a proxy flag or a
        // Hosting type both give the VPN message, the country FR gives the restricted one naming
        // its code.
        String[][] cases = {{"yes", "GB", "Residential", "VPN, Proxy"}, {"no", "GB", "Hosting", "VPN, Proxy"},
                {"no", "FR", "Residential", "Access restricted from your country (FR)"}};
        for (String[] c : cases) {
            App.ipCheck.put("127.0.0.1", record(c[0], c[1], c[2]));
            MainActivity activity = launch();
            assertTrue(c[3], message(alert()).contains(c[3]));
            assertEquals(View.GONE, activity.findViewById(R.id.main_app_layout).getVisibility());
        }
        // The FR record is still in place, so this launch is blocked too and its negative button
        // finishes the activity.
        MainActivity activity = launch();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void usePvpnOpensTheAppOrItsWebPageThenFinishes() throws Exception {
        App.ipCheck.put("127.0.0.1", record("yes", "GB", "VPN"));
        MainActivity activity = launch();
        // With the package not installed, the positive button opens its web page and finishes.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("https://vpnapp.example", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        ComponentName pvpn = new ComponentName("com.Pvpn.app", "com.Pvpn.app.Main");
        // Registering a launcher activity for the package makes the same button start that package
        // instead.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(pvpn);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(pvpn, launcher);
        activity = launch();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("com.Pvpn.app", shadowOf(activity).getNextStartedActivity().getPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unusableAnswersAreBlockedWithTheirMessage() throws Exception {
        // A null record, an ok status with no record, an HTML body and an unreachable host each
        // end in their own blocking message.
        App.ipCheck.put("127.0.0.1", null);
        launch();
        assertTrue(message(alert()).startsWith("Security check failed."));

        App.reply(IpCheck.HOST, "{\"status\":\"ok\"}");
        launch();
        assertTrue(message(alert()).startsWith("Unable to detect your IP address."));

        App.reply(IpCheck.HOST, "<html>busy</html>");
        launch();
        assertTrue(message(alert()).startsWith("Security verification error."));

        Hosts.point(IpCheck.HOST, 0);
        launch();
        assertTrue(message(alert()).startsWith("Network error during security check."));
    }

    @Test
    public void noNetworkAsksToRetryAndRetryChecksAgain() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Clearing the active network makes the activity ask for a retry instead of running the
        // check.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        assertTrue(alert().isShowing());
        assertTrue(App.shows(activity, "No Internet Connection"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // Restoring the network before Retry lets the repeated check reach home.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(App.idleUntil(() -> App.shows(activity, "Hi, Amina")));
    }

    @Test
    public void refusedInternetPermissionFinishes() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
        // The permission result is fed in by hand with INTERNET denied and the network state
        // granted.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Internet permission required"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void answeredLocationPermissionRecordsLocationState() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, granting fine location stores "on" under isLocationOff; once
        // GPS is on it stores "off".
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = launch();
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        activity.onRequestPermissionsResult(100, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("on", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("isLocationOff", null));

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.onRequestPermissionsResult(100, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("off", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("isLocationOff", null));
    }

    @Test
    public void homeNotificationsPlayARewardedAd() {
        MainActivity activity = launch();
        activity.findViewById(R.id.notifyBtn).performClick();
        assertTrue(App.shows(activity, "Notifications"));
        // The dialog's OK plays a rewarded ad, toasts the reward and closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        App.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Reward: 1 reward", ShadowToast.getTextOfLatestToast());
        assertFalse(App.shows(activity, "Notifications"));
    }

    @Test
    public void homeButtonsAndBarTabsReachEveryScreen() {
        MainActivity activity = launch();
        // The four home buttons and the quiz tab each start the activity at the same index of
        // screens.
        int[] buttons = {R.id.startQuizBtn, R.id.startSpinBtn, R.id.startWebBtn, R.id.startRewardBtn, R.id.tab_quiz};
        Class<?>[] screens = {QuizActivity.class, SpinActivity.class, WebActivity.class, RewardActivity.class, QuizActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // Each remaining tab pairs with its label; selecting it swaps the fragment in the
        // container and colours only that label white, the rest #777777.
        int[][] tabs = {{R.id.tab_tasks, R.id.tv_tasks}, {R.id.tab_vpn, R.id.tv_vpn}, {R.id.tab_home, R.id.tv_home}};
        Class<?>[] fragments = {AppsFragment.class, VPNFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i][0]).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            assertEquals(fragments[i], shown.getClass());
            assertTrue(shown.requireView().isShown());
            for (int tab : new int[]{R.id.tv_home, R.id.tv_quiz, R.id.tv_tasks, R.id.tv_vpn}) {
                int color = ((TextView) activity.findViewById(tab)).getCurrentTextColor();
                assertEquals(tab == tabs[i][1] ? Color.WHITE : Color.parseColor("#777777"), color);
            }
        }
        App.settle(); // the tabs' requests answer here, not in the next test
    }

    @Test
    public void pointsRefreshOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launch(controller);
        App.settle(); // the first resume's own request answers first, or its older points land last
        // Changed on the backend after the first answer, so only the resume's request can bring
        // 275.
        App.backend.users.get(App.USER).points = 275;
        long threads = volleyThreads();
        controller.pause().resume();
        assertTrue(App.idleUntil(() -> App.shows(activity, "275")));
        assertEquals(threads, volleyThreads()); // the request went on the app's queue, not on a new one
    }

    @Test
    public void leavingHomeOrTasksBeforeTheirAnswersArriveIsSafe() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launch(controller);
        App.settle();
        // An unknown user makes every request answer with an error, and the tabs are swapped
        // before any answer arrives, so answers land on fragments that have already left.
        App.signIn("999");
        controller.pause().resume();
        int[] tabs = {R.id.tab_tasks, R.id.tab_home, R.id.tab_tasks};
        for (int tab : tabs) {
            activity.findViewById(tab).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
        }
        App.settle();
        assertTrue(ShadowToast.showedToast("User not found"));
        // The last tap wins: the Tasks fragment is on screen once all answers are in.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof AppsFragment);
    }

    private static long volleyThreads() {
        // Each started Volley RequestQueue runs its own NetworkDispatcher threads, so a second
        // queue would raise this count.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    @Test
    public void addTypeCreditsOnTheBackendAndToastsItsMessage() {
        // Credits 7 points under the given type on the backend: 150 + 7 = 157, with the backend's
        // message toasted.
        MainActivity.addType(app, "7", "Test Rewards");
        assertTrue(App.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("7 coins added as Test Rewards", ShadowToast.getTextOfLatestToast());
        assertEquals(157, user.points);

        // With the backend unreachable the toast reports a network error and the points stay at
        // 157.
        Hosts.point(Backend.HOST, 0);
        MainActivity.addType(app, "7", "Test Rewards");
        assertTrue(App.idleUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Network Error.")));
        assertEquals(157, user.points);
    }
}
