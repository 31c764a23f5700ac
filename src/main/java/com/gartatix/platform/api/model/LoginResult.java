/*
 * Mutable login result built through setters; until a setter runs, the id, name and token are
 * null, so readers must allow for missing values.
 */
package com.gartatix.platform.api.model;

/**
 * 登录结果。
 */
public class LoginResult {

    private String userId;
    private String userName;
    private String token;
    /**
     * Defaults to false, so a channel that never calls setNewUser reports every login as a
     * returning user.
     */
    private boolean newUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }
}
