/*
 * Signs the user in with a phone number and an SMS code. Each button press or keyboard action is
 * checked by the validation chain first, and only valid input is posted. A successful code request
 * starts the countdown on the send button, and a response code of "200" to the login post stores
 * the phone, user name and logged-in flag in UserSession, then finishes with RESULT_OK. The
 * loading dialog is shown after each post and hidden by the matching callback, and onStop asks the
 * application to cancel requests made for this activity.
 */
package com.brilevio.easyparking.tab.personalcenter.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.brilevio.easyparking.application.CustomApplication;
import com.brilevio.easyparking.bean.Result;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.map.LoadingDialog;
import app.map.ToastHelper;

import app.helper.BackKeyUtil;
import app.helper.HttpRequests;
import app.helper.IntentUtil;
import app.helper.JsonParser;
import app.helper.PushUtil;
import app.helper.ResourceUrls;
import app.helper.TextReader;
import app.helper.VerifyCodeTimer;

import app.validate.ValidationChain;

import session.UserSession;

import java.util.HashMap;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class LoginActivity extends RoboActivity implements View.OnClickListener {
	@InjectView(R.id.root_layout)
	private LinearLayout rootLayout;
	@InjectView(R.id.title)
	private TextView titleView;
	@InjectView(R.id.btn_login_login)
	private Button loginButton;
	@InjectView(R.id.btn_login_get_verification_code)
	private Button sendCodeButton;
	@Inject
	private ToastHelper toastHelper;
	@Inject
	private LoadingDialog loadingDialog;
	@InjectView(R.id.cet_login_input_account)
	private EditText phoneInput;
	@InjectView(R.id.cet_login_input_verification_code)
	private EditText codeInput;
	@Inject
	private ValidationChain inputValidator;
	@Inject
	private UserSession userSession;
	/**
	 * Built in onCreate around the send button, and started only once the server confirms a code
	 * was sent.
	 */
	private VerifyCodeTimer countdownTimer;
	@InjectView(R.id.tv_login_user_service_protocol)
	private TextView protocolLink;

	private void initCountdown() {
		countdownTimer = new VerifyCodeTimer(sendCodeButton);
	}

	// 登录成功事件
	private void onLoginSuccess(String userName) {
		// The result is set before finish so the activity that opened this screen receives
		// RESULT_OK.
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void initTitle() {
		titleView.setText(R.string.title_login);
	}

	private void bindListeners() {
		// Tapping the background hides the soft keyboard. The two input fields are registered here
		// too, but onClick ignores them.
		rootLayout.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		phoneInput.setOnClickListener(this);
		codeInput.setOnClickListener(this);
		protocolLink.setOnClickListener(this);
		// Each field gets its own listener instance, and the listener branches on the view id.
		codeInput.setOnEditorActionListener(new EditorActionListener());
		phoneInput.setOnEditorActionListener(new EditorActionListener());
	}

	// 发送验证码
	private void requestVerificationCode() {
		// On invalid input a toast has already been shown and no request is sent.
		if (validatePhone()) {
			Map<String, String> params = new HashMap<>();
			params.put("phone", TextReader.getText(phoneInput));
			Log.e("phone", "phone" + TextReader.getText(phoneInput));
			HttpRequests.postWithCallback(this,
					ResourceUrls.getUrl(R.string.url_login_get_verification_code),
					params, new SendCodeCallback());
			loadingDialog.showWithBackDismiss("获取验证码", "请稍后...");
		}
	}

	// 登录
	private void login() {
		if (validatePhone() && validateCode()) {
			Map<String, String> params = new HashMap<>();
			params.put("phone", TextReader.getText(phoneInput));
			// Asking for the registration id also turns push on, so the server receives the token
			// for this device.
			params.put("deviceToken", PushUtil.enablePushAndGetRegistrationId(this));
			params.put("verificationCode", TextReader.getText(codeInput));
			HttpRequests.post(this, ResourceUrls.getUrl(R.string.url_login_login),
					params, new LoginCallback(), new LoginCallback());
			loadingDialog.showWithBackDismiss("登录中", "请稍后...");
		}
	}

	private boolean validateCode() {
		boolean verified;
		try {
			// Any exception the chain throws counts as invalid, and its message becomes the toast
			// text.
			inputValidator.setName(TextReader.getText(codeInput))
					.validateNotEmpty("验证码不能为空");
			verified = true;
		} catch (Exception e) {
			// 用户提示
			verified = false;
			toastHelper.showToast(e.getMessage());
		}
		return verified;
	}

	private boolean validatePhone() {
		boolean verified;
		try {
			// The checks run in order, so an empty number reports only the empty-input message and
			// never reaches the format check.
			inputValidator.setName(TextReader.getText(phoneInput))
					.validateNotEmpty("手机号不能为空")
					.validatePhone("请输入正确的手机号");
			verified = true;
		} catch (Exception e) {
			verified = false;
			toastHelper.showToast(e.getMessage());
		}
		return verified;
	}

	private void hideLoading() {
		loadingDialog.dismiss();
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.root_layout:
			BackKeyUtil.hideSoftInput(this, view);
			break;
		case R.id.btn_login_get_verification_code:
			requestVerificationCode();
			break;
		case R.id.btn_login_login:
			login();
			break;
		case R.id.tv_login_user_service_protocol:
			IntentUtil.openActivity(this, UserServiceProtocolActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.activity_login);
		initTitle();
		// Views are injected once the content is set, so listeners and the timer are wired only
		// after setContentView.
		bindListeners();
		initCountdown();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pending requests are cancelled when the screen is hidden, so their callbacks do not act
		// on a stopped activity.
		CustomApplication.cancelRequests(this);
	}

	private class LoginCallback implements Response.ErrorListener,
			Response.Listener<String> {

		/**
		 * Maps a failure code to a toast and clears the code field. For example, "400.2" gives the
		 * expired-code message, while any unknown code, including "", gives the server-error text.
		 */
		private void showLoginError(String code) {
			String message;
			if (TextUtils.equals(code, "400.1")) {
				message = "验证码错误";
			} else if (TextUtils.equals(code, "400.2")) {
				message = "验证码已经失效,请重新获取";
			} else {
				message = "服务器异常，请稍后再试";
			}
			codeInput.setText("");
			toastHelper.showToast(message);
		}

		public void handleLoginResponse(String response) {
			try {
				// The dialog is hidden first, so it closes even if parsing below throws. Such
				// exceptions are printed and shown as a server error.
				hideLoading();
				Log.e("response", response);
				String code = JsonParser.getCode(response);
				// Only "200" counts as success. Any other code, including null from the parser,
				// goes to showLoginError.
				if (TextUtils.equals(code, "200")) {
					userSession.setPhone(TextReader.getText(phoneInput));
					userSession.setUserName(JsonParser.getUserName(response));
					userSession.setLoggedIn(true);
					onLoginSuccess(JsonParser
							.getUserName(response));
				} else {
					showLoginError(code);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parsing failure is passed as "", which falls through to the generic
				// server-error message.
				showLoginError("");
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			error.printStackTrace();
			hideLoading();
			toastHelper.showToast("网速不给力，请检查您的网络");
		}

		@Override
		public void onResponse(String response) {
			handleLoginResponse(response);
		}
	}

	private class EditorActionListener implements TextView.OnEditorActionListener {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// "Done" on the code field logs in. "Next" on the phone field moves focus to the code
			// field and requests a code, but only when the number is valid and the send button is
			// enabled.
			if (actionId == EditorInfo.IME_ACTION_DONE
					&& v.getId() == R.id.cet_login_input_verification_code) {
				login();
			}
			if (actionId == EditorInfo.IME_ACTION_NEXT
					&& v.getId() == R.id.cet_login_input_account) {
				if (validatePhone() && sendCodeButton.isEnabled()) {
					v.clearFocus();
					codeInput.requestFocus();
					requestVerificationCode();
				}
			}
			// Returning true consumes every editor action, so the keyboard's default handling
			// never runs.
			return true;
		}
	}

	private class SendCodeCallback extends HttpRequests.ResponseCallback {
		@Override
		public String parseResponse(String response) {
			// The body is not needed; onSuccess only starts the timer and shows a toast.
			return "";
		}

		@Override
		public void onSuccess(Result result) {
			countdownTimer.start();
			hideLoading();
			toastHelper.showToast("验证码发送成功，请注意查收！");
		}

		@Override
		public void onFailure(String responseCode, String responseMsg) {
			Log.e("response",
					"onResponseFailed" + responseCode + responseMsg);
			hideLoading();
			// "400.5" means the send limit for this number was reached, and every other code gets
			// the generic failure message.
			if (TextUtils.equals(responseCode, "400.5")) {
				toastHelper.showToast("获取验证码次数超出限制，请更换手机号再试！");
			} else {
				hideLoading();
				toastHelper.showToast("验证码获取失败，请稍后再试！");
			}
		}
	}
}
