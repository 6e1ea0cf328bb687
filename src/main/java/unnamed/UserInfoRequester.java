package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telmeno.core.base.net.AbstractNetRequest;
import com.telmeno.core.base.net.NetWorker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user requests to the backend (JSON posts carrying the common header): user info, balance and
 * info update. Each reply is the user as JSON.
 */
public class UserInfoRequester {

    public static final String PATH_USER_INFO = "/api/user/info";
    public static final String PATH_BALANCE = "/api/user/balance";
    public static final String PATH_UPDATE = "/api/user/update";

    private final Context context;

    public UserInfoRequester(Context context) {
        this.context = context;
    }

    public void requestUserInfo(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post(PATH_USER_INFO, new JSONObject(), listener, errorListener);
    }

    public void requestBalance(int index, int type, String extraInfo,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post(PATH_BALANCE, params(index, type, extraInfo), listener, errorListener);
    }

    public void requestUserInfoUpdate(int index, int type, String extraInfo,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        post(PATH_UPDATE, params(index, type, extraInfo), listener, errorListener);
    }

    private static JSONObject params(int index, int type, String extraInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("index", index);
            params.put("type", type);
            params.put("extraInfo", extraInfo);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }

    private void post(String path, JSONObject params, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        try {
            params.put("phead", AbstractNetRequest.buildHeader(context));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        NetWorker.getRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST,
                NetWorker.getUrl(path), params, listener, errorListener));
    }
}
