/*
 * Keeps login state, tokens and profile fields in the user_prefs SharedPreferences file, one key
 * per field. String fields go through get and put, which default to an empty string. Ints,
 * booleans and longs are read and written directly with their own defaults. Every write uses
 * apply, so it reaches memory at once and disk later. clearAll removes every key, after which each
 * getter returns its default.
 */
package com.obvirio.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvirio.common.AppApplication;

/**
 * 用户信息存储（SharedPreferences）：登录状态、用户 Token 及个人资料
 */
public class UserPrefs {
    private static final String NAME = "user_prefs";

    private static SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives an empty string, never null, when the key is missing.
     */
    private static String get(String key) {
        return prefs().getString(key, "");
    }

    private static void put(String key, String value) {
        // apply commits asynchronously, but a read right after still sees the new value.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean isLogin() {
        // False until setLoggedIn runs.
        return prefs().getBoolean("is_login", false);
    }

    /**
     * 登录成功后调用，clearAll 后重新变为未登录
     */
    public static void setLoggedIn() {
        prefs().edit().putBoolean("is_login", true).apply();
    }

    /**
     * 注销：清除登录状态、Token 及所有用户资料
     */
    public static void clearAll() {
        // Also removes user_id and area_id, so both read -1 afterwards, while gender and birthday
        // go back to false and 0.
        prefs().edit().clear().apply();
    }

    /**
     * 请求参数 apptoken；没有写入它的地方，未设置时为空串
     */
    public static String getAppToken() {
        return get("app_token");
    }

    public static String getUserToken() {
        return get("user_token");
    }

    public static void setUserToken(String token) {
        put("user_token", token);
    }

    public static String getAccount() {
        return get("account");
    }

    public static void setAccount(String account) {
        put("account", account);
    }

    /**
     * DES 加密后的十六进制密码（见 DesUtils）
     */
    public static String getPassword() {
        return get("password");
    }

    public static void setPassword(String password) {
        // Stored exactly as given; no encryption is done here.
        put("password", password);
    }

    public static int getUserId() {
        // -1 when no user id has been stored.
        return prefs().getInt("user_id", -1);
    }

    public static void setUserId(int userId) {
        prefs().edit().putInt("user_id", userId).apply();
    }

    public static String getNickname() {
        return get("nickname");
    }

    public static void setNickname(String nickname) {
        put("nickname", nickname);
    }

    public static String getRealname() {
        return get("realname");
    }

    public static void setEmail(String email) {
        put("email", email);
    }

    public static String getUserPhoto() {
        return get("user_photo");
    }

    public static void setUserPhoto(String url) {
        put("user_photo", url);
    }

    public static boolean getGender() {
        // False when never set.
        return prefs().getBoolean("gender", false);
    }

    public static void setGender(boolean male) {
        prefs().edit().putBoolean("gender", male).apply();
    }

    public static long getBirthday() {
        // 0 when never stored.
        return prefs().getLong("birthday", 0L);
    }

    public static void setBirthday(long millis) {
        // Milliseconds, the unit DateUtils formats.
        prefs().edit().putLong("birthday", millis).apply();
    }

    public static String getTelephone() {
        return get("telephone");
    }

    public static void setTelephone(String tel) {
        put("telephone", tel);
    }

    public static String getAddress() {
        return get("address");
    }

    public static void setAddress(String address) {
        put("address", address);
    }

    public static String getFeature() {
        return get("feature");
    }

    public static void setFeature(String feature) {
        put("feature", feature);
    }

    /**
     * 兴趣分类 id，以逗号分隔
     */
    public static String getFavoId() {
        // Stored as given; the text is not split or checked here.
        return get("favo_id");
    }

    public static void setFavoId(String ids) {
        put("favo_id", ids);
    }

    public static String getFavoName() {
        return get("favo_name");
    }

    public static void setFavoName(String names) {
        put("favo_name", names);
    }

    /**
     * 所选地区，-1 表示不限
     */
    public static int getAreaId() {
        return prefs().getInt("area_id", -1);
    }

    public static void setAreaId(int areaId) {
        prefs().edit().putInt("area_id", areaId).apply();
    }

    public static String getAreaName() {
        return get("area_name");
    }

    public static void setAreaName(String areaName) {
        put("area_name", areaName);
    }
}
