/*
 * Exercises the reward tiers screen and the payout request screen opened from it. tiers() opens
 * RewardActivity from the home tab and waits for its loader to close. row() reads a RecyclerView
 * child by adapter position, and drawn() reports which drawable resource an ImageView was made
 * from. request() opens RequestActivity directly with coin and amount extras; send() picks a
 * method, types the input and waits for the answer dialog or for the loader to close. Assertions
 * read the backend's user points and stored requests to prove what each payout did.
 */
package com.rentario.bitern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Backend;
import standin.Hosts;

@RunWith(RobolectricTestRunner.class)
public class RewardTest extends App {

    /** From the app's start: the home tab's Rewards. */
    private static RewardActivity tiers() {
        RewardActivity activity = Robolectric.buildActivity(RewardActivity.class, App.fromHome(R.id.startRewardBtn)).setup().get();
        App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static View row(Activity activity, int list, int position) {
        // findViewByPosition returns null for a position that is not laid out yet, which is why
        // request() polls until row 1 exists.
        return ((RecyclerView) activity.findViewById(list)).getLayoutManager().findViewByPosition(position);
    }

    private static int drawn(View row, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static RequestActivity request(String coin, String amount) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestActivity.class)
                .putExtra("coin", coin).putExtra("amount", amount);
        RequestActivity activity = Robolectric.buildActivity(RequestActivity.class, intent).setup().get();
        // Method rows arrive asynchronously; once row 1 is laid out, at least two methods are on
        // screen.
        App.idleUntil(() -> row(activity, R.id.method_list, 1) != null);
        return activity;
    }

    private static void send(RequestActivity activity, int method, String input) {
        row(activity, R.id.method_list, method).performClick();
        ((EditText) activity.findViewById(R.id.input)).setText(input);
        activity.findViewById(R.id.send_button).performClick();
        // The wait ends either when the answer dialog with textView7 is showing or when the loader
        // closes without one, as it does when the request fails.
        App.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textView7) != null
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tiersShowProgressAgainstTheUsersPoints() {
        RewardActivity activity = tiers();
        // The user's 150 points cover row 0, which is 100 coins for $1, but not row 1, which is
        // 500 coins. So row 0 shows progress 100, the approved icon and the request button, while
        // row 1 shows 150 of 500, a lock and the not-payout text.
        View ready = row(activity, R.id.reward_list, 0), locked = row(activity, R.id.reward_list, 1);
        assertEquals("100", ((TextView) ready.findViewById(R.id.coin_number)).getText().toString());
        assertEquals("$1", ((TextView) ready.findViewById(R.id.amount_number)).getText().toString());
        assertEquals(100, ((ProgressBar) ready.findViewById(R.id.progressLevel)).getProgress());
        assertEquals(R.drawable.icon_approved, drawn(ready, R.id.status));
        assertEquals(View.GONE, ready.findViewById(R.id.not_payout_txt).getVisibility());
        assertEquals(View.VISIBLE, ready.findViewById(R.id.request).getVisibility());

        ProgressBar bar = locked.findViewById(R.id.progressLevel);
        assertEquals(500, bar.getMax());
        assertEquals(150, bar.getProgress());
        assertEquals(R.drawable.ic_lock, drawn(locked, R.id.status));
        assertEquals(View.VISIBLE, locked.findViewById(R.id.not_payout_txt).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.request).getVisibility());
    }

    @Test
    public void noTiersOrAFailedAnswerShowTheNoDataLabel() throws Exception {
        Intent intent = App.fromHome(R.id.startRewardBtn);
        // An empty rewards list is stored first, so the no-op case tests an empty answer. The
        // later cases add, in turn, a refused user, an HTML reply and an unreachable host. Nothing
        // is undone between cases, so each one runs on top of the ones before it.
        App.backend.data.put("rewards", new JSONArray());
        Runnable[] cases = {() -> {}, () -> App.signIn("999"), () -> uncheck(() -> App.reply(Backend.HOST, "<html>busy</html>")),
                () -> Hosts.point(Backend.HOST, 0)};
        for (Runnable c : cases) {
            c.run();
            RewardActivity activity = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
            // Every case must still close the loader and replace the list with the no-data label.
            assertTrue(App.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
            assertEquals(View.GONE, activity.findViewById(R.id.reward_list).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_text).getVisibility());
        }
    }

    @Test
    public void requestButtonOpensTheRequestScreenForThatTier() {
        RewardActivity activity = tiers();
        // Requesting tier 0 starts RequestActivity with that row's coin and amount as string
        // extras, and it finishes the tiers screen.
        row(activity, R.id.reward_list, 0).findViewById(R.id.request).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("100", next.getStringExtra("coin"));
        assertEquals("$1", next.getStringExtra("amount"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingAMethodShowsItsInput() {
        RequestActivity activity = request("100", "$1");
        assertEquals("$1", App.text(activity, R.id.amount));
        assertEquals("bKash", ((TextView) row(activity, R.id.method_list, 0).findViewById(R.id.method)).getText().toString());
        // The send button stays hidden until a method is picked.
        assertEquals(View.GONE, activity.findViewById(R.id.send_button).getVisibility());

        // Picking row 1 marks it selected, unmarks row 0 and turns the input into an email field.
        // Picking row 0 again switches the hint, input type and label to a phone number.
        row(activity, R.id.method_list, 1).performClick();
        App.idleUntil(() -> true);
        assertEquals(R.drawable.unselected, drawn(row(activity, R.id.method_list, 0), R.id.selector));
        assertEquals(R.drawable.selected_icon, drawn(row(activity, R.id.method_list, 1), R.id.selector));
        EditText input = activity.findViewById(R.id.input);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.send_button).getVisibility());
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals("Enter Your Email Address", input.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, input.getInputType());
        assertEquals("Email Address", App.text(activity, R.id.method_type));

        row(activity, R.id.method_list, 0).performClick();
        assertEquals("Enter Your Phone Number", input.getHint().toString());
        assertEquals(InputType.TYPE_CLASS_PHONE, input.getInputType());
        assertEquals("Phone Number", App.text(activity, R.id.method_type));

        // An empty input is refused with a toast that covers both kinds of input.
        input.setText("");
        activity.findViewById(R.id.send_button).performClick();
        assertEquals("Please enter a valid phone number or email.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendingRequestsThePaymentAndShowsTheAnswer() {
        RequestActivity activity = request("100", "$1");
        // A 100-coin request from 150 points leaves 50. The backend records every field sent, with
        // user_id 1 and the method's display name.
        send(activity, 0, "01700000000");
        assertEquals("Payment request successfully sent", App.dialogText(R.id.textView7));
        assertEquals(R.drawable.tik_sign, shadowOf(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView7)).getDrawable()).getCreatedFromResId());
        assertEquals(50, user.points);
        assertEquals(Map.of("access_key", "YOUR_ACCESS_KEY", "user_id", "1", "coin", "100", "amount", "$1",
                "method", "bKash", "input", "01700000000"), user.requests.get(0));
        App.clickInDialog(R.id.close_btn);
        assertTrue(activity.isFinishing());

        // A 500-coin request with only 50 points left is refused with the close icon, and the
        // points stay at 50.
        activity = request("500", "$5");
        send(activity, 1, "amina@mail.example");
        assertEquals("You have not enough coins", App.dialogText(R.id.textView7));
        assertEquals(R.drawable.close_sign, shadowOf(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageView7)).getDrawable()).getCreatedFromResId());
        assertEquals(50, user.points);
    }

    @Test
    public void unreachableBackendClosesTheLoaderAndSaysSo() {
        RequestActivity activity = request("100", "$1");
        // Once the host points at port 0, the send fails. The loader closes with no answer dialog,
        // and a failure toast is shown instead.
        Hosts.point(Backend.HOST, 0);
        send(activity, 0, "01700000000");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Payment request failed. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesEitherScreen() {
        RewardActivity tiers = tiers();
        tiers.findViewById(R.id.back_btn).performClick();
        assertTrue(tiers.isFinishing());
        RequestActivity request = request("100", "$1");
        request.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(request.isFinishing());
    }
}
