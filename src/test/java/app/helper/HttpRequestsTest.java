package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.bean.Result;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestsTest {

    private Application app;
    private Recorder recorder;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        recorder = new Recorder();
    }

    private void post(String url, Map<String, String> params, Recorder callback) throws Exception {
        HttpRequests.postWithCallback(app, url, params, callback);
        // The code stays null until one of the callbacks has run, so this waits for either
        // outcome.
        Backend.waitUntil(() -> callback.code != null);
    }

    @Test
    public void onlyCode200ReachesOnSuccessWithTheParsedData() throws Exception {
        post(ResourceUrls.getUrl(R.string.url_get_all_parks), null, recorder);
        assertEquals("200", recorder.code);
        // The seeded back end answers with three parks.
        assertEquals(3, ((List<?>) recorder.data).size());
    }

    @Test
    public void anotherCodeReachesOnFailureWithTheServersCodeAndMessage() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800138000");
        post(ResourceUrls.getUrl(R.string.url_get_reserve_info), params, recorder);
        assertEquals("400.7", recorder.code);
        // The message is the one the server sent, passed through unchanged.
        assertEquals("暂无预定", recorder.message);
        assertNull(recorder.data);
    }

    @Test
    public void aParseResponseThatThrowsEndsInFailure400() throws Exception {
        Recorder throwing = new Recorder() {
            @Override
            public Object parseResponse(String response) throws Exception {
                throw new Exception("unreadable");
            }
        };
        post(ResourceUrls.getUrl(R.string.url_get_all_parks), null, throwing);
        assertEquals("400", throwing.code);
        assertEquals("服务器异常，请稍后再试", throwing.message);
    }

    @Test
    public void noServerListeningEndsInFailure601() throws Exception {
        int port = Integer.parseInt(app.getString(R.string.port)) + 1;
        post("http://127.0.0.1:" + port + app.getString(R.string.url_get_all_parks), null, recorder);
        assertEquals("601", recorder.code);
    }

    /**
     * Records whichever callback ran, and parses a success answer as a plain list.
     */
    private static class Recorder extends HttpRequests.ResponseCallback<Object> {
        String code;
        String message;
        Object data;

        @Override
        public void onSuccess(Result<Object> result) {
            code = result.getCode();
            data = result.getData();
        }

        @Override
        public void onFailure(String code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public Object parseResponse(String response) throws Exception {
            return JsonParser.parseList(response, Object.class);
        }
    }
}
