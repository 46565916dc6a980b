/*
 * Keeps guide-screen and login flags in the private preferences file sp_guide, opened once per
 * instance together with one Editor that every setter reuses. Each save method puts its keys on
 * that Editor and calls apply(), which updates memory at once and writes to disk in the
 * background, while readers go straight to the preferences with fixed defaults. Login data is
 * saved and removed as a group of four string keys.
 */
package com.sydalia.xygmz.db.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 引导页相关的SP
 */
public class GuideSP {
    private static String SP_NAME = "sp_guide";

    private SharedPreferences mSharedPreferences;
    /**
     * Shared by all setters; since each one ends with apply() or commit(), no edit is left pending
     * between calls.
     */
    private SharedPreferences.Editor edit;

    public GuideSP(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        edit = mSharedPreferences.edit();
    }

    public void saveIsAgreePrivacy(Boolean isAgreePrivacy) {
        edit.putBoolean("isAgreePrivacy", isAgreePrivacy);
        edit.apply();
    }

    public Boolean isAgreePrivacy() {
        return mSharedPreferences.getBoolean("isAgreePrivacy", false);
    }

    public void saveIsFirstStart(Boolean first) {
        edit.putBoolean("isFirstStart", first);
        edit.apply();
    }

    public Boolean isFirstStart() {
        // Defaults to true, so a fresh install reads as a first start until false is saved.
        return mSharedPreferences.getBoolean("isFirstStart", true);
    }

    public void saveIsSyncAllClassify(Boolean isSync) {
        edit.putBoolean("isSyncAllClassify", isSync);
        edit.apply();
    }

    public Boolean isSyncAllClassify() {
        return mSharedPreferences.getBoolean("isSyncAllClassify", false);
    }

    public void saveTokenAndPersonMessage(String token, String nickName, String headImage, String openId) {
        edit.putString("token", token);
        edit.putString("openId", openId);
        edit.putString("nickName", nickName);
        edit.putString("headImage", headImage);
        edit.apply();
    }

    /**
     * Always holds all four keys; a key never saved or already removed maps to an empty string.
     */
    public Map<String, String> getTokenAndPersonMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("token", mSharedPreferences.getString("token", ""));
        map.put("openId", mSharedPreferences.getString("openId", ""));
        map.put("nickName", mSharedPreferences.getString("nickName", ""));
        map.put("headImage", mSharedPreferences.getString("headImage", ""));
        return map;
    }

    /**
     * Uses commit() instead of apply(), so the removal is written synchronously and true comes
     * back only when it reached storage.
     */
    public boolean deleteTokenAndPersonMessage() {
        edit.remove("token");
        edit.remove("openId");
        edit.remove("nickName");
        edit.remove("headImage");
        return edit.commit();
    }

    public void saveBlockPassword(String password) {
        edit.putString("blockPassword", password);
        edit.apply();
    }

    public String getBlockPassword() {
        return mSharedPreferences.getString("blockPassword", "");
    }

    public void saveIsPersonalizedAdvertisingRecommendations(Boolean isOpen) {
        edit.putBoolean("isPersonalizedAdvertisingRecommendations", isOpen);
        edit.apply();
    }

    public Boolean isPersonalizedAdvertisingRecommendations() {
        return mSharedPreferences.getBoolean("isPersonalizedAdvertisingRecommendations", true);
    }
}
