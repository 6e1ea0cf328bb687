package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.telmeno.core.base.common.account.CoinBean;
import com.telmeno.core.base.common.account.UserEvent;
import com.telmeno.core.base.common.account.UserInfoBean;
import com.telmeno.core.base.net.ICommonRequestListener;
import com.telmeno.core.base.net.NetRequestNotify;
import com.telmeno.core.base.utils.thread.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Keeps the current user information and requests it from the server,
 * posting {@link UserEvent}s for each request.
 */
public class UserInfoManager {

    public static volatile UserInfoManager instance;
    public Context appContext;
    /**
     * Writes happen only inside saveUserInfo under the CoinBean.class lock; volatile lets readers
     * see the latest bean without taking that lock.
     */
    public volatile UserInfoBean userInfo;
    public UserInfoRequester requester;
    
    /**
     * Creates the manager on the application context.
     * 
     * @param context Any context; its application context is kept
     */
    public UserInfoManager(Context context) {
        // Keeping only the application context means the long-lived instance does not hold on to a
        // caller's Activity.
        this.appContext = context.getApplicationContext();
        this.requester = new UserInfoRequester(appContext);
    }

    /**
     * Gets the singleton instance of UserInfoManager.
     * 
     * @param context The application context
     * @return The UserInfoManager instance
     */
    public static UserInfoManager getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Reports failure and notifies user event listeners.
     */
    public static void notifyFailure(VolleyError error) {
        // The error is not passed on; the UserEvent with code 23 carries no message. This is the
        // failure end of the 21/22/23 sequence in requestBalance.
        EventBus.getDefault().post(new UserEvent(23));
    }

    /**
     * Notifies listener of successful user data fetch.
     */
    private void onUserInfoSuccess(ICommonRequestListener listener, JSONObject response) {
        // A null parse result leaves the stored bean unchanged but is still handed to the
        // listener.
        UserInfoBean userInfo = JSON.parseObject(response.toString(), UserInfoBean.class);
        saveUserInfo(userInfo);
        NetRequestNotify.success(listener, userInfo);
    }

    /**
     * Notifies all listeners about user data fetch error.
     */
    public static void notifyError(VolleyError error) {
        EventBus.getDefault().post(new UserEvent(3));
    }

    /**
     * Notifies a specific listener about the user data fetch error.
     */
    public static void notifyListenerError(ICommonRequestListener listener, VolleyError error) {
        // Only the error message reaches the listener, and no UserEvent is created on this path.
        NetRequestNotify.error(listener, error.getMessage());
    }

    /**
     * Handles successful response from user data request with callback.
     */
    private void handleUserResponseWithCallback(UserInfoCallback callback, JSONObject response) {
        // The bean is saved before event 12 is built and before the callback is queued, so the
        // callback can already read it from userInfo.
        UserInfoBean userInfo = JSON.parseObject(response.toString(), UserInfoBean.class);
        saveUserInfo(userInfo);
        EventBus.getDefault().post(new UserEvent(12, userInfo));
        // A null callback skips only the UI-thread delivery; event 12 is still created.
        if (callback != null) {
            ThreadUtils.runInUIThread(() -> succeedWith(callback, userInfo));
        }
    }

    public static void succeedWith(UserInfoCallback callback, UserInfoBean userInfo) {
        callback.onSuccess(userInfo);
    }

    /**
     * Handles successful response from the balance request and updates local data.
     */
    private void handleBalanceResponse(JSONObject response) {
        UserInfoBean userInfo = JSON.parseObject(response.toString(), UserInfoBean.class);
        saveUserInfo(userInfo);
        EventBus.getDefault().post(new UserEvent(22, userInfo));
    }

    /**
     * Handles error response from user data request with callback.
     */
    public static void handleErrorWithCallback(UserInfoCallback callback, VolleyError error) {
        // Event 13 is built from the error message before the callback runs, and even when the
        // callback is null.
        EventBus.getDefault().post(new UserEvent(13, error.getMessage()));
        if (callback != null) {
            ThreadUtils.runInUIThread(() -> failWithMessage(callback, error));
        }
    }

    /**
     * Handles successful response from user data request.
     */
    private void handleUserResponse(JSONObject response) {
        UserInfoBean userInfo = JSON.parseObject(response.toString(), UserInfoBean.class);
        saveUserInfo(userInfo);
        EventBus.getDefault().post(new UserEvent(2, userInfo));
    }

    public static void failWithMessage(UserInfoCallback callback, VolleyError error) {
        callback.onFail(error.getMessage());
    }

    /**
     * Refreshes user information from the server.
     */
    public void refreshUserInfo() {
        // Event 1 is created before the request starts; success leads to event 2, failure to event
        // 3.
        EventBus.getDefault().post(new UserEvent(1));
        requester.requestUserInfo(this::handleUserResponse, UserInfoManager::notifyError);
    }

    /**
     * Sends a request with the given parameters, posting events 21 to 23.
     * 
     * @param index First request parameter
     * @param type Second request parameter
     * @param extraInfo Additional request information
     */
    public void requestBalance(int index, int type, String extraInfo) {
        EventBus.getDefault().post(new UserEvent(21));
        requester.requestBalance(index, type, extraInfo, this::handleBalanceResponse, UserInfoManager::notifyFailure);
    }

    /**
     * Requests user information with a callback for notification, posting events 11 to 13.
     * 
     * @param index First request parameter
     * @param type Second request parameter
     * @param extraInfo Additional request information
     * @param callback The callback to notify on completion, may be null
     */
    public void requestWithCallback(int index, int type, String extraInfo, UserInfoCallback callback) {
        EventBus.getDefault().post(new UserEvent(11));
        requester.requestUserInfoUpdate(index, type, extraInfo, 
                json -> handleUserResponseWithCallback(callback, json), 
                error -> handleErrorWithCallback(callback, error));
    }

    /**
     * Fetches user information with an interface callback.
     * 
     * @param listener The listener to notify on completion
     */
    public void fetchUserInfo(ICommonRequestListener<UserInfoBean> listener) {
        // Creates no UserEvent at all, but a successful response is still saved through
        // saveUserInfo.
        requester.requestUserInfo(json -> onUserInfoSuccess(listener, json), error -> notifyListenerError(listener, error));
    }

    /**
     * Thread-safely saves user information.
     */
    public final void saveUserInfo(UserInfoBean info) {
        // A null bean is ignored, so a failed parse never clears the previously stored user
        // information.
        if (null != info) {
            synchronized (CoinBean.class) {
                userInfo = info;
            }
        }
    }
}
