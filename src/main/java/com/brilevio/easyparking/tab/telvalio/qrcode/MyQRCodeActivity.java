package com.brilevio.easyparking.tab.telvalio.qrcode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import session.UserSession;

import com.google.inject.Inject;
import com.google.zxing.WriterException;
import com.valtelix.ifox.easyparking.R;

import app.helper.QrCodeEncoder;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MyQRCodeActivity extends RoboActivity {
	@Inject
	private UserSession userSession;
	@InjectView(R.id.iv_qr_code)
	private ImageView qrImageView;

	private Bitmap qrBitmap;
	@InjectView(R.id.title)
	private TextView titleView;
	@InjectView(R.id.tv_qr_code_phone)
	private TextView phoneView;
	@InjectView(R.id.ll_qr_code_container)
	private View qrContainer;

	private int qrSize;

	private void initTitle() {
		titleView.setText(R.string.title_my_qr_code);
	}

	private void showPhone() {
		phoneView.setText(userSession.getPhone());
	}

	private void computeQrSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The QR code is square with a side of two thirds of the shorter screen edge, so it fits
		// in either orientation. For example, 1080x1920 gives 1080 * 2 / 3 = 720 pixels.
		qrSize = (size.x < size.y) ? size.x * 2 / 3 : size.y * 2 / 3;
	}

	private void generateQrCode() {
		// A bitmap is reused until onStop recycles it. After that hasQrBitmap is false, so a resume
		// after a stop encodes the phone number again.
		if (!hasQrBitmap()) {
			try {
				qrBitmap = QrCodeEncoder.createQrBitmap(userSession.getPhone(),
						qrSize, qrSize);
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	private void showQrCode() {
		if (hasQrBitmap()) {
			qrImageView.setImageBitmap(qrBitmap);
		}
	}

	private boolean hasQrBitmap() {
		return qrBitmap != null && !qrBitmap.isRecycled();
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qr_code);
		computeQrSize();
		initTitle();
		showPhone();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Frees the pixel memory once the screen is hidden; a paused screen may still be drawn.
		// hasQrBitmap treats a recycled bitmap as absent.
		if (hasQrBitmap()) {
			qrBitmap.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		generateQrCode();
		showQrCode();
	}

}
