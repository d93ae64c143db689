/*
 * Lets a signed-in user open a random web link from a server-supplied list in a Custom Tab, and
 * awards coins on return if the time away falls inside a server-given window. On creation it sends
 * three POST requests through the shared Volley queue. One loads counters, reward amounts, the
 * visit window and notice text. One asks whether a cooldown is active. One loads the link list.
 * The visit button either shows the cooldown countdown, offers a bonus once the user's count
 * reaches the server limit, or opens a link. Credits go through MainActivity.addType, followed by
 * either a count refresh or a cooldown start and re-read.
 */
package com.rentario.bitern;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.rentario.bitern.helper.Constant;
import com.rentario.bitern.helper.SessionManager;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebActivity extends AppCompatActivity {
    /**
     * Cooldown length in seconds last reported by the server; it is used only to compute
     * breakEndsAt.
     */
    private int remainingTimeInSeconds = 0;
    /**
     * Cooldown deadline on the SystemClock.elapsedRealtime scale, which is unaffected by
     * wall-clock changes; showTimerDialog counts down to it.
     */
    private long breakEndsAt = 0;
    /**
     * Starts true so the button works before the cooldown reply arrives. It becomes false when the
     * server reports an active cooldown, and true again when the countdown finishes or the server
     * reports no cooldown.
     */
    private boolean isMathAvailable = true;
    /**
     * Set when a game link is opened and cleared by onResume, so each visit is judged once.
     */
    private boolean isTimerRunning = false;
    private long startTime;
    private SessionManager sessionManager;
    TextView count;
    /**
     * admin_imp_count starts at Integer.MAX_VALUE so that imp_count >= admin_imp_count is false
     * until GetCount supplies the real limit, which keeps the bonus branch closed by default.
     */
    int imp_count, bonus_amount, admin_imp_count = Integer.MAX_VALUE, quiz_amount;
    Dialog loader, dialog;
    private String how_to_work_link;
    private TextView notice;
    /**
     * Visit window in seconds from GetCount; both stay 0 until that response arrives.
     */
    private int Minimum_visit_time, Maximum_visit_time;
    /**
     * Filled by RecordLink, which clears it before refilling so repeated responses do not
     * duplicate entries.
     */
    private final ArrayList<String> gameLinksList = new ArrayList<>();

    /**
     * Builds the screen and shows a non-cancelable loading dialog, then fires three independent
     * requests. Their responses arrive in any order, so each callback writes only its own fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_web);
        // Edge-to-edge lets content draw under the system bars, so their insets are applied as
        // padding to the root view.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        sessionManager = new SessionManager(WebActivity.this);
        dialog = new Dialog(WebActivity.this);
        dialog.setContentView(R.layout.loading);
        // The transparent background hides the default dialog frame so only the loading layout is
        // visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable; it stays up until the RecordLink or quiz_time_gone response dismisses
        // it.
        dialog.setCancelable(false);
        dialog.show();
        count = findViewById(R.id.count);
        notice = findViewById(R.id.desk_title);
        LinearLayout how_to_works = findViewById(R.id.how_to_work);
        TextView visit = findViewById(R.id.visit);
        // System back and the on-screen back button both finish with the same fade transition.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
        findViewById(R.id.back_btn).setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
        GetCount();
        quiz_time_gone();
        RecordLink();
        visit.setOnClickListener(v -> {
            // While a cooldown is active, the countdown dialog is shown instead of any link or
            // bonus.
            if (isMathAvailable) {
                // Once the visit count reaches the server limit, for example 10 of 10, a bonus is
                // offered instead of a link.
                if (imp_count >= admin_imp_count) {
                    Dialog bonusDialog = new Dialog(WebActivity.this);
                    bonusDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    bonusDialog.setContentView(R.layout.collect_dialog);
                    bonusDialog.setCancelable(false);
                    TextView rewardText = bonusDialog.findViewById(R.id.textView8);
                    rewardText.setText("Win Bonus " + bonus_amount + " Coins");
                    LinearLayout okButton = bonusDialog.findViewById(R.id.ok);
                    okButton.setOnClickListener(view -> {
                        // The ad callbacks are empty, so the crediting steps below run immediately
                        // and do not depend on the ad's outcome.
                        MyApplication.showRewardedAd(WebActivity.this, new MyApplication.RewardAdListener() {
                            @Override
                            public void onAdShowed() {
                            }

                            @Override
                            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            }

                            @Override
                            public void onAdFailedToShow(@NonNull AdError adError) {
                            }

                            @Override
                            public void onAdDismissed() {
                            }
                        });
                        // Stored in the field so the request callbacks can dismiss it later.
                        loader = new Dialog(WebActivity.this);
                        loader.setContentView(R.layout.loading);
                        Objects.requireNonNull(loader.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        loader.setCancelable(false);
                        loader.show();
                        // The bonus is credited without a visit count. quiz_time_add then starts
                        // the cooldown, and its success path calls quiz_time_gone, which re-reads
                        // the cooldown and closes the loader.
                        Add_Bonus_TYPE_(WebActivity.this, String.valueOf(bonus_amount), "Bonus Rewards");
                        bonusDialog.dismiss();
                        quiz_time_add();
                    });
                    bonusDialog.show();
                    Objects.requireNonNull(bonusDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    bonusDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    bonusDialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
                    bonusDialog.getWindow().setGravity(Gravity.CENTER);
                } else {
                    if (!gameLinksList.isEmpty()) {
                        Random random = new Random();
                        // The pick is uniform over the list; with four links, nextInt(4) returns
                        // an index from 0 to 3.
                        String randomLink = gameLinksList.get(random.nextInt(gameLinksList.size()));
                        openLinkInCustomTab(randomLink);
                    } else {
                        // Reached when RecordLink has not answered yet, failed, or returned an
                        // empty array.
                        Toast.makeText(WebActivity.this, "No game links available!", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                showTimerDialog();
            }
        });
        how_to_works.setOnClickListener(v -> {
            // The link stays null until GetCount succeeds, so earlier taps do nothing.
            if (how_to_work_link != null) {
                openWorkLinkInCustomTab(how_to_work_link);
            }
        });
    }

    /**
     * Also runs on first start, but isTimerRunning is false then, so nothing is judged until a
     * link has been opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Returning from a visited link: reward or reject based on the time spent there
        if (isTimerRunning) {
            // Integer division truncates to whole seconds; 14,900 ms counts as 14.
            long timeSpentInSeconds = (java.lang.System.currentTimeMillis() - startTime) / 1000;
            // With a window of 15 to 60, a 14-second visit is rejected, 15 to 60 earns points, and
            // 61 or more shows no dialog at all.
            if (timeSpentInSeconds >= Minimum_visit_time && timeSpentInSeconds <= Maximum_visit_time) {
                showPointsDialog();
            }
            if (timeSpentInSeconds < Minimum_visit_time) {
                showRejectDialog();
            }
            // Cleared in every case so a later resume does not judge the same visit again.
            isTimerRunning = false;
        }
    }

    /**
     * Offers the visit reward. The local dialog hides the loading-dialog field of the same name,
     * so that field is untouched here.
     */
    private void showPointsDialog() {
        Dialog dialog = new Dialog(WebActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.collect_dialog);
        dialog.setCancelable(false);
        TextView points_collect = dialog.findViewById(R.id.textView8);
        points_collect.setText("Win " + quiz_amount + " Coins");
        LinearLayout go = dialog.findViewById(R.id.ok);
        go.setOnClickListener(view -> {
            MyApplication.showRewardedAd(WebActivity.this, new MyApplication.RewardAdListener() {
                @Override
                public void onAdShowed() {
                }

                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                }

                @Override
                public void onAdFailedToShow(@NonNull AdError adError) {
                }

                @Override
                public void onAdDismissed() {
                }
            });
            loader = new Dialog(WebActivity.this);
            loader.setContentView(R.layout.loading);
            Objects.requireNonNull(loader.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loader.setCancelable(false);
            loader.show();
            // Add_TYPE_ credits the coins and then records a visit; Add_Imp's response closes the
            // loader.
            Add_TYPE_(WebActivity.this, String.valueOf(quiz_amount), "Read Content");
            dialog.dismiss();
        });
        dialog.show();
        // Full-screen window with a transparent background, zoom animation and centred gravity,
        // applied after show().
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Reuses the break-timer layout with its title and close icon hidden, leaving only the
     * minimum-time message and the OK button.
     */
    private void showRejectDialog() {
        Dialog rejectDialog = new Dialog(this);
        rejectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rejectDialog.setContentView(R.layout.web_break_timer);
        rejectDialog.setCancelable(false);
        TextView time = rejectDialog.findViewById(R.id.time);
        time.setText("You need to wait minimum " + Minimum_visit_time + " seconds!");
        TextView title = rejectDialog.findViewById(R.id.title1);
        title.setVisibility(View.GONE);
        ImageView cancelIcon = rejectDialog.findViewById(R.id.cancel);
        cancelIcon.setVisibility(View.GONE);
        LinearLayout okButton = rejectDialog.findViewById(R.id.ok);
        okButton.setOnClickListener(v -> rejectDialog.dismiss());
        rejectDialog.show();
        Objects.requireNonNull(rejectDialog.getWindow()).setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        rejectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rejectDialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
        rejectDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * The start time is taken right after launch; onResume measures the visit against it.
     */
    private void openLinkInCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
        startTime = java.lang.System.currentTimeMillis();
        isTimerRunning = true;
    }

    /**
     * Sets no timer, so returning from the guide link never triggers a reward or rejection.
     */
    private void openWorkLinkInCustomTab(String url) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(this, Uri.parse(url));
    }

    /**
     * Counts down the remaining cooldown, breakEndsAt minus the current elapsedRealtime. If the
     * deadline has already passed, CountDownTimer finishes at once and onFinish re-enables the
     * button.
     */
    private void showTimerDialog() {
        Dialog breakDialog = new Dialog(WebActivity.this);
        breakDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        breakDialog.setContentView(R.layout.break_timer);
        breakDialog.setCancelable(false);
        TextView breakTime = breakDialog.findViewById(R.id.time);
        TextView title = breakDialog.findViewById(R.id.title1);
        title.setText("After timing you can math quiz again");
        CountDownTimer breaktime = new CountDownTimer(breakEndsAt - SystemClock.elapsedRealtime(), 1000) {
            final NumberFormat f = new DecimalFormat("00");

            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 3,723,000 ms gives 1 h, 2 min and 3 s, shown as "01:02:03". Hours
                // are taken modulo 24, so waits of a day or more wrap.
                long hrs = millisUntilFinished / (60 * 60 * 1000) % 24;
                long min = millisUntilFinished / (60 * 1000) % 60;
                long sec = millisUntilFinished / 1000 % 60;
                String timeLeft = f.format(hrs) + ":" + f.format(min) + ":" + f.format(sec);
                breakTime.setText(timeLeft);
            }

            @Override
            public void onFinish() {
                breakTime.setText("00:00:00");
                // The only local place the cooldown is lifted. Dismissing the dialog cancels the
                // timer first, so the flag stays false until a later tap opens a fresh countdown
                // that reaches its end.
                isMathAvailable = true;
            }
        };
        breaktime.start();
        ImageView cancelIcon = breakDialog.findViewById(R.id.cancel);
        // Both buttons cancel the timer along with the dialog, so no ticks keep writing into a
        // closed dialog.
        cancelIcon.setOnClickListener(v -> {
            breakDialog.dismiss();
            breaktime.cancel();
        });
        LinearLayout okButton = breakDialog.findViewById(R.id.ok);
        okButton.setOnClickListener(v -> {
            breakDialog.dismiss();
            breaktime.cancel();
        });
        breakDialog.show();
        Objects.requireNonNull(breakDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        breakDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        breakDialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
        breakDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Credits a visit reward and then counts the visit. Add_Bonus_TYPE_ below only credits, which
     * keeps bonus claims out of the visit count.
     */
    public void Add_TYPE_(Context context, String amount, String type) {
        MainActivity.addType(context, amount, type);
        Add_Imp();
    }

    public void Add_Bonus_TYPE_(Context context, String amount, String type) {
        MainActivity.addType(context, amount, type);
    }

    /**
     * Posts the user id with a fixed marker field. On error "false" it fills the counters,
     * amounts, guide link, visit window and notice; otherwise it shows the server message. Keys
     * are read in order, so a missing key throws after the earlier fields are already updated.
     */
    public void GetCount() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Get_Quiz_Count_Url, response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("error").equals("false")) {
                    imp_count = object.getInt("imp_scount");
                    admin_imp_count = object.getInt("admin_imp_scount");
                    bonus_amount = object.getInt("bonus_amount");
                    quiz_amount = object.getInt("quiz_amount");
                    how_to_work_link = object.getString("youtube_link");
                    Minimum_visit_time = object.getInt("minimum_visit");
                    Maximum_visit_time = object.getInt("maximum_visit");
                    String visit_message = object.getString("visit_massage");
                    notice.setText(visit_message);
                    // For example, "Limit: 3/10" for three visits against a limit of ten.
                    count.setText("Limit: " + imp_count + "/" + admin_imp_count);
                } else {
                    Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("Get Count Error", "Error parsing the response", e);
            }
        }, error -> {
            Log.e("VolleyError", "Error making the request", error);
            Toast.makeText(this, "Network error occurred!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("id", sessionManager.getUserId());
                params.put("qcount", "qcount");
                return params;
            }
        };
        MyApplication.requestQueue(this).add(request);
    }

    /**
     * Records one visit server-side and, on success, calls GetCount again so the limit label and
     * imp_count reflect the new total. The loader is closed in finally and in the error callback,
     * so every path clears it.
     */
    private void Add_Imp() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.AddImpQ_Url, response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("error").equals("false")) {
                    GetCount();
                } else {
                    Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("Add Impressions Error", "Error parsing the response", e);
            } finally {
                loader.dismiss();
            }
        }, error -> {
            loader.dismiss();
            Log.e("VolleyError", "Error making the request", error);
            Toast.makeText(this, "Network error occurred!", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("id", sessionManager.getUserId());
                params.put("impq", "impq");
                return params;
            }
        };
        MyApplication.requestQueue(this).add(request);
    }

    /**
     * Starts the cooldown server-side. On success, quiz_time_gone reads back the remaining time
     * and closes the loader; the failure paths close it here.
     */
    public void quiz_time_add() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.QuizAdd_Url, response -> {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("error").equals("false")) {
                    quiz_time_gone();
                } else {
                    loader.dismiss();
                    Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                loader.dismiss();
                Log.e("QuizAdd", "JSONException: " + e.getMessage());
            }
        }, error -> {
            loader.dismiss();
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("access_key", "YOUR_ACCESS_KEY");
                param.put("id", sessionManager.getUserId());
                param.put("quiztimer", "quiztimer");
                return param;
            }
        };
        MyApplication.requestQueue(this).add(request);
    }

    /**
     * Reads the cooldown state. Error "false" means a cooldown is running, and "time" gives its
     * remaining seconds. This also closes the initial loading dialog.
     */
    public void quiz_time_gone() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.QuizGone_Url, response -> {
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("error").equals("false")) {
                    isMathAvailable = false;
                    remainingTimeInSeconds = object.getInt("time");
                    // The 1000L literal keeps the multiplication in long arithmetic. A reply of
                    // 600 gives a deadline of now plus 600,000 ms.
                    breakEndsAt = SystemClock.elapsedRealtime() + remainingTimeInSeconds * 1000L;
                } else {
                    isMathAvailable = true;
                }
            } catch (Exception e) {
                Log.e("QuizTimeGone", "JSONException: " + e.getMessage());
            } finally {
                // The loader only exists after a reward tap, so it is null-checked before
                // dismissal.
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
            }
        }, error -> {
            if (loader != null && loader.isShowing()) {
                loader.dismiss();
            }
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("quiztimergone", "quiztimergone");
                params.put("id", sessionManager.getUserId());
                return params;
            }
        };
        MyApplication.requestQueue(this).add(request);
    }

    /**
     * Loads the list of visit links for the user. It closes the initial loading dialog on both the
     * success and error paths, and also closes the loader if one is showing.
     */
    public void RecordLink() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Get_WebLinks, response -> {
            dialog.dismiss();
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("error").equals("false")) {
                    // Each array element is read as a string URL; a non-string element is
                    // converted or throws, in which case the exception is logged after the list
                    // has been partly filled.
                    JSONArray links = object.getJSONArray("links");
                    gameLinksList.clear();
                    for (int i = 0; i < links.length(); i++) {
                        gameLinksList.add(links.getString(i));
                    }
                } else {
                    Toast.makeText(this, object.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("RecordLink", "JSONException: " + e.getMessage());
            } finally {
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
            }
        }, error -> {
            dialog.dismiss();
            if (loader != null && loader.isShowing()) {
                loader.dismiss();
            }
            Toast.makeText(WebActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("access_key", "YOUR_ACCESS_KEY");
                param.put("id", sessionManager.getUserId());
                return param;
            }
        };
        MyApplication.requestQueue(WebActivity.this).add(request);
    }
}
