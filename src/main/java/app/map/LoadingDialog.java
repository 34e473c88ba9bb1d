/*
 * Wraps a single ProgressDialog for one activity. It is opened with show or showWithBackDismiss
 * and closed with dismiss. Each show call creates a new dialog and keeps it as the current one,
 * and the back-key variant lets the user close a dialog that is otherwise not cancelable.
 */
package app.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.google.inject.Inject;

public class LoadingDialog {

    private Activity activity;

    /**
     * Null until the first show call, then always the most recently shown dialog.
     */
    private ProgressDialog progressDialog;

    @Inject
    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing while the activity is finishing, so a back press during teardown leaves the
     * dialog alone.
     */
    private void dismissIfShowing() {
        if (!activity.isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private class BackKeyListener implements DialogInterface.OnKeyListener {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissIfShowing();
            }
            // Returning false leaves the event unconsumed, so the dialog's own key handling still
            // runs after the dismiss.
            return false;
        }
    }

    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showWithBackDismiss(String title, String msg) {
        progressDialog = ProgressDialog.show(activity, title, msg);
        // With cancelable false, the default back handling will not close this dialog;
        // BackKeyListener closes it on the back key-down instead.
        progressDialog.setCancelable(false);
        progressDialog.setOnKeyListener(new BackKeyListener());
    }

    public void setCancelable(boolean cancelable) {
        progressDialog.setCancelable(cancelable);
    }

    public void show(String title, String msg) {
        progressDialog = ProgressDialog.show(activity, title, msg);
        progressDialog.setCancelable(false);
        // With no key listener and cancelable false, the back key does not close this dialog.
        progressDialog.setOnKeyListener(null);
    }

    public boolean isShowing() {
        return progressDialog.isShowing();
    }
}
