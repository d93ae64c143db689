/*
 * Drives the Tasks tab of MainActivity against the test backend and checks what its list shows and
 * what each tap does. Every test starts from a home screen whose own requests are already
 * answered, opens the tab through tasks(), reads rows by adapter position and steps the main
 * looper's clock with waitFor so that a task's timer runs out. The backend's user object is read
 * directly to see whether a claim reached it, while Hosts and App.reply change where the backend's
 * host leads so that requests fail.
 */
package com.rentario.bitern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.Backend;
import standin.Hosts;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest extends App {
    private MainActivity activity;

    @Before
    public void home() {
        // Waiting for the greeting means the security check passed and home is up; settling lets
        // home's requests answer here rather than inside a test.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.idleUntil(() -> App.shows(activity, "Hi, "));
        App.settle();
    }

    /** Taps the bar's Tasks tab, which places a new AppsFragment in fragment_container. */
    private View tasks() {
        activity.findViewById(R.id.tab_tasks).performClick();
        // Runs the tab's fragment transaction at once, so the new fragment's view exists on the
        // next line.
        activity.getSupportFragmentManager().executePendingTransactions();
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        // The loader must already be showing right after the tap, before any answer is handled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Stops at whichever comes first: the loader closing or the empty layout showing.
        App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() || view.findViewById(R.id.no_data).isShown());
        App.settle();
        return view;
    }

    private static View row(View view, int position) {
        // The layout manager returns null for a position with no attached view, so ask only for
        // rows on screen.
        return ((RecyclerView) view.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void waitFor(long millis) {
        // Advances the main looper's clock, running the delayed posts that fall due, then settles
        // so the requests those posts send are answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        App.settle();
    }

    @Test
    public void openingListsTheTasksWithTheirIcons() {
        View view = tasks();
        View row = row(view, 0);
        assertEquals("Visit our partner", text(row, R.id.taskTitle));
        assertEquals("Open the page and stay 30 seconds", text(row, R.id.taskDesc));
        assertEquals("Start", text(row, R.id.taskButton));
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(R.drawable.warning_icon, shadowOf(((ImageView) row.findViewById(R.id.taskIcon)).getDrawable()).getCreatedFromResId());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        view.findViewById(R.id.task_app).performClick();
        assertEquals("https://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noTasksOrAFailedAnswerShowTheNoDataLayout() throws Exception {
        user.claimedTasks.add("t1");
        user.claimedTasks.add("t2");
        // The cases build on each other: an unknown user, then the backend's host answering HTML,
        // then port 0 where nothing listens; each change stays for the later cases.
        Runnable[] cases = {() -> {}, () -> App.signIn("999"),
                () -> uncheck(() -> App.reply(Backend.HOST, "<html>busy</html>")), () -> Hosts.point(Backend.HOST, 0)};
        for (Runnable c : cases) {
            c.run();
            View view = tasks();
            assertTrue(view.findViewById(R.id.no_data).isShown());
            assertEquals(View.GONE, view.findViewById(R.id.recyclerView).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            view.findViewById(R.id.task_app).performClick(); // with no link loaded, nothing opens
        }
        // showedToast looks at every toast so far, so it does not matter which case raised which
        // toast.
        assertTrue(ShadowToast.showedToast("Network error"));
        assertTrue(ShadowToast.showedToast("User not found"));
    }

    @Test
    public void aTaskOpensItsPageAndIsClaimedAfterItsTime() {
        View view = tasks();
        TextView button = row(view, 0).findViewById(R.id.taskButton);
        button.performClick();
        // The tap disables the button at once, before any wait.
        assertFalse(button.isEnabled());
        assertEquals("https://partner.example/offer", shadowOf(activity).getNextStartedActivity().getDataString());
        // At 29 s nothing is credited; 150 is the user's starting balance on the backend.
        waitFor(29_000);
        assertEquals(150, user.points);
        waitFor(1_000);
        // By 30 s the claim goes out: 150 + 40 = 190, and the claimed row leaves the list, 2 - 1 =
        // 1.
        App.idleUntil(() -> user.points != 150);
        App.settle();
        assertEquals("✅ Task completed: +40 coins", ShadowToast.getTextOfLatestToast());
        assertEquals(190, user.points);
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void aClaimRemovesItsOwnRowAfterScrollingAndReboundRowsCanBeTapped() throws Exception {
        JSONArray all = App.backend.data.getJSONArray("tasks");
        // Copies the second task as t3 to t30 with their own titles, giving 30 rows, more than fit
        // on screen.
        for (int i = 3; i <= 30; i++) all.put(new JSONObject(all.getJSONObject(1).toString()).put("id", "t" + i).put("title", "Task " + i));
        View view = tasks();
        RecyclerView list = view.findViewById(R.id.recyclerView);
        row(view, 0).findViewById(R.id.taskButton).performClick();
        // Scrolling recycles row views; any row bound to another task must show an enabled button,
        // so the disabled state must not travel with a recycled view.
        for (int step = 0; step < 60; step++) {
            list.scrollBy(0, 50);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                assertTrue(text(row, R.id.taskTitle).equals("Visit our partner") || row.findViewById(R.id.taskButton).isEnabled());
            }
        }
        waitFor(30_000);
        assertTrue(App.idleUntil(() -> user.claimedTasks.contains("t1")));
        App.settle();
        // Back at the top, row 0 is the old second task and 30 - 1 = 29 remain: the off-screen
        // claim removed its own row.
        list.scrollToPosition(0);
        waitFor(100);
        assertEquals("Read the guide", text(row(view, 0), R.id.taskTitle));
        assertEquals(29, list.getAdapter().getItemCount());
    }

    @Test
    public void taskTimesSetTheDelay() throws Exception {
        // An unreadable time still starts a timer; its claim arrives within 1 s.
        App.backend.data.getJSONArray("tasks").getJSONObject(0).put("time", "soon");
        View view = tasks();
        row(view, 0).findViewById(R.id.taskButton).performClick();
        waitFor(1_000);
        assertTrue(App.idleUntil(() -> user.claimedTasks.contains("t1")));
        App.settle();
        // Row 0 is now the second task, whose time holds its claim back until 90 s: absent at 89
        // s, sent after one more.
        row(view, 0).findViewById(R.id.taskButton).performClick();
        waitFor(89_000);
        assertFalse(user.claimedTasks.contains("t2"));
        waitFor(1_000);
        assertTrue(App.idleUntil(() -> user.claimedTasks.contains("t2")));
    }

    @Test
    public void aRefusedOrFailedClaimEnablesTheButtonAgain() {
        View view = tasks();
        TextView button = row(view, 0).findViewById(R.id.taskButton);
        // Marking t1 claimed on the backend makes its claim refused when the timer ends.
        user.claimedTasks.add("t1");
        button.performClick();
        waitFor(30_000);
        // A refusal re-enables the button, toasts the backend's message and leaves the 150 points
        // untouched.
        assertTrue(App.idleUntil(() -> button.isEnabled()));
        assertEquals("Task unknown or already claimed", ShadowToast.getTextOfLatestToast());
        assertEquals(150, user.points);

        // Nothing listens on port 0, so the second claim fails on the network and also re-enables
        // the button.
        Hosts.point(Backend.HOST, 0);
        button.performClick();
        waitFor(30_000);
        assertTrue(App.idleUntil(() -> button.isEnabled()));
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }
}
