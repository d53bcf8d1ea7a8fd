package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dy.citizen.librarybundle.bean.AreaBean;
import com.dy.citizen.librarybundle.bean.TokenBean;
import com.dy.citizen.librarybundle.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored session, kept across restarts in SharedPreferences: token, user, last user name,
 * chosen area and search history; the grey flag lasts while the app runs. init(Context) must run
 * first (MyApplication).
 */
public class AreaSession {

    private static final String TAG = "AreaSession";
    private static final String PREFS_NAME = "area_session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_AREA = "area";
    private static final String KEY_SEARCH_HISTORY = "search_history";

    /**
     * The area used until the user picks one.
     */
    public static final String DEFAULT_AREA_CODE = "520100";
    public static final String DEFAULT_AREA_NAME = "默认地区";

    private static SharedPreferences preferences;
    private static final Gson gson = new Gson();
    private static boolean logEnabled = true;
    private static boolean greyEnabled;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        greyEnabled = false;
    }

    /**
     * Turns the log lines of session writes on or off.
     */
    public static void setEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    // 登录状态

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return preferences.getString(KEY_TOKEN, null);
    }

    public static void saveToken(TokenBean tokenBean) {
        put(KEY_TOKEN, tokenBean == null ? null : tokenBean.getToken());
    }

    /**
     * The user as last loaded, or an empty user when none is stored.
     */
    public static UserBean getUser() {
        String json = preferences.getString(KEY_USER, null);
        UserBean user = json == null ? null : gson.fromJson(json, UserBean.class);
        return user == null ? new UserBean() : user;
    }

    public static void setUser(UserBean user) {
        put(KEY_USER, user == null ? null : gson.toJson(user));
    }

    /**
     * The last user name that logged in; kept on logout so the login page can fill it in.
     */
    public static String getUserName() {
        return preferences.getString(KEY_USER_NAME, null);
    }

    public static void saveUserName(String userName) {
        put(KEY_USER_NAME, userName);
    }

    public static void logout() {
        clear();
    }

    /**
     * Drops the token and the user.
     */
    public static void clear() {
        preferences.edit().remove(KEY_TOKEN).remove(KEY_USER).apply();
        log("session cleared");
    }

    // 地区

    public static AreaBean getArea() {
        String json = preferences.getString(KEY_AREA, null);
        AreaBean area = json == null ? null : gson.fromJson(json, AreaBean.class);
        return area == null ? new AreaBean(DEFAULT_AREA_CODE, DEFAULT_AREA_NAME) : area;
    }

    public static void saveArea(AreaBean area) {
        put(KEY_AREA, area == null ? null : gson.toJson(area));
    }

    // 搜索记录

    /**
     * The stored words, newest first; a new list on each call, so callers may change it and save
     * it back.
     */
    public static List<String> getSearchHistory() {
        String json = preferences.getString(KEY_SEARCH_HISTORY, null);
        List<String> words = json == null ? null : gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return words == null ? new ArrayList<String>() : words;
    }

    public static void saveSearchHistory(List<String> words) {
        put(KEY_SEARCH_HISTORY, gson.toJson(words));
    }

    // 灰色模式

    public static boolean isGreyEnabled() {
        return greyEnabled;
    }

    public static void setGreyEnabled(boolean enabled) {
        greyEnabled = enabled;
        log("grey = " + enabled);
    }

    private static void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
        log(key + " saved");
    }

    private static void log(String message) {
        if (logEnabled) {
            Log.d(TAG, message);
        }
    }
}
