/*
 * Hosts the radio player screen and controls RadioFMService only through start-service intents.
 * onCreate pauses speech in the other readers, closes the media player activity and reads the
 * launch extras. It then shows RadioOnDemandView for radio type "7" or RadioMainView for type "6"
 * and starts the service. ProgramItemClickTask later swaps the content view through showFmView or
 * showOnDemandView and restarts the service. A static field exposes the current activity. clear
 * releases the views and dialog on destroy, and clearInstance resets the static field separately.
 */
package com.obletec.bplusc.reader.fm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.daoframework.Radio;
import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.fm.ondemand.RadioOnDemandView;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.reader.playmedia.PEPlayerActivity;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.LoadingDialog;

public class RadioFMActivity extends CMActivity {
	
	/**
	 * Assigned in onCreate. Only clearInstance sets it back to null; onDestroy does not.
	 */
	private static RadioFMActivity instance;
	
	LoadingDialog dialog;
	
	public static RadioFMActivity getInstance(){
		return instance;
	}
	/**
	 * This holds the RadioMainView used for type "6", while fmView below holds the
	 * RadioOnDemandView used for type "7".
	 */
	RadioMainView onDemandView;
	RadioOnDemandView fmView;

	private String contentId;
	private String bookName;
	private String bigLogo;
	private boolean resumed;
	private boolean fromMini;
	private String contentType;
	
	/**
	 * currentProgram and favorite go with every sendRadioCommand intent. onResume prefers
	 * currentProgram over the launch extras when restarting the service.
	 */
	Radio currentProgram;
	boolean favorite;
	
	public RadioController stateListener = new RadioFMViewListener(this);
	
	LoginRequiredAction loginListener = new FavorAction(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A NullPointerException from super.onCreate or requestWindowFeature is only printed, and
		// setup continues.
		try {
			super.onCreate(savedInstanceState);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		instance = this;
		// Silences speech in the book, paper and local-book readers, and finishes any open
		// PEPlayerActivity, before the radio starts.
		if(BookReader.getInstance() != null) {
			BookReader.getInstance().pauseSpeech();
		}
		if (MnPaperReader.getInstance() != null)
			MnPaperReader.getInstance().stopTtsOnFocusLoss();
		if (LocalBookReader.getInstance() != null)
			LocalBookReader.getInstance().stopSpeech();
        if(PEPlayerActivity.Instance() != null) {
        	PEPlayerActivity.Instance().finish();
        }
		Intent intent = getIntent();
		contentId = intent.getStringExtra("CONTENT_ID_TAG");
		bookName = intent.getStringExtra("BOOKNAME_TAG");
		bigLogo = intent.getStringExtra("BIG_LOGO_TAG");
		fromMini = intent.getBooleanExtra("FromMini", false);
		// contentType is forwarded as radio_type in every intent this activity sends to
		// RadioFMService.
		contentType = intent.getStringExtra("contentType");

		/*
		 * 点播 走向新界面
		 */
		if ("7".equals(RadioScheduleManager.getInstance().getRadioType())) {
			// 第二版本点播
			fmView = new RadioOnDemandView(this, bigLogo, bookName, contentId);
			if (fmView == null) {
				fmView = new RadioOnDemandView(this, bigLogo, bookName,
						contentId);
			}
			this.setContentView(fmView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		} else if ("6".equals(RadioScheduleManager.getInstance().getRadioType())) {
			// 直播
			onDemandView = new RadioMainView(this);
			this.setContentView(onDemandView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			loadContent(bookName);
		}
        // The service starts only for type "6" or "7". Any other type shows no content view and
        // starts nothing.
        if("6".equals(RadioScheduleManager.getInstance().getRadioType())){
        	startRadioService(contentId, bookName, bigLogo, fromMini);
        }
        
        if("7".equals(RadioScheduleManager.getInstance().getRadioType())){
        	startRadioService(contentId, bookName, bigLogo, fromMini);
        }
		
	}
	
	/**
	 * Applies the title only when it is non-empty and the type is "6", since onDemandView exists
	 * for that type.
	 */
	public final void loadContent(String title) {
		if (!StringUtils.isEmpty(title)) {
			if ("6".equals(RadioScheduleManager.getInstance().getRadioType())) {
				onDemandView.setTitle(title);
			}
		}
	}
	
	/**
	 * Each call sends the firstin command ordinal with the content extras. It also stores fromMini
	 * so that a later onResume restart reuses it.
	 */
	public final void startRadioService(String contentId, String bookName, String bigLogo, boolean fromMini) {
		Intent service = new Intent(this, RadioFMService.class);
		service.putExtra("radioTag", RadioControl.firstin.ordinal());
		service.putExtra("CONTENT_ID_TAG", contentId);
		service.putExtra("BOOKNAME_TAG", bookName);
		service.putExtra("BIG_LOGO_TAG", bigLogo);
		service.putExtra("FromMini", fromMini);
		service.putExtra("radio_type", contentType);
		this.fromMini = fromMini;
		this.startService(service);	
	}

	/**
	 * The command travels as an enum ordinal, so its meaning depends on the order of
	 * RadioControl's constants.
	 */
	void sendRadioCommand(int tag) {
		Intent intent = new Intent(this, RadioFMService.class);
		intent.putExtra("radioTag", tag);
		intent.putExtra("RADIO", currentProgram);
		intent.putExtra("FAVORITE", favorite);
		intent.putExtra("radio_type", contentType);
		this.startService(intent);	
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// resumed is false on the first onResume after onCreate, which has already started the
		// service. Later resumes restart the service only if its instance is gone, using the last
		// played program when one is known.
		if (RadioFMService.getInstance() == null && resumed) {
			if (currentProgram != null) {
				startRadioService(currentProgram.getRadioId(),
						currentProgram.getTitle(),
						currentProgram.getSubtitle(), fromMini);
			} else {
				startRadioService(contentId, bookName, bigLogo, fromMini);
			}
		}
		resumed = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		clear();
	}
	
	// 显示加载对话框
	void showLoadingDialog() {
		// The dialog is built once and reused. clear releases it and sets it to null, so the next
		// call builds a new one.
		if (dialog == null) {
			dialog = new LoadingDialog(this);
			dialog.setCancelCallback(new LoadingDialogListener(this));
			dialog.setCancelable(false);
			dialog.setTimeoutListener(new RadioNotificationClickListener(this));
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	// 关闭加载对话框
	void hideLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public final RadioController getStateListener() {
		return stateListener;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// On back key release, if RadioMainView exists and hideTimerPopup returns false, the key
		// is consumed and no close command is sent. Otherwise the service gets the close command
		// and the key continues to default handling.
		if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP)        
        {
			if (onDemandView != null && !onDemandView.hideTimerPopup()) {
				return true;
			}
			sendRadioCommand(RadioControl.close.ordinal());
        }
		return super.dispatchKeyEvent(keyEvent);        
	}
	
	/**
	 * 加载第二代点播 界面
	 * @param context 
	 */
	 public final void showFmView(Context context,String bigLogo,String bookName, String contentId) {
		// An existing RadioOnDemandView is reused, so bigLogo and bookName only count on first
		// creation, while the channel id is updated on every call.
		if (fmView == null) {
			fmView = new RadioOnDemandView(context, bigLogo, bookName,
					contentId);
		}
		fmView.setChannelId(contentId);
		this.setContentView(fmView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	
	}
	/**
	 * 加载第一代点播界面
	 * @param context
	 */
	public final void showOnDemandView(Context context, String title) {
		// RadioMainView is created on first use. Its title is set through loadContent, which
		// requires type "6"; ProgramItemClickTask sets that type before calling here.
		if (onDemandView == null) {
			onDemandView = new RadioMainView(context);
		}
		this.setContentView(onDemandView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));	
		loadContent(title);
	}
	public final int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public final int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
	@Override
	protected void clear() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog.release();
			dialog = null;
		}
		if (onDemandView != null) {
			onDemandView.release();
			onDemandView.removeAllViews();
			onDemandView.destroyDrawingCache();
			onDemandView = null;
		}
		if (fmView != null) {
			fmView.release();
			fmView.removeAllViews();
			fmView.destroyDrawingCache();
			fmView = null;
		}
		stateListener = null;
	}
	protected static void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}
}
