/*
 * It has two abstract methods, so unlike ValueCallback it cannot be a lambda target.
 */
package unnamed;

import com.telmeno.core.base.common.account.UserInfoBean;

/**
 * The outcome of a user info update: the saved bean or the failure's message.
 */
public interface UserInfoCallback {

    void onSuccess(UserInfoBean userInfo);

    void onFail(String msg);
}
