/*
 * Countdown tied to a button: while it runs, each tick disables the button and shows the remaining
 * seconds, and at the end the button is enabled again with its default label.
 */
package app.helper;

import android.os.CountDownTimer;
import android.widget.Button;

public class VerifyCodeTimer extends CountDownTimer {

	private Button button;
	private String defaultText = "验证码";
	
	public VerifyCodeTimer(Button btnVerifyCode) {
		// Defaults to 60 seconds with one tick per second; the countdown begins only when start()
		// is called.
		this(60000, 1000, btnVerifyCode);
	}
	
	public VerifyCodeTimer(long millisInFuture, long countDownInterval, Button btnVerifyCode) {
		super(millisInFuture, countDownInterval);
		this.button = btnVerifyCode;
	}

	@Override
	public void onFinish() {
		button.setEnabled(true);
		button.setClickable(true);
		button.setText(defaultText);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (button.isClickable()) {
			button.setClickable(false);
		}

		if (button.isEnabled()) {
			button.setEnabled(false);
		}

		// Integer division truncates, so 59,500 ms left shows "59秒".
		button.setText(millisUntilFinished / 1000 + "秒");
	}

}
