// Stand-in for JShare's JShareInterface: sign-in and share are not rebuilt. With no account signed
// in, authorize and getUserInfo answer onError; only a test's own call to signIn puts an account
// in, whose JSON (WeChat's user info fields) the answers are made from.
package cn.jiguang.share.android.api;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.jiguang.share.android.model.AccessTokenInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.android.utils.Logger;

public class JShareInterface {
    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_REMOVE_AUTHORIZING = 7;
    private static final int ACTION_USER_INFO = 8;
    private static final int ACTION_SHARE = 9;
    private static final int ERROR_NOT_AUTHORIZED = 1;
    private static final long TOKEN_EXPIRES_IN = 7200;

    private static final Map<String, String[]> signedInAccounts = new HashMap<>();

    public static void init(Context context, PlatformConfig config) {
        // No platform is reached here, so its app id and secret are not needed.
    }

    public static void setDebugMode(boolean enable) {
        Logger.debug = enable;
    }

    /** Signs an account in: its access token and its user info JSON. */
    public static void signIn(String platformName, String accessToken, String accountJson) {
        signedInAccounts.put(platformName, new String[]{accessToken, accountJson});
    }

    public static void authorize(String platformName, AuthListener listener) {
        Platform platform = new Platform(platformName);
        String[] account = signedInAccount(platform, ACTION_AUTHORIZING, listener);
        if (account != null) {
            listener.onComplete(platform, ACTION_AUTHORIZING, new AccessTokenInfo(account[0], TOKEN_EXPIRES_IN,
                    parse(account[1]).optString("openid"), account[1]));
        }
    }

    public static void getUserInfo(String platformName, AuthListener listener) {
        Platform platform = new Platform(platformName);
        String[] account = signedInAccount(platform, ACTION_USER_INFO, listener);
        if (account != null) {
            JSONObject json = parse(account[1]);
            listener.onComplete(platform, ACTION_USER_INFO, new UserInfo(json.optString("openid"),
                    json.optString("nickname"), json.optString("headimgurl"), json.optInt("sex"), account[1]));
        }
    }

    /** The signed-in account's token and JSON; with none, the listener gets onError and this is null. */
    private static String[] signedInAccount(Platform platform, int action, AuthListener listener) {
        String[] account = signedInAccounts.get(platform.toString());
        if (account == null) {
            listener.onError(platform, action, ERROR_NOT_AUTHORIZED, new IllegalStateException("no account signed in"));
        }
        return account;
    }

    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        Logger.dd("JShareInterface", "share to " + platformName + ": " + params.title + " " + params.url);
        listener.onComplete(new Platform(platformName), ACTION_SHARE, new HashMap<>());
    }

    public static void removeAuthorize(String platformName, AuthListener listener) {
        signedInAccounts.remove(platformName);
        listener.onComplete(new Platform(platformName), ACTION_REMOVE_AUTHORIZING, null);
    }

    private static JSONObject parse(String accountJson) {
        try {
            return new JSONObject(accountJson);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
