/*
 * Builds and drives the bookstore main screen. A single MainWebPage in a frame container loads the
 * recommend, discovery and personal URLs, and currentTab records the active bottom tab (0
 * recommend, 1 classify, 2 rank, 3 discovery, 4 personal). initView must run first: it inflates
 * the layout, derives the interest code and recommend mode, builds recommendUrl and loads it. Tab
 * switches end in changeContent, which selects the bottom tab, updates the host activity's title
 * bar, reports statistics and shows or hides the sign-in panel. The panel appears only while
 * resumed is true on tab 0; signViewShowing blocks a second show until MainViewHandler receives
 * message 11.
 */
package com.obletec.bplusc.bookstore;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.bookshelf.MissionRewardView;
import com.obletec.bplusc.constants.SignInLinks;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.reader.ui.mainscreen.MainPageBottomNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.OnTabChangeListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.MainWebPage;

/**
 * [Function] 书城主页
 *
 */
public class BookStoreMainView 
{
	public final String TAG = "BookStoreMainView";
	// 书城主页view
	private View contentView;
	// 书城recommend子页面
	MainWebPage webPage;
	// 顶部书城搜索、书架按钮layout
	private LinearLayout searchLayout;
	// 书架按钮
	private ImageButton bookShelfButton;
	// 搜索按钮
	private ImageButton searchButton;
	// 精选、原创切换按钮layout
	private RadioGroup recommendModeGroup;
	// 精选按钮
	private RadioButton choiceButton;
	// 原创按钮
	private RadioButton webtextButton;
	// 模块切换layout
	public MainPageBottomNavigationView bottomNavigation;
	// Recommend view容器
	public FrameLayout contentContainer;
	// 精选模块对应的url地址
	String recommendUrl;
	// Recommend模块的精选原创标志
	String recommendMode;
	// Recommend模块的精选、出版、原创地址
	private String[] recommendUrls = new String[] { 
			"http://wap.reader.example/rbc/p/zonghesy.jsp?vt=3&ftl_edition_id=",//综合选择
			"http://wap.reader.example/rbc/p/t_pwpd.jsp?vt=3&ftl_edition_id=",//出版物
			"http://wap.reader.example/rbc/p/wwsy.jsp?vt=3&ftl_edition_id=" //网文首页
			};
	// 用户兴趣分类包括男生、女生和出版，对应值为：1、2、3
	private String interestPreference;
	// 书城分类url
	String classifyUrl = "http://wap.reader.example/rbc/p/tsfl.jsp?vt=3";
	// 书城排行url
	String sortUrl = "http://wap.reader.example/rbc/p/sort.jsp?vt=3";
	// 用户兴趣分类，包括男生、女生和出版三种类型
	GenderType interestGroup;
	/**
	 * True while the store is in front. setActive sets it and onSlideOut clears it;
	 * showSignIfNeeded refuses to show the panel while it is false.
	 */
	boolean resumed;
	// 所属Activity
	SuperAbstractActivity activity;
	// Context
	Context context;
	// 书城发现页面的url
	private String discoveryUrl = "http://wap.reader.example/rbc/p/faxiansy.jsp?vt=3";
	// 书城个人页面此时展示的url
	private String personalUrl = "http://wap.reader.example/hbc/p/MyPHomepage.jsp?vt=3";
	// 表示当前模块的索引
	private int currentTab = 0;
	// 是否需要刷新切换推荐后的url
	private boolean needRefresh = false;
	// 表示签到view
	private SignView signView = null;
	/**
	 * Its message 11 (end of the sign-in animation) clears signViewShowing.
	 */
	private Handler handler = new MainViewHandler(this);
	// 签到Animation正在播放标志
	volatile boolean signViewShowing = false;
	// 书城搜索地址
	private final String searchUrl = "http://wap.reader.example/rbc/p/t_search.jsp?";
	// 当前切换的模块按钮
	RadioButton selectedButton = null;
	// 星级认证任务奖励页面
	private View missionRewardStub;
	// 星级认证任务奖励view
	private MissionRewardView missionRewardView;

	/**
	 * 书城模块切换监听器
	 */
	private OnTabChangeListener tabListener = new TabNavigateListener(this); 

	/**
	 * The context must be a LocalMainActivity, or the cast below throws ClassCastException. Later
	 * title bar and welcome-flag calls cast activity back to that type.
	 */
	public BookStoreMainView(Context context)
	{
		// 将调用LocalMainActivity,所以必须传递Activity的上下文Context进来
		// 这里强制转换传进来的Context，方便BookStoreMainView正常启动Activity
		this.context = context;
		this.activity = (LocalMainActivity)this.context;
	}
	
	/**
	 * Unlike the one-argument constructor, this one leaves activity unset.
	 */
	public BookStoreMainView(Context context, AttributeSet attrs)
	{
		this.context = context;
	}

	/**
	 * 获取当前模块所处索引
	 */
	public final int getCurrentTab()
	{
		return this.currentTab;
	}

	/**
	 * 判断当前模块是否处于推荐模块
	 */
	public final boolean isRecommendTab()
	{
		return this.currentTab == 0;
	}

	/**
	 * 判断当前模块是否处于发现模块
	 */
	public final boolean isDiscoveryTab()
	{
		return 3 == this.currentTab;
	}

	
	/**
	 * 判断当前模块是否处于个人模块
	 */
	public final boolean isPersonalTab()
	{
		return 4 == this.currentTab;
	}

	/**
	 * 刷新底部菜单中的用户状态
	 */
	final void refreshUserTab()
	{
		// bottomNavigation exists only after initView, so calls made before it do nothing.
		if (this.bottomNavigation != null)
		{
			this.bottomNavigation.refresh();
		}
	}

	/**
	 * 书城页切到前台（页面切换消息111、slideTo）：此后可显示签到；active为底部菜单的再次点击标志
	 */
	public final void setActive(boolean active)
	{
		// A signed-in reader's sign-in state is asked for each time the store comes to the front.
		if (!this.resumed && LoginModel.hasUserPermission())
		{
			new SignTask(SignRequestType.INFO).execute(new String[] { SignInLinks.signinUrl });
		}
		// Set after the check, so only the first call since onSlideOut (or the first call ever)
		// sends the INFO request; repeated calls while resumed send nothing.
		this.resumed = true;
		if (this.bottomNavigation != null)
		{
			// Carries the re-tap flag to the bottom bar. changeContent resets it to false for tabs
			// 0 to 2.
			this.bottomNavigation.active = active;
		}
	}

	/**
	 * 书城页滑出屏幕：签到不再显示，已显示的收起
	 */
	public final void onSlideOut()
	{
		// With resumed false, showSignIfNeeded shows nothing until setActive runs again.
		this.resumed = false;
		hideSignView();
	}

	/**
	 * 书城引导动画播放完毕：满足规则即显示签到
	 */
	public final void onScrawlShown()
	{
		showSignIfNeeded();
	}

	/**
	 * 获取Handler对象
	 */
	public final Handler getHandler()
	{
		return this.handler;
	}

	public static void clearState() 
	{
	}
	
	/**
	 * 获取书城主页view
	 */
	public final View getContentView() 
	{
		return contentView;
	}
	
	/**
	 * 获取书城底部菜单
	 */
	public final MainPageBottomNavigationView getBottomNavigation() 
	{
		return bottomNavigation;
	}
	
	/**
	 * 主页初始化
	 */
	public final void initView()
	{
		// 获取布局文件
		this.contentView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_content_view, null);
		// 底部菜单
		this.bottomNavigation = (MainPageBottomNavigationView) this.contentView.findViewById(R.id.bottom_navigation_view);
		// 底部菜单监听器
		this.bottomNavigation.setListener(this.tabListener);
		// 签到view
		this.signView = (SignView)this.contentView.findViewById(R.id.sign_view);
		// view容器
		this.contentContainer = (FrameLayout) this.contentView.findViewById(R.id.content_view);
		// 书城搜索
		this.searchLayout = (LinearLayout) this.contentView.findViewById(R.id.bookstore_search_layout);
		this.bookShelfButton = (ImageButton) this.contentView.findViewById(R.id.btn_book_shelf);// 书架按钮
		this.bookShelfButton.setOnClickListener(new BookshelfClickListener(this));// 跳转到书架
		this.recommendModeGroup = (RadioGroup) this.contentView.findViewById(R.id.title_bar_recommend_mode_radio_group);// 精选、原创切换按钮集
		this.choiceButton = (RadioButton) this.contentView.findViewById(R.id.btn_choice); // 精选按钮
		this.webtextButton = (RadioButton) this.contentView.findViewById(R.id.btn_webtext); // 原创按钮
		// 2.3版本分别设置左右按钮背景
		if (Build.VERSION.SDK_INT == 9 || Build.VERSION.SDK_INT == 10) 
		{
			this.choiceButton.setBackgroundResource(R.drawable.recommend_radio_button_left_background_gingerbread);
			this.webtextButton.setBackgroundResource(R.drawable.recommend_radio_button_right_background_gingerbread);
		}
		this.searchButton = (ImageButton) this.contentView.findViewById(R.id.btn_search); // 搜索按钮
		this.searchButton.setOnClickListener(new SearchClickListener(this));// 跳转到搜索
		// Registered before the default button is checked below, so that setChecked call also
		// reaches this listener.
		this.recommendModeGroup.setOnCheckedChangeListener(new TabCheckedListener(this)); // 精选、原创切换监听器
		this.interestPreference = AppPreferences.getInterestSelection(); // 获取兴趣分类
		// 未设置兴趣分类
		if (this.interestPreference.equals("")) 
		{
			// 默认为出版
			this.interestPreference = "3";
		}
		Logger.debug(TAG, "interestPreference = " + interestPreference);
		// 用户选择男生
		if (this.interestPreference.equals("1")) 
		{
			// The raw preference string, not this enum, is what updateRecommendUrl appends to the
			// URL.
			this.interestGroup = GenderType.BOY;
		} 
		// 用户选择女生
		else if (this.interestPreference.equals("2")) 
		{
			this.interestGroup = GenderType.GIRL;
		}
		// 用户选择出版
		else 
		{
			// Any value other than "1" or "2" lands here, including the "3" default. The string
			// itself is still appended as given, e.g. "3" gives a URL ending "ftl_edition_id=3".
			this.interestGroup = GenderType.PULISHING;
		}
		// 初始显示精选
		this.recommendMode = "choice";
		// 切换精选、原创对应url
		int idSelected = updateRecommendUrl();
		// With recommendMode "choice", idSelected is R.id.btn_choice and recommendUrl is the first
		// recommendUrls entry plus the interest code.
		Logger.debug(TAG, "idSelected = " + Integer.toHexString(idSelected));
		// 设置默认选中精选
		if (this.contentView != null)
		{
			((RadioButton) this.contentView.findViewById(idSelected)).setChecked(true);
			// 设置当前选中精选、原创按钮
			this.selectedButton = (RadioButton) this.contentView.findViewById(idSelected);
		}
		// 创建推荐模块对应的WebView对象
		this.webPage = new MainWebPage(this.activity, this.recommendUrl, false);
		// 将WebView添加到容器中
		this.contentContainer.addView(this.webPage);
		// 设置默认模块为精选
		this.bottomNavigation.setupTabs("TAB_TAG_RECOMMEND");
		// 切换模块
		this.changeContent(this.currentTab);
		// 首次加载精选页面
		this.webPage.loadUrlFirst(false);
		// 设置WebView的加载侦听器
		this.webPage.setOnPageLoadListener(new BookStoreRefreshListener(this));
	}

	/**
	 * 获取签到view
	 */
	public final SignView getSignView()
	{
		return this.signView;
	}

	/**
	 * 切换精选、原创后更新url
	 */
	final int updateRecommendUrl()
	{
		// Maps recommendMode to a button id and a base URL. "publishing" uses entry 1, "webtext"
		// entry 2, and any other value, "choice" included, entry 0. It overwrites recommendUrl
		// each call, so the interest code is never appended twice.
		int idSelected;
		// 选中出版
		if (recommendMode.equals("publishing")) 
		{
			idSelected = R.id.btn_publishing;
			this.recommendUrl = this.recommendUrls[1];
		} 
		// 选中原创
		else if (recommendMode.equals("webtext")) 
		{
			idSelected = R.id.btn_webtext;
			this.recommendUrl = this.recommendUrls[2];
		}
		else
		{
			// 默认选择精选
			idSelected = R.id.btn_choice;//综合首页
			this.recommendUrl = this.recommendUrls[0];
		}
		// 追加兴趣分类
		this.recommendUrl += this.interestPreference;
		Logger.error("DevTag", "interestPreference -->> "+interestPreference);
		Logger.error("DevTag", "recommend_url -- >> "+recommendUrl);
		Logger.error("DevTag", "idSelected -- >> "+idSelected);
		return idSelected;
	} 

	/**
	 * 数据统计
	 * 
	 * @param label
	 *            动作标签
	 */
	protected final void trackEvent(String label)
	{
		// Labels that StringUtils.isEmpty rejects are not reported.
		if (!StringUtils.isEmpty(label)) 
		{
			StatisticsHelper.onEvent(this.context, label);
		}
	}

	/**
	 * 显示签到
	 * 
	 * 任务奖励显示时延迟后再尝试，
	 * 否则满足签到显示规则即显示签到
	 */
	public final void showSignIfNeeded() 
	{
		// Outside the recommend tab this does nothing.
		if(this.currentTab == 0)
		{
			// 星级任务奖励显示
			if (this.missionRewardView != null && this.missionRewardView.isShown())
			{
				// While the mission reward panel is visible, the sign-in panel is not shown now; a
				// ReloadRunnable is posted to run after 2000 ms.
				new Handler().postDelayed(new ReloadRunnable(this), 2000L);
			}
			// 判断是否查看签到和窗口正常显示并且在当前精选页面并且SignView不为null则显示签到
			else if(!this.signViewShowing && this.resumed && LoginPrefs.isBookStoreScrawlDisplay()
					&& ((LocalMainActivity)this.activity).hasShownWelcomeFlag() 
					&& "true".equalsIgnoreCase(SignInfo.getInstance().hasCheckIn) 
					&& LoginModel.hasUserPermission() && this.currentTab == 0)
			{
				// hasCheckIn must read "true". SignView.show sets it back to "false", so each
				// "true" value yields at most one showing.
				if (this.signView != null) 
				{
					// Set before show() so that a second call arriving before message 11 clears
					// the flag cannot start the panel again.
					this.signViewShowing = true;
					// 显示签到
					this.signView.show();
				}
			}
		}
	}

	/**
	 * 隐藏签到view
	 */
	public final void hideSignView() 
	{
		// 签到view显示
		if (this.signView == null || this.signView.isShown()) 
		{
			// Taken together, the two checks mean dismiss runs only when signView exists and
			// isShown() is true. dismiss also saves today's date in AppPreferences.
			if(this.signView != null)
			{
				// 隐藏签到
				this.signView.dismiss();
			}
		}
	}
	
	/**
	 * 展示发现
	 */
	public final void showDiscovery() 
	{
		StatisticsHelper.onEvent(this.activity, "discovery_enterDiscovery");
		// Set before loading; changeContent's case 3 sets it again, updates the title bar and
		// hides the sign-in panel.
		this.currentTab = 3;
		this.webPage.loadUrl(this.discoveryUrl, false);
		this.webPage.scrollTo(0,0);
		// 切换到发现模块
		changeContent(this.currentTab);
	}

	/**
	 * 展示个人
	 */
	public final void showPersonalView() 
	{
		Logger.debug(TAG, "showPersonnalView");
		String url = appendLoginType(this.personalUrl);
		// Reloads, with the full-page flag true, only when already on tab 4; on any other tab the
		// built URL is not used.
		if (this.currentTab == 4)
		{
			this.webPage.setPersonalView();
			this.webPage.loadUrl(url, true);
		}
	}
	

	/**
	 * 切换个人模块
	 */
	public final void switchToPersonalTab()
	{
		switchToPersonal(false);
	}
	
	/**
	 * 切换到个人模块
	 * @param isFullPage 传给loadUrl的标志
	 */
	public final void switchToPersonal(boolean isFullPage) 
	{
		Logger.debug(TAG, "showPersonView, login state = "+LoginModel.hasUserPermission());
		// Set even when not logged in, so isPersonalTab returns true while the unlogged view
		// shows.
		this.currentTab = 4;
		if(LoginModel.hasUserPermission())
		{
			// An exception while building or loading the personal URL is printed, and the tab
			// switch still finishes through changeContent.
			try
			{
				this.webPage.setPersonalView();
				String url = appendLoginType(this.personalUrl);
				this.webPage.loadUrl(url, isFullPage);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// 设置个人未登录报错页面
			this.webPage.setUnloginView();
		}
		// 切换到个人模块
		changeContent(this.currentTab);
	} 
	
	/**
	 * 追加登录类型
	 */
	private static String appendLoginType(String url)
	{
		// Makes the URL carry ftl_loginType with the current login type. For example "x.jsp?vt=3"
		// with type 2 becomes "x.jsp?vt=3&ftl_loginType=2".
		int type = LoginModel.getInstance(HttpUtils.getContext()).getLoginType();
		if(url.contains("ftl_loginType="))
		{
			// oldParam spans from the key to the next "&" or to the end. For example
			// "a?ftl_loginType=1&vt=3" gives "ftl_loginType=1".
			int start = url.indexOf("ftl_loginType=");
			int end = url.indexOf("&",start);
			String oldParam = "";
			if(end == -1)
			{
				oldParam = url.substring(start);
			}
			else
			{
				oldParam = url.substring(start,end);
			}
			// The comparison ignores case; a matching value leaves the URL unchanged.
			if(!oldParam.equalsIgnoreCase("ftl_loginType="+type))
			{
				// 参数不相同，替换
				url = url.replace(oldParam, "ftl_loginType="+type);
			}
		}
		else
		{
			// url中参数不存在login_type参数，在后面追加
			if(!url.contains("?"))
			{
				// There is no query yet, so one is started.
				url += "?";
			}
			else
			{
				// A URL already ending in "?" needs no "&" before the new parameter.
				if(!url.endsWith("?"))
				{
					url += "&";
				}
			}
			url += "ftl_loginType=" + type;
		}
		return url;
	}

	/**
	 * 根据选中的按钮设置推荐模式
	 * @param checkedId 选中按钮的id
	 */
	void setRecommendMode(int checkedId)
	{
		// An unknown id only logs and leaves recommendMode as it was.
		switch (checkedId)
		{
		case R.id.btn_choice:
			this.recommendMode = "choice";
			break;
		case R.id.btn_publishing:
			this.recommendMode = "publishing";
			break;
		case R.id.btn_webtext:
			this.recommendMode = "webtext";
			break;
		default:
			Logger.error("initView", "Unexcept error! none selected item for radio button.");
			break;
		}
	}

	/**
	 * 切换模块
	 * @param flag 模块索引：0推荐、1分类、2排行、3发现、4个人
	 */
	public final void changeContent(int flag)
	{
		// Each case sets currentTab, selects the bottom tab by tag and updates the activity's
		// title bar. Case 0 may show the sign-in panel and cases 1 to 4 hide it. Any other flag
		// changes nothing.
		Logger.debug(TAG, "contentChange() flag =" + flag);
		switch (flag)
		{
		// 点击精选
		case 0:
			this.currentTab = 0;
			this.bottomNavigation.selectTab("TAB_TAG_RECOMMEND");
			((LocalMainActivity)this.activity).updateTitleBarBookstore();
			// Tabs 0 to 2 reset the re-tap flag; tabs 3 and 4 leave it as setActive set it.
			this.bottomNavigation.active = false; 
			StatisticsHelper.onEvent(ContextUtil.getContext(), "bookstore_enterRecommend");
			// 显示签到窗口
			showSignIfNeeded();
			break;
		// 点击分类
		case 1:
			this.currentTab = 1;
			this.bottomNavigation.selectTab("TAB_TAG_CLASSIFICATION");
			((LocalMainActivity)this.activity).updateTitleBarClassification();
			Logger.info("hideSignView", "classification mIsShowSignView" + this.signViewShowing);
			// 隐藏签到窗口
			hideSignView();
			this.bottomNavigation.active = false;
			StatisticsHelper.onEvent(ContextUtil.getContext(), "bookstore_enterClass");
			break;
		// 点击排行	
		case 2:
			this.currentTab = 2;
			this.bottomNavigation.selectTab("TAB_TAG_RANK");
			((LocalMainActivity)this.activity).updateTitleBarRank();
			Logger.info("hideSignView", "rank mIsShowSignView" + this.signViewShowing);
			// 隐藏签到窗口
			hideSignView();
			this.bottomNavigation.active = false;
			StatisticsHelper.onEvent(ContextUtil.getContext(), "bookstore_enterRank");
			break;
		// 点击发现	
		case 3:
			this.currentTab = 3;
			this.bottomNavigation.selectTab("TAB_TAG_FIND");
			((LocalMainActivity)this.activity).updateTitleBarFind();
			StatisticsHelper.onEvent(ContextUtil.getContext(), "bookstore_enterDiscovery");
			Logger.info("hideSignView", "find mIsShowSignView" + this.signViewShowing);
			// 隐藏签到窗口
			hideSignView();
			break;
		// 点击个人
		case 4:
			this.currentTab = 4;
			this.bottomNavigation.selectTab("TAB_TAG_PERSONAL");
			((LocalMainActivity)this.activity).updateTitleBarPerson();
			StatisticsHelper.onEvent(ContextUtil.getContext(), "bookstore_enterPerson");
			Logger.info("hideSignView", "person mIsShowSignView" + this.signViewShowing);
			// 隐藏签到窗口
			hideSignView();
			break;
		default:
			break;
		}
	} 
	 
	/**
	 * 设置书城子页面是否显示推荐页，并根据标记判断是否重新加载
	 * @param isRecommended 是否为推荐界面
	 */
	public final void showContent(boolean isRecommended)
	{
		// With isRecommended true this always returns to tab 0 on recommendUrl. A pending
		// needRefresh forces one fresh load and is then cleared; otherwise the page loads without
		// that flag and scrolls to the top.
		Logger.debug(TAG, "showContent, showRecommendPage is " + isRecommended + ", isNeedRefresh is " + needRefresh);
		if( isRecommended )
		{
			this.webPage.setUrl(this.recommendUrl);
			this.webPage.setPersonalView();
			// 如果需要刷新,则重新加载并切换到推荐模块
			if(this.needRefresh)
			{
				this.webPage.loadUrlFirst(true);
				this.bottomNavigation.selectTab("TAB_TAG_RECOMMEND");
				// 本次刷新完毕 重置标志
				this.needRefresh = false;
			}
			// 否则直接加载并回到顶部
			else
			{
				this.webPage.loadUrlFirst(false);
				this.webPage.scrollTo(0,0);
			}
			this.currentTab = 0;
		}
		// A personal tab that shows the unlogged view is re-entered through switchToPersonal, so a
		// reader who has logged in since gets the personal page. Every other case re-applies the
		// tab state through changeContent.
		if(this.currentTab == 4 && this.webPage.isPersonalUnLogin())
		{
			switchToPersonal(false);
		}
		else
		{
			// 显示内容
			changeContent(this.currentTab);
		} 
	} 

	/**
	 * Must not be called before initView or after release(), both of which leave searchLayout
	 * null.
	 */
	public final void setSearchLayoutVisibility(int visibility) 
	{
		this.searchLayout.setVisibility(visibility);
	}

	/**
	 * 精选、原创切换后重新加载推荐页
	 */
	void changeRecommendModeWebPage()
	{
		Logger.debug(TAG, "changeRecommendModeWebPage");
		// Rebuilds recommendUrl from the mode set by setRecommendMode. The checked radio button is
		// not changed here.
		updateRecommendUrl();
		if (this.webPage != null)
		{
			Logger.debug(TAG, "new recommend_url = " + this.recommendUrl);
			this.webPage.loadUrl(this.recommendUrl, false);
		}
	}

	public final boolean dispatchKey(KeyEvent event)
	{
		Logger.info("test", "local main activity dev test");
		// Forwards the key to the page but always returns false, so the caller treats the event as
		// not consumed.
		this.webPage.dispatchKeyEvent(event);
		return false;
	}
	
	public final void loadFindUrl(String url)
	{
		// Ignored unless discovery is the current tab, so a URL arriving for discovery does not
		// replace another tab's page.
		if(this.webPage != null && this.currentTab == 3)
		{
			this.webPage.loadUrl(url, false);
		}
	} 

	public final void loadPersonalUrl(String url)
	{
		if(this.webPage != null && this.currentTab == 4)
		{
			this.webPage.setPersonalView();
			this.webPage.loadUrl(url, false);
		}
	} 

	public final void refreshCurrentTab()
	{
		switch (this.currentTab)
		{
		case 0:
			this.webPage.refresh();
			break;
		case 1:
			this.webPage.refresh();
			break;
		case 2:
			this.webPage.refresh();
			break;
		case 3:
			this.webPage.refresh();
			break;
		case 4:
			// Tab 4 first re-runs switchToPersonal, which rebuilds the URL with the current login
			// type or shows the unlogged view. The page is then refreshed.
			switchToPersonal(false);
			this.webPage.refresh();
			break;
		default:
			break;
		}
	}

	public final void updateInterest()
	{
		// Re-reads the interest code and keeps the current recommend mode. The page URL is
		// replaced and refreshed whichever tab is current.
		this.interestPreference = AppPreferences.getInterestSelection();
		updateRecommendUrl();
		Logger.debug(TAG, "updateInterest, interestPreference = "+this.interestPreference+", url = "+this.recommendUrl);
		this.webPage.setUrl(this.recommendUrl);
		this.webPage.refresh();
	}

	public final void release()
	{
		// Clears the backgrounds and children of the header widgets and nulls their fields.
		// webPage, signView, bottomNavigation and contentContainer are left untouched.
		if (this.recommendModeGroup != null)
		{
			this.recommendModeGroup.removeAllViews();
			this.recommendModeGroup.setBackgroundDrawable(null);
			this.recommendModeGroup = null;
		}

		if (this.searchLayout != null)
		{
			this.searchLayout.removeAllViews();
			this.searchLayout.setBackgroundDrawable(null);
			this.searchLayout = null;
		}

		if (this.choiceButton != null) 
		{
			this.choiceButton.setBackgroundDrawable(null);
			this.choiceButton = null;
		}
		
		if (this.webtextButton != null)
		{
			this.webtextButton.setBackgroundDrawable(null);
			this.webtextButton = null;
		}

		if (this.bookShelfButton != null)
		{
			this.bookShelfButton.setBackgroundDrawable(null);
			this.bookShelfButton = null;
		}
		
		if (this.searchButton != null)
		{
			this.searchButton.setBackgroundDrawable(null);
			this.searchButton = null;
		}
	}

	public final WebView getWebView()
	{
		// Returns null before initView has created the page.
		return this.webPage != null ? this.webPage.getWebView() : null;
	}

	public final void showMissionReward() 
	{
		// Acts only while the container is visible. If the sign-in panel is on screen, it posts an
		// UpdateRunnable to run after 2000 ms rather than showing the reward over the panel.
		if(this.contentContainer != null && this.contentContainer.getVisibility() == View.VISIBLE)
		{
			if(this.signView == null || !this.signView.isShown())
			{
				// The stub can be inflated only once, so its result and the reward view are kept
				// for later calls.
				if(this.missionRewardStub == null)
				{
					this.missionRewardStub = ((ViewStub)this.contentContainer.findViewById(R.id.stub_mission_reward)).inflate();
					this.missionRewardView = (MissionRewardView) this.missionRewardStub.findViewById(R.id.panel_mission_reward);
				}
				// Raised above the web page that shares the container.
				this.missionRewardStub.bringToFront();
				this.missionRewardView.showReward();
			}
			else
			{
				new Handler().postDelayed(new UpdateRunnable(this), 2000L);
			}
		}
	}
}
