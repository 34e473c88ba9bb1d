/*
 * Tests of LoginActivity: phone checks, sending a verification code with its countdown, the
 * per-phone send limit, wrong and expired codes, keyboard actions and the service-protocol link.
 * setUp keeps the BackendServer returned by Backend.start, so tests can read the code last issued
 * for a phone through lastCode and type it in. The sent and expired cases use NEW_PHONE, an
 * 11-digit number starting with 1.
 */
package com.brilevio.easyparking.tab.personalcenter.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevio.easyparking.Backend;
import com.brilevio.easyparking.Screens;
import com.valtelix.ifox.easyparking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;
import session.UserSession;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String NEW_PHONE = "13912345678";

    private BackendServer server;
    private LoginActivity login;
    private EditText phone;
    private EditText code;
    private Button sendCode;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        phone = (EditText) login.findViewById(R.id.cet_login_input_account);
        code = (EditText) login.findViewById(R.id.cet_login_input_verification_code);
        sendCode = (Button) login.findViewById(R.id.btn_login_get_verification_code);
    }

    private void toastSays(final String text) throws Exception {
        Backend.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePhoneIsChecked() {
        // An empty phone and a 5-digit phone each get their own toast. No code ever reaches the
        // server for the short number.
        sendCode.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("12345");
        sendCode.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastCode("12345"));
    }

    @Test
    public void theCodeIsSentCountedDownAndLimited() throws Exception {
        phone.setText(NEW_PHONE);
        // Each of the three rounds disables the button and shows "60秒" or "59秒", depending on
        // whether a tick has already run. 61 seconds of looper time then runs out the countdown
        // and brings back the "验证码" label. The fourth send is refused with the limit toast.
        for (int sent = 0; sent < 3; sent++) {
            sendCode.performClick();
            Backend.waitUntil(() -> !sendCode.isEnabled());
            assertEquals("验证码发送成功，请注意查收！", ShadowToast.getTextOfLatestToast());
            assertTrue(sendCode.getText().toString().matches("(60|59)秒"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals("验证码", sendCode.getText().toString());
        }
        sendCode.performClick();
        toastSays("获取验证码次数超出限制，请更换手机号再试！");
    }

    @Test
    public void loginStoresTheUserAndReturnsOk() throws Exception {
        // After logging in with NEW_PHONE, the session holds that phone and a default name built
        // from its last four digits: 13912345678 gives 用户5678.
        Screens.logIn(new Intent(), NEW_PHONE);
        UserSession session = new UserSession(login);
        assertTrue(session.isLoggedIn());
        assertEquals(NEW_PHONE, session.getPhone());
        assertEquals("用户5678", session.getUserName());
    }

    @Test
    public void aWrongOrExpiredCodeIsToldAndCleared() throws Exception {
        phone.setText(NEW_PHONE);
        sendCode.performClick();
        toastSays("验证码发送成功，请注意查收！");
        String first = server.lastCode(NEW_PHONE);
        // Picks a code certain to differ from the issued one: 222222 if the issued code is 111111,
        // otherwise 111111.
        code.setText(first.equals("111111") ? "222222" : "111111");
        login.findViewById(R.id.btn_login_login).performClick();
        toastSays("验证码错误");
        assertEquals("", code.getText().toString());

        // Once the countdown has run out, a new code is requested. The earlier code is then
        // refused as expired rather than wrong, and the field is cleared again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        sendCode.performClick();
        Backend.waitUntil(() -> !sendCode.isEnabled());
        code.setText(first);
        login.findViewById(R.id.btn_login_login).performClick();
        toastSays("验证码已经失效,请重新获取");
        assertEquals("", code.getText().toString());
    }

    @Test
    public void theKeyboardsNextAndDoneActAsTheButtons() throws Exception {
        phone.setText(NEW_PHONE);
        // NEXT on the phone field sends the code like the button does. DONE on the code field logs
        // in, which finishes with RESULT_OK.
        phone.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        Backend.waitUntil(() -> !sendCode.isEnabled());
        code.setText(server.lastCode(NEW_PHONE));
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Backend.waitUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void theProtocolLinkShowsTheProtocol() throws Exception {
        login.findViewById(R.id.tv_login_user_service_protocol).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The intent started by the link is used to build UserServiceProtocolActivity, whose text
        // must come to contain the protocol title.
        final UserServiceProtocolActivity protocol = Robolectric.buildActivity(UserServiceProtocolActivity.class, intent).setup().get();
        final TextView text = (TextView) protocol.findViewById(R.id.tv_user_service_protocol);
        Backend.waitUntil(() -> text.getText().toString().contains("易停车用户服务协议"));
    }
}
