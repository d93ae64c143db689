/*
 * Tests SpinActivity opened from the home tab. It covers the loader and limit on opening, where
 * the wheel stops and which reward it offers, crediting through collect(), the bonus at three
 * spins with its break timer, refused or unreachable backends, and back navigation. spin() presses
 * ok and idles the main looper for three seconds, which the tests rely on to stop the wheel and
 * show the reward dialog.
 */
package com.rentario.bitern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import standin.Backend;
import standin.Hosts;

@RunWith(RobolectricTestRunner.class)
public class SpinActivityTest extends App {
    /**
     * Coins for each of the twelve 30-degree segments, in the order selected by the index computed
     * from the wheel's final rotation.
     */
    private static final int[] REWARDS = {10, 1, 0, 50, 2, 3, 100, 5, 6, 75, 8, 9};

    /** From the app's start: the home tab's Spin Wheel. */
    private SpinActivity open() {
        SpinActivity activity = Robolectric.buildActivity(SpinActivity.class, App.fromHome(R.id.startSpinBtn)).setup().get();
        App.idleUntil(() -> App.text(activity, R.id.count).startsWith("Limit"));
        App.settle();
        return activity;
    }

    private static void spin(SpinActivity activity) {
        activity.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void openingShowsTheLimitAndClosesTheLoader() {
        ActivityController<SpinActivity> controller = Robolectric.buildActivity(SpinActivity.class, App.fromHome(R.id.startSpinBtn)).create();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.start().resume().visible();
        App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        App.settle(); // the count has its own request, which may answer after the one that closes the loader
        assertEquals("Limit: 0/3", App.text(controller.get(), R.id.count));
    }

    @Test
    public void spinStopsOnASegmentAndOffersItsReward() {
        SpinActivity activity = open();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // A second press while the wheel turns must not start another spin: exactly one new dialog
        // appears.
        activity.findViewById(R.id.ok).performClick();
        activity.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        // Example: a rotation of 1290 gives an angle of 210. Then (360 - 210) % 360 = 150, and 150
        // / 30 = 5, so segment 5 offers 3 coins. The outer % 12 turns a rounding up to 12, such as
        // from angle 1, back into 0.
        float angle = activity.findViewById(R.id.wheel).getRotation() % 360;
        int segment = Math.round(((360 - angle) % 360) / 30f) % 12;
        assertEquals("Win " + REWARDS[segment] + " Coins", App.dialogText(R.id.textView8));
    }

    @Test
    public void collectingCreditsTheSpinRewardAndCountsIt() {
        SpinActivity activity = open();
        spin(activity);
        // Removing the non-digits from "Win N Coins" leaves N, so the credit can be checked
        // whichever segment came up.
        String offered = App.dialogText(R.id.textView8).replaceAll("\\D", "");
        collect();
        assertEquals(List.of(offered + " Spin Rewards"), user.credits);
        assertEquals(1, user.spinCount);
        assertEquals("Limit: 1/3", App.text(activity, R.id.count));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bonusStartsTheBreakAndTheTimerCountsDown() {
        // At spinCount 3 the spin offers the 20-coin bonus instead of a segment reward.
        user.spinCount = 3;
        SpinActivity activity = open();
        spin(activity);
        assertEquals("Win Bonus 20 Coins", App.dialogText(R.id.textView8));
        collect();
        assertEquals(List.of("20 Bonus Rewards"), user.credits);
        assertTrue(user.spinBreakEnd > java.lang.System.currentTimeMillis());

        activity.findViewById(R.id.ok).performClick();
        App.idleUntil(() -> true);
        assertTrue(App.dialogText(R.id.time).startsWith("00:59:"));
        App.clickInDialog(R.id.ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.ok).performClick();
        App.clickInDialog(R.id.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // After 1800 seconds of the hour-long break, just under 30 minutes remain, shown as
        // 00:29:. The further 1801 seconds pass with the dialog open, so it counts down to
        // 00:00:00, and ok then allows a normal spin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1800));
        activity.findViewById(R.id.ok).performClick();
        App.idleUntil(() -> true);
        assertTrue(App.dialogText(R.id.time).startsWith("00:29:"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1801));
        assertEquals("00:00:00", App.dialogText(R.id.time));
        App.clickInDialog(R.id.ok);
        spin(activity);
        assertTrue(App.dialogText(R.id.textView8).startsWith("Win "));
    }

    @Test
    public void refusedOrUnreachableBackendClosesTheLoader() {
        // Both a normal reward (count 0) and the bonus (count 3) are collected while signed in as
        // "999", and the loader must close either way. Each pass signs the usual user back in
        // before opening the screen.
        for (int count : new int[]{0, 3}) { // a spin's reward, then the bonus
            App.signIn(App.USER);
            user.spinCount = count;
            SpinActivity activity = open();
            spin(activity);
            App.signIn("999");
            assertTrue(App.loaderClosesAfterCollecting());
        }
        App.signIn(App.USER);
        Intent intent = App.fromHome(R.id.startSpinBtn);
        // With the host at port 0, opening the screen must still close its loader.
        Hosts.point(Backend.HOST, 0);
        Robolectric.buildActivity(SpinActivity.class, intent).setup();
        assertTrue(App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void backClosesTheScreen() {
        SpinActivity activity = open();
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        SpinActivity other = open();
        other.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(other.isFinishing());
    }
}
