/*
 * Tests WebActivity, which opens a link and pays coins if the user stays away long enough. open()
 * keeps the ActivityController in a field so visit() can drive the lifecycle. visit() clicks
 * visit, pauses and stops the activity, waits the given seconds, then restarts and resumes it, as
 * a return from the browser would. Other tests cover an empty link list, the bonus and break at
 * three visits, backend failures and the how-to-work link.
 */
package com.rentario.bitern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import standin.Backend;
import standin.Hosts;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest extends App {
    /**
     * Set by each open(), so visit() always drives the activity that was opened most recently.
     */
    private ActivityController<WebActivity> controller;

    /** From the app's start: the home tab's Web Visits. */
    private WebActivity open() {
        controller = Robolectric.buildActivity(WebActivity.class, App.fromHome(R.id.startWebBtn)).setup();
        WebActivity activity = controller.get();
        App.idleUntil(() -> App.text(activity, R.id.count).startsWith("Limit"));
        App.settle();
        return activity;
    }

    private String visit(WebActivity activity, long seconds) throws Exception {
        activity.findViewById(R.id.visit).performClick();
        String opened = shadowOf(activity).getNextStartedActivity().getDataString();
        controller.pause().stop();
        // Sleeping advances real time and idleFor advances the looper's clock, so the elapsed time
        // matches whichever clock the activity reads.
        Thread.sleep(seconds * 1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.restart().resume();
        return opened;
    }

    @Test
    public void openingShowsTheMessageAndTheLimit() throws Exception {
        WebActivity activity = open();
        assertEquals(App.backend.data.getJSONObject("limits").getString("visit_massage"), App.text(activity, R.id.desk_title));
        assertEquals("Limit: 0/3", App.text(activity, R.id.count));
    }

    @Test
    public void aLongEnoughVisitEarnsTheCoins() throws Exception {
        WebActivity activity = open();
        // A one-second visit meets the one-second minimum named by the short-visit test, so 10
        // coins are offered. Collecting them raises quizCount to 1.
        String opened = visit(activity, 1);
        assertTrue(opened.matches("https://read.example/article-[12]"));
        assertEquals("Win 10 Coins", App.dialogText(R.id.textView8));
        collect();
        assertEquals(List.of("10 Read Content"), user.credits);
        assertEquals(1, user.quizCount);
        assertEquals("Limit: 1/3", App.text(activity, R.id.count));
    }

    @Test
    public void aShortVisitIsRejectedAndNoLinksAreSaid() throws Exception {
        WebActivity activity = open();
        // A zero-second visit puts the wait message in the time field, not a coin offer.
        visit(activity, 0);
        assertEquals("You need to wait minimum 1 seconds!", App.dialogText(R.id.time));

        // With an empty web_links list, a freshly opened screen refuses the visit with a toast.
        App.backend.data.put("web_links", new JSONArray());
        activity = open();
        activity.findViewById(R.id.visit).performClick();
        assertEquals("No game links available!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bonusStartsTheBreakAndAVisitThenShowsTheTimer() {
        // At quizCount 3 the visit button offers the 20-coin bonus straight away, without any
        // visit. Collecting it sets quizBreakEnd, so the next press shows the break dialog.
        user.quizCount = 3;
        WebActivity activity = open();
        activity.findViewById(R.id.visit).performClick();
        assertEquals("Win Bonus 20 Coins", App.dialogText(R.id.textView8));
        collect();
        assertEquals(List.of("20 Bonus Rewards"), user.credits);
        assertTrue(user.quizBreakEnd > java.lang.System.currentTimeMillis());
        activity.findViewById(R.id.visit).performClick();
        assertEquals("After timing you can math quiz again", App.dialogText(R.id.title1));

        App.clickInDialog(R.id.cancel);
        // After 3601 seconds the hour has passed and the timer reads 00:00:00. ok ends the break,
        // and the next press offers the bonus again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3601));
        activity.findViewById(R.id.visit).performClick();
        assertEquals("00:00:00", App.dialogText(R.id.time));
        App.clickInDialog(R.id.ok);
        activity.findViewById(R.id.visit).performClick();
        assertEquals("Win Bonus 20 Coins", App.dialogText(R.id.textView8));
    }

    @Test
    public void refusedOrUnreachableBackendClosesTheLoader() throws Exception {
        WebActivity activity = open();
        visit(activity, 1);
        App.signIn("999");
        assertTrue(App.loaderClosesAfterCollecting());

        App.signIn(App.USER);
        Intent intent = App.fromHome(R.id.startWebBtn);
        // With the host at port 0, the loader still closes, and how_to_work then starts no
        // activity.
        Hosts.point(Backend.HOST, 0);
        WebActivity offline = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertTrue(App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        offline.findViewById(R.id.how_to_work).performClick();
        assertNull(shadowOf(offline).getNextStartedActivity());
    }

    @Test
    public void howToWorkOpensItsLinkAndBackCloses() throws Exception {
        WebActivity activity = open();
        activity.findViewById(R.id.how_to_work).performClick();
        assertEquals("https://video.example/how-to-work", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
        WebActivity other = open();
        other.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(other.isFinishing());
    }
}
