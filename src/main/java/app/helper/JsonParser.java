/*
 * Reads fields from the server's JSON envelope with fastjson. It takes code and message from the
 * top level, and data as an object, as a list or as single fields. Each method parses the whole
 * string again, so calling several of them on one response parses it several times.
 */
package app.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class JsonParser {

    public static String getCode(String json) throws JSONException {
        JSONObject obj = JSON.parseObject(json);
        // A missing key gives null, which handleResponse's TextUtils.equals check treats as not
        // "200".
        return obj.getString("code");
    }

    public static String getMessage(String json) throws JSONException {
        JSONObject obj = JSON.parseObject(json);
        return obj.getString("message");
    }

    public static <T> T parseObject(String json, Class<T> clazz) throws JSONException {
        JSONObject object = JSON.parseObject(json);
        // The data object is turned back into JSON text and then parsed again into an instance of
        // clazz.
        return JSON.parseObject(object.getJSONObject("data").toJSONString(), clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) throws JSONException {
        JSONObject object = JSON.parseObject(json);
        return JSON.parseArray(object.getJSONArray("data").toJSONString(), clazz);
    }

    public static String getUserName(String json) throws JSONException {
        JSONObject object = JSON.parseObject(json);
        return object.getJSONObject("data").getString("userName");
    }

    public static String getOrderId(String json) throws JSONException {
        JSONObject object = JSON.parseObject(json);
        return object.getJSONObject("data").getString("orderID");
    }

}
