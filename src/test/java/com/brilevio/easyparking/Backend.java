package com.brilevio.easyparking;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valtelix.ifox.easyparking.R;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * The back-end stand-in, started once in this JVM on the port the app's strings name and put back
 * to its seeded state for each test, and a wait for the app's answers.
 */
public class Backend {

    private static BackendServer server;

    public static BackendServer start() throws Exception {
        if (server == null) {
            server = new BackendServer(Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.port)));
            server.start();
        }
        server.reset();
        return server;
    }

    /**
     * The back end as the last start left it.
     */
    public static BackendServer server() {
        return server;
    }

    /**
     * Posts the form to the back end as another party (Alipay's server, say) would, and returns
     * the answer's data.
     */
    public static JSONObject post(String endpoint, String form) throws Exception {
        URL url = new URL("http://127.0.0.1:" + RuntimeEnvironment.getApplication().getString(R.string.port) + "/" + endpoint);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return JSON.parseObject(answer).getJSONObject("data");
    }

    /**
     * Runs the main looper, its clock going on with the wait, until the condition holds, or
     * fails after ten seconds.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for the app");
            }
            Thread.sleep(10);
        }
    }
}
