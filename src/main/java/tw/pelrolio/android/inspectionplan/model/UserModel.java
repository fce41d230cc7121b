package tw.pelrolio.android.inspectionplan.model;

/**
 * The inspection-plan module's user: the logged-in user (id, name) and the user's community
 * information, as answered by the service for the host app's account.
 */
public interface UserModel {

    void saveLoginUser(String userId, String userName);

    String getUserId();

    String getUserName();

    void saveUserInfo(String commId, String commName, String city);

    String getCommId();

    String getCommName();

    /**
     * 清除登录用户
     */
    void delLoginUser();

    /**
     * 清除用户的小区信息
     */
    void delUserInfo();
}
