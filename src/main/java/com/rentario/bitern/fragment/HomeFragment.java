/*
 * Home screen that shows the user's name and point total and launches the quiz, spin, web-visit
 * and reward activities with a fade transition. The point total comes from a POST to the points
 * endpoint. That request runs from onCreateView and again from every onResume, so coming back from
 * one of those activities refreshes the balance. The loading dialog is shown only once, in
 * onCreateView, and later refreshes update the text without it. The notification dialog's OK
 * button closes it and then shows a rewarded ad through MyApplication, reporting the outcome with
 * toasts and log lines.
 */
package com.rentario.bitern.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.rentario.bitern.MyApplication;
import com.rentario.bitern.QuizActivity;
import com.rentario.bitern.R;
import com.rentario.bitern.RewardActivity;
import com.rentario.bitern.SpinActivity;
import com.rentario.bitern.WebActivity;
import com.rentario.bitern.helper.Constant;
import com.rentario.bitern.helper.SessionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private TextView nameTextView, pointsTextView, count;
    private SessionManager sessionManager;
    /**
     * Shared by both getPoint callbacks and onDestroyView. Each of them guards with isShowing
     * because more than one may try to close it.
     */
    private Dialog dialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Must be set before onResume runs, since onResume skips the refresh while this is null.
        sessionManager = new SessionManager(requireActivity());

        //Loading
        dialog = new Dialog(requireActivity());
        dialog.setContentView(R.layout.loading);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        nameTextView = view.findViewById(R.id.user_name);
        pointsTextView = view.findViewById(R.id.points);
        count = view.findViewById(R.id.count);
        ImageView notifyBtn = view.findViewById(R.id.notifyBtn);

        //start quiz
        LinearLayout startQuizBtn = view.findViewById(R.id.startQuizBtn);
        startQuizBtn.setOnClickListener(v -> {
            startActivity(new Intent(requireActivity(), QuizActivity.class));
            // Called right after startActivity so the fade replaces the default activity
            // transition.
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        //spin, web visits and rewards
        LinearLayout startSpinBtn = view.findViewById(R.id.startSpinBtn);
        startSpinBtn.setOnClickListener(v -> {
            startActivity(new Intent(requireActivity(), SpinActivity.class));
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        LinearLayout startWebBtn = view.findViewById(R.id.startWebBtn);
        startWebBtn.setOnClickListener(v -> {
            startActivity(new Intent(requireActivity(), WebActivity.class));
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        LinearLayout startRewardBtn = view.findViewById(R.id.startRewardBtn);
        startRewardBtn.setOnClickListener(v -> {
            startActivity(new Intent(requireActivity(), RewardActivity.class));
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        // Builds a new dialog on every tap rather than reusing one.
        notifyBtn.setOnClickListener(v -> {
            Dialog notifyDialog = new Dialog(requireActivity());
            notifyDialog.setContentView(R.layout.notify);
            notifyDialog.setCancelable(false);

            TextView title = notifyDialog.findViewById(R.id.title);
            LinearLayout ok = notifyDialog.findViewById(R.id.ok);
            title.setText("Notifications");
            ok.setOnClickListener(v1 -> {
                // The notice is closed before the ad is requested so the ad does not appear behind
                // it.
                notifyDialog.dismiss();

                // The callbacks arrive after the ad finishes or fails, which can be well after the
                // tap. Each one only reports through a toast or the log; the earned amount and
                // type are displayed, not stored.
                MyApplication.showRewardedAd(requireActivity(), new MyApplication.RewardAdListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem reward) {
                        Toast.makeText(requireActivity(), "Reward: " + reward.getAmount() + " " + reward.getType(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.d("HomeFragment", "Ad dismissed");
                    }

                    @Override
                    public void onAdFailedToShow(AdError adError) {
                        Toast.makeText(requireActivity(), "Ad failed to load: " + adError.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("HomeFragment", "Ad failed to show: " + adError.getMessage());
                    }

                    @Override
                    public void onAdShowed() {
                        Log.d("HomeFragment", "Ad started showing");
                    }
                });
            });

            notifyDialog.show();
            // Window settings are applied after show(). The layout call makes the dialog fill the
            // screen, and the transparent background removes the default dialog backdrop.
            Objects.requireNonNull(notifyDialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            notifyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            notifyDialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
            notifyDialog.getWindow().setGravity(Gravity.CENTER);
        });

        getPoint();

        return view;
    }

    /**
     * Fetches the name and points for the stored user id and writes them into the two text views.
     * On first display this runs twice, from onCreateView and from onResume, so the later response
     * finds the dialog already closed.
     */
    private void getPoint() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Get_Points_Url,
                response -> {
                    try {
                        // The early return is inside try, so finally still closes the spinner.
                        if (!isAdded()) {
                            return;
                        }
                        Log.d("getPointResponse", response);

                        JSONObject jsonResponse = new JSONObject(response);
                        boolean success = jsonResponse.getBoolean("success");

                        if (success) {
                            String Bitern_name = jsonResponse.getString("name");
                            // org.json's getInt accepts a numeric string such as "120" as well as
                            // a number. A value that is neither throws and lands in the JSON
                            // catch.
                            int Bitern_points = jsonResponse.getInt("points");

                            // Only the text views change here; the balance is not written to
                            // SessionManager.
                            nameTextView.setText("Hi, " + Bitern_name);
                            pointsTextView.setText(String.valueOf(Bitern_points));
                        } else {
                            Toast.makeText(requireActivity(), jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        Log.e("HomeFragment", "JSON Error in getPoint: " + e.getMessage());
                        Toast.makeText(requireActivity(), "JSON Error", Toast.LENGTH_SHORT).show();
                    } finally {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                },
                error -> {
                    // Closed before the isAdded check so a detached fragment still loses its
                    // spinner.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Log.e("HomeFragment", "Network Error in getPoint: " + error.getMessage());
                    if (isAdded()) {
                        Toast.makeText(requireActivity(), "Network Error", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("user_id", sessionManager.getUserId());
                return params;
            }
        };

        MyApplication.requestQueue(requireActivity()).add(request);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sessionManager != null) {
            getPoint();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog as the view is destroyed, so a still-showing dialog does not outlive
        // the screen that owns it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
