/*
 * Plain data holder for one task entry: the constructor fills every string field, and the public
 * fields are read and written directly with no checks.
 */
package com.rentario.bitern.model;

public class TaskModel {
    public String id;
    public String title;
    public String description;
    public String time;
    public String steps;
    public String reward;
    public String actionText;
    public String iconUrl;
    /**
     * Not a constructor argument, so every new task starts as not completed and is changed only by
     * assigning the field.
     */
    public boolean isCompleted = false;
    public String url;

    public TaskModel(String id, String title, String description, String time,
                     String steps, String reward, String actionText, String iconUrl, String url) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.time = time;
        this.steps = steps;
        this.reward = reward;
        this.actionText = actionText;
        this.iconUrl = iconUrl;
        this.url = url;
    }
}
