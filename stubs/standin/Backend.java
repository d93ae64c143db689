// Stand-in for the app's backend (app.rewards-host.example/api/fxx/): keeps each user's state in memory, seeded
// with the users, limits, links, reward tiers, payment methods and tasks of stubs/backend.json, and answers the
// app's form POSTs (access_key is not checked).
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Backend extends Server {
    public static final String HOST = "app.rewards-host.example";

    public static class User {
        public String name;
        public int points, quizCount, spinCount;
        public long quizBreakEnd, spinBreakEnd;
        public final Set<String> claimedTasks = new HashSet<>();
        public final List<String> credits = new ArrayList<>();
        public final List<Map<String, String>> requests = new ArrayList<>();
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    public final JSONObject data;
    private final JSONObject limits;

    private Backend() throws Exception {
        super(HOST);
        data = data("backend.json");
        limits = data.getJSONObject("limits");
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            User user = new User();
            user.name = list.getJSONObject(i).getString("name");
            user.points = list.getJSONObject(i).getInt("points");
            users.put(list.getJSONObject(i).getString("id"), user);
        }
    }

    public static Backend start() throws Exception {
        return new Backend();
    }

    @Override
    synchronized String answer(HttpExchange exchange, Map<String, String> form) throws Exception {
        String call = exchange.getRequestURI().getPath().replaceAll(".*/([^/]+)\\.php/?$", "$1");
        long now = java.lang.System.currentTimeMillis();
        switch (call) {
            case "get_methodList":
                return new JSONObject().put("status", true).put("methods", data.getJSONArray("methods")).toString();
            case "get_app_link":
                return new JSONObject().put("error", false).put("app_link", data.getString("app_link")).toString();
        }
        String id = form.containsKey("user_id") ? form.get("user_id") : form.get("id");
        User user = users.get(id);
        if (user == null) {
            return new JSONObject().put("success", false).put("status", false).put("error", "true")
                    .put("message", "User not found").toString();
        }
        JSONObject out = new JSONObject().put("error", "false");
        boolean quiz = call.contains("quiz") || call.endsWith("q");
        switch (call) {
            case "get_user_points":
                return out.put("success", true).put("name", user.name).put("points", user.points).toString();
            case "fee_usr":
                int points = Integer.parseInt(form.get("points"));
                user.points += points;
                user.credits.add(points + " " + form.get("type"));
                return out.put("message", points + " coins added as " + form.get("type")).toString();
            case "get_quiz_count1":
            case "get_spin_count":
                out.put("imp_scount", quiz ? user.quizCount : user.spinCount)
                        .put("admin_imp_scount", limits.getInt("admin_imp_count"))
                        .put("bonus_amount", limits.getInt("bonus_amount"));
                if (quiz) {
                    for (String key : new String[]{"quiz_amount", "youtube_link", "minimum_visit", "maximum_visit", "visit_massage"}) {
                        out.put(key, limits.get(key));
                    }
                }
                return out.toString();
            case "add_impq":
            case "add_imps":
                if (quiz) user.quizCount++; else user.spinCount++;
                return out.put("message", "Impression counted").toString();
            case "quizadd":
            case "spinadd":
                long end = now + limits.getLong("break_seconds") * 1000;
                if (quiz) { user.quizBreakEnd = end; user.quizCount = 0; } else { user.spinBreakEnd = end; user.spinCount = 0; }
                return out.put("message", "Break started").toString();
            case "quizgone":
            case "spingone":
                long left = ((quiz ? user.quizBreakEnd : user.spinBreakEnd) - now + 999) / 1000;
                return left > 0 ? out.put("time", left).toString() : out.put("error", "true").put("message", "No break").toString();
            case "get_webLinks":
                return out.put("links", data.getJSONArray("web_links")).toString();
            case "get_rewardList":
                JSONArray tiers = new JSONArray();
                JSONArray rewards = data.getJSONArray("rewards");
                for (int i = 0; i < rewards.length(); i++) {
                    tiers.put(new JSONObject(rewards.getJSONObject(i).toString()).put("points", user.points));
                }
                return new JSONObject().put("status", true).put("data", tiers).toString();
            case "reward_add":
                int coin = Integer.parseInt(form.get("coin"));
                if (user.points < coin) {
                    return new JSONObject().put("status", false).put("message", "You have not enough coins").toString();
                }
                user.points -= coin;
                user.requests.add(form);
                return new JSONObject().put("status", true).put("message", "Payment request successfully sent").toString();
            case "get_tasks":
                JSONArray open = new JSONArray();
                JSONArray tasks = data.getJSONArray("tasks");
                for (int i = 0; i < tasks.length(); i++) {
                    if (!user.claimedTasks.contains(tasks.getJSONObject(i).getString("id"))) open.put(tasks.getJSONObject(i));
                }
                return new JSONObject().put("success", true).put("tasks", open).toString();
            case "claim_task":
                JSONArray all = data.getJSONArray("tasks");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject task = all.getJSONObject(i);
                    if (task.getString("id").equals(form.get("task_id")) && user.claimedTasks.add(task.getString("id"))) {
                        user.points += task.getInt("reward");
                        return new JSONObject().put("success", true).put("message", "Task completed: +" + task.getInt("reward") + " coins").toString();
                    }
                }
                return new JSONObject().put("success", false).put("message", "Task unknown or already claimed").toString();
        }
        return new JSONObject().put("error", "true").put("message", "Unknown call " + call).toString();
    }
}
