/*
 * Runs a math quiz screen that pays coins once a rewarded ad has been watched. On start it shows a
 * loading dialog and asks the server for the user's impression count, the admin limit and the
 * bonus amount (GetCount), and whether a break is running (quiz_time_gone). The play button opens
 * the quiz page while no break is known; otherwise it shows a countdown dialog. A correct answer
 * or a skip opens a collect dialog, and collecting shows the shared rewarded ad from
 * MyApplication. Coins are credited and an impression recorded only when the ad reports an earned
 * reward before it is dismissed; a bonus reward also starts a new break on the server and reloads
 * it.
 */
package com.rentario.bitern;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class QuizActivity extends AppCompatActivity {

    /**
     * dialog covers the screen until GetCount answers, while loader covers it after a reward until
     * Add_Imp or quiz_time_gone answers; each request dismisses it only if it is still showing, so
     * whichever finishes first closes it.
     */
    Dialog dialog, loader;
    private TextView count;
    private int currentAnswer = 0;
    private int quizReward = 5;
    private Random random = new Random();
    private SessionManager sessionManager;
    private boolean isQuizAvailable = true;
    /**
     * Set from the server's "time" field, in seconds, and turned into breakEndsAt on the
     * elapsedRealtime clock, so the countdown is not affected by changes to the wall clock.
     */
    private int remainingTimeInSeconds = 0;
    private long breakEndsAt = 0;
    private int imp_count;
    /**
     * Starts at Integer.MAX_VALUE so the bonus branch can never be chosen before GetCount
     * succeeds, because imp_count starts at 0 and 0 >= MAX_VALUE is false.
     */
    private int admin_imp_count = Integer.MAX_VALUE;
    private int bonus_amount;
    /**
     * Set only by onUserEarnedReward and read in onAdDismissed, so a dismissal without an earned
     * reward counts as a failure; it is reset after each dismissal so the next ad starts from
     * false.
     */
    private boolean isAdSuccessfullyShown = false;

    // Variables para recompensa pendiente
    private int pendingCoins = 0;
    /**
     * The ad callbacks run after the collect dialog is gone, so the chosen amount and kind are
     * kept in fields for handleAdSuccess to read.
     */
    private boolean isPendingBonus = false;
    private boolean isPendingSkip = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);
        // Pads the root view by the system bar insets so the content is not drawn under the status
        // or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        sessionManager = new SessionManager(this);
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loading);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The user cannot cancel the loading dialog, so the screen stays blocked until the
        // GetCount response or error dismisses it.
        dialog.setCancelable(false);
        dialog.show();

        count = findViewById(R.id.count);
        LinearLayout playQuizBtn = findViewById(R.id.playQuizBtn);

        playQuizBtn.setOnClickListener(v -> {
            // isQuizAvailable starts as true and is only set to false once quiz_time_gone returns
            // no error; until that response arrives, the quiz page can be opened.
            if (isQuizAvailable) {
                startQuizPage();
            } else {
                showTimerDialog();
            }
        });

        // Registered once for the activity's lifetime, so it keeps working after setContentView
        // swaps layouts and does not need to be added again in initializeMainPage.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        LinearLayout back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        GetCount();
        quiz_time_gone();
    }

    private void startQuizPage() {
        // Replaces the whole layout, so the views bound in onCreate are gone until
        // initializeMainPage binds the main layout again.
        setContentView(R.layout.quiz_page);

        TextView questionText = findViewById(R.id.questionText);
        EditText answerInput = findViewById(R.id.answerInput);
        TextView rewardText = findViewById(R.id.rewardText);
        LinearLayout submitBtn = findViewById(R.id.submitBtn);
        LinearLayout skipBtn = findViewById(R.id.skipBtn);
        LinearLayout backBtn = findViewById(R.id.backBtn);

        generateMathQuestion(questionText, rewardText);

        submitBtn.setOnClickListener(v -> {
            String answerStr = answerInput.getText().toString().trim();
            if (answerStr.isEmpty()) {
                Toast.makeText(this, "Please enter your answer", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                int userAnswer = Integer.parseInt(answerStr);
                if (userAnswer == currentAnswer) {
                    handleCorrectAnswer();
                } else {
                    Toast.makeText(this, "Wrong answer! Try again.", Toast.LENGTH_SHORT).show();
                    answerInput.setText("");
                    // A wrong answer replaces the question, so the user cannot retry the same sum.
                    generateMathQuestion(questionText, rewardText);
                }
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Please enter a valid number", Toast.LENGTH_SHORT).show();
            }
        });

        skipBtn.setOnClickListener(v -> {
            handleSkipAnswer();
        });

        backBtn.setOnClickListener(v -> {
            // The main layout is inflated fresh, so its listeners and count view have to be bound
            // again. The new count view only gets the limit text when GetCount runs next, as it
            // does after Add_Imp succeeds.
            setContentView(R.layout.activity_quiz);
            initializeMainPage();
        });
    }

    private void handleSkipAnswer() {
        // A skip pays the same amount as a correct answer; only the message and the isSkip flag
        // differ. For example, with bonus_amount 20 and quizReward 5, once imp_count reaches
        // admin_imp_count both paths offer 25 coins.
        if (imp_count >= admin_imp_count) {
            String fullmsgcoin = "Skipped! Win Bonus " + (bonus_amount + quizReward) + " Coins";
            showRewardDialog(fullmsgcoin, true, bonus_amount + quizReward, true);
        } else {
            String fullmsgcoin = "Skipped! Win " + quizReward + " Coins";
            showRewardDialog(fullmsgcoin, false, quizReward, true);
        }
    }

    /**
     * Repeats the main-page bindings from onCreate for a freshly inflated activity_quiz layout,
     * without starting new server requests or adding another back callback.
     */
    private void initializeMainPage() {
        count = findViewById(R.id.count);
        LinearLayout playQuizBtn = findViewById(R.id.playQuizBtn);

        playQuizBtn.setOnClickListener(v -> {
            if (isQuizAvailable) {
                startQuizPage();
            } else {
                showTimerDialog();
            }
        });

        LinearLayout back_btn = findViewById(R.id.back_btn);
        back_btn.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });
    }

    private void generateMathQuestion(TextView questionText, TextView rewardText) {
        // Both operands fall in 1..50, so sums fall in 2..100.
        int num1 = random.nextInt(50) + 1;
        int num2 = random.nextInt(50) + 1;
        boolean isAddition = random.nextBoolean();

        if (isAddition) {
            currentAnswer = num1 + num2;
            questionText.setText(num1 + " + " + num2 + " = ?");
        } else {
            // Swaps the operands so the larger one comes first and the answer is never negative.
            // For example, 12 and 30 become "30 - 12 = ?" with answer 18, so differences fall in
            // 0..49.
            if (num1 < num2) {
                int temp = num1;
                num1 = num2;
                num2 = temp;
            }
            currentAnswer = num1 - num2;
            questionText.setText(num1 + " - " + num2 + " = ?");
        }

        rewardText.setText("Reward: +" + quizReward + " coins for correct answer!");
    }

    /**
     * A correct answer switches to the bonus amount once the server's impression count has reached
     * the admin limit; otherwise it offers the plain quizReward.
     */
    private void handleCorrectAnswer() {
        if (imp_count >= admin_imp_count) {
            String fullmsgcoin = "Win Bonus " + (bonus_amount + quizReward) + " Coins";
            showRewardDialog(fullmsgcoin, true, bonus_amount + quizReward, false);
        } else {
            String fullmsgcoin = "Win " + quizReward + " Coins";
            showRewardDialog(fullmsgcoin, false, quizReward, false);
        }
    }

    /**
     * Shows a full-screen dialog that cannot be cancelled, with a single collect button. Coins are
     * not credited here; the button only stores the pending reward and asks MyApplication to show
     * its rewarded ad, and the listener routes the result to handleAdSuccess or handleAdFailure.
     */
    private void showRewardDialog(String title, boolean isBonus, int coins, boolean isSkip) {
        Dialog rewardDialog = new Dialog(this);
        rewardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rewardDialog.setContentView(R.layout.collect_dialog);
        rewardDialog.setCancelable(false);

        TextView msg1 = rewardDialog.findViewById(R.id.textView8);
        msg1.setText(title);

        LinearLayout collect = rewardDialog.findViewById(R.id.ok);
        collect.setOnClickListener(v -> {
            // These are stored before showRewardedAd because, if no ad is loaded, onAdFailedToShow
            // can call back right away.
            pendingCoins = coins;
            isPendingBonus = isBonus;
            isPendingSkip = isSkip;

            MyApplication.showRewardedAd(QuizActivity.this, new MyApplication.RewardAdListener() {
                @Override
                public void onAdShowed() {
                }

                @Override
                public void onAdDismissed() {
                    // The reward callback fires before dismissal when the user earns it, so only
                    // the flag it sets decides whether the coins are paid.
                    if (isAdSuccessfullyShown) {
                        handleAdSuccess();
                    } else {
                        handleAdFailure();
                    }
                    isAdSuccessfullyShown = false;
                }

                @Override
                public void onAdFailedToShow(AdError adError) {
                    handleAdFailure();
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    isAdSuccessfullyShown = true;
                }
            });

            // The dialog closes right after the ad is requested, whether or not the ad actually
            // shows.
            rewardDialog.dismiss();
        });

        rewardDialog.show();
        Objects.requireNonNull(rewardDialog.getWindow()).setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
        rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rewardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
        rewardDialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void handleAdSuccess() {
        // A new loader is built on each success and replaces the field, so later request callbacks
        // dismiss this one.
        loader = new Dialog(this);
        loader.setContentView(R.layout.loading);
        Objects.requireNonNull(loader.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loader.setCancelable(false);
        loader.show();

        String type = isPendingBonus ? "Bonus Quiz Rewards" : "Quiz Rewards";

        // Both branches credit the coins through MainActivity.addType and record an impression.
        // Only a bonus reward also calls quiz_time_add, which starts a break on the server and
        // then reloads it through quiz_time_gone.
        if (isPendingBonus) {
            Add_Bonus_TYPE_(this, String.valueOf(pendingCoins), type);
            Add_Imp();
            quiz_time_add();
        } else {
            Add_TYPE_(this, String.valueOf(pendingCoins), type);
            Add_Imp();
        }

        // The toast is shown as soon as the requests are queued, before the server has confirmed
        // them.
        Toast.makeText(this, "Successfully earned " + pendingCoins + " coins!", Toast.LENGTH_SHORT).show();

        setContentView(R.layout.activity_quiz);
        initializeMainPage();
    }

    private void handleAdFailure() {
        Toast.makeText(this, "Failed to earn coins. Ad not completed.", Toast.LENGTH_LONG).show();
        Log.d("AdFailure", "Reward ad failed to show or was not completed");
    }

    private void showTimerDialog() {
        Dialog timerDialog = new Dialog(this);
        timerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timerDialog.setContentView(R.layout.break_timer);
        timerDialog.setCancelable(false);

        TextView timeTextView = timerDialog.findViewById(R.id.time);

        // The duration is counted from now up to breakEndsAt, so reopening the dialog resumes from
        // the remaining time instead of restarting the break.
        CountDownTimer countDownTimer = new CountDownTimer(breakEndsAt - SystemClock.elapsedRealtime(), 1000) {
            final NumberFormat f = new DecimalFormat("00");

            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 3725000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
                // seconds, which shows as "01:02:05"; the hour wraps at 24.
                long hour = (millisUntilFinished / 3600000) % 24;
                long min = (millisUntilFinished / 60000) % 60;
                long sec = (millisUntilFinished / 1000) % 60;

                timeTextView.setText(f.format(hour) + ":" +
                        f.format(min) + ":" +
                        f.format(sec));
            }

            @Override
            public void onFinish() {
                timeTextView.setText("00:00:00");
                // Ending the countdown is the only place in this screen that makes the quiz
                // playable again without a new server response.
                isQuizAvailable = true;
            }
        }.start();

        ImageView cancel = timerDialog.findViewById(R.id.cancel);
        // Both buttons stop the timer when the dialog closes, so an unfinished break leaves
        // isQuizAvailable false.
        cancel.setOnClickListener(v -> {
            timerDialog.dismiss();
            countDownTimer.cancel();
        });

        LinearLayout ok = timerDialog.findViewById(R.id.ok);
        ok.setOnClickListener(v -> {
            timerDialog.dismiss();
            countDownTimer.cancel();
        });

        timerDialog.show();
        Objects.requireNonNull(timerDialog.getWindow()).setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
        timerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        timerDialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
        timerDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Both this method and Add_Bonus_TYPE_ forward to MainActivity.addType; the regular and bonus
     * credits differ only in the type label passed by handleAdSuccess.
     */
    public void Add_TYPE_(Context context, String amount, String type) {
        MainActivity.addType(context, amount, type);
    }

    public void Add_Bonus_TYPE_(Context context, String amount, String type) {
        MainActivity.addType(context, amount, type);
    }

    public void GetCount() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Get_Quiz_Count_Url,
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        // The server sends "error" as a string, so it is compared with "false"
                        // rather than read as a boolean.
                        if (object.getString("error").equals("false")) {
                            imp_count = object.getInt("imp_scount");
                            admin_imp_count = object.getInt("admin_imp_scount");
                            bonus_amount = object.getInt("bonus_amount");
                            // For example, imp_count 3 and admin_imp_count 10 show "Limit: 3/10";
                            // the bonus becomes available once the first value reaches the second.
                            count.setText("Limit: " + imp_count + "/" + admin_imp_count);
                        } else {
                            Toast.makeText(QuizActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("Get Count Error", "Error parsing the response", e);
                    } finally {
                        // The finally block dismisses the startup dialog after a parse failure or
                        // a server error message as well as after success.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                },
                error -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Log.e("VolleyError", "Error making the request", error);
                    Toast.makeText(QuizActivity.this, "Network error occurred!", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("access_key", "YOUR_ACCESS_KEY");
                // Each request identifies the user by the session's user id and names its action
                // with a fixed flag key ("qcount", "impq", "quiztimer" or "quiztimergone").
                map.put("id", sessionManager.getUserId());
                map.put("qcount", "qcount");
                return map;
            }
        };
        MyApplication.requestQueue(QuizActivity.this).add(request);
    }

    private void Add_Imp() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.AddImpQ_Url,
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("error").equals("false")) {
                            // A recorded impression re-reads the counts so the limit label and the
                            // bonus check use the new value.
                            GetCount();
                        } else {
                            Toast.makeText(QuizActivity.this, object.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e("Add Impressions Error", "Error parsing the response", e);
                    } finally {
                        if (loader != null && loader.isShowing()) {
                            loader.dismiss();
                        }
                    }
                },
                error -> {
                    if (loader != null && loader.isShowing()) {
                        loader.dismiss();
                    }
                    Log.e("VolleyError", "Error making the request", error);
                    Toast.makeText(QuizActivity.this, "Network error occurred!", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("access_key", "YOUR_ACCESS_KEY");
                map.put("id", sessionManager.getUserId());
                map.put("impq", "impq");
                return map;
            }
        };
        MyApplication.requestQueue(QuizActivity.this).add(request);
    }

    public void quiz_time_add() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.QuizAdd_Url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("error").equals("false")) {
                            // After the server starts a break, it is read back so breakEndsAt
                            // matches the server's remaining time.
                            quiz_time_gone();
                        } else {
                            Toast.makeText(QuizActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception exception) {
                        Log.e("QuizAdd", "JSONException: " + exception.getMessage());
                    }
                },
                error -> Toast.makeText(QuizActivity.this, "Network Error", Toast.LENGTH_SHORT).show()
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("id", sessionManager.getUserId());
                params.put("quiztimer", "quiztimer");
                return params;
            }
        };

        MyApplication.requestQueue(QuizActivity.this).add(request);
    }

    public void quiz_time_gone() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.QuizGone_Url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("error").equals("false")) {
                            // When the server reports no error, a break is running; "time" gives
                            // the seconds left. For example, 90 sets breakEndsAt to now plus 90000
                            // ms.
                            isQuizAvailable = false;
                            remainingTimeInSeconds = jsonObject.getInt("time");
                            breakEndsAt = SystemClock.elapsedRealtime() + remainingTimeInSeconds * 1000L;
                        } else {
                            // Any server error message is taken to mean no break, so the quiz is
                            // playable again.
                            isQuizAvailable = true;
                        }
                    } catch (Exception exception) {
                        Log.e("QuizTimeGone", "JSONException: " + exception.getMessage());
                    } finally {
                        if (loader != null && loader.isShowing()) {
                            loader.dismiss();
                        }
                    }
                },
                error -> {
                    if (loader != null && loader.isShowing()) {
                        loader.dismiss();
                    }
                    Toast.makeText(QuizActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("quiztimergone", "quiztimergone");
                params.put("id", sessionManager.getUserId());
                return params;
            }
        };
        MyApplication.requestQueue(QuizActivity.this).add(request);
    }
}
