/*
 * Hides the app's main screen until a network and IP check passes, then runs bottom-tab
 * navigation. onCreate shows only the check layout and starts a chain: a permission check, then a
 * connectivity check, then a Volley GET. The JSON reply is searched for its first IP-shaped key,
 * and that entry's proxy flag, country code and connection type decide between a blocking dialog
 * and showing the main layout. isVpnCheckCompleted is the shared state that must be set before
 * showMainApp, because selectTab ignores every call until it is true. The network and location
 * permission requests both report back through onRequestPermissionsResult, told apart by request
 * code. A static helper posts points for the session's user to a server endpoint.
 */
package com.rentario.bitern;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rentario.bitern.fragment.AppsFragment;
import com.rentario.bitern.fragment.HomeFragment;
import com.rentario.bitern.fragment.VPNFragment;
import com.rentario.bitern.helper.Constant;
import com.rentario.bitern.helper.SessionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    LinearLayout tabHome, tabQuiz, vpnCheckLayout, mainAppLayout;
    TextView tvHome, tvQuiz;
    LinearLayout tabTasks, tabVpn;
    TextView tvTasks, tvVpn;

    /**
     * Gray given to every tab label on each selectTab call, before the chosen label is turned
     * white.
     */
    int defaultColor = Color.parseColor("#777777");

    private static final String VPN_CHECK_API = "https://checks.example/proxychecks/vendor/proxycheck/proxycheck-php/src/proxycheck.php";
    /**
     * Comma-separated country codes. A reply's isocode is accepted when this string contains it:
     * "DE" is found, while "FR" is not and leads to the country dialog.
     */
    private static final String ALLOWED_COUNTRIES = "IT,IE,CH,GB,GR,DE,NO,US,UK,CA,AU,EU";

    private boolean isVpnCheckCompleted = false; // Gates tab selection until the check has passed
    /**
     * Request code for the network permissions. onRequestPermissionsResult compares it with
     * LOCATION_PERMISSION_REQUEST to pick the next step.
     */
    private static final int INTERNET_PERMISSION_REQUEST = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Pads the root view by the system bar insets so content is not drawn under the status or
        // navigation bar. Returning the insets unconsumed lets child views see them too.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Initialize views
        vpnCheckLayout = findViewById(R.id.vpn_check_layout);
        mainAppLayout = findViewById(R.id.main_app_layout);

        // Show VPN check layout first (blocks main app)
        vpnCheckLayout.setVisibility(View.VISIBLE);
        // The main layout stays hidden until showMainApp runs, so no tab can be reached before the
        // check resolves.
        mainAppLayout.setVisibility(View.GONE);

        // Check internet permission first, then VPN/country
        checkInternetPermission();
    }

    private void checkInternetPermission() {
        // Both permissions must be granted to go straight on. Otherwise the check resumes from
        // onRequestPermissionsResult after the user answers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            checkVpnAndCountryRestriction();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE},
                    INTERNET_PERMISSION_REQUEST);
        }
    }

    private void checkVpnAndCountryRestriction() {
        // When offline, the chain stops here with a retry dialog instead of sending a request that
        // would only fail through the error listener.
        if (!isNetworkAvailable()) {
            showNetworkErrorDialog();
            return;
        }

        // Directly use auto IP detection
        checkWithAutoIpDetection();
    }

    private void checkWithAutoIpDetection() {
        // The GET carries no IP of its own, so the IP key searched for in the reply is whatever
        // the server chose to return.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, VPN_CHECK_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("VPNCheck", "Response: " + response);

                        try {
                            JSONObject jsonResponse = new JSONObject(response);

                            // getString throws JSONException when "status" is missing, which lands
                            // in the catch below and blocks like any other failure.
                            if (jsonResponse.getString("status").equals("ok")) {
                                // Get the first IP address from response
                                String detectedIp = findIpAddressInResponse(jsonResponse);

                                // Without an IP-shaped key there is no entry to read the country
                                // and proxy fields from, so the one-argument dialog is shown.
                                if (detectedIp != null) {
                                    JSONObject ipData = jsonResponse.getJSONObject(detectedIp);
                                    // getString on proxy and isocode throws if either is absent,
                                    // so a partial entry also ends in the parse-error dialog.
                                    String proxy = ipData.getString("proxy");
                                    String isoCode = ipData.getString("isocode");
                                    boolean isAllowed = ALLOWED_COUNTRIES.contains(isoCode);

                                    // Check connection type
                                    String connectionType = ipData.optString("type", "");
                                    // A missing type becomes an empty string, which
                                    // isSuspiciousConnection treats as not suspicious.
                                    boolean isSuspicious = isSuspiciousConnection(connectionType);

                                    // Any one of the three conditions blocks. The second argument
                                    // picks the VPN wording when proxy is "yes" or the type is
                                    // suspicious, and the country wording only when the country
                                    // alone failed. For example, proxy "no", isocode "FR" and type
                                    // "Residential" give the country message for FR.
                                    if (proxy.equals("yes") || !isAllowed || isSuspicious) {
                                        showVpnBlockDialog(isoCode, proxy.equals("yes") || isSuspicious);
                                    } else {
                                        // SUCCESS: Only now show main app
                                        isVpnCheckCompleted = true;
                                        // The flag is set just above because initializeApp calls
                                        // selectTab("home"), which would return without loading a
                                        // fragment if the flag were still false.
                                        showMainApp();
                                    }
                                } else {
                                    // Could not detect IP - blocked for security
                                    showVpnBlockDialog("Unable to detect your IP address.\n\nআপনার আইপি ঠিকানা সনাক্ত করতে অক্ষম।");
                                }
                            } else {
                                // API returned error status - blocked for security
                                showVpnBlockDialog("Security check failed. Please try again.\n\nসুরক্ষা পরীক্ষা ব্যর্থ হয়েছে। অনুগ্রহ করে আবার চেষ্টা করুন।");
                            }
                        } catch (JSONException e) {
                            // Reached for a body that is not JSON or for any required field that
                            // is missing.
                            Log.e("VPNCheck", "Error parsing response: " + e.getMessage());
                            // JSON parsing error - blocked for security
                            showVpnBlockDialog("Security verification error.\n\nসুরক্ষা যাচাই ত্রুটি।");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley calls this after the retry policy is used up or on an HTTP error status,
                // and the app blocks with its own message.
                Log.e("VPNCheck", "Network error: " + error.getMessage());
                // Network error - blocked for security
                showVpnBlockDialog("Network error during security check.\n\nসুরক্ষা পরীক্ষার সময় নেটওয়ার্ক ত্রুটি।");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Replaces the request's extra headers with a single User-Agent value.
                Map<String, String> headers = new HashMap<>();
                headers.put("User-Agent", "Mozilla/5.0");
                return headers;
            }
        };

        // Volley reads these as a 30-second timeout, one retry and a backoff multiplier of 1.0.
        // The retry therefore also waits 30 seconds, so an unresponsive endpoint takes about a
        // minute to reach the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Queued on the shared queue from MyApplication. Results come back through the listeners
        // above.
        MyApplication.requestQueue(this).add(stringRequest);
    }

    // Helper method to find IP address in response
    private String findIpAddressInResponse(JSONObject response) throws JSONException {
        // Walks the keys in the JSONObject's iteration order and returns the first match, so when
        // there are several IP keys the choice follows that order. "status" is skipped explicitly.
        Iterator<String> keys = response.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!key.equals("status") && key.matches("^(?:[0-9]{1,3}\\.){3}[0-9]{1,3}$|^[0-9a-fA-F]{0,4}(?::[0-9a-fA-F]{0,4}){2,7}$")) {
                return key; // Return the first IP found
            }
        }
        // null tells the caller to show the IP-detection dialog.
        return null;
    }

    private boolean isSuspiciousConnection(String type) {
        // A null or empty type means the reply gave no type, which does not block.
        if (type == null || type.isEmpty()) {
            return false;
        }

        // Lowercased so values like "VPN" or "Hosting" match. Each word is a substring test, so a
        // type such as "Data Center Proxy" matches through "proxy".
        String lowerType = type.toLowerCase();
        return lowerType.contains("vpn") ||
                lowerType.contains("proxy") ||
                lowerType.contains("tor") ||
                lowerType.contains("hosting") ||
                lowerType.contains("datacenter");
    }

    private void showMainApp() {
        // Wrapped in runOnUiThread because it changes views. Activity runs the Runnable at once
        // when already on the UI thread, which is where Volley delivers its callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vpnCheckLayout.setVisibility(View.GONE);
                mainAppLayout.setVisibility(View.VISIBLE);

                // Initialize the main app views and listeners
                initializeApp();
            }
        });
    }

    /**
     * Builds the text from the detection flag: the VPN text when true, otherwise the country text
     * with countryCode inserted twice.
     */
    private void showVpnBlockDialog(String countryCode, boolean isVpnDetected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String message = isVpnDetected ?
                        "VPN, Proxy, or suspicious connection detected!\n\nOur app doesn't allow VPN/Proxy connections for security reasons.\n\nPlease disable your VPN and use a regular internet connection to access the app.\n\n----------------------------------------\n\nVPN, Proxy, বা সন্দেহজনক সংযোগ সনাক্ত হয়েছে!\n\nসুরক্ষার কারণে আমাদের অ্যাপ VPN/Proxy সংযোগ অনুমোদন করে না।\n\nঅ্যাপ ব্যবহার করতে অবশ্যই আমাদের PVPN অ্যাপটি ইউজ করে কাজ করতে হবে।" :
                        "Access restricted from your country (" + countryCode + ").\n\nPlease use our PVPN service to access the app from restricted regions.\n\n----------------------------------------\n\nআপনার দেশ (" + countryCode + ") থেকে অ্যাক্সেস সীমিত।\n\nকাজ করতে হলে অবশ্যই আমাদের PVPN অ্যাপটি ইউজ করে কাজ করতে হবে।";

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // Not cancelable, so a back press or an outside tap cannot dismiss it. The only
                // ways out are the redirect or finishing the activity.
                builder.setTitle("Access Restricted / অ্যাক্সেস সীমিত")
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("Use PVPN / PVPN ব্যবহার করুন", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectToVpnService();
                            }
                        })
                        .setNegativeButton("Exit / প্রস্থান", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Used for failures that have no country data. It appends the same closing line to the given
     * message and offers the same two buttons.
     */
    private void showVpnBlockDialog(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("Access Restricted / অ্যাক্সেস সীমিত")
                        .setMessage(message +
                                "\n\nPlease use our PVPN service to access the app.\n\n" +
                                "কাজ করতে হলে অবশ্যই আমাদের PVPN অ্যাপটি ইউজ করে কাজ করতে হবে।")
                        .setCancelable(false)
                        .setPositiveButton("Use PVPN / PVPN ব্যবহার করুন", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                redirectToVpnService();
                            }
                        })
                        .setNegativeButton("Exit / প্রস্থান", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Retry reruns checkVpnAndCountryRestriction, which shows this dialog again if the device is
     * still offline.
     */
    private void showNetworkErrorDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("No Internet Connection / ইন্টারনেট সংযোগ নেই")
                        .setMessage("Please check your internet connection and try again.\n\n" +
                                "অনুগ্রহ করে আপনার ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।")
                        .setCancelable(false)
                        .setPositiveButton("Retry / আবার চেষ্টা করুন", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkVpnAndCountryRestriction(); // Retry
                            }
                        })
                        .setNegativeButton("Exit / প্রস্থান", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    private void redirectToVpnService() {
        try {
            // Try to open the VPN app
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.Pvpn.app");
            // getLaunchIntentForPackage returns null when that package is not installed, so the
            // website is opened instead.
            if (intent != null) {
                startActivity(intent);
            } else {
                // Open the VPN website
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpnapp.example"));
                startActivity(browserIntent);
            }
            // Finishes after either launch so the blocked screen is not kept on the back stack.
            finish(); // Close current screen after redirect
        } catch (Exception e) {
            // Fallback: Open VPN website
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vpnapp.example"));
            // Any exception from the launch above, such as no activity being able to handle the
            // intent, falls back to the website before finishing.
            startActivity(browserIntent);
            finish();
        }
    }

    private void initializeApp() {
        // Location permission is asked first, and its result comes back later through
        // onRequestPermissionsResult. The tab setup below runs straight away.
        checkLocationPermission();

        try {
            tabHome = findViewById(R.id.tab_home);
            tabQuiz = findViewById(R.id.tab_quiz);
            tabTasks = findViewById(R.id.tab_tasks);
            tabVpn = findViewById(R.id.tab_vpn);

            tvHome = findViewById(R.id.tv_home);
            tvQuiz = findViewById(R.id.tv_quiz);
            tvTasks = findViewById(R.id.tv_tasks);
            tvVpn = findViewById(R.id.tv_vpn);

            // Called before the listeners are attached so Home is shown on entry. It only takes
            // effect because isVpnCheckCompleted is already true.
            selectTab("home");

            // Each tab is null-checked so a layout missing one of them still gets listeners on the
            // rest.
            if (tabHome != null) {
                tabHome.setOnClickListener(v -> selectTab("home"));
            }

            if (tabQuiz != null) {
                tabQuiz.setOnClickListener(v -> selectTab("quiz"));
            }

            if (tabTasks != null) {
                tabTasks.setOnClickListener(v -> selectTab("tasks"));
            }

            if (tabVpn != null) {
                tabVpn.setOnClickListener(v -> selectTab("vpn"));
            }

        } catch (Exception e) {
            // Any exception here is logged and shown as a toast. The main layout stays visible
            // with whatever listeners were attached before the failure.
            Log.e("MainActivity", "Error initializing views: " + e.getMessage());
            Toast.makeText(this, "Layout error occurred\nলেআউট ত্রুটি ঘটেছে", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == INTERNET_PERMISSION_REQUEST) {
            // allGranted stays true when grantResults is empty, as happens when the request is
            // interrupted, so the check then goes ahead.
            boolean allGranted = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
            if (allGranted) {
                checkVpnAndCountryRestriction();
            } else {
                Toast.makeText(this, "Internet permission required\nইন্টারনেট অনুমতি প্রয়োজন", Toast.LENGTH_LONG).show();
                // Finishes without running the check when either permission is denied.
                finish();
            }
        } else if (requestCode == LOCATION_PERMISSION_REQUEST) {
            // Runs whether or not location was granted.
            checkIfLocationOff();
        }
    }

    private void selectTab(String tab) {
        // ✅ Security: Only allow tab selection if VPN check is completed
        if (!isVpnCheckCompleted) {
            return;
        }

        // Reset colors
        if (tvHome != null) {
            tvHome.setTextColor(defaultColor);
        }

        if (tvQuiz != null) {
            tvQuiz.setTextColor(defaultColor);
        }

        if (tvTasks != null) {
            tvTasks.setTextColor(defaultColor);
        }

        if (tvVpn != null) {
            tvVpn.setTextColor(defaultColor);
        }

        Fragment selectedFragment = null;

        // A tab string that matches no case leaves every label gray and the current fragment in
        // place.
        switch (tab) {
            case "home":
                if (tvHome != null) {
                    tvHome.setTextColor(Color.WHITE);
                }
                // A new fragment is created on each selection, so going back to a tab rebuilds it
                // rather than restoring the earlier instance.
                selectedFragment = new HomeFragment();
                break;

            case "tasks":
                if (tvTasks != null) {
                    tvTasks.setTextColor(Color.WHITE);
                }
                selectedFragment = new AppsFragment();
                break;

            case "vpn":
                if (tvVpn != null) {
                    tvVpn.setTextColor(Color.WHITE);
                }
                selectedFragment = new VPNFragment();
                break;

            case "quiz":
                if (tvQuiz != null) {
                    tvQuiz.setTextColor(Color.WHITE);
                }
                // Quiz opens a separate activity and returns before the fragment swap, so the
                // previous fragment stays underneath while the Quiz label is left white.
                startActivity(new Intent(MainActivity.this, QuizActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                return;
        }

        if (selectedFragment != null) {
            // replace removes whatever is in fragment_container, and commit schedules the change
            // rather than applying it at once.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, selectedFragment)
                    .commit();
        }
    }

    /**
     * Shares onRequestPermissionsResult with INTERNET_PERMISSION_REQUEST, so the two codes must
     * stay distinct.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 100;

    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);

        } else {
            // Permission is already granted, so the provider state is recorded now instead of
            // after a permission result.
            checkIfLocationOff();
        }
    }

    private void checkIfLocationOff() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Location counts as enabled if either the GPS provider or the network provider is on.
            boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // true = Location Service is ON, false = Location Service is OFF
            boolean isLocationEnabled = isGpsEnabled || isNetworkEnabled;

            // Stored in the private "settings" file. apply writes in the background and returns at
            // once.
            SharedPreferences sharedPreferences = getSharedPreferences("settings", MODE_PRIVATE);

            // "isLocationOff" holds "off" while location is enabled, "on" while it is disabled
            if (isLocationEnabled) {
                sharedPreferences.edit().putString("isLocationOff", "off").apply();
            } else {
                sharedPreferences.edit().putString("isLocationOff", "on").apply();
            }

        } catch (Exception e) {
            // A failure leaves the stored flag at its last value, or unset if it was never
            // written.
            Log.e("MainActivity", "Error checking location: " + e.getMessage());
        }
    }

    /**
     * Static so callers need only a Context. It reads the user id from SessionManager once, when
     * the request is built, and sends it with points and type as POST form fields.
     */
    public static void addType(Context context, String points, String type) {
        SessionManager sessionManager = new SessionManager(context);
        String id = sessionManager.getUserId();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Fee_USR_Url,
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // The server's "message" text is shown as it is. A missing key throws and
                        // gives the parse-error toast.
                        String message = jsonObject.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(context, "Error parsing response\nরেসপন্স পার্স করতে ত্রুটি", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    // Timeouts and error status codes all get the same generic message.
                    Toast.makeText(context, "Network Error. Please try again.\nনেটওয়ার্ক ত্রুটি। অনুগ্রহ করে আবার চেষ্টা করুন।", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it encodes the body. The id, points and type used
                // are the values captured when addType ran.
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("id", id);
                params.put("points", points);
                params.put("type", type);
                return params;
            }
        };
        // Uses the queue for the given context, and the toasts above use that same context when
        // the reply arrives.
        MyApplication.requestQueue(context).add(request);
    }
}
