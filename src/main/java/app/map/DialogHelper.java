/*
 * Builds AlertDialogs of several shapes (plain message, inflated layout, notice text,
 * single-choice list) and keeps only the most recently built one in the dialog field, so each
 * build method replaces the dialog built before it. The helper registers itself as the listener
 * for every button and list item, and its onClick forwards to the listener stored by
 * setClickListener, if any. Callers build first, then optionally adjust the title, buttons or
 * cancelability, then call show. setTitle, setCancelable and the button setters act on the stored
 * dialog or builder, so they need a build method to have run first.
 */
package app.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.valtelix.ifox.easyparking.R;

public class DialogHelper implements DialogInterface.OnClickListener {
	private Context context;
	private View contentView;
	private AlertDialog.Builder builder;
	private AlertDialog dialog;
	private DialogInterface.OnClickListener clickListener;

	@Inject
	public DialogHelper(Context context) {
		this.context = context;
	}

	public void showNetworkError() {
		builder = new AlertDialog.Builder(context);
		// The dialog is only created here; the caller still has to call show.
		dialog = builder.setTitle("").setMessage("请打开你的网络连接")
				.setPositiveButton(R.string.confirm, this).create();

	}

	public void setLayout(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so layout params on the root of the layout file are not
		// applied.
		contentView = inflater.inflate(layoutId, null);
		setView(contentView);
	}

	public void setClickListener(DialogInterface.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setView(View contentView) {
		buildViewDialog(contentView, context.getString(R.string.confirm), context.getString(R.string.cancel));
	}

	public void buildViewDialog(View contentView, String positiveText,
			String negativeText) {
		builder = new AlertDialog.Builder(context).setView(contentView)
				.setNegativeButton(negativeText, this)
				.setPositiveButton(positiveText, this);
		dialog = builder.create();
	}

	public void showNotice(String msg) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A throwaway LinearLayout with attach set to false lets the root's layout params be
		// resolved without adding the view anywhere.
		View contentView = inflater.inflate(R.layout.dialog_notice,
				new LinearLayout(context), false);
		((TextView) contentView.findViewById(R.id.notice_content)).setText(msg);
		builder = new AlertDialog.Builder(context);
		builder.setView(contentView);
		builder.setPositiveButton(R.string.confirm, this);
		dialog = builder.create();
	}

	public void setCancelable(boolean bool) {
		dialog.setCancelable(bool);
	}

	public void showSingleChoice(String[] array, int cur) {
		builder = new AlertDialog.Builder(context);
		builder.setSingleChoiceItems(array, cur, this);
		dialog = builder.create();

	}

	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void showViewDialog(View contentView) {
		setView(contentView);
	}

	public void setTitle(String title) {
		dialog.setTitle(title);
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void showContentView(View contentView) {
		setView(contentView);
	}

	public void setPositiveText(String text) {
		// Adding a button changes the stored builder, so the dialog is recreated from it; a title
		// or cancelable flag set on the previous dialog instance is lost.
		builder.setPositiveButton(text, this);
		dialog = builder.create();
	}

	public void setNegativeText(String text) {
		builder.setNegativeButton(text, this);
		dialog = builder.create();
	}

	public boolean isShowing() {
		return dialog != null ? dialog.isShowing(): false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (clickListener != null) {
			clickListener.onClick(dialog, which);
		}

	}

}
