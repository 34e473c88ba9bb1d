/*
 * Sends Volley string requests through the application's shared queue, with or without a
 * ResponseCallback. Every get and post variant funnels into sendRequest, which checks connectivity
 * first and reports an error at once when offline, without queuing anything. ParamsRequest carries
 * the form map into Volley. ResponseCallback acts as both the success and the error listener and
 * turns the JSON envelope or a network error into onSuccess or onFailure.
 */
package app.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.Result;

import java.util.Map;

public class HttpRequests {

    public static void sendRequest(Context context, String url, int method, Map<String, String> params,
                                   Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // When no network is available, the error listener is called synchronously with a
        // VolleyError that has no message. Through ResponseCallback this becomes onFailure("601",
        // ...).
        if (NetworkUtils.isNetworkAvailable(context)) {
            StringRequest request = new ParamsRequest(method, url, params, listener, errorListener);
            // Tagging with the context lets the queue's cancelAll(context) drop every request
            // started with that context.
            request.setTag(context);
            CustomApplication.getRequestQueue().add(request);
        } else {
            errorListener.onErrorResponse(new VolleyError());
        }
    }

    private static <T> void sendRequestWithCallback(Context context, String url, int method, Map<String, String> params,
                                                    ResponseCallback<T> callback) {
        sendRequest(context, url, method, params, callback, callback);
    }

    public static void get(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // GET passes null params, so getParams returns null and Volley sends no form body.
        sendRequest(context, url, Request.Method.GET, null, listener, errorListener);
    }

    public static <T> void getWithCallback(Context context, String url, ResponseCallback<T> callback) {
        sendRequestWithCallback(context, url, Request.Method.GET, null, callback);
    }

    public static void post(Context context, String url, Map<String, String> params, Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        sendRequest(context, url, Request.Method.POST, params, listener, errorListener);
    }

    public static <T> void postWithCallback(Context context, String url, Map<String, String> params, ResponseCallback<T> callback) {
        sendRequestWithCallback(context, url, Request.Method.POST, params, callback);
    }

    /**
     * A StringRequest whose getParams returns the stored map, which Volley form-encodes as the
     * body. The two constructors without a map leave it null.
     */
    private static class ParamsRequest extends StringRequest {

        private Map<String, String> params;

        public ParamsRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
        }

        public ParamsRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
        }

        public ParamsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(url, listener, errorListener);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            return this.params;
        }
    }

    public static abstract class ResponseCallback<T> implements Response.ErrorListener, Response.Listener {

        private static final String TAG = "ResponseListener";

        public abstract void onSuccess(Result<T> result);

        public abstract void onFailure(String code, String message);

        public abstract T parseResponse(String response) throws Exception;

        /**
         * Reads code and message from the JSON envelope. Only code "200" leads to parseResponse
         * and onSuccess; any other code goes to onFailure with the server's own values. Any
         * exception ends in onFailure("400", ...), whether it comes from malformed JSON, from
         * parseResponse or from onSuccess itself.
         */
        public void handleResponse(String response) {
            Log.e(TAG, "response:" + response);
            Result<T> result = new Result<>();
            try {
                result.setCode(JsonParser.getCode(response));
                result.setMessage(JsonParser.getMessage(response));
                if (TextUtils.equals(result.getCode(), "200")) {
                    result.setData(this.parseResponse(response));
                    this.onSuccess(result);
                } else {
                    this.onFailure(result.getCode(), result.getMessage());
                }
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                this.onFailure("400", "服务器异常，请稍后再试");
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            Log.e(TAG, Log.getStackTraceString(error));
            // Only an error whose message is exactly "600" maps to code 600. Every other error
            // maps to 601, including the offline case, whose message is null.
            if (TextUtils.equals(error.getMessage(), "600")) {
                onFailure("600", "网速不给力，请检查您的网络");
            } else {
                onFailure("601", "网速不给力，请检查您的网络");
            }
        }

        @Override
        public void onResponse(Object response) {
            // The cast relies on StringRequest delivering the body as a String.
            handleResponse((String)response);
        }
    }
}
