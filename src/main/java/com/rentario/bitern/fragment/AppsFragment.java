/*
 * Shows a list of tasks fetched from the server, plus one tile that opens an app link also fetched
 * from the server. onCreateView builds a blocking loading dialog, wires the tile and starts two
 * independent POST requests through the shared Volley queue. Get_Links fills app_link, and
 * get_task fills the RecyclerView or the empty-state layout. Only get_task's callbacks close the
 * dialog, so it stays up until the task list answers, whether or not the link request has
 * finished. Both responses check isAdded because they can arrive after the fragment has left its
 * activity.
 */
package com.rentario.bitern.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.rentario.bitern.MyApplication;
import com.rentario.bitern.R;
import com.rentario.bitern.adapter.TaskAdapter;
import com.rentario.bitern.helper.Constant;
import com.rentario.bitern.helper.SessionManager;
import com.rentario.bitern.model.TaskModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFragment extends Fragment {
    private SessionManager sessionManager;
    private Dialog dialog;
    /**
     * Stays null until a link response succeeds, which is what the tile's click guard relies on.
     */
    private String app_link;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apps, container, false);

        sessionManager = new SessionManager(requireActivity());
        //Dialog
        dialog = new Dialog(requireActivity());
        dialog.setContentView(R.layout.loading);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside taps cannot close the spinner, so only the dismiss calls in
        // get_task remove it.
        dialog.setCancelable(false);
        dialog.show();

        LinearLayout task_app = view.findViewById(R.id.task_app);
        task_app.setOnClickListener(v -> {
            // Taps before the link request has answered, or after it failed, do nothing instead of
            // parsing a null URI.
            if (app_link == null) {
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(app_link));
            requireActivity().startActivity(intent);
        });

        Get_Links();

        get_task(view);
        return view;
    }


    /**
     * Fetches the app link. This endpoint signals failure with an "error" flag that is true on
     * failure, the opposite polarity of the "success" flag read in get_task. Failures only show a
     * toast and leave app_link unchanged.
     */
    private void Get_Links() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.Get_Task_Links_Url,
                response -> {
                    if (!isAdded()) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (!jsonObject.getBoolean("error")) {
                            // optString does not throw when the key is absent, unlike getString,
                            // so a response without app_link still takes this success branch.
                            app_link = jsonObject.optString("app_link");
                        } else {
                            Toast.makeText(requireActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(requireActivity(), "Parsing error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    if (isAdded()) {
                        Toast.makeText(requireActivity(), "Network Error", Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley's StringRequest sends these as form fields in the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");

                return params;
            }
        };
        MyApplication.requestQueue(requireActivity()).add(stringRequest);
    }

    /**
     * Requests the user's tasks and switches between the RecyclerView and the no-data layout. The
     * two view lookups happen once here and are captured by both callbacks.
     */
    private void get_task(View v) {
        LinearLayout noDataLayout = v.findViewById(R.id.no_data);
        RecyclerView recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Get_Tasks,
                response -> {
                    try {
                        // The return sits inside try, so the finally block still dismisses the
                        // loading dialog when the fragment is gone.
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject jsonResponse = new JSONObject(response);
                        if (jsonResponse.getBoolean("success")) {
                            JSONArray tasksArray = jsonResponse.getJSONArray("tasks");
                            List<TaskModel> tasks = new ArrayList<>();
                            for (int i = 0; i < tasksArray.length(); i++) {
                                JSONObject taskObj = tasksArray.getJSONObject(i);
                                // getString throws if any of the nine keys is absent. That
                                // abandons the whole list and lands in the catch below, which
                                // shows the no-data layout rather than a partial list.
                                TaskModel task = new TaskModel(
                                        taskObj.getString("id"),
                                        taskObj.getString("title"),
                                        taskObj.getString("description"),
                                        taskObj.getString("time"),
                                        taskObj.getString("steps"),
                                        taskObj.getString("reward"),
                                        taskObj.getString("action_text"),
                                        taskObj.getString("icon"),
                                        taskObj.getString("url")
                                );
                                tasks.add(task);
                            }

                            // A successful response with an empty "tasks" array, e.g. [], is
                            // displayed the same way as a failure: the empty layout shows and the
                            // list hides.
                            if (tasks.isEmpty()) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                noDataLayout.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                recyclerView.setAdapter(new TaskAdapter(requireActivity(), tasks));
                            }
                        } else {
                            Toast.makeText(requireActivity(), jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                            noDataLayout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(requireActivity(), "Parse error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        noDataLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }finally {
                        dialog.dismiss();
                    }
                }, error -> {
            // Dismissed before the isAdded check so the spinner never outlives a failed request,
            // even when the fragment has detached.
            dialog.dismiss();
            if (!isAdded()) {
                return;
            }
            Toast.makeText(requireActivity(), "Network error", Toast.LENGTH_SHORT).show();
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_key", "YOUR_ACCESS_KEY");
                // The user id comes from the stored session, so the task list is requested per
                // user.
                params.put("user_id", sessionManager.getUserId());
                return params;
            }
        };
        MyApplication.requestQueue(requireActivity()).add(request);
    }
}
