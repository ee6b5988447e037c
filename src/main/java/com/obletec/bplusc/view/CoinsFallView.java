/*
 * Shows a dimmed full-screen overlay where coin bitmaps fall, then replaces it with a centred
 * toast message. The constructor measures the screen, builds coins through initCoins and addCoin,
 * and registers a CloseReceiver; show() adds the view as a system-alert window. While running is
 * true, each onDraw paints every coin and posts message 1 to CoinsFallHandler 50 ms later; the
 * handler moves the coins and invalidates, so drawing and movement keep driving each other.
 * dismiss() stops that loop, frees bitmaps and the window, shows the toast and unregisters the
 * receiver; release() clears the rest, including the static instance.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 金币雨效果类
 */
public final class CoinsFallView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * 屏幕宽高
	 */
	int screenWidth = 0;// 屏幕宽度
	/**
	 * Both screen sizes come from the default display in the constructor and bound coin x
	 * positions, the line past which the handler recycles a coin, the window layout and onMeasure.
	 */
	int screenHeight = 0;// 屏幕高度
	/**
	 * 作用框
	 */
	WindowManager windowManager;// 作用框
	/**
	 * 画笔
	 */
	private Paint paint = null;// 画笔
	/**
	 * 上下文
	 */
	private Context context;// 上下文
	/**
	 * 速度
	 */
	int fallSpeed = 100;// 速度
	/**
	 * 金币list
	 */
	List coins = new ArrayList();//
	/**
	 * 金币数
	 */
	private int coinCount = 7;// 金币数
	/**
	 * 随机数
	 */
	Random random = new Random();

	/**
	 * onDraw posts the next move message only while this is true, so clearing it stops the
	 * animation.
	 */
	private boolean running = true;// 线程状态

	/**
	 * 持有者
	 */
	private SurfaceHolder holder;// 持有者
	/**
	 * 提示信息
	 */
	private String message = "";// 提示信息
	/**
	 * Setter for message
	 */
	public void setMessage(String message) {
		// Must be set before dismiss to appear in the toast; an empty message falls back to the
		// get_book_token_failure string.
		this.message = message;
	}
	/**
	 * 文字显示view对象
	 */
	CMTextView textView = null;// 文字显示view对象
	/**
	 * 金币bitmap对象
	 */
	private Bitmap bitmap = null;// 金币bitmap对象
	/**
	 * 大金币size
	 */
	private float bigCoinSize = 0;// 大金币size
	/**
	 * 中金币size
	 */
	private float normalCoinSize = 0;// 中金币size
	/**
	 * 小金币size
	 */
	private float smallCoinSize = 0;// 小金币size
	/**
	 * 信息框视图
	 */
	LinearLayout toastView;// 信息框视图
	/**
	 * 提示信息对象
	 */
	private Toast toast = null;// 提示信息对象

	/**
	 * Action handler
	 */
	private Handler handler = new CoinsFallHandler(this);

	/**
	 * 金币雨效果
	 * 
	 * @param context
	 *            上下文
	 */
	public CoinsFallView(Context context) {
		// The context must be an Activity, because it is cast to one to read display metrics; any
		// other context throws ClassCastException.
		super(context);
		this.context = context;
		// 设置透明
		this.holder = this.getHolder();
		holder.addCallback(this);
		holder.setFormat(PixelFormat.TRANSLUCENT);
		// The screen size is read here and again just below from the same display, and the second
		// read overwrites these values.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Sizes are pixel floats; addCoin divides each one by the source bitmap width to get a
		// scale factor.
		bigCoinSize = context.getResources().getDimension(R.dimen.big_coin_size);
		normalCoinSize = context.getResources().getDimension(R.dimen.normal_coin_size);
		smallCoinSize = context.getResources().getDimension(R.dimen.small_coin_size);
		// 设置颜色深浅
		setBackgroundColor(0xcc000000);
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		screenHeight = metric.heightPixels;
		screenWidth = metric.widthPixels;
		// Must run after the screen size is known, since it bounds the random coin positions.
		initCoins();
		running = true;
		// Published for getInstance until release clears it.
		instance = this;

		// The receiver field initializer has already run after super(), so receiver is non-null
		// when registered below.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

		if (CoinsFallView.this.context != null) {
			CoinsFallView.this.context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Close receiver
	 */
	private BroadcastReceiver receiver	=	new CloseReceiver(this);

	/**
	 * 显示在window上
	 */
	public final void show() {
		// Kept in a field so dismiss and release can remove the view; null there means the view is
		// not shown or has already been removed.
		windowManager = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// A full-screen TYPE_SYSTEM_ALERT window anchored top-left at 0.8 alpha; adding this
		// window type needs the SYSTEM_ALERT_WINDOW permission.
		lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		lp.width = screenWidth;
		lp.height = screenHeight;
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.y = lp.x = 0;
		lp.alpha = 0.8f;
		lp.format = PixelFormat.RGBA_8888;
		windowManager.addView(this, lp);
	}

	/**
	 * 消失显示框
	 */
	public final void dismiss() {
		// Cleared first so the next onDraw posts no further move message.
		this.running = false;
		if (this.coins != null) {
			int i = 0;
			// The loop recycles coin bitmaps as it removes entries; clear() then empties the list
			// and coins becomes null, which the handler checks before moving coins.
			for (; i < this.coins.size(); i++) {
				recycleBitmap(((Coin) this.coins.get(i)).bitmap);
				this.coins.remove(i);
			}
			this.coins.clear();
			this.coins = null;
		}
		this.invalidate();
		// A failed removeView is printed and ignored, so the toast and clean-up still run.
		try{
			if (windowManager != null) {
				windowManager.removeView(this);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		if (this.bitmap != null) {
			if (!this.bitmap.isRecycled()){
				bitmap.recycle();
			}
			bitmap = null;
		}
		windowManager = null;
		this.setVisibility(View.VISIBLE);
		// The toast layout is inflated on each dismiss; toastView and textView stay in fields so
		// the handler's message 3 and release can let go of them.
		LayoutInflater inflater = LayoutInflater.from(this.context);
		toastView = (LinearLayout) inflater.inflate(R.layout.toast_layout,
				null);
		textView = (CMTextView) toastView.findViewById(R.id.first_txt);
		if (StringUtils.isEmpty(message)) {
			textView.updateText(context.getResources().getString(
					R.string.get_book_token_failure));
		} else {
			textView.updateText(this.message);
		}
		
		// Toast text width is capped at screen width minus two margins: with a 720 px screen and
		// 20 px margin, text 700 px wide gets 680, text 300 px wide keeps 300.
		if(textView.getTextWidth() + context.getResources().getDimensionPixelSize(R.dimen.toast_margin) * 2 > this.screenWidth){
			textView.setWidth(this.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.toast_margin) * 2);
		}
		else
		{
			textView.setWidth(textView.getTextWidth());
		}
		toast = new Toast(this.context);
		toast.setView(toastView);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that is swallowed, and on success receiver is nulled so release does not
		// unregister it again.
		if (receiver != null) {
			try {
				this.context.unregisterReceiver(receiver);
				receiver = null;
			} catch (IllegalArgumentException e) {

			}
		}
		// When the host is a CommonWebPage, the page is refreshed once the coin rain ends.
		if(context!=null&&context instanceof CommonWebPage){
			CommonWebPage w = (CommonWebPage)context;
			if(w!=null){
				w.refresh();
				Logger.debug("CoinsFallView","test member coin rain refesh");
			}
		}
	}

	/**
	 * 固定为屏幕宽高
	 */
	@Override
	protected final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Always takes the full screen size, ignoring the parent's measure specs.
		setMeasuredDimension(screenWidth, screenHeight);
	}

	/**
	 * 生成指定数量的金币
	 */
	private void initCoins() {
		// Each handler step moves a coin by the medium coin size in pixels, e.g. 60 px per 50 ms
		// message.
		fallSpeed = this.context.getResources().getDimensionPixelSize(R.dimen.normal_coin_size) ;
		// addCoin rejects overlapping coins, so this keeps trying new random positions until seven
		// coins exist.
		while (this.coins.size() < this.coinCount) {
			// nextInt(n) gives 0..n-1, so x ranges from 5 to screenWidth - fallSpeed - 1: with 720
			// and 60 that is 5..659; y is anywhere from 0 to screenHeight - 1.
			int x = random.nextInt(screenWidth - fallSpeed - 5) + 5;
			int y = random.nextInt(screenHeight);
			addCoin(x, y);
		}
	}

	/**
	 * 在指定位置生成金币，与已有金币重叠时不添加
	 * 
	 * @param x
	 *            金币x坐标
	 * @param y
	 *            金币y坐标
	 */
	void addCoin(final int x, final int y) {
		// Called by initCoins and by the handler, which retries until a coin is accepted; a coin
		// that overlaps any existing one is silently dropped.
		Coin newCoin = new Coin(this);
		Bitmap srcBitmap = null;
		
		final int COIN_SIZES_COUNT = 3;
        int size = random.nextInt(COIN_SIZES_COUNT);
        
        // Screens narrower than 480 px pass 2 instead of 1 as BitmapUtil's compression argument.
        if(AppConfig.getScreenWidth() < 480)
        {
        	srcBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.gold, 2);
        }
        else
        {
        	srcBitmap = BitmapUtil.decodeResourceCompressed(R.drawable.gold, 1);
        }
        
        Bitmap coinBitmap = null;
        // nextInt(3) yields only 0, 1 or 2, so each size is equally likely and the default branch
        // is never reached.
        switch (size) {
		case 0:
			// A zero-width source leaves coinBitmap null, which protects the division below.
			if (srcBitmap.getWidth() > 0) {
				// The factor maps the source width to the target size, e.g. a 40 px small coin
				// from an 80 px source gives 0.5 on both axes.
				coinBitmap = scaleBitmap((float) smallCoinSize / srcBitmap.getWidth(), srcBitmap);
			}
			break;
		case 1:
			if (srcBitmap.getWidth() > 0) {
				coinBitmap = scaleBitmap((float) normalCoinSize / srcBitmap.getWidth(), srcBitmap);
			}
			break;
		case 2:
			if (srcBitmap.getWidth() > 0) {
				coinBitmap = scaleBitmap((float) bigCoinSize / srcBitmap.getWidth(), srcBitmap);
			}
			break;
		default:
			if (srcBitmap.getWidth() > 0) {
				coinBitmap = scaleBitmap((float) normalCoinSize / srcBitmap.getWidth(), srcBitmap);
			}
			break;
		}
		newCoin.bitmap = coinBitmap;
		newCoin.x = x;
		newCoin.y = y;
		boolean isToAdd = true;
		// Coin.equals compares against each existing coin's bitmap size, so any overlap with a
		// larger neighbour also blocks the new coin.
		if (this.coins.size() != 0) {
			for (int i = 0; i < this.coins.size(); i++) {
				if (((Coin) this.coins.get(i)).equals(newCoin)) {
					isToAdd = false;
					break;
				}
			}
		}
		if (isToAdd) {
			this.coins.add(newCoin);
		}
	}

	/**
	 * 缩放金币尺寸
	 * 
	 * @param scale
	 *            缩放比例
	 * @param bitmap
	 *            bitmap
	 * @return 返回缩放后的bitmap
	 */
	private static Bitmap scaleBitmap(float scale, Bitmap bitmap) {
		// Scales both axes by the same factor with filtering, keeping the coin's aspect ratio.
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		return newbmp;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
	 * , int, int, int)
	 */
	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder
	 * )
	 */
	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {

	}

	/**
	 * Final clean-up, also called by the handler for message 3; it works whether or not dismiss
	 * ran before it.
	 */
	public final void release() {
		this.running = false;
		try{
			if (windowManager != null) {
				windowManager.removeView(this);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		windowManager = null;
		if (this.coins != null) {
			this.coins.clear();
			this.coins = null;
		}
		if (paint != null) {
			paint = null;
		}
		if (textView != null) {
			textView = null;
		}
		if (toastView != null) {
			toastView.removeAllViews();
			toastView = null;
		}
		// Dropping every pending message stops queued move steps from arriving after coins has
		// been cleared.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (toast!=null){
			toast=null;
		}
		if (instance !=null){
			instance = null;
		}
		// Only reached when dismiss has not already unregistered the receiver.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		this.setBackgroundDrawable(null);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Each frame schedules message 1, which moves the coins and invalidates again, giving
		// roughly one step per 50 ms plus drawing time.
		if (this.running) {
			int i = 0;
			Coin coin = null;
			for (; i < this.coins.size(); i++) {
				coin = ((Coin) this.coins.get(i));
				canvas.drawBitmap(coin.bitmap, coin.x, coin.y, paint);
			}
			handler.sendEmptyMessageDelayed(1, 50);
		}
	}

	/**
	 * 回收金币图片
	 * 
	 * @param bitmap
	 *            金币图片
	 */
	static void recycleBitmap(final Bitmap bitmap) {
		// Accepts null and already-recycled bitmaps, so callers need no checks.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		// Every key event is reported as handled.
		return true;
	}

	/**
	 * 拦截所有触摸事件
	 */
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// Swallows every touch so the overlay blocks input to whatever lies beneath it.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_HOME:
			this.dismiss();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Returns the last constructed view, or null before any construction or after release.
	 */
	public static CoinsFallView getInstance() {
		return instance;
	}

	private static CoinsFallView instance = null;
}
