/*
 * Lazily created singleton over one private SharedPreferences file; it stores the user-consent
 * flag and offers generic long reads. Every call reaches preferences through App.get(), so
 * App.onCreate must already have set the instance.
 */
package com.cocos.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cocos.game.App;
import com.gartatix.platform.api.ISharePreferenceProvider;

/**
 * 应用的本地设置，保存在 App 的 SharedPreferences 中。
 */
public class SharePreferenceUtils implements ISharePreferenceProvider {

    private static final String PREFS_NAME = "game_prefs";
    private static final String KEY_USER_CONSENT_AGREED = "user_consent_agreed";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SharePreferenceUtils instance;

    private SharePreferenceUtils() {
    }

    public static SharePreferenceUtils getInstance() {
        if (instance == null) {
            synchronized (SharePreferenceUtils.class) {
                if (instance == null) {
                    instance = new SharePreferenceUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on each call rather than cached; the platform returns the same SharedPreferences
     * object for the same name.
     */
    private SharedPreferences preferences() {
        return App.get().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isUserConsentAgreed() {
        // false until setUserConsentAgreed(true) is called, so a fresh install counts as not
        // agreed.
        return preferences().getBoolean(KEY_USER_CONSENT_AGREED, false);
    }

    public void setUserConsentAgreed(boolean agreed) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // already sees the new value.
        preferences().edit().putBoolean(KEY_USER_CONSENT_AGREED, agreed).apply();
    }

    /**
     * Reads any long key in the same file; a value stored under that key with another type throws
     * ClassCastException.
     */
    public long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }
}
