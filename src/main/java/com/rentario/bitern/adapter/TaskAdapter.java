/*
 * Lists tasks with a title, description, icon and an action button that opens the task's link and
 * later claims the reward. The click disables the button, starts a view intent for the URL, turns
 * the task's time text into a delay and posts claimTask to run after it. claimTask sends the user
 * and task ids to the claim endpoint. On a successful reply the task is removed from the shared
 * list and the rows below shift up. Any failure re-enables the button and shows a toast.
 */
package com.rentario.bitern.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.rentario.bitern.MyApplication;
import com.rentario.bitern.R;
import com.rentario.bitern.helper.Constant;
import com.rentario.bitern.helper.SessionManager;
import com.rentario.bitern.model.TaskModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskViewHolder> {

    private final Context context;
    private final List<TaskModel> taskList;
    /**
     * Supplies the user id sent with each claim.
     */
    private final SessionManager sessionManager;

    public TaskAdapter(Context context, List<TaskModel> taskList) {
        this.context = context;
        this.taskList = taskList;
        this.sessionManager = new SessionManager(context);
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.task_item, parent, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        TaskModel task = taskList.get(position);

        holder.title.setText(task.title);
        holder.desc.setText(task.description);
        holder.button.setText(task.actionText);
        holder.button.setEnabled(true);

        // A placeholder is shown while the icon loads, and a warning image replaces it if loading
        // fails.
        Glide.with(context)
                .load(task.iconUrl)
                .placeholder(R.drawable.ic_man)
                .error(R.drawable.warning_icon)
                .into(holder.icon);

        holder.button.setOnClickListener(view -> {
            // Disabled until the claim finishes; it is re-enabled on failure, because success
            // removes the row, and whenever the holder is bound to a row again.
            holder.button.setEnabled(false); // Disable button instantly

            // Open link
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(task.url));
            context.startActivity(intent);

            // Calculate delay
            long delay = 1000; // default 1 sec
            try {
                // "30 sec" gives 30000 ms and "1.5 min" gives 90000 ms; text with neither unit
                // keeps the 1 s default, and a null or unparsable time is caught below and also
                // keeps it.
                String raw = task.time.toLowerCase().trim();
                if (raw.contains("sec")) {
                    double seconds = Double.parseDouble(raw.replace("sec", "").trim());
                    delay = (long) (seconds * 1000);
                } else if (raw.contains("min")) {
                    double minutes = Double.parseDouble(raw.replace("min", "").trim());
                    delay = (long) (minutes * 60 * 1000);
                }
            } catch (Exception e) {
                Log.e("TaskAdapter", "Invalid time format: " + task.time, e);
            }

            // The Handler is created on the click's thread, the main thread, so claimTask and its
            // UI updates run there after the delay, using the holder captured at click time.
            new Handler().postDelayed(() -> {
                claimTask(task, holder); // Pass holder to re-enable
            }, delay);
        });
    }

    /**
     * Posts the claim and handles the reply; holder is the row's holder captured at the click,
     * used only to re-enable its button.
     */
    private void claimTask(TaskModel task, TaskViewHolder holder) {
        // Each claim goes on the app's Volley queue.
        StringRequest request = new StringRequest(Request.Method.POST, Constant.Get_Tasks_Claim,
                response -> {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A missing success or message field throws JSONException and lands in the
                        // parse-error branch.
                        if (json.getBoolean("success")) {
                            Toast.makeText(context, "✅ " + json.getString("message"), Toast.LENGTH_SHORT).show();

                            // Only remove task if it exists; its position is looked up now, so rows
                            // removed or rebound in the meantime can't shift it.
                            int position = taskList.indexOf(task);
                            // indexOf returns -1 when the task is no longer in the list, which is
                            // the same value as RecyclerView.NO_POSITION.
                            if (position != RecyclerView.NO_POSITION && position < taskList.size()) {
                                taskList.remove(position);
                                notifyItemRemoved(position);
                                // Rebinds the rows from the removed position onward, so their
                                // holders reflect the shifted positions.
                                notifyItemRangeChanged(position, taskList.size());
                            }

                        } else {
                            // On failure the task stays in the list, so the user can try again.
                            if (holder != null) holder.button.setEnabled(true); // Re-enable
                            Toast.makeText(context, json.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        if (holder != null) holder.button.setEnabled(true);
                        Toast.makeText(context, "Parse error", Toast.LENGTH_SHORT).show();
                    }
                },
                error -> {
                    if (holder != null) holder.button.setEnabled(true);
                    Toast.makeText(context, "Network error", Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley sends these pairs as the form body of the POST.
                params.put("access_key", "YOUR_ACCESS_KEY");
                params.put("user_id", sessionManager.getUserId());
                params.put("task_id", task.id);
                return params;

            }
        };

        MyApplication.requestQueue(context).add(request);
    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        TextView title, desc, button;
        ImageView icon;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.taskTitle);
            desc = itemView.findViewById(R.id.taskDesc);
            button = itemView.findViewById(R.id.taskButton);
            icon = itemView.findViewById(R.id.taskIcon);
        }
    }
}
