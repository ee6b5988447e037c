/*
 * Runs the barcode scanning screen. Each resume rebuilds the layout, initialises the camera
 * manager and registers a preview surface callback. initCamera opens the camera on a surface
 * holder and creates a CaptureHandler for decoding. A decoded Result reaches handleDecode, which
 * vibrates and turns the flashlight off if it is on. It then either opens CommonWebPage with the
 * text as the "result" extra or, for empty text, shows a failure toast and closes. The flashlight
 * state lives only in the flash label's text.
 */
package com.obletec.bplusc.websearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.websearch.camera.CameraManager;
import com.obletec.bplusc.websearch.view.ViewfinderView;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * 扫码界面：初始化相机预览、切换闪光灯并处理扫描结果
 */
public class MipcaActivityCapture extends Activity implements View.OnClickListener {
	/**
	 * Created by initCamera only while null and cleared in onPause, so each camera start after a
	 * pause gets a new decoder.
	 */
	private com.obletec.bplusc.websearch.decoding.CaptureHandler handler;// 解码
	private ViewfinderView viewfinderView;// 扫描框
	private ImageButton backButton;
	
	/**
	 * Reset to false in every onResume and set to true by onSurfaceReady.
	 */
	boolean hasSurface;// 预览 surface 是否已创建

	private com.obletec.bplusc.websearch.decoding.InactivityTimer inactivityTimer;
	/**
	 * Both decoding options are set back to null on each resume and passed unchanged to the
	 * CaptureHandler.
	 */
	private Vector decodeFormats;// 支持的码类型
	private String characterSet;
	private boolean vibrate;// 震动标志
	private ImageButton flashlightButton;// 闪光灯按钮
	private TextView flashlightText;// 闪光灯按钮文本
	private Context context;
	public String resultText;
	private static MipcaActivityCapture instance =  null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 统计
		StatisticsHelper.onEvent(this, "search_isbn_count");
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 上下文
		context = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 页面布局
		setContentView(R.layout.qr_code_scan_activity_capture);
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

		backButton = (ImageButton) findViewById(R.id.back_bt);
		flashlightButton = (ImageButton) findViewById(R.id.flashlight_bt);
		flashlightText = (TextView) findViewById(R.id.flashlight_tv);
		// Cleared just before the check below, so onResume always takes the callback branch
		// instead of opening the camera itself.
		hasSurface = false;
		inactivityTimer = new com.obletec.bplusc.websearch.decoding.InactivityTimer(this);

		backButton.setOnClickListener(this);
		flashlightButton.setOnClickListener(this);

		// 获取到内嵌了surface组件的SurfaceView
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		// 相机预览的展示对象
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		
		// 如果surface已创建，则初始化相机，否则设置回调
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			// 设置回调，surface创建后会自己调用
			surfaceHolder.addCallback(new com.obletec.bplusc.websearch.CaptureSurfaceCallback(this));
			// The push-buffers type is what older Android versions need on a surface used for
			// camera preview.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 停止解码
		if (handler != null) {
			// Decoding stops on every pause, and the reference is dropped so the next initCamera
			// builds a fresh handler.
			handler.stopDecoding();
			handler = null;
		}
		// 关闭摄像头
		CameraManager.get().closeCamera();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * handleDecode
	 * 
	 * @param result
	 *            扫描的结果
	 */
	public final void handleDecode(Result result) {
		inactivityTimer.onActivity();
		// 震动
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200L);
		}

		resultText = result.getText();
		// 扫描成功后关闭仍然亮着的闪光灯

		if (flashlightText.getText().equals(
				getResources().getString(R.string.qr_code_scan_flash_close))) {
			// Reaching here means the label shows the close text, that is, the light is on. The
			// icon, the label and the light itself are all switched back to the off state before
			// leaving the screen.
			flashlightButton
					.setBackgroundResource(R.drawable.qr_code_scan_flashlight_icon_closestate);
			flashlightText
					.setText(R.string.qr_code_scan_flash_open);
			if (CameraManager.get() != null) {
				CameraManager.get().setFlashlight(false);
			}
		}
		
		// Empty text counts as a failed scan, so a toast is shown and the screen closes. Any other
		// text is passed to CommonWebPage under the key result, and this screen is not finished.
		if (resultText.equals("")){
			Toast.makeText(MipcaActivityCapture.this, R.string.qr_code_scan_fail, Toast.LENGTH_SHORT).show();
			finish();
			return;
		} else {
			Intent searchToWeb = new Intent();
			searchToWeb.setClass(MipcaActivityCapture.this, CommonWebPage.class);
			searchToWeb.putExtra("result", resultText);
			startActivity(searchToWeb);
			return;
		}
	}
	
	

	/**
	 * 打开相机，失败时弹出提示对话框
	 * 
	 * @param surfaceHolder
	 */
	void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openCamera(surfaceHolder);
		} catch (Exception e) {
			// Any failure to open the camera shows a blocking dialog with a custom layout and
			// returns before a decode handler is created.
			AlertDialog dialog = new AlertDialog.Builder(
					MipcaActivityCapture.this).create();

			// The custom layout is set after show() because the dialog window installs its default
			// content when first shown, which would replace a layout set earlier.
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.qr_alertdialog_normal_layout);

			View tv = window
					.findViewById(R.id.positiveButton);
			((TextView) tv).setOnClickListener(new DialogDismissListener(
					MipcaActivityCapture.this, dialog));
			return;
		}
		// 创建解码 Handler
		if (handler == null){
		// Skipped when a handler already exists, so repeated calls during one resume keep a single
		// decoder.
		handler = new com.obletec.bplusc.websearch.decoding.CaptureHandler(MipcaActivityCapture.this,
				decodeFormats, characterSet);	
		}
	}

	/**
	 * The preview surface exists: later resumes open the camera on it directly.
	 */
	final void onSurfaceReady() {
		hasSurface = true;
	}

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public final Handler getHandler() {
		return handler;
	}

	/**
	 * 在扫描框上绘制内容
	 */
	public final void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			MipcaActivityCapture.this.finish();
			break;

		case R.id.flashlight_bt:
			// The label text decides the toggle. The open text means the light is off, so it is
			// switched on and the label changes to the close text; otherwise the reverse happens.
			if (flashlightText.getText().equals(
			        getResources().getString(R.string.qr_code_scan_flash_open))) {
				flashlightButton
						.setBackgroundResource(R.drawable.qr_code_scan_flashlight_icon_openstate);
				flashlightText
						.setText(R.string.qr_code_scan_flash_close);
				CameraManager.get().setFlashlight(true);
			} else {
				flashlightButton
						.setBackgroundResource(R.drawable.qr_code_scan_flashlight_icon_closestate);
				flashlightText
						.setText(R.string.qr_code_scan_flash_open);
				CameraManager.get().setFlashlight(false);
			}
			break;

		default:
			break;
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new ReplayOnCompletionListener(this);
}
