/*
 * Collects user feedback text and confirms it in a dialog. Only the commit button is registered
 * for clicks. Each click reads the input, checks that it is not empty, and shows a notice either
 * way: a thank-you message if the check passed, or the validator's exception message if it failed.
 * The dialog's listener carries that outcome, so closing the dialog finishes the activity after
 * success and leaves the user on the form after a failure.
 */
package com.brilevio.easyparking.tab.personalcenter.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valtelix.ifox.easyparking.R;
import com.umeng.analytics.MobclickAgent;

import app.map.DialogHelper;
import app.map.ToastHelper;

import app.helper.TextReader;

import app.validate.Validator;

import session.UserSession;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class FeedbackActivity extends RoboActivity implements View.OnClickListener {

    @InjectView(R.id.title)
    private TextView titleView;
    @InjectView(R.id.feedback_content)
    private EditText contentInput;
    @InjectView(R.id.feedback_commit)
    private Button commitButton;

    @Inject
    private UserSession userStore;
    @Inject
    private DialogHelper dialog;
    @Inject
    private ToastHelper toaster;
    @Inject
    private Validator validator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);

        initTitle();
        initButton();
    }

    private void initTitle() {
        titleView.setText(R.string.title_feedback);
    }

    private void initButton() {
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No view-id check is needed here, because the commit button is the only view registered
        // with this listener.
        String feedback = TextReader.getText(contentInput);
        String message = "";
        boolean success = false;
        try {

            // If this throws, the next two lines are skipped, so success stays false and the
            // message becomes the exception's text.
            validator.validateNotEmpty(feedback, "请先输入反馈内容");
            message = "反馈成功，感谢您的宝贵意见！";
            success = true;

        } catch (Exception e) {
            message = e.getMessage();
        } finally {
            dialog.showNotice(message);
            // A new listener is made on each tap, so it holds this tap's outcome rather than the
            // result of an earlier one.
            dialog.setClickListener(new FeedbackDialogListener(success));
            dialog.show();
        }
    }

    private class FeedbackDialogListener implements DialogInterface.OnClickListener {

        /**
         * Fixed when the dialog is set up; true means dismissing the dialog also closes the
         * feedback screen.
         */
        private boolean success;

        public FeedbackDialogListener(boolean success) {
            this.success = success;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (success) {
                dialog.dismiss();
                finish();
            } else {
                dialog.dismiss();
            }
        }

    }

    public void back(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
