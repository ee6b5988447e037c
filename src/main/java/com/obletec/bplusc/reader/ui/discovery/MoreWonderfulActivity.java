/*
 * Shows the discovery hot-content list inside a pull-to-refresh scroll view. onCreate fetches from
 * the network when connected, otherwise reads the cached file on a background thread, and closes
 * the screen when neither is possible. loadData builds the request address, queues a request whose
 * reply goes to requestHandler, and arms a one-shot 45-second timer. cancelLoading, the back key
 * and refreshOnConnectivity(false) fall back to the cache or an empty hint. Fields and helpers
 * such as renderItems, loadPage and refreshUpdateTime are package-visible, next to the handler,
 * timer task and runnable objects each constructed with this activity. saveDiscoveryCache persists
 * a response and records its time and path.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshLayout;
import com.obletec.bplusc.reader.ui.mainscreen.PullRefreshListener;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.view.ViewUtils;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;

/**
 * 更多精彩界面
 */
public class MoreWonderfulActivity extends SupportActivity implements PullRefreshListener {
	/**
	 * 下拉刷新组件
	 */
	private PullRefreshLayout refreshView;
	/**
	 * 更多精彩布局
	 */
	private LinearLayout mainLayout;
	/**
	 * 存放更多精彩页面的ScrollView
	 */
	ScrollView scrollView; 
	/**
	 * 更新时间布局层
	 */
	FrameLayout updateTimeLayout;
	/**
	 * 更新时间背景
	 */
	private ImageView updateBg;
	/**
	 * 更新时间标签
	 */
	TextView updateTimeText;
	/**
	 * 无数据提示语
	 */
	TextView emptyView;
	/**
	 * 热点列表
	 */
	LinearLayout hotContentLayout;
	/**
	 * 存放加载更多布局
	 */
	LinearLayout loadingMoreLayout;
	/**
	 * 加载更多图片
	 */
	private ImageView loadingMoreView;
	/** 加载进度环 */
    private LoadingDialog loadingDialog;
	/**
	 * 用来接收更多精彩相关信息
	 */
	List items;
	
	/**
	 * MoreWonderfulActivity 上下文环境
	 */
	Context context;	
	/**
	 * 加载图片动画
	 */
	AnimationDrawable loadingAnimation = null;
	
	/**
	 * Number of sections rendered so far; renderItems sets it to the smaller of its end bound and
	 * the list size.
	 */
	int loadedCount = 0;
	
	int renderedCount = 0;
	
	String extraParams;
	
	/**
	 * 屏幕分辨率
	 */
	private String resolution;
	
	/**
	 * loadData treats any value other than SOURCE_SECONDARY as the main source; onCreate passes
	 * the literal 1, which equals this.
	 */
	private final int SOURCE_MAIN = 0x001;
	
	private final int SOURCE_SECONDARY = 0x002;
	
	private final int PAGE_SIZE = 10;
	
	/**
	 * The base address already carries a query string, so every parameter loadData adds is joined
	 * with "&".
	 */
	static String DISCOVERY_URL = "http://wap.bookportal.example/rbc/p/Contentdatafound.jsp?vt=9";
    
    Timer refreshTimer;
    /**
     * 计时任务的延时（毫秒）
     */
    private long refreshIntervalMs = 45*1000l;
    
    long lastRefreshTime = 0;
    
    /**
     * Cleared whenever loadData opens the loading dialog, and set again by markNeedsReload when a
     * load is cancelled.
     */
    boolean needsReload = false;
    
    /**
     * Set on a BACK key-down seen here, so a BACK key-up without a matching down in this activity
     * does nothing.
     */
    private boolean backKeyDown = false;
    
    /**
     * True while a pull-to-refresh load is under way: loadData then skips the modal dialog, and
     * refreshOnConnectivity closes the pull header instead of the dialog.
     */
    private boolean isPullRefreshing = false;
    
    boolean pendingLoad = false;
    
    boolean dataLoaded = false;
    
    /** 更多精彩列表的滑动监听器 */
    private View.OnTouchListener touchListener = new ScrollTouchListener(this);
    
	/**
	 * 页面创建代码
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_wonderful_layout);

		context = this;

		/**
		 * 设置加载进度环的属性
		 */
		loadingDialog = new LoadingDialog(this, false);
		loadingDialog.setCancelCallback(new MoreWonderfulCancelListener(this));
		
        resolution = HttpUtils.getScreenResolution();
        
		setTitleBarText(R.string.discovery_hot_content);
		
        Logger.debug("Halden", "setTitle : " + getClass());
        
        mainLayout = (LinearLayout) findViewById(R.id.more_wonderful_main_layout);
        // The scroll view is inflated without a parent and wrapped by PullRefreshLayout, which
        // goes into the main layout; the child views below are looked up in scrollView, not in the
        // activity.
        scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.discovery_view_layout, null);
        
        refreshView = new PullRefreshLayout(context, scrollView, scrollView, this);
		
		// 加入主画面中
		mainLayout.addView(refreshView);
		
      updateTimeLayout = (FrameLayout) scrollView.findViewById(R.id.update_time_layout);
	  updateBg = (ImageView) scrollView.findViewById(R.id.update_bg);
      updateTimeText = (TextView) scrollView.findViewById(R.id.update_time);
      emptyView = (TextView) scrollView.findViewById(R.id.empty_view);
      hotContentLayout = (LinearLayout) scrollView.findViewById(R.id.hot_content_layout);
		
      loadingMoreLayout = (LinearLayout) scrollView.findViewById(R.id.loading_more_layout);
      loadingMoreView = (ImageView) scrollView.findViewById(R.id.loading_more_view);
      // The loading-more image must have an AnimationDrawable as its background for this cast.
      loadingAnimation = (AnimationDrawable) loadingMoreView.getBackground();
		
      /**
       * 根据分辨率选取合适的背景图片
       */
      Logger.info("Corwin", "resolution..." + resolution);
      // Both orientations of 1280*720 and 1184*720 get the second background; every other value,
      // including an empty resolution, gets the first.
      if (!StringUtils.isEmpty(resolution) && (resolution.equalsIgnoreCase("1280*720") || resolution.equalsIgnoreCase("720*1280"))) {
    	  updateBg.setBackgroundResource(R.drawable.discovery_hot_content_update_time_bg2);
      } else if (!StringUtils.isEmpty(resolution) && (resolution.equalsIgnoreCase("1184*720") || resolution.equalsIgnoreCase("720*1184"))) {
    	  updateBg.setBackgroundResource(R.drawable.discovery_hot_content_update_time_bg2);
      } else {
    	  updateBg.setBackgroundResource(R.drawable.discovery_hot_content_update_time_bg1);
      }
      
      // setLayerType exists from API level 11, so older devices skip it; the software layer
      // applies to the view whose background animation runs.
      if (Build.VERSION.SDK_INT >= 11) {
    	  // 停用当前View的硬件加速机制
    	  loadingMoreView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      }
      
      // 设置Scroll滑动监听
      scrollView.setOnTouchListener(touchListener);
      
      /**
       * 根据联网状态，选择合适的显示数据
       */
      if (NetState.getInstance().isConnected()) {
    	  // With a network, fetch fresh data. Without one, read the cached file off the main
    	  // thread, or close the screen when no cache file exists.
    	  loadData(1);
      } else {
    	  if (hasCachedData(context)) {
    		  loadCacheAsync();
    	  } else {
    		  finish();
    	  }
      }
	}
	
	/**
	 * 判断缓存数据文件是否存在
	 * @param context context
	 * @return boolean
	 */
	private static boolean hasCachedData(Context context) {
    	// Preferences are initialised on demand so that reading the stored path works even if
    	// nothing else has set them up.
    	if (!AppPreferences.isReady()) {
    		AppPreferences.init(context);
    	}
    	String path = AppPreferences.getDiscoveryContentPath();
    	if (StringUtils.isEmpty(path)) {
    		// The fallback is the data-directory-plus-findData name that saveDiscoveryCache
    		// writes.
    		path = StorageUtil.getDataDirectory() + "findData";
    	}
    	
    	boolean exist = false;
    	if (!StringUtils.isEmpty(path)) {
    		try {
    			// Any exception while checking the file counts as no cache.
    			exist = new File(path).exists();
    		} catch (Exception e) {
    			
    		}
    	}
    	
    	return exist;
	}
	
	/**
	 * 加载线上发现数据
	 */
	private void loadData(int source) {
		String url = null;
		// The source only changes the ftl_src value: SOURCE_SECONDARY, used by pull refresh, sends
		// 2, and anything else sends 1.
		if (source == SOURCE_SECONDARY) {
			url = DISCOVERY_URL + "&ftl_src=2";
		} else {
			url = DISCOVERY_URL + "&ftl_src=1";
		}
		scrollView.scrollTo(0, 0);
		// A pull refresh has its own header, so the modal dialog is opened only for other loads.
		if (!isPullRefreshing) {
			needsReload = false;
			if (loadingDialog != null) {
				if (!loadingDialog.isShowing()) {
	        		loadingDialog.show();
				}
			}
		}
		
        // 区分用户登录和非登录情况
		if (AppConfig.getTokenId() != null && !AppConfig.getTokenId().equalsIgnoreCase("")) {
			url += url.contains("?") ? (url.endsWith("?") ? "" : "&") : "?";
			url += "tokenid=" + AppConfig.getTokenId();
		} else {
			url += url.contains("?") ? (url.endsWith("?") ? "" : "&") : "?";
			url += "timestamp=" + AppConfig.getTimeStamp();
		}
		
		// 增加来源信息
        String termianlId = HttpUtils.getTerminalId();
        if (!StringUtils.isEmpty(termianlId)) {
        	url += url.contains("?") ? (url.endsWith("?") ? "" : "&") : "?";
        	url += "cm=" + HttpUtils.getTerminalId();
        }
       
		RequestTask task = new RequestTask(202, url, requestHandler);
		// The reply is delivered to requestHandler.
		RequestManager.getInstance().addRequest(task);
        
        // Only one timer stays pending: the earlier one is cancelled, and because a cancelled
        // java.util.Timer accepts no new tasks, a fresh one is created. The task runs once, 45 000
        // ms after the request is queued.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        RefreshTimerTask refreshTask = new RefreshTimerTask(this);
        refreshTimer.schedule(refreshTask, refreshIntervalMs);
	}

	Handler requestHandler = new ResponseHandler(this);
	
	Handler updateHandler = new TimeoutHandler(this);
	
	@Override
	protected void onDestroy() {
		// The timer is stopped before teardown so a pending RefreshTimerTask cannot fire after
		// this activity is destroyed.
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		clear();
		super.onDestroy();
	}
	
	@Override
	protected void clear() {
		// Drops view, list, dialog and handler references; after this, those fields are null for
		// any later call into this activity.
		if (updateBg != null) {
			ViewUtils.setViewBackground(updateBg, null);
			updateBg = null;
		}
		if (scrollView != null) {
			scrollView.removeAllViews();
			scrollView = null;
		}
		if (hotContentLayout != null) {
			hotContentLayout.removeAllViews();
			hotContentLayout = null;
		}
		if (loadingMoreView != null) {
			loadingMoreLayout.removeAllViews();
			loadingMoreLayout = null;
		}
		if (loadingMoreLayout != null) {
			loadingMoreLayout.removeAllViews();
			loadingMoreLayout = null;
		}
		if (items != null) {
			items.clear();
			items = null;
		}
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
            	loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        updateTimeText = null;
        emptyView = null;
        context = null;
        resolution = null;
        requestHandler = null;
      
        loadingMoreView = null;
        touchListener = null;
        loadingAnimation = null;
	}
	
	/**
	 * 监听返回键
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				backKeyDown = true;
			} else if(event.getAction() == KeyEvent.ACTION_UP) {
				if(backKeyDown) {
                    // While the loading dialog is up, BACK abandons the load and falls back to the
                    // cache or the empty hint instead of closing the screen.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                    	loadingDialog.dismiss();
                    	refreshOnConnectivity(false);
                    } else {
            			finish();
                    }
				}
				// Reset after every key-up so the next key-up needs a fresh key-down.
				backKeyDown = false;
			}
		} 
		return super.dispatchKeyEvent(event);
	}
	
	Handler dataHandler = new MoreWonderfulHandler(this);

	/**
	 * 保存发现数据缓存
	 * @param in
	 */
	public final void saveDiscoveryCache(InputStream in) {
		FileOutputStream fos;
		// success becomes true only after the whole stream has been copied and moved into place.
		boolean success = false;
		String fileName = StorageUtil.getDataDirectory();
		try {
			/* 发现频道数据持久化 */
			File fileDir = new File(fileName);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            } else {
                //is a file, quere out the cached files
                if (!fileDir.isDirectory()) {
                    // A plain file sitting at the data-directory path is deleted and replaced by a
                    // directory.
                    fileDir.delete();
                    fileDir.mkdir();
                }
            }
            fileName += "findData";
			// The stream is copied to findData.tmp in 8192-byte reads, and only after the whole
			// copy is the file renamed over findData. If the copy throws, the previous cache is
			// left in place.
			fos = new FileOutputStream(fileName + ".tmp");
			byte[] buf = new byte[8192];
			int readBytes = 0;

			for (;;) {
				readBytes = in.read(buf);

				if (readBytes == -1) {
					//end of file
					success = true;
					break;
				}

				fos.write(buf, 0, readBytes);

			}
			fos.close();
			// success ends as the rename result, so a failed rename skips the preference update
			// below.
			success = new File(fileName + ".tmp").renameTo(new File(fileName));
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			String messageID = AppConstants.CODE_PREFIX + (AppConstants.MESSAGE_ID_BASE + 5);
			TrackLogger.getInstance().logText(messageID, "write discovery cache data failed");
		}
		
		if (success && !StringUtils.isEmpty(fileName)) {
			if (!AppPreferences.isReady()) {
				AppPreferences.init(context);
			}
			
			// The time is stored as month-day, hour:minute, with a trailing space.
			// refreshUpdateTime matches on its month-day prefix.
			AppPreferences.setDiscoveryUpdateTime(new SimpleDateFormat("MM-dd HH:mm ").format(new Date(System.currentTimeMillis())));
			AppPreferences.setDiscoveryContentPath(fileName);
			AppPreferences.commit();
		}
	}

	/**
	 * Read discovery channel data from cache in async mode
	 */
	final void loadCacheAsync() {
		// The cache is read on a new background thread by a DataLoadRunnable constructed with this
		// activity.
		Thread dataLoadingThread = new Thread(new DataLoadRunnable(this));
		dataLoadingThread.start();
	}
	
	/**
	 * When connected is true, only the progress indicator is ended. When false, the cache is
	 * loaded if present; otherwise progress ends and the empty hint replaces the update time and
	 * the list. Always returns false.
	 */
	boolean refreshOnConnectivity(boolean connected) {
		if (connected) {
		    if (isPullRefreshing) {
		        resetPullRefresh();
		    } else {
		        /* 隐藏loading进度环 */
		    	hideLoadingDialog();
		    }
		} else {
		    if (hasCachedData(context)) {
		        /* load cached data */
		    	loadCacheAsync();
		    } else {
		        /* no cached data, just hide all the contents */
		        if (isPullRefreshing) {
		            resetPullRefresh();
		        } else {
		            hideLoadingDialog();
		        }
		        
		        if (emptyView != null) {
		        	emptyView.setVisibility(View.VISIBLE);
		        }
		        updateTimeLayout.setVisibility(View.GONE);
		        if (hotContentLayout != null) {
		        	hotContentLayout.setVisibility(View.GONE);
		        }
		    }
		}
		return false;
	}
   
	@Override
	public void pullRefreshStart() {
		 /* check network connectivity */
        if (NetState.getInstance().isConnected()) {
            // Set before loadData so that call skips the modal dialog.
            isPullRefreshing = true;
            loadData(SOURCE_SECONDARY);
            StatisticsHelper.onEvent(context, "discovery_refresh");
        } else {
            // Offline, the pull header is closed at once and a network-error toast is shown.
            resetPullRefresh();            
            
            Toast.makeText(context, context.getResources().getString(R.string.network_error_hint), Toast.LENGTH_SHORT).show();            
        }		
	}
	
    /**
     * 恢复初始状态
     */
    void resetPullRefresh() {
        isPullRefreshing = false;
        if (refreshView != null) {
            refreshView.completeRefresh();
        }
    }
	
	void hideLoadingDialog() {
	    if (loadingDialog != null) {
	        if (loadingDialog.isShowing()) {
	            loadingDialog.dismiss();
	        }
	    }
	}
	
	void resetLoadedCount() {
		loadedCount = 0;
	}
	
	void markNeedsReload() {
		needsReload = true;
	}
	
	/**
	 * 把 start 到 end 之间的数据按类型生成 Block 并加入热点列表
	 */
	void renderItems(int start, int end) {
		// Renders indices from start up to end, stopping at the list size; items must be non-null.
		// For 23 items, renderItems(20, 30) draws 20 to 22 and leaves loadedCount at 23.
		for (; start < items.size() && start < end; start++) {
			DiscoverySection section = (DiscoverySection) items.get(start);
			// 从头渲染时先清空旧内容
			if (start == 0 && hotContentLayout != null) {
				hotContentLayout.removeAllViews();
			}
			if (section != null) {
				DiscoveryBlock block;
				// Layout types 1 to 4 each map to a block class; any other type, or a block whose
				// view is null, adds nothing.
				switch (section.getLayoutType()) {
					case 1:
						block = new AdBannerBlock(context, section);
						break;
					case 2:
						block = new OneColumnPicTextBlock(context, section);
						break;
					case 3:
						block = new TwoColumnBigTitleBlock(context, section);
						break;
					case 4:
						block = new TwoColumnPicTextBlock(context, section);
						break;
					default:
						block = null;
						break;
				}
				if (block != null && block.getView() != null) {
					// Each block spans the full width, with a fixed top margin taken from
					// resources.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0,
							(int) context.getResources().getDimension(R.dimen.discovery_hot_content_text_margin_top),
							0, 0);
					hotContentLayout.addView(block.getView(), params);
				}
			}
		}
		if (end < items.size()) {
			loadedCount = end;
		} else {
			loadedCount = items.size();
		}
	}
	
	/**
	 * 显示 start 到 end 之间的数据
	 */
	void showItems(int start, int end) {
		// Same as loadPage but leaves the loading-more footer as it is.
		renderItems(start, end);
	}
	
	/**
	 * 上拉加载下一页，加载完成后隐藏加载更多动画
	 */
	void loadPage(int start, int end) {
		// Renders the next page, then hides the loading-more footer.
		renderItems(start, end);
		endPullLoad();
	}
	
	/**
	 * 结束上拉加载
	 */
	void endPullLoad() {
		hideLoadingMore();
	}
	
	void setRefreshEnabled(boolean enabled) {
		if (refreshView != null) {
			refreshView.setPullEnabled(enabled);
		}
	}
	
	/**
	 * 取消加载：停止计时，缓存数据或空提示代替
	 */
	void cancelLoading() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			// purge removes the cancelled tasks from the timer's queue.
			refreshTimer.purge();
		}
		markNeedsReload();
		// After marking a reload as needed, the screen falls back to the cache or the empty hint
		// as if offline.
		refreshOnConnectivity(false);
	}
	
	/**
	 * 显示加载更多动画
	 */
	void showLoadingMore() {
		loadingMoreLayout.setVisibility(View.VISIBLE);
		if (loadingAnimation != null) {
			loadingAnimation.start();
		}
	}
	
	/**
	 * 隐藏加载更多动画
	 */
	void hideLoadingMore() {
		// The footer is hidden only while both the list and the footer are visible, so a second
		// call does nothing.
		if (hotContentLayout.getVisibility() == View.VISIBLE && loadingMoreLayout != null
				&& loadingMoreLayout.getVisibility() == View.VISIBLE) {
			loadingMoreLayout.setVisibility(View.GONE);
			if (loadingAnimation != null) {
				loadingAnimation.stop();
			}
		}
	}
	
	/**
	 * 显示更新时间，当天的日期替换为“今天”文案
	 */
	void refreshUpdateTime() {
		// Uses the same month-day pattern that starts the stored value, so a same-day save can be
		// recognised.
		String today = new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis()));
		if (!AppPreferences.isReady()) {
			AppPreferences.init(context);
		}
		String updateTime = AppPreferences.getDiscoveryUpdateTime();
		if (updateTime != null && updateTime.startsWith(today) && context != null) {
			// A stored value starting with today's month-day has that part replaced by the "today"
			// string, keeping the time.
			updateTime = updateTime.replace(today, context.getString(R.string.discovery_update_time_today));
		}
		if (updateTimeText != null && context != null) {
			// The label is the stored time followed by the discovery_update_time_text suffix.
			updateTimeText.setText(updateTime + context.getString(R.string.discovery_update_time_text));
		}
	}
}
