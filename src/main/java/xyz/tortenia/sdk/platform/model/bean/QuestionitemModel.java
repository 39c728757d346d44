/*
 * Carries one questionnaire's id, action, action name and page URL as plain strings with getters
 * and setters. Nothing is checked or defaulted, so every field stays null until its setter runs.
 */
package xyz.tortenia.sdk.platform.model.bean;

/**
 * One questionnaire: its id, the action that opens it, and its page.
 */
public class QuestionitemModel {
    private String id;
    private String action;
    private String actionName;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
