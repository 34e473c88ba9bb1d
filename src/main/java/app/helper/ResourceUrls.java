/*
 * Builds server URLs and reads string resources through the application context, so callers pass
 * only a resource id.
 */
package app.helper;

import android.content.Context;

import com.brilevio.easyparking.application.CustomApplication;
import com.valtelix.ifox.easyparking.R;

import java.net.MalformedURLException;
import java.net.URL;

public class ResourceUrls {

    public static String getUrl(int rid) {
        Context context = CustomApplication.getAppContext();
        String protocol = context.getString(R.string.protocol);
        String host = context.getString(R.string.host);
        String port = context.getString(R.string.port);
        // The endpoint text is appended unchanged after host and port, so it needs its own leading
        // slash. A port resource that is not a number throws NumberFormatException, which this
        // method does not catch.
        String endPoint = context.getString(rid);
        String url = null;
        try {
            int intPort = Integer.parseInt(port);
            URL u = new URL(protocol, host, intPort, endPoint);
            url = u.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String getString(int rid) {
        Context context = CustomApplication.getAppContext();
        return context.getString(rid);
    }
}
