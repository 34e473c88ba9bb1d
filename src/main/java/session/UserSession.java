package session;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.brilevio.easyparking.bean.ParkSuggestionInfo;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's session, kept in SharedPreferences so that every screen that injects it sees the
 * same login: login state, phone, user name, password, the first-launch flag and the parks picked
 * in the park search.
 */
public class UserSession {

    private static final String PREFS_NAME = "user_session";
    private static final String KEY_FIRST_LAUNCH = "firstLaunch";
    private static final String KEY_LOGGED_IN = "loggedIn";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_SEARCH_HISTORY = "searchHistory";

    private SharedPreferences prefs;

    @Inject
    public UserSession(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstLaunch() {
        return prefs.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void markLaunched() {
        prefs.edit().putBoolean(KEY_FIRST_LAUNCH, false).commit();
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean(KEY_LOGGED_IN, false);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean(KEY_LOGGED_IN, loggedIn).commit();
    }

    public String getPhone() {
        return prefs.getString(KEY_PHONE, "");
    }

    public void setPhone(String phone) {
        prefs.edit().putString(KEY_PHONE, phone).commit();
    }

    /**
     * The back end knows a user by the phone.
     */
    public String getUserId() {
        return getPhone();
    }

    public String getUserName() {
        return prefs.getString(KEY_USER_NAME, "");
    }

    public void setUserName(String userName) {
        prefs.edit().putString(KEY_USER_NAME, userName).commit();
    }

    public void setPassword(String password) {
        prefs.edit().putString(KEY_PASSWORD, password).commit();
    }

    /**
     * The parks picked before, the latest first; never null.
     */
    public List<ParkSuggestionInfo> getSearchHistory() {
        String json = prefs.getString(KEY_SEARCH_HISTORY, null);
        if (json == null) {
            return new ArrayList<ParkSuggestionInfo>();
        }
        return JSON.parseArray(json, ParkSuggestionInfo.class);
    }

    /**
     * Puts the park first; a park picked before moves up instead of standing twice.
     */
    public void saveSearchHistory(ParkSuggestionInfo info) {
        List<ParkSuggestionInfo> history = getSearchHistory();
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).getParkID() == info.getParkID()) {
                history.remove(i);
            }
        }
        history.add(0, info);
        prefs.edit().putString(KEY_SEARCH_HISTORY, JSON.toJSONString(history)).commit();
    }

    public void clearSearchHistory() {
        prefs.edit().remove(KEY_SEARCH_HISTORY).commit();
    }
}
