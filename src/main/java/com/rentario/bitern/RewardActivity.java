/*
 * Shows the signed-in user's list of reward entries, loaded from the server when the screen opens.
 * onCreate opens a blocking loader, sets up back navigation, styles the title and then calls
 * get_list, which posts the session user id. Each outcome of that request is turned into a
 * JSONObject and passed to parseJsonFeed: a parsed body as is, unparseable text or a network error
 * as an empty object. parseJsonFeed alone then decides between filling the list and showing the
 * no-data text, and it always closes the loader.
 */
package com.rentario.bitern;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.rentario.bitern.adapter.Reward_adapter;
import com.rentario.bitern.helper.Constant;
import com.rentario.bitern.helper.SessionManager;
import com.rentario.bitern.model.Reward_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardActivity extends AppCompatActivity {
    /**
     * A new adapter is created on each successful, non-empty parse; the existing one is not
     * updated in place.
     */
    Reward_adapter reward_adapter;
    Dialog dialog;
    RecyclerView reward_list;
    private SessionManager sessionManager;
    TextView no_data_text;
    /**
     * Backing list for reward_adapter. It is cleared at the start of each successful parse, so a
     * reload replaces rows instead of appending to them.
     */
    private final List<Reward_model> reward_list_items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_reward);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        sessionManager = new SessionManager(RewardActivity.this);

        // The blocking loader opens before the request is sent. parseJsonFeed dismisses it in its
        // finally block; a network error or invalid JSON reaches it as an empty, failed answer.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.loading);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();

        reward_list = findViewById(R.id.reward_list);
        no_data_text = findViewById(R.id.no_data_text);

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);

        LinearLayout backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(view -> {
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        });

        TextView textView = findViewById(R.id.myTextView);

        // The title gets the same two-stage styling as elsewhere: a 0.5 px yellow outline, then a
        // violet-to-purple gradient drawn with FILL_AND_STROKE.
        TextPaint paint = textView.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);
        textView.setTextColor(Color.YELLOW);
        textView.setText(textView.getText());

        int[] colors = new int[]{
                Color.parseColor("#7F00FF"), // Deep Violet
                Color.parseColor("#E100FF")  // Neon Purple
        };
        // The gradient box runs from the origin to the view's current width and one text size
        // high, and CLAMP holds the end colours beyond it.
        LinearGradient gradient = new LinearGradient(0, 0, textView.getWidth(), textView.getTextSize(),
                colors, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        textView.invalidate();

        get_list();
    }

    /**
     * Each call posts the user id from the session on the app's request queue.
     */
    public void get_list() {
        String tag = "Reward_Item_Request";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Reward_List,
                response -> {
                    try {
                        JSONObject jsonResponse = new JSONObject(response);

                        VolleyLog.d("ContentValues", "Response: " + jsonResponse.toString());
                        parseJsonFeed(jsonResponse);

                    } catch (JSONException e) {
                        Log.e(tag, "Invalid JSON response", e);
                        // An empty object has no status key, so parseJsonFeed takes its else
                        // branch: the list hides, no_data_text shows and the loader closes.
                        parseJsonFeed(new JSONObject());
                    }
                },
                error -> {
                    Log.e(tag, "Error parsing the response", error);
                    parseJsonFeed(new JSONObject());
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

        MyApplication.requestQueue(this).add(stringRequest);
    }

    private void parseJsonFeed(JSONObject response) {
        try {
            // has() is checked first because getBoolean throws on a missing key. This sends the
            // empty object from the failure paths into the else branch instead of the catch.
            if (response.has("status") && response.getBoolean("status")) {
                JSONArray feedArray = response.getJSONArray("data");
                reward_list_items.clear();

                // An empty data array is a valid answer, but it produces the same no-data view as
                // a server error.
                if (feedArray.length() == 0) {
                    reward_list.setVisibility(View.GONE);
                    no_data_text.setVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < feedArray.length(); i++) {
                        JSONObject feedObj = feedArray.getJSONObject(i);

                        // A missing or non-numeric coin, amount or points field throws and skips
                        // to the catch. No adapter is set for that answer and view visibility is
                        // left unchanged, but the loader still closes.
                        int coin = feedObj.getInt("coin");
                        String amount = feedObj.getString("amount");
                        int points = feedObj.getInt("points");

                        Reward_model item = new Reward_model(coin, amount, points);
                        reward_list_items.add(item);
                    }
                    reward_adapter = new Reward_adapter(reward_list_items, RewardActivity.this);
                    // setHasFixedSize tells RecyclerView that its own size does not depend on the
                    // adapter's contents.
                    reward_list.setHasFixedSize(true);
                    reward_list.setLayoutManager(new LinearLayoutManager(RewardActivity.this));
                    reward_list.setAdapter(reward_adapter);
                    reward_list.setVisibility(View.VISIBLE);
                    no_data_text.setVisibility(View.GONE);
                }
            } else {
                // Logs the server's message, or "Unknown error" for the empty object built by the
                // failure paths.
                String message = response.optString("message", "Unknown error");
                Log.e("Reward_Item", "Server responded with error: " + message);
                reward_list.setVisibility(View.GONE);
                no_data_text.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            Log.e("Reward_Item", "Error parsing the response", e);
        } finally {
            // Runs on every path through this method, including the catch, so the non-cancelable
            // loader closes once any response or error has arrived.
            dialog.dismiss();
        }
    }

}
