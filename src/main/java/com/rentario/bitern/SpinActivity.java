/*
 * Runs a reward wheel: a spin animates the wheel, maps its resting angle to a coin value and shows
 * a collect dialog; confirming it shows a rewarded ad and credits coins through
 * MainActivity.addType. onCreate shows a blocking loading dialog, then starts GetCount and
 * spin_time_gone, and their replies fill the shared fields the spin path reads: imp_count,
 * admin_imp_count, bonus_amount, isSpinAvailable and breakEndsAt. Once imp_count reaches
 * admin_imp_count, a spin pays bonus_amount instead of its segment and then asks the server to
 * start a break. The loader field is shown before each credit and dismissed by whichever response
 * ends that request chain.
 */
package com.rentario.bitern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.json.JSONObject;

public class SpinActivity extends AppCompatActivity {
    private boolean isSpinning = false;
    private ImageView wheel;
    /**
     * Coin value per wheel segment; the index computed in onAnimationEnd selects from this order,
     * and its 12 entries make each segment 30 degrees wide.
     */
    private final int[] rewards = {10, 1, 0, 50, 2, 3, 100, 5, 6, 75, 8, 9};
    private final int totalSegments = rewards.length;
    private final int fullRotation = 360;
    /**
     * Wheel rotation kept in the range 0 to 359 after each spin; the next animation starts from it
     * so the wheel does not jump back.
     */
    private float currentAngle = 0f;
    /**
     * Break length in seconds as last reported by spin_time_gone.
     */
    private int remainingTimeInSeconds = 0;
    /**
     * Break deadline on the elapsedRealtime clock, so changing the wall clock does not shorten or
     * lengthen it; it stays 0 until a break is reported.
     */
    private long breakEndsAt = 0;
    /**
     * Starts true; spin_time_gone sets it false when the server reports a break, and only the
     * timer dialog finishing sets it true again.
     */
    private boolean isSpinAvailable = true;
    private SessionManager sessionManager;
    /**
     * dialog is the startup loading dialog dismissed by spin_time_gone; loader is created anew on
     * each collect tap and is null until then.
     */
    Dialog loader, dialog;
    /**
     * admin_imp_count starts at Integer.MAX_VALUE so that, before GetCount answers, imp_count >=
     * admin_imp_count is false and spins pay their wheel segment rather than the bonus.
     */
    int imp_count, admin_imp_count = Integer.MAX_VALUE, bonus_amount;
    TextView count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_spin);
        // With edge-to-edge on, the root view is padded by the system bar insets so content is not
        // drawn under the status or navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        sessionManager = new SessionManager(this);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loading);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        // Not cancelable, so the screen stays blocked until spin_time_gone gets a response or a
        // network error, both of which dismiss it.
        dialog.show();
        count = findViewById(R.id.count);
        wheel = findViewById(R.id.wheel);
        LinearLayout spin_btn = findViewById(R.id.ok);
        spin_btn.setOnClickListener(v -> {
            // Taps during the animation are ignored; onAnimationEnd clears the flag.
            if (isSpinning) {
                return;
            }

            if (isSpinAvailable) {
                spinWheel();
            } else {
                showTimerDialog();
            }
        });

        OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        LinearLayout back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
        // Both requests go out together and their replies may arrive in either order; each writes
        // only its own fields.
        GetCount();
        spin_time_gone();
    }

    private void showTimerDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.break_timer);
        dialog.setCancelable(false);
        TextView timeTextView = dialog.findViewById(R.id.time);
        // Counts down from the time left until breakEndsAt; when that is zero or negative, as
        // after the break has run out, CountDownTimer calls onFinish at once, which re-enables
        // spinning.
        CountDownTimer countDownTimer = new CountDownTimer(breakEndsAt - SystemClock.elapsedRealtime(), 1000) {
            final NumberFormat f = new DecimalFormat("00");

            public void onTick(long millisUntilFinished) {
                // Example: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
                // seconds, shown as "01:02:05"; hours wrap at 24.
                long hours = (millisUntilFinished / 3600000) % 24;
                long minutes = (millisUntilFinished / 60000) % 60;
                long seconds = (millisUntilFinished / 1000) % 60;
                timeTextView.setText(f.format(hours) + ":" + f.format(minutes) + ":" + f.format(seconds));
            }

            public void onFinish() {
                timeTextView.setText("00:00:00");
                // Only this turns spinning back on; if the user closes the dialog first, the timer
                // is cancelled and the flag stays false until the next tap after the deadline,
                // which finishes a new timer immediately.
                isSpinAvailable = true;
            }
        }.start();

        ImageView cancel = dialog.findViewById(R.id.cancel);
        // Both buttons cancel the timer as well, so it does not keep ticking and writing into a
        // dismissed dialog.
        cancel.setOnClickListener(e -> {
            dialog.dismiss();
            countDownTimer.cancel();
        });

        LinearLayout ok_btn = dialog.findViewById(R.id.ok);
        ok_btn.setOnClickListener(e -> {
            dialog.dismiss();
            countDownTimer.cancel();
        });

        dialog.show();
        // Window layout, background and animation are set after show(), when the dialog window is
        // in place.
        Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void spinWheel() {
        isSpinning = true;

        // 360 / 12 = 30 degrees per segment.
        int degreePerSegment = fullRotation / totalSegments;
        // Five full turns plus a random 0 to 359 degree offset; e.g. currentAngle 90 and offset
        // 200 give rotationTo = 90 + 1800 + 200 = 2090.
        int randomSpins = new Random().nextInt(fullRotation);
        float rotationTo = currentAngle + (fullRotation * 5) + randomSpins;

        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(wheel, "rotation", currentAngle, rotationTo);
        rotateAnimation.setDuration(3000);
        rotateAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // For 2090 this leaves 290, the angle the next spin starts from.
                currentAngle = rotationTo % fullRotation;

                // Map the resting angle to the segment under the pointer
                float adjustedAngle = (fullRotation - currentAngle);
                // For 290: adjustedAngle 70, (70 + 15) % 360 = 85, cast to 85, then 85 / 30 = 2,
                // so rewards[2]; the cast applies before the integer division. adjustedAngle lies
                // in 1 to 360, so the index always falls in 0 to 11, and an angle of 0 maps 375 %
                // 360 = 15 to index 0.
                int activeSegmentIndex = (int) ((adjustedAngle + degreePerSegment / 2f) % fullRotation) / degreePerSegment;
                int winningReward = rewards[activeSegmentIndex];

                // Once the server count reaches the limit the wheel result is ignored and the
                // bonus amount is offered instead.
                if (imp_count >= admin_imp_count) {
                    Dialog dialog = new Dialog(SpinActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.collect_dialog);
                    dialog.setCancelable(false);
                    TextView amount = dialog.findViewById(R.id.textView8);
                    amount.setText("Win Bonus " + bonus_amount + " Coins");
                    LinearLayout ok_dialog_btn = dialog.findViewById(R.id.ok);
                    ok_dialog_btn.setOnClickListener(d -> {
                        // The listener callbacks do nothing, so the credit below starts right
                        // after the ad call returns and does not depend on the ad result.
                        MyApplication.showRewardedAd(SpinActivity.this, new MyApplication.RewardAdListener() {
                            @Override
                            public void onAdShowed() {
                            }

                            @Override
                            public void onAdFailedToShow(AdError adError) {
                            }

                            @Override
                            public void onAdDismissed() {
                            }

                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                            }
                        });
                        // Kept in the field so the response callbacks of the following requests
                        // can dismiss it.
                        loader = new Dialog(SpinActivity.this);
                        loader.setContentView(R.layout.loading);
                        Objects.requireNonNull(loader.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        loader.setCancelable(false);
                        loader.show();
                        // The bonus credit does not post an impression; spin_time_add then records
                        // a break, and its chain through spin_time_gone dismisses the loader.
                        Add_Bonus_TYPE_(SpinActivity.this, String.valueOf(bonus_amount), "Bonus Rewards");
                        dialog.dismiss();
                        spin_time_add();
                    });
                    dialog.show();
                    Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
                    dialog.getWindow().setGravity(Gravity.CENTER);
                } else {
                    Dialog dialog = new Dialog(SpinActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.collect_dialog);
                    dialog.setCancelable(false);
                    TextView amount = dialog.findViewById(R.id.textView8);
                    amount.setText("Win " + winningReward + " Coins");
                    LinearLayout ok_btn = dialog.findViewById(R.id.ok);
                    ok_btn.setOnClickListener(v -> {
                        MyApplication.showRewardedAd(SpinActivity.this, new MyApplication.RewardAdListener() {
                            @Override
                            public void onAdShowed() {
                            }

                            @Override
                            public void onAdFailedToShow(AdError adError) {
                            }

                            @Override
                            public void onAdDismissed() {
                            }

                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem) {
                            }
                        });
                        loader = new Dialog(SpinActivity.this);
                        loader.setContentView(R.layout.loading);
                        Objects.requireNonNull(loader.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        loader.setCancelable(false);
                        loader.show();
                        // Add_TYPE_ also posts an impression, and that response dismisses the
                        // loader and refreshes the limit count.
                        Add_TYPE_(SpinActivity.this, String.valueOf(winningReward), "Spin Rewards");
                        dialog.dismiss();
                    });
                    dialog.show();
                    Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
                    dialog.getWindow().setGravity(Gravity.CENTER);
                }

                // Cleared as soon as the collect dialog is up, not after the user collects; the
                // dialog cannot be cancelled, so its button is the only way out.
                isSpinning = false;
            }
        });
        rotateAnimation.start();
    }

    /**
     * Credits the coins, then raises the server impression count, which in turn refreshes
     * imp_count through GetCount.
     */
    public void Add_TYPE_(Context context, String amount, String type) {
        MainActivity.addType(context, amount, type);
        Add_Imp();
    }

    /**
     * Credits the bonus without touching the impression count.
     */
    public void Add_Bonus_TYPE_(Context context, String amount, String type) {
        MainActivity.addType(context, amount, type);
    }

    public void GetCount() {
        // The reply's "error" field is compared as the string "false"; only then are the count,
        // limit and bonus read and the limit label updated.
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Get_Spin_Count_Url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String error = jsonObject.getString("error");
                if (error.equals("false")) {
                    imp_count = jsonObject.getInt("imp_scount");
                    admin_imp_count = jsonObject.getInt("admin_imp_scount");
                    bonus_amount = jsonObject.getInt("bonus_amount");
                    count.setText("Limit: " + imp_count + "/" + admin_imp_count);
                } else {
                    // On a server-side error the previous counts stay in place.
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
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
                // Volley sends this map as the form body of the POST.
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("id", sessionManager.getUserId());
                params.put("scount", "scount");
                return params;
            }
        };
        MyApplication.requestQueue(this).add(request);
    }

    private void Add_Imp() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.AddImpS_Url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String error = jsonObject.getString("error");
                if (error.equals("false")) {
                    // Refetching the count after each impression updates imp_count, which can
                    // switch the next spin to the bonus branch.
                    GetCount();
                } else {
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Log.e("Add Impressions Error", "Error parsing the response", e);
            } finally {
                // Runs for every response, parsed or not, so the loader shown on the collect tap
                // does not stay up; the error listener does the same.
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
                params.put("imps", "imps");
                return params;
            }
        };
        MyApplication.requestQueue(this).add(request);
    }

    public void spin_time_add() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SpinAdd_Url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String error = jsonObject.getString("error");
                if (error.equals("false")) {
                    // On success the loader is left to spin_time_gone, whose finally dismisses it
                    // once the new break has been read.
                    spin_time_gone();
                } else {
                    loader.dismiss();
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                loader.dismiss();
                Log.e("SpinAdd", "JSONException: " + e.getMessage());
            }
        }, e -> {
            loader.dismiss();
            Toast.makeText(SpinActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("id", sessionManager.getUserId());
                params.put("spintimer", "spintimer");
                return params;
            }
        };

        MyApplication.requestQueue(this).add(request);
    }

    public void spin_time_gone() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.SpinGone_Url, response -> {
            // The startup dialog is dismissed on every response, so the screen unblocks even when
            // parsing fails.
            dialog.dismiss();
            try {
                JSONObject jsonObject = new JSONObject(response);
                String error = jsonObject.getString("error");
                if (error.equals("false")) {
                    // A "false" error means a break is running; e.g. time = 90 sets breakEndsAt to
                    // now + 90,000 ms. Any other value means no break and spinning is allowed.
                    isSpinAvailable = false;
                    remainingTimeInSeconds = jsonObject.getInt("time");
                    breakEndsAt = SystemClock.elapsedRealtime() + remainingTimeInSeconds * 1000L;
                } else {
                    isSpinAvailable = true;
                }
            } catch (Exception e) {
                // On a parse failure isSpinAvailable and breakEndsAt keep their previous values.
                Log.e("SpinTimeGone", "JSONException: " + e.getMessage());
            } finally {
                // loader is null on the first call from onCreate, since only a collect tap creates
                // it.
                if (loader != null && loader.isShowing()) {
                    loader.dismiss();
                }
            }
        }, e -> {
            dialog.dismiss();
            if (loader != null && loader.isShowing()) {
                loader.dismiss();
            }
            Toast.makeText(SpinActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("spintimergone", "spintimergone");
                params.put("id", sessionManager.getUserId());
                return params;
            }
        };

        MyApplication.requestQueue(this).add(request);
    }
}
