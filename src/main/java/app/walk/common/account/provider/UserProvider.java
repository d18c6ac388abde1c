/*
 * Eagerly created singleton whose only job is to return one fixed nickname string.
 */
package app.walk.common.account.provider;

public class UserProvider {

    private static final UserProvider INSTANCE = new UserProvider();

    public static UserProvider getInstance() {
        return INSTANCE;
    }

    public String getDefaultNickname() {
        return "未登录";
    }
}
