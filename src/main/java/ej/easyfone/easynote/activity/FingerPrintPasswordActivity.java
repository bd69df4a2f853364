/*
 * Lock screen that asks for a fingerprint and reports the outcome through setResult with result
 * code FINGER_PRINT_CODE. Authentication starts in onResume with a fresh CancellationSignal and is
 * cancelled in onPause. On success it shows a message and finishes after 500 ms with
 * Finger_Print_REQUEST_RESULT true. The back key does nothing, so the screen closes only after
 * success, the cancel link, or when the device cannot check fingerprints. With the
 * CLOSE_FINGER_PRINT extra true, success reports OFF and cancel reports ON; otherwise cancel calls
 * NoteApplication.exit().
 */
package ej.easyfone.easynote.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ej.easyfone.easynote.NoteApplication;
import ej.easyfone.easynote.common.Constant;
import ej.easyjoy.easynote.R;

public class FingerPrintPasswordActivity extends BaseThemeActivity {

	/**
	 * The same key carries a boolean in the launch intent and an ON_OFF value in the result.
	 */
	public static final String CLOSE_FINGER_PRINT = "close_finger_print";
	private TextView checkResult;
	/**
	 * Stays false unless the launch intent sets CLOSE_FINGER_PRINT to true.
	 */
	private boolean closeFingerPrint = false;
	private CancellationSignal cancellationSignal;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finger_print);
		checkResult = findViewById(R.id.check_result);

		Log.i("FingerPrintActivity", "onCreate");

		detectFingerPrint();

		TextView cancel = this.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Close mode is set by the CLOSE_FINGER_PRINT extra. Cancel reports "ON" with
				// result code FINGER_PRINT_CODE, not RESULT_OK.
				if (closeFingerPrint) {
					Intent mIntent = new Intent();
					mIntent.putExtra(Constant.Finger_Print_REQUEST_RESULT,true);
					mIntent.putExtra(CLOSE_FINGER_PRINT, Constant.ON_OFF.ON);
					finishNoAnim(mIntent, Constant.FINGER_PRINT_CODE);
					Log.i("FingerPrintActivity", "click cancel:"
							+ closeFingerPrint);
				} else {
					((NoteApplication) getApplication()).exit();
					FingerPrintPasswordActivity.this.finish();
					Log.i("FingerPrintActivity", "click cancel:"
							+ closeFingerPrint);
				}
			}
		});
		String text = getResources().getString(R.string.cancel);
		// The u tag underlines the cancel text so it reads as a link.
		cancel.setText(Html.fromHtml("<u>" + text + "</u>"));
	}

	private void detectFingerPrint() {
		FingerprintManagerCompat manager = FingerprintManagerCompat
				.from(FingerPrintPasswordActivity.this);
		// finish() only requests closing; this method and onCreate keep running, so the later
		// check and the intent read still happen.
		if (!manager.isHardwareDetected()) {
			Log.e("FingerPrintActivity", "not support finger print");
			finish();
		}
		if (!manager.hasEnrolledFingerprints()) {
			Log.e("FingerPrintActivity", "no finger print");
			finish();
		}
		Intent intent = getIntent();
		if (intent != null) {
			closeFingerPrint = intent.getBooleanExtra(CLOSE_FINGER_PRINT,
					false);
			Log.i("FingerPrintActivity", "closeFingerPrint:"
					+ closeFingerPrint);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("FingerPrintActivity", "onResume");
		// Authentication restarts on every resume with a new CancellationSignal; onPause cancels it.
		initFingerPrint();
	}

	private void initFingerPrint() {
		// The shake animation runs on every error, failure and help message.
		final Animation shake = AnimationUtils.loadAnimation(
				FingerPrintPasswordActivity.this, R.anim.shake_anim);
		FingerprintManagerCompat manager = FingerprintManagerCompat
				.from(FingerPrintPasswordActivity.this);
		// A fresh signal is needed each time because onPause cancels the previous one.
		cancellationSignal = new CancellationSignal();
		manager.authenticate(null, 0, cancellationSignal,
				new FingerprintManagerCompat.AuthenticationCallback() {
					@Override
					public void onAuthenticationError(int errMsgId,
							CharSequence errString) {
						Log.d("FingerPrintActivity",
								"onAuthenticationError----" + errString);
						// The system-provided error text is shown as is.
						checkResult.setText(errString);
						checkResult.startAnimation(shake);
					}

					@Override
					public void onAuthenticationFailed() {
						checkResult.setText(getResources().getString(
								R.string.check_failed));
						checkResult.startAnimation(shake);
					}

					@Override
					public void onAuthenticationHelp(int helpMsgId,
							CharSequence helpString) {
						Log.d("FingerPrintActivity",
								"onAuthenticationHelp----" + helpString);
						checkResult.setText(helpString);
						checkResult.startAnimation(shake);
					}

					@Override
					public void onAuthenticationSucceeded(
							FingerprintManagerCompat.AuthenticationResult result) {
						checkResult.setText(getResources().getString(
								R.string.check_ok));
						// The 500 ms delay keeps the success text visible.
						// Finger_Print_REQUEST_RESULT=true is read as isFingerPrintOk by the caller.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent mIntent = new Intent();
								mIntent.putExtra(Constant.Finger_Print_REQUEST_RESULT,true);
								// In close mode success reports OFF, the opposite of the ON sent
								// by cancel.
								if (closeFingerPrint) {
									mIntent.putExtra(CLOSE_FINGER_PRINT,
											Constant.ON_OFF.OFF);
									Log.i("SettingActivity",
											"is check closeFingerPrint:");
								}
								finishNoAnim(mIntent, Constant.FINGER_PRINT_CODE);
							}
						}, 500);
					}
				}, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("FingerPrintActivity", "onPause");
		// The null check covers a pause before the first onResume has created the signal.
		if (cancellationSignal != null) {
			cancellationSignal.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("FingerPrintActivity", "onDestroy");
	}

	/**
	 * Left empty so the back button cannot dismiss the lock screen.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Theme changes are ignored while the lock screen is shown.
	 */
	@Override
	public void notifyByThemeChanged() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key also stops it reaching onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
