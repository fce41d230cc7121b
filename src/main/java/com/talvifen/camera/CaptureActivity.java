/*
 * Barcode scanning screen that returns a code to its caller, either decoded from the camera
 * preview or typed into a search box. onCreate wires the views and the preview surface, then
 * requests camera permission. Only after the grant does it initialise CameraManager, show the
 * viewfinder and run onResume again, because isGranted gates onResume, onPause, surfaceCreated and
 * drawViewfinder. The camera opens only once a grant and a live surface both exist, from whichever
 * of onResume or surfaceCreated comes second. A decode or the OK button ends in returnCode with
 * RESULT_OK, while back press gives RESULT_CANCELED. The torch toggle saves the chosen flash mode
 * in preferences.
 */
package com.talvifen.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvifen.application.QPIApplication;
import com.talvifen.camera.scan.CameraManager;
import com.talvifen.camera.scan.decoding.CaptureActivityHandler;
import com.talvifen.camera.scan.decoding.InactivityTimer;
import com.talvifen.camera.scan.view.ViewfinderView;
import com.talvifen.equipment.R;
import com.talvifen.model.ExpressDelivery;
import com.talvifen.util.PublicFunctions;
import com.talvifen.util.XMLParseTool;
import com.talvifen.util.permission.DialogHelper;
import com.talvifen.util.permission.PermissionUtils;
import com.google.zxing.BarcodeFormat;
import com.selnedor.utility.Log;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

public class CaptureActivity extends FragmentActivity implements SurfaceHolder.Callback,
		View.OnClickListener {

	/**
	 * Created in initCamera only when null, then quit and cleared in onPause, so each resume
	 * builds a fresh one.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. It tells onResume whether it must open the
	 * camera itself, because surfaceCreated will not fire again for a surface that still exists.
	 */
	private boolean hasSurface;
	/**
	 * Both this and characterSet stay null, as set in onCreate, and are passed unchanged to
	 * CaptureActivityHandler.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on every onResume; false whenever the ringer is not in normal mode.
	 */
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private TextView txtResult;
	private static final long VIBRATE_DURATION = 200L;
	private SurfaceView surfaceView;
	private Context mContext;
	/**
	 * Intent extra key read in onCreate into isNeedPicture, which defaults to false when the extra
	 * is absent.
	 */
	public static final String IS_NEED_PICTURE = "isNeedPicture";

	public boolean isNeedPicture = false;
	

	/**
	 * Preference key for the last applied flash mode, either FLASH_MODE_OFF or FLASH_MODE_TORCH; a
	 * missing value is read as off.
	 */
	private final String FLASH_LIGHT_SETTING = "FLASH_LIGHT_SETTING";/// 设置存储是否开启了闪光灯的SharePreference
	
	private TextView tvFlashLightSetting = null;
	private ImageView ivFlashLightSetting = null;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.capture_pn);
		mContext = this;
		// A short view is displayed in the middle of the camera image and
		// captures the image sent to the decoder
		viewfinderView = (ViewfinderView) this.findViewById(R.id.viewfinder_view);
		// Stays hidden until permission is granted; onGranted makes it visible.
		viewfinderView.setVisibility(View.GONE);
		viewfinderView.setOnClickListener(this);

		txtResult = (TextView) this.findViewById(R.id.txtResult);

		tvFlashLightSetting = (TextView) findViewById(R.id.tv_QrFlashSetting);
		ivFlashLightSetting = (ImageView) findViewById(R.id.iv_QrFlashSetting);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		iv_scan = (ImageView) findViewById(R.id.iv_scan);
		iv_input = (ImageView) findViewById(R.id.iv_input);
		tv_scan = (TextView) findViewById(R.id.tv_scan);
		tv_input = (TextView) findViewById(R.id.tv_input);
		et_search = (EditText) findViewById(R.id.et_search);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// The trimmed text is returned without any format check, so an empty box returns
				// an empty code with RESULT_OK.
				returnCode(et_search.getText().toString().trim());
			}
		});

		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);

		surfaceView = (SurfaceView) this.findViewById(R.id.preview_view);
		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		// Push buffers are needed for camera preview on older Android versions and are ignored on
		// newer ones.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		decodeFormats = null;
		characterSet = null;

		Intent intent = getIntent();
		if (intent != null) {
			isNeedPicture = intent.getBooleanExtra(IS_NEED_PICTURE, false);
		}
		
		// Camera setup is deferred to the permission callback; nothing touches CameraManager
		// before the grant.
		doPermission();
	}
	
	/**
	 * Gate for all camera work, written only by the permission callbacks.
	 */
	private boolean isGranted;
	
	private void doPermission() {
		// Requests the whole camera permission group. In the rationale dialog, the listener given
		// here finishes the activity.
		PermissionUtils.permission("android.permission-group.CAMERA")
			.rationale(new PermissionUtils.OnRationaleListener() {
				@Override public void rationale(PermissionUtils utils, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
					DialogHelper.showRationaleDialog(utils, shouldRequest, new DialogInterface.OnClickListener() {
						@Override public void onClick(DialogInterface dialog, int which) {
							((Activity)mContext).finish();
						}
					});
				}
			})
			.callback(new PermissionUtils.FullCallback() {
				// Set when the user picks finish in the settings dialog, so the dismiss handler
				// that follows does not request permission again on a finishing activity.
				private boolean isCancel;
				
				@Override
				public void onGranted(List<String> granted) {
					Log.d("onGranted:" + granted.toString());
					isGranted = true;
					// CameraManager must be initialised before the onResume below reaches
					// CameraManager.get() through initCamera.
					CameraManager.init(mContext);
					viewfinderView.setVisibility(View.VISIBLE);
					// The earlier lifecycle onResume returned early because isGranted was false.
					// This second call opens the camera if the surface already exists and sets up
					// the beep.
					onResume();
				}
				
				@Override
				public void onDenied(List<String> deniedForever, List<String> denied) {
					Log.d("onDenied:permissionsDeniedForever = " + deniedForever.toString() + ", permissionsDenied = " + denied);
					
					// Permanently denied: a settings dialog lists both denied lists. Dismissing it
					// without choosing finish requests permission again.
					if (!deniedForever.isEmpty()) {
						List<String> deniedList = new ArrayList<>();
						deniedList.addAll(deniedForever);
						deniedList.addAll(denied);
						DialogHelper.showOpenAppSettingDialog(deniedList, new DialogInterface.OnDismissListener(){
							@Override public void onDismiss(DialogInterface dialog) {
								isGranted = false;
								if (isCancel) {
									return;
								}
								doPermission();
							}
						}, new DialogInterface.OnClickListener() {
							@Override public void onClick(DialogInterface dialog, int which) {
								isCancel = true;
								((Activity)mContext).finish();
							}
						});
						return;
					}
					
					// Plain denial hides the viewfinder and asks again at once, repeating until a
					// grant or a permanent denial.
					isGranted = false;
					viewfinderView.setVisibility(View.GONE);
					doPermission();
				}
			})
			.request();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED, null);
		this.finish();
	}

	/**
	 * Only six-character codes that PublicFunctions.isNumberStr accepts start a lookup, e.g.
	 * "123456"; "12345" or "12a456" do nothing.
	 */
	private void judgeBanCode(final String banCode) {
		if (banCode.length() == 6 && PublicFunctions.isNumberStr(banCode)) {
			new LoadExpressTaskDetail(banCode).execute();
		}
	}

	/**
	 * Looks up a delivery by code off the main thread, then closes the scanner or stays open
	 * depending on the returned status.
	 */
	private class LoadExpressTaskDetail extends AsyncTask<Void, Void, ExpressDelivery> {
		
		private ProgressDialog mProgressDialog;
		private String mBanCode;

		public LoadExpressTaskDetail(String banCode) {
			mBanCode = banCode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is kept in a field so onPostExecute can dismiss it.
			mProgressDialog = PublicFunctions.showProgressDialog(CaptureActivity.this, R.string.please_wait_for_a_sec, R.string.please_wait_for_a_sec, 
					true, false, mProgressDialog);
		}

		@Override
		protected ExpressDelivery doInBackground(Void... params) {
			// Stays null when any caught exception occurs. onPostExecute then only dismisses the
			// dialog and the scanner stays open.
			ExpressDelivery expressDelivery = null;
			try {
				// mBanCode is appended without URL encoding; judgeBanCode passes only
				// six-character numeric strings.
				String urlStrForDetail = "http://203.0.113.10:5905/qpi/rest/expressManageInfo/getUntakeExpressOrderDetailByExpressCode?code=" + mBanCode;
				java.io.InputStream result = XMLParseTool.getUrlData(urlStrForDetail, false);
				XMLParseTool parseTool = new XMLParseTool();
				expressDelivery = parseTool.getExpressDetail(result);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			return expressDelivery;
		}

		@Override
		protected void onPostExecute(ExpressDelivery result) {
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// Status 0 (not found), 2 (already picked up) and 3 (cancelled) show a toast and
			// cancel. Status 1 finishes without calling setResult, and any other status leaves the
			// screen open.
			if (null != result) {
				if (result.getDeliveryStatus() == 0) {
					Toast.makeText(CaptureActivity.this, "此快件不存在", Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED, null);
					finish();
				} else if (result.getDeliveryStatus() == 2) {
					Toast.makeText(CaptureActivity.this, "此快件已取件", Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED, null);
					finish();
				} else if (result.getDeliveryStatus() == 3) {
					Toast.makeText(CaptureActivity.this, "此快件已取消", Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED, null);
					finish();
				} else if (result.getDeliveryStatus() == 1) {
					CaptureActivity.this.finish();
				}
			}
		}
	}

	/**
	 * Switches to scan mode: viewfinder shown, input row hidden, scan label highlighted blue.
	 */
	public void onExpressScanOnlick(View view) {
		viewfinderView.setVisibility(View.VISIBLE);
		ll_search.setVisibility(View.GONE);
		iv_scan.setEnabled(true);
		iv_input.setEnabled(false);
		tv_scan.setTextColor(getResources().getColor(R.color.blue));
		tv_input.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Switches to typing mode, the mirror of onExpressScanOnlick, with the input label highlighted
	 * instead.
	 */
	public void onExpressInputOnlick(View view) {
		viewfinderView.setVisibility(View.GONE);
		ll_search.setVisibility(View.VISIBLE);
		iv_scan.setEnabled(false);
		iv_input.setEnabled(true);
		tv_input.setTextColor(getResources().getColor(R.color.blue));
		tv_scan.setTextColor(getResources().getColor(R.color.white));
	}

	private Button btn_ok;
	private EditText et_search;
	private ImageView iv_scan;
	private ImageView iv_input;
	private LinearLayout ll_search;
	private TextView tv_scan;
	private TextView tv_input;
	private LinearLayout ll_express_choose;

	@Override
	protected void onResume() {
		super.onResume();
		// Before the grant, camera and beep setup are both skipped.
		if (!isGranted) {
			return;
		}

		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		}
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent or vibrate ringer modes turn the beep off for this resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		// Vibration is re-enabled on every resume regardless of ringer mode.
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The player is released before the permission check, so no player survives a pause.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (!isGranted) {
			return;
		}
		
		if (handler != null) {
			// The handler is quit and cleared before the driver closes, and initCamera builds a
			// new one on the next resume.
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * If opening fails with an IOException or RuntimeException, it returns quietly without
	 * creating a handler, so no decoding starts.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A repeated surfaceCreated for a surface already tracked is ignored.
		if (!hasSurface) {
			hasSurface = true;
		} else {
			return;
		}
		
		// The surface is recorded even without permission, so the onResume call after the grant
		// can open the camera.
		if (!isGranted) {
			return;
		}
		initCamera(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, onResume will not open the camera until surfaceCreated runs again.
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		if (!isGranted) {
			return;
		}
		viewfinderView.drawViewfinder();
	}

	/**
	 * Resets the inactivity timer, shows the result as format and text (for example
	 * "QR_CODE:abc"), then returns the raw text.
	 */
	public void handleDecode(com.google.zxing.Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		txtResult.setText(result.getBarcodeFormat().toString() + ":" + result.getText());
		returnCode(result.getText());
	}

	/** Hands the scanned or typed code back to the caller as "barcoderesult" and closes the scanner. */
	private void returnCode(String code) {
		setResult(RESULT_OK, new Intent().putExtra("barcoderesult", code));
		finish();
	}

	private void initBeepSound() {
		// Built at most once per resume cycle; onPause sets mediaPlayer to null so the next resume
		// builds it again.
		if (playBeep && mediaPlayer == null) {
			// The volume on STREAM_SYSTEM is not adjustable, and users found it
			// too loud,
			// so we now play on the music stream.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If the sound fails to load, the player is dropped, so playBeepSoundAndVibrate
				// skips the sound but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			// The beep plays only when enabled and the player was prepared; vibration lasts
			// VIBRATE_DURATION, 200 ms.
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so the next start plays the beep from its beginning.
			mediaPlayer.seekTo(0);
		}
	};
	
	/** 点击左上角开启闪光灯按钮的监听 */
	public void onFlashSettingLayoutClicked(View view) {
		Camera camera = CameraManager.get().getCamera();
		// The toggle follows the stored value, not the camera's current state: a stored off
		// requests torch and a stored torch requests off. Any other stored value leaves the mode
		// unchanged.
		String flashMode = QPIApplication.getString(FLASH_LIGHT_SETTING, Camera.Parameters.FLASH_MODE_OFF);
		if (Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {/// 从关闭到开启
			
			flashMode = Camera.Parameters.FLASH_MODE_TORCH;
			
		} else if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {/// 从开启到关闭
			
			flashMode = Camera.Parameters.FLASH_MODE_OFF;
			
		}
		
		// With no open camera, the click does nothing.
		if (camera != null) {
			
			try {
				Camera.Parameters parameters = camera.getParameters();
				
				List<String> supportedFlash = parameters.getSupportedFlashModes();
				// An unsupported mode shows a toast and leaves the preference unchanged, so the
				// next click tries the same mode again.
				if (supportedFlash == null || !supportedFlash.contains(flashMode)) {
					Toast.makeText(this, R.string.flashlight_unsurpported, Toast.LENGTH_SHORT).show();
					return;
				}
				
				try {
					parameters.setFlashMode(flashMode);
					camera.setParameters(parameters);
					// The preference is written only after setParameters succeeds, so it tracks
					// the last applied mode; commit writes it synchronously.
					QPIApplication.sharedPreferences.edit().putString(FLASH_LIGHT_SETTING, flashMode).commit();
					
					setupFlashSettingLayout();
					
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(this, R.string.flashlight_unsurpported, Toast.LENGTH_SHORT).show();
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(this, R.string.flashlight_unsurpported, Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
	
	/**
	 * 根据SharePreference存储的值设置左上角的开启闪光灯按钮的字样和图标
	 */
	private void setupFlashSettingLayout() {
		
		// Values other than off or torch leave the label and icon as they are.
		String setting = QPIApplication.getString(FLASH_LIGHT_SETTING, Camera.Parameters.FLASH_MODE_OFF);
		
		Resources res = getResources();

		int onColor = res.getColor(R.color.flash_light_on);
		
		if (Camera.Parameters.FLASH_MODE_OFF.equals(setting)) {///from close to open
			
			tvFlashLightSetting.setText(R.string.open);
			
			ivFlashLightSetting.setImageResource(R.drawable.flash_light_on);	
			tvFlashLightSetting.setTextColor(onColor);
		} else if (Camera.Parameters.FLASH_MODE_TORCH.equals(setting)) {///从开启到关闭
			
			int offColor = res.getColor(R.color.flash_light_off);
			
			tvFlashLightSetting.setText(R.string.closed);
			ivFlashLightSetting.setImageResource(R.drawable.flash_light_off);
			
			tvFlashLightSetting.setTextColor(offColor);
		}
	}

	@Override
	public void onClick(View v) {
		// Turns off the handler's auto-focus flag, then asks CameraManager for a focus request
		// tagged R.id.auto_focus and directed to handler.
		if (handler != null) {
			handler.setAutoFocusEnabled(false);
		}
		CameraManager.get().requestAutoFocus(handler, R.id.auto_focus);
	}
}
