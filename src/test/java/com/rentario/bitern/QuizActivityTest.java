/*
 * Drives QuizActivity under Robolectric the way a user reaches it from the home tab. It checks the
 * opening loader, the sum questions, answer checking, coin collection after a rewarded ad, the
 * limit of three with its bonus and break timer, and the back buttons. Each test starts with
 * open(), which waits until the count label reads a limit. answer() then parses the question on
 * screen so submit() can send a right or wrong reply. The user's credits, points and counters are
 * read after collect() to prove what was credited.
 */
package com.rentario.bitern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Backend;
import standin.Hosts;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest extends App {
    /**
     * Matches the whole question text, such as "12 - 5 = ?", and captures both operands and the
     * operator. Because \d+ allows only unsigned digits, a question that shows a signed operand
     * fails matches().
     */
    private static final Pattern SUM = Pattern.compile("(\\d+) ([+-]) (\\d+) = \\?");

    /** From the app's start: the home tab's Start Quiz. */
    private QuizActivity open() {
        // setup() runs create through resume and visible, so the screen's first request is already
        // under way when the wait starts.
        QuizActivity activity = Robolectric.buildActivity(QuizActivity.class, App.fromHome(R.id.startQuizBtn)).setup().get();
        // The count label starts with "Limit" only after the backend answers. settle() follows so
        // that a reply arriving later is handled before the test clicks anything.
        App.idleUntil(() -> App.text(activity, R.id.count).startsWith("Limit"));
        App.settle();
        return activity;
    }

    /**
     * Computes the expected reply from the question on screen. For "7 + 4 = ?" the groups are 7,
     * "+" and 4, giving 11; for "7 - 4 = ?" it gives 3. If the text is not a sum in that form, the
     * assertTrue fails the test at once.
     */
    private static int answer(QuizActivity activity) {
        Matcher sum = SUM.matcher(App.text(activity, R.id.questionText));
        assertTrue(sum.matches());
        int a = Integer.parseInt(sum.group(1)), b = Integer.parseInt(sum.group(3));
        return sum.group(2).equals("+") ? a + b : a - b;
    }

    private static void submit(QuizActivity activity, String answer) {
        ((EditText) activity.findViewById(R.id.answerInput)).setText(answer);
        activity.findViewById(R.id.submitBtn).performClick();
    }

    @Test
    public void openingShowsTheLoaderThenTheLimit() {
        // create() alone already shows the loader dialog, before start and resume run. The limit
        // text is read only after that loader has closed.
        ActivityController<QuizActivity> controller = Robolectric.buildActivity(QuizActivity.class, App.fromHome(R.id.startQuizBtn)).create();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        controller.start().resume().visible();
        App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Limit: 0/3", App.text(controller.get(), R.id.count));
    }

    @Test
    public void playShowsANonNegativeSumAndTheReward() {
        QuizActivity activity = open();
        activity.findViewById(R.id.playQuizBtn).performClick();
        assertEquals("Reward: +5 coins for correct answer!", App.text(activity, R.id.rewardText));
        // Forty rounds each check that the shown sum's result is not negative. Each round then
        // submits -1, which the assertion guarantees can never be the right answer.
        for (int i = 0; i < 40; i++) {
            assertTrue(answer(activity) >= 0);
            submit(activity, "-1");
        }
    }

    @Test
    public void answersAreCheckedAndARightOneOffersTheCoins() {
        QuizActivity activity = open();
        activity.findViewById(R.id.playQuizBtn).performClick();
        // Three bad inputs are sent in order: empty, non-numeric, and numeric but off by one. Each
        // is checked by the latest toast, and the wrong number also clears the input while a sum
        // stays on screen.
        submit(activity, "");
        assertEquals("Please enter your answer", ShadowToast.getTextOfLatestToast());
        submit(activity, "seven");
        assertEquals("Please enter a valid number", ShadowToast.getTextOfLatestToast());
        submit(activity, String.valueOf(answer(activity) + 1));
        assertEquals("Wrong answer! Try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("", App.text(activity, R.id.answerInput));
        assertTrue(SUM.matcher(App.text(activity, R.id.questionText)).matches());
        submit(activity, String.valueOf(answer(activity)));
        // The right answer opens the reward dialog, whose textView8 names the 5-coin win rather
        // than crediting at once.
        assertEquals("Win 5 Coins", App.dialogText(R.id.textView8));
    }

    @Test
    public void collectingCreditsTheCoinsAfterTheAd() {
        QuizActivity activity = open();
        activity.findViewById(R.id.playQuizBtn).performClick();
        submit(activity, String.valueOf(answer(activity)));
        collect();
        assertTrue(ShadowToast.showedToast("Successfully earned 5 coins!"));
        // One credit line and 155 points after a 5-coin win mean the user starts from 150 points.
        // The quiz count goes from 0 to 1, and the label follows as "Limit: 1/3".
        assertEquals(List.of("5 Quiz Rewards"), user.credits);
        assertEquals(155, user.points);
        assertEquals(1, user.quizCount);
        // The play button is found again, so after collecting the quiz page is back at its start
        // view.
        assertNotNull(activity.findViewById(R.id.playQuizBtn));
        assertEquals("Limit: 1/3", App.text(activity, R.id.count));
    }

    /** An ad that fails when shown, as an expired one does. */
    private static class FailingAd extends RewardedAd {
        /**
         * Kept from setFullScreenContentCallback so that show() can fail through it. The callback
         * must be set before show(), or the call below throws a NullPointerException.
         */
        private FullScreenContentCallback callback;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity, OnUserEarnedRewardListener listener) {
            // Reports the failure synchronously inside show() and never calls the reward listener.
            // The activity's failure path therefore runs before show() returns.
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "Ad expired", "test"));
        }
    }

    @Test
    public void withNoAdReadyOrAFailingAdNothingIsCreditedAndTheNextAdIsLoaded() throws Exception {
        // Reaches MyApplication's static rewardedAd and isLoading fields. setAccessible lets the
        // test read and write them whatever their access, and null is the target because both are
        // static.
        Field ad = MyApplication.class.getDeclaredField("rewardedAd");
        Field loading = MyApplication.class.getDeclaredField("isLoading");
        ad.setAccessible(true);
        loading.setAccessible(true);
        // The ad held before the test is saved so the finally block can put it back for the later
        // rounds.
        Object ready = ad.get(null);
        QuizActivity activity = open();
        activity.findViewById(R.id.playQuizBtn).performClick();
        submit(activity, String.valueOf(answer(activity)));
        // With no ad and isLoading set to true, there is nothing to show when ok is clicked. The
        // finally block restores both fields even if the click throws.
        ad.set(null, null);
        loading.set(null, true);
        try {
            App.clickInDialog(R.id.ok);
            App.settle();
        } finally {
            loading.set(null, false);
            ad.set(null, ready);
        }
        assertEquals("Failed to earn coins. Ad not completed.", ShadowToast.getTextOfLatestToast());
        assertTrue(user.credits.isEmpty());
        assertEquals(0, user.quizCount);

        // Second case: an ad whose show() fails. Nothing is credited for that round, and the last
        // round then collects exactly one credit, so a usable ad is in place again after the
        // failure.
        ad.set(null, new FailingAd());
        submit(activity, String.valueOf(answer(activity)));
        App.clickInDialog(R.id.ok);
        App.settle();
        assertTrue(user.credits.isEmpty());
        submit(activity, String.valueOf(answer(activity)));
        collect();
        assertEquals(List.of("5 Quiz Rewards"), user.credits);
    }

    @Test
    public void aRefusedOrFailedImpressionClosesTheLoader() {
        QuizActivity activity = open();
        // Signed in as "999", the first pass's collect is refused with "User not found".
        // Hosts.point(Backend.HOST, 0) after it makes the second pass end with the network-error
        // toast.
        App.signIn("999");
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.playQuizBtn).performClick();
            submit(activity, String.valueOf(answer(activity)));
            assertTrue(App.loaderClosesAfterCollecting());
            Hosts.point(Backend.HOST, 0);
        }
        assertTrue(ShadowToast.showedToast("User not found"));
        assertTrue(ShadowToast.showedToast("Network error occurred!"));
    }

    @Test
    public void bonusAtTheLimitCreditsAndStartsTheBreak() {
        // Starting at quizCount 3 puts the user at the limit, so the right answer offers the
        // 25-coin bonus instead of 5.
        user.quizCount = 3;
        QuizActivity activity = open();
        activity.findViewById(R.id.playQuizBtn).performClick();
        submit(activity, String.valueOf(answer(activity)));
        assertEquals("Win Bonus 25 Coins", App.dialogText(R.id.textView8));
        collect();
        assertEquals(List.of("25 Bonus Quiz Rewards"), user.credits);
        // Collecting the bonus sets a break end in the future. Pressing play then shows the timer,
        // and "00:59:" means just under an hour is left.
        assertTrue(user.quizBreakEnd > java.lang.System.currentTimeMillis());
        activity.findViewById(R.id.playQuizBtn).performClick();
        App.idleUntil(() -> true);
        assertTrue(App.dialogText(R.id.time).startsWith("00:59:"));
    }

    @Test
    public void skipOffersTheCoinsTooAndCollects() {
        QuizActivity activity = open();
        activity.findViewById(R.id.playQuizBtn).performClick();
        activity.findViewById(R.id.skipBtn).performClick();
        assertEquals("Skipped! Win 5 Coins", App.dialogText(R.id.textView8));
        collect();
        assertEquals(List.of("5 Quiz Rewards"), user.credits);
    }

    @Test
    public void breakTimerCountsDownAndReopensTheQuizAtZero() {
        // The break ends 90 seconds from now. The first reading must fall between 00:01:20 and
        // 00:01:39, that is 80 to 99 seconds left, which allows for time spent opening the screen.
        user.quizBreakEnd = java.lang.System.currentTimeMillis() + 90_000;
        QuizActivity activity = open();
        activity.findViewById(R.id.playQuizBtn).performClick();
        App.idleUntil(() -> true);
        assertTrue(App.dialogText(R.id.time).matches("00:01:[23]\\d"));
        // During the break, ok closes the timer dialog without opening a question, and cancel
        // closes it too.
        App.clickInDialog(R.id.ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(activity.findViewById(R.id.questionText));

        activity.findViewById(R.id.playQuizBtn).performClick();
        App.clickInDialog(R.id.cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Idling 91 seconds passes the 90-second break, so the timer reads 00:00:00. ok then lets
        // play open a question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        activity.findViewById(R.id.playQuizBtn).performClick();
        assertEquals("00:00:00", App.dialogText(R.id.time));
        App.clickInDialog(R.id.ok);
        activity.findViewById(R.id.playQuizBtn).performClick();
        assertNotNull(activity.findViewById(R.id.questionText));
    }

    @Test
    public void backClosesTheScreenAndTheQuizPageReturnsToStart() {
        QuizActivity activity = open();
        activity.findViewById(R.id.playQuizBtn).performClick();
        // backBtn inside the quiz returns to the start page with the play button. back_btn on that
        // page and the system back both finish the activity.
        activity.findViewById(R.id.backBtn).performClick();
        assertNotNull(activity.findViewById(R.id.playQuizBtn));
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());

        QuizActivity other = open();
        other.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(other.isFinishing());
    }
}
