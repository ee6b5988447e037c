/*
 * Shows the welcome screen before the shelf. onCreate exits the process when LocalMainActivity has
 * no instance, then inflates the view and picks a background. It uses either the cached
 * LoginPage.png ad image, with an optional skip button and an exposure report, or the default
 * image, in which case it clears the stored ad settings. It then starts WelcomePageCountDownTimer
 * and signals LocalMainActivity through its UI handler. Touch, gesture and skip listeners call
 * back into the static helpers, and onDestroy recycles the bitmap and cancels the timer.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.ExternalWebPage;
import com.obletec.bplusc.web.FilterWebView;

import java.io.File;

/**
 * 欢迎页
 *
 */
public class WelcomePageActivity extends CMActivity {
    /**
     * 标签
     */
    public final String tag = "WelcomePageActivity";
    
    /**
     * 首次加载标记
     */
    boolean firstLaunch = true;
    
    /**
     * 手势管理器
     */
    GestureDetector gestureDetector;
    
    /**
     * 上下文管理器
     */
    Context context;
    
    /**
     * 欢迎页面树结构的根节点
     */
    private View rootView;
    
    /**
     * 跳过按钮
     */
    private View goButton;
    
    /**
     * 启动计时器
     */
    WelcomePageCountDownTimer startupTimer;
    
    /**
     * 欢迎页背景图片
     */
    private Bitmap background;
    
    /**
     * 支持父类的onCreate方法，自定义欢迎页样式<br>
     * 创建启动计时器
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later steps dereference LocalMainActivity.getInstance(), so without an instance the
        // activity finishes and the whole process exits.
        if (null == LocalMainActivity.getInstance()) {
            Logger.error("xr", "[WelcomePageActivity] LocalMainActivity mInstance is null,exit!");
            this.finish();
            System.exit(0);
        }
        // 获取上下文对象
        context = this;
        // 获取手势管理器实例
        gestureDetector = new GestureDetector(this, gestureListener);
        
        // 初始化视图元素
        try {
            // 获取树结构根节点
            rootView = LayoutInflater.from(this).inflate(R.layout.welcome_view_layout, null);
            
            // 获取跳转按钮
            goButton = (TextView)rootView.findViewById(R.id.welcome_view_go);
            
            // 设置根节点触摸响应监听器
            rootView.setOnTouchListener(touchListener);
             
            // 设置跳转按钮点击响应监听器
            goButton.setOnClickListener(goClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置欢迎页背景图获取欢迎页图片，若没有取消
		try {
			// StorageUtil is initialised here so that getCachePath can build the image path.
			StorageUtil.init(getApplicationContext());
			File file = new File(StorageUtil.getCachePath()
					+ "LoginPage.png");
			// The default image is used when no cached ad image exists or the preference requests
			// it, and that flag is cleared afterwards. A decode factor of 2 is passed for screens
			// narrower than 480, and 1 otherwise.
			if (!file.exists() || AppPreferences.isShowDefaultLoginImage()) {
				// 设置欢迎页背景为默认背景图
				background = BitmapUtil.decodeResourceCompressed(
						R.drawable.offline_loading_bg,
						AppConfig.getScreenWidth() < 480 ? 2 : 1);
				rootView.setBackgroundDrawable(new BitmapDrawable(getResources(), background));
				AppPreferences.setShowDefaultLoginImage(false);
				// 隐藏【跳过】按钮
				goButton.setVisibility(View.GONE);

				// 清掉旧的欢迎页图片配置信息
				AppPreferences.setLoginImageId("-1");
				// Resets the stored ad settings and deletes the cached image, so hasExposureCount
				// reports false afterwards.
				AppPreferences.setWelcomeImageLink("");
				
				AppPreferences.setAdGroupPriority("");
				AppPreferences.setAdGroupPositionId("");
				AppPreferences.setAdGroupMonitorCode("");
				FileUtils.deleteFile(StorageUtil.getCachePath() + "LoginPage.png");
			} else {
				// 获取本地已经保存的欢迎页图片文件的位图
				background = BitmapFactory.decodeFile(StorageUtil.getCachePath()
						+ "LoginPage.png");
				BitmapDrawable bd = new BitmapDrawable(getResources(), background);
				// 设置欢迎页背景为获取到的欢迎页的位图
				rootView.setBackgroundDrawable(bd);
				// The skip button appears only when a positive exposure count is stored.
				if (hasExposureCount()) {// 显示【跳过】按钮
					goButton.setVisibility(View.VISIBLE);
				} else {
					goButton.setVisibility(View.GONE);
				}

				// 展示欢迎页时上报曝光
				if (hasExposureCount()) {
					Handler handler = LocalMainActivity.getInstance()
							.getUiHandler();

					// Callers can suppress the exposure report by passing IS_NEED_UPLOAD_EXPOSURE
					// as false; otherwise the bookshelf and bookstore mode messages both go to the
					// main UI handler.
					if (getIntent().getBooleanExtra("IS_NEED_UPLOAD_EXPOSURE",
							true)
							&& handler != null) {
						handler.sendEmptyMessage(LocalMainActivity.modeBookShelf);
						handler.sendEmptyMessage(LocalMainActivity.modeBookStore);
					}
				}
			}
		} catch (OutOfMemoryError oomEx) {
			oomEx.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        // 给视图添加控件
        setContentView(rootView);
        
		// 启动计时器
		startupTimer = new WelcomePageCountDownTimer(this);
		startupTimer.start();
        
		// RESULT_FIRST_USER is returned to the caller unless another result is set later.
		setResult(RESULT_FIRST_USER);
        
		try {
			Handler handler = LocalMainActivity.getInstance().getUiHandler();
			if (handler != null) {
				// When the handler is present, modeThree is posted after 100 ms; otherwise
				// setupBookShelf runs at once on this thread.
				handler.sendEmptyMessageDelayed(LocalMainActivity.modeThree, 100L);
			} else {
				Logger.debug("xr", "[WelcomePageActivity] initLocalMainActivityData handler = null");
				LocalMainActivity.getInstance().setupBookShelf();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
    }
    
    /**
     * Reads the exposure count, which is stored as the ad group priority string. An empty,
     * non-numeric, zero or negative value gives false: "3" gives true, while "0" and "x" give
     * false.
     */
    static boolean hasExposureCount() {
    	boolean result = false;
    	
    	try {
    		String count = AppPreferences.getAdGroupPriority();
    		if(!StringUtils.isEmpty(count)) {
    			int counts = Integer.parseInt(count);
    			if(counts > 0) {
    				result = true;
    			}
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return result;
    }

    /**
     * 打开链接：合法链接使用内部网页，否则使用外部网页
     */
    static void openLink(WelcomePageActivity activity, String url) {
        // URLs that FilterWebView accepts open in CommonWebPage with the bookstore title icon;
        // others go to ExternalWebPage under a different extra key.
        if (FilterWebView.isUrlValide(url)) {
            Intent intent = new Intent(activity.context, CommonWebPage.class);
            intent.putExtra("URL", url);
            intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
            activity.context.startActivity(intent);
        } else {
            Intent intent = new Intent(activity.context, ExternalWebPage.class);
            intent.putExtra("LOADING_URL_TAG", url);
            activity.context.startActivity(intent);
        }
    }

    /**
     * Hides the skip button once the ad was tapped.
     */
    static void hideGoButton(WelcomePageActivity activity) {
        if (activity.goButton != null) {
            activity.goButton.setVisibility(View.GONE);
        }
    }

    /**
     * The welcome was skipped: later taps no longer open the ad.
     */
    static void finishWelcome(WelcomePageActivity activity) {
        activity.firstLaunch = false;
    }

    /**
     * 有曝光次数时通知主界面上报点击
     */
    static void reportAdClick() {
        if (hasExposureCount()) {
            Handler handler = LocalMainActivity.getInstance().getUiHandler();
            if (handler != null) {
                handler.sendEmptyMessage(LocalMainActivity.modeAdClick);
            }
        }
    }
    
    /**
     * 跳过按钮点击监听器
     */
    private View.OnClickListener goClickListener = new WelcomeSkipClickListener(this);

    /**
     * 返回后关闭欢迎页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Whenever an activity started from here returns, whatever its result, the welcome page
        // closes.
        finish();
    }
    
    /**
     * 根节点触摸监听器
     */
    private View.OnTouchListener touchListener = new WelcomePageTouchListener(this);
    
    /**
     * 屏幕手势监听器
     */
    private GestureDetector.OnGestureListener gestureListener = new WelcomePageGestureListener(this);

    @Override
    public void onDestroy() {
    	Logger.debug(tag, "onDestroy start");
    	rootView  = null;
    	goButton = null;
    	goClickListener = null;
    	gestureDetector = null;
    	gestureListener = null;
    	// The bitmap is recycled only while it is still live; both background paths store it here,
    	// and a failed decode leaves it null.
    	if(background != null && !background.isRecycled()) {
    		background.recycle();
    	}
    	background = null;
    	// Cancelling stops the startup timer before the activity is released.
    	if(startupTimer != null) {
    		startupTimer.cancel();
    		startupTimer = null;
    	}
        super.onDestroy();
        Logger.debug(tag, "onDestroy end");
    }
}
