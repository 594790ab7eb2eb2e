package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's PlatformDb: the sign-in data a platform keeps (user id, name, token).
 * On this device no platform app ever signs in, so it stays empty and the authorization invalid.
 */
public class PlatformDb {

    private final HashMap<String, String> data = new HashMap<>();

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getToken() {
        return data.get("token");
    }

    public boolean isValid() {
        String token = getToken();
        return token != null && !token.isEmpty();
    }

    /** The stored data as JSON text. */
    public String exportData() {
        return new JSONObject(data).toString();
    }
}
