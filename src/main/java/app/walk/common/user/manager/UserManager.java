/*
 * Keeps the login session as separate string entries in SpHelper's preferences. A user counts as
 * logged in only while a non-empty user id is stored. login writes the id, nickname and avatar,
 * and logout writes null to those three and to both coin entries.
 */
package app.walk.common.user.manager;

import android.text.TextUtils;

import app.walk.core.util.SpHelper;

/**
 * 登录状态，存于 SharedPreferences
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();
    private final SpHelper sp = SpHelper.getInstance();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        // TextUtils.isEmpty treats both a missing (null) id and an empty id as logged out.
        return !TextUtils.isEmpty(getUserId());
    }

    public String getUserId() {
        return sp.getString("user_id");
    }

    public String getNickname() {
        return sp.getString("user_nickname");
    }

    public String getAvatar() {
        return sp.getString("user_avatar");
    }

    public String getCoin() {
        return sp.getString("user_coin");
    }

    public void setCoin(String coin) {
        sp.putString("user_coin", coin);
    }

    public String getMoney() {
        return sp.getString("user_coin_money");
    }

    public void setCoinMoney(String coinMoney) {
        sp.putString("user_coin_money", coinMoney);
    }

    public void login(String userId, String nickname, String avatar) {
        sp.putString("user_id", userId);
        sp.putString("user_nickname", nickname);
        sp.putString("user_avatar", avatar);
    }

    public void logout() {
        // Reuses login with nulls; SharedPreferences treats putString with null as removing the
        // key, so every getter returns null afterwards.
        login(null, null, null);
        setCoin(null);
        setCoinMoney(null);
    }
}
