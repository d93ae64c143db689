/*
 * Collects a payment request for a coin amount handed in through the launching intent and posts it
 * to the server. On creation the screen reads the "coin" and "amount" extras and fetches the list
 * of payment methods. parsePaymentMethods turns that answer into Method_Model rows and gives them
 * to a MethodAdapter, together with the input field, the method_type label and the send button.
 * onMethodSelected stores the chosen method name, and the send button later posts that name
 * together with the typed account text. A blocking loader covers the wait, and each outcome of the
 * send call (success, refusal, bad JSON or network error) dismisses it.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.rentario.bitern.adapter.MethodAdapter;
import com.rentario.bitern.helper.Constant;
import com.rentario.bitern.helper.SessionManager;
import com.rentario.bitern.model.Method_Model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing MethodAdapter.MethodSelectionListener lets the adapter report the picked payment
 * method back through onMethodSelected.
 */
public class RequestActivity extends AppCompatActivity implements MethodAdapter.MethodSelectionListener {

    RecyclerView method_list;
    /**
     * parsePaymentMethods appends to this list, and it is then passed to MethodAdapter as its
     * backing data.
     */
    List<Method_Model> paymentMethods = new ArrayList<>();
    TextView amountText, method_type;
    EditText Input;
    LinearLayout sendBtn;
    /**
     * inputText is read from Input on each send click, and coin and amount come from the intent
     * extras. Payment_methodName stays null until onMethodSelected runs.
     */
    String inputText, amount, Payment_methodName, coin;
    /**
     * A new blocking progress dialog is created on each send click; the response and error
     * handlers dismiss whichever one was assigned last.
     */
    Dialog loader;
    private SessionManager sessionManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_request);
        // Pads the root view by the system bar insets so that, with edge-to-edge drawing enabled,
        // content does not sit under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        sessionManager = new SessionManager(RequestActivity.this);

        // The back gesture and the on-screen back button both close the screen with the same fade
        // transition.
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

        method_list = findViewById(R.id.method_list);
        amountText = findViewById(R.id.amount);
        Input = findViewById(R.id.input);
        method_type = findViewById(R.id.method_type);
        sendBtn = findViewById(R.id.send_button);

        // Both extras are forwarded unchanged as the coin and amount parameters of the send
        // request; amount is also shown as the screen's amount text.
        coin = getIntent().getStringExtra("coin");
        amount = getIntent().getStringExtra("amount");
        amountText.setText(amount);

        TextView headerTitle = findViewById(R.id.header_title);

        // The title is first given a thin 0.5 px yellow outline. A violet-to-purple gradient
        // shader and FILL_AND_STROKE then make the same paint both fill and stroke the glyphs.
        TextPaint paint = headerTitle.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0.5f);
        headerTitle.setTextColor(Color.YELLOW);
        headerTitle.setText(headerTitle.getText());

        int[] colors = new int[]{
                Color.parseColor("#7F00FF"), // Deep Violet
                Color.parseColor("#E100FF")  // Neon Purple
        };
        // The gradient spans from the view's origin to its current width horizontally and one text
        // size vertically. CLAMP extends the end colours beyond that box.
        LinearGradient gradient = new LinearGradient(0, 0, headerTitle.getWidth(), headerTitle.getTextSize(),
                colors, null, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Forces a redraw so the new shader and paint style take effect.
        headerTitle.invalidate();

        // The call is asynchronous, so the method list appears only once the server answers.
        fetchPaymentMethods();

        sendBtn.setOnClickListener(view -> {
            // The text is read at click time so that the latest typed value is the one sent.
            inputText = Input.getText().toString();

            // Empty text blocks the send only while Input is visible; when Input is hidden, the
            // request goes out with an empty input value.
            if (Input.getVisibility() == View.VISIBLE && inputText.isEmpty()) {
                Toast.makeText(RequestActivity.this, "Please enter a valid phone number or email.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The request is queued before the loader exists. Volley delivers responses on the
            // main thread, so no callback can reach loader.dismiss() until this handler has
            // finished and assigned loader.
            sendPaymentRequest(coin, amount, Payment_methodName, inputText);
            loader = new Dialog(RequestActivity.this);
            loader.setContentView(R.layout.loading);
            Objects.requireNonNull(loader.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loader.setCancelable(false);
            loader.show();
        });
    }

    /**
     * Posts only the access key. A successful body goes to parsePaymentMethods, while a network
     * error is only logged and the list stays without rows.
     */
    private void fetchPaymentMethods() {
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Get_Method_List,
                response -> {
                    VolleyLog.d("PaymentMethods", "Response: " + response);
                    parsePaymentMethods(response);
                },
                error -> VolleyLog.e("PaymentMethods", "Error parsing the response", error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                return params;
            }
        };

        MyApplication.requestQueue(this).add(request);
    }

    /**
     * Expects a status flag and a methods array of name, image and type objects. A false status
     * leaves the RecyclerView without an adapter. A missing field throws into the JSONException
     * catch before the adapter is set, so no rows are shown either.
     */
    private void parsePaymentMethods(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean status = jsonObject.getBoolean("status");

            if (status) {
                JSONArray methodsArray = jsonObject.getJSONArray("methods");
                for (int i = 0; i < methodsArray.length(); i++) {
                    JSONObject methodObject = methodsArray.getJSONObject(i);
                    String name = methodObject.getString("name");
                    String image = methodObject.getString("image");
                    String type = methodObject.getString("type");
                    paymentMethods.add(new Method_Model(name, image, type));
                }

                // Besides the list, the adapter receives Input, method_type and sendBtn, so these
                // views owned by this activity can be changed from the adapter.
                MethodAdapter adapter = new MethodAdapter(paymentMethods, this, Input, method_type,this,sendBtn);
                method_list.setLayoutManager(new LinearLayoutManager(this));
                method_list.setAdapter(adapter);
            }
        } catch (JSONException e) {
            Log.e("Fetch Method", "Error parsing response", e);
        }
    }

    /**
     * Posts the session user id plus coin, amount, the method name and the account text. The
     * method value is whatever onMethodSelected last stored.
     */
    private void sendPaymentRequest(String coin, String amount, String method, String accountNumber) {
        String url = Constant.Request_List;

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Both branches build the same non-cancelable dialog from payment_dialog
                        // and show the server's message. They differ only in the icon: tik_sign
                        // when status is true, close_sign otherwise.
                        if (jsonObject.getBoolean("status")) {
                            loader.dismiss();
                            Dialog dialog = new Dialog(RequestActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.payment_dialog);
                            dialog.setCancelable(false);
                            TextView msg = dialog.findViewById(R.id.textView7);
                            msg.setText(jsonObject.getString("message"));
                            ImageView sign = dialog.findViewById(R.id.imageView7);
                            sign.setImageDrawable(ContextCompat.getDrawable(RequestActivity.this, R.drawable.tik_sign));
                            ImageView closeBtn = dialog.findViewById(R.id.close_btn);
                            // Closing the result dialog also finishes the activity, so after
                            // either outcome the user returns to the previous screen.
                            closeBtn.setOnClickListener(view -> {
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            });
                            dialog.show();
                            Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // Set the animation for zoom effect
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
                            dialog.getWindow().setGravity(Gravity.CENTER);
                        } else {
                            loader.dismiss();
                            Dialog dialog = new Dialog(RequestActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.payment_dialog);
                            dialog.setCancelable(false);
                            TextView msg = dialog.findViewById(R.id.textView7);
                            msg.setText(jsonObject.getString("message"));
                            ImageView sign = dialog.findViewById(R.id.imageView7);
                            sign.setImageDrawable(ContextCompat.getDrawable(RequestActivity.this, R.drawable.close_sign));
                            ImageView closeBtn = dialog.findViewById(R.id.close_btn);
                            closeBtn.setOnClickListener(view -> {
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            });
                            dialog.show();
                            Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            // Set the animation for zoom effect
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogZoomAnimation;
                            dialog.getWindow().setGravity(Gravity.CENTER);
                        }
                    } catch (JSONException e) {
                        // When the body cannot be parsed, the loader closes but no result dialog
                        // appears, so the user stays on this screen.
                        Log.e("Send Reward", "Error parsing response", e);
                        loader.dismiss();
                    }
                },
                this::onErrorResponse
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("user_id", sessionManager.getUserId());
                params.put("coin", coin);
                params.put("amount", amount);
                params.put("method", method);
                params.put("input", accountNumber);
                return params;
            }
        };

        MyApplication.requestQueue(this).add(request);
    }


    /**
     * On a network or HTTP failure the loader closes and a toast is shown. The activity stays
     * open, so the user can press send again.
     */
    private void onErrorResponse(VolleyError error) {
        loader.dismiss();
        Toast.makeText(this, "Payment request failed. Please try again.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMethodSelected(String method) {
        // Only the latest selection is kept; the next send click reads it.
        Payment_methodName = method;
    }
}
