/*
 * Hosts one discovery channel screen: a title bar with weather and search, a single shared web
 * page, and a bottom tab bar whose height and position depend on the static channel tag, plus a
 * mini player kept only for channel "5". onCreate lays out the views, then posts a bundle with the
 * channel, bottom and top tab tags to delayHandler after 300 ms; handleChannelMessage reads those
 * same keys, rebuilds the layout, picks a default tab, records it in the focus map and calls
 * showPage. Weather loads in two steps: requestWeather sends the JSON request through a presenter
 * bound to weatherHandler, then parseWeatherFile reads the downloaded page and starts the image
 * download.
 */
package com.obletec.bplusc.reader.ui.discovery;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.reader.listeningbook.MiniPlayerView;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.reader.ui.mainscreen.BottomNavigationView;
import com.obletec.bplusc.reader.ui.mainscreen.OnTabChangeListener;
import com.obletec.bplusc.reader.ui.mainscreen.SuperAbstractActivity;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.web.CommonWebPage;
import com.obletec.bplusc.web.MainWebPage;
import com.obletec.bplusc.websearch.WebSearchActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChannelMainActivity extends SuperAbstractActivity implements DiscoveryCallback {
    
    /**
     * Set at the end of onCreate and reset to null in clear(); being static, it is shared by every
     * instance of this activity.
     */
    private static ChannelMainActivity instance;
    
    public final String        TAG                                  = "ChannelMainActivity";
    
    /**
     * Delay in milliseconds for the channel message posted from onCreate; delay starts equal to
     * it.
     */
    private final int          defaultDelay                         = 300;
    
    private int delay = defaultDelay;
    
    /**
     * Holds at most one weather download: requestWeather and parseWeatherFile each cancel and drop
     * the previous presenter before creating a new one bound to weatherHandler.
     */
    DownloadContentPresenter presenter;
    
    private final String       baseUrl                              = "http://wap.bookportal.example";
    
    /**
     * Already contains "?vt=3", so requestWeather appends its extra parameter with "&", giving
     * ...?vt=3&tokenid=<id>.
     */
    private final String       weatherJsonUrl                       = baseUrl + "/bbc/p/CGetWeatherJson.jsp?vt=3";
    
    /**
     * Static, so it outlives the activity: onCreate overwrites it only when the launching intent
     * has a CHANNEL_TAG_KEY extra, otherwise the previous tag stays in effect. Values "2", "3" and
     * "5" select special layouts and default tabs.
     */
    static String channelTag;
    
    /**
     * The one web page behind every tab; loadPage maps each focus map to this same instance.
     */
    MainWebPage               webPage;
    
    LinearLayout              webpageView;
    
    String                    weatherRequestUrl;
    
    /**
     * Cleared by requestWeather and set from the JSON "URL" field in parseWeatherFile, so it is
     * null until a parse succeeds.
     */
    String                    weatherClickUrl;
    
    /**
     * 首页的顶部标题
     */
    ChannelMainPageTitle      titleBar;
    
    /**
     * 首页的底部导航栏
     */
    BottomNavigationView      bottomNavigationView;
    
    /**
     * 网页显示区域
     */
    private FrameLayout       contentView;
    
    /**
     * Receives the tag bundle posted by onCreate; clear() sets it to null.
     */
    Handler delayHandler = new ChannelMessageHandler(this);
    
    private OnTabChangeListener bottomNavListener = new ChannelNavigateListener(this);
    
    private OnTabChangeListener navigateListener = new ChannelTitleChangeListener(this);
    
    // 收听条
    MiniPlayerView            miniPlayerView;
    
    /**
     * Registered in onCreate for two refresh actions and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver       = new ChannelRefreshReceiver(this);
    
    /**
     * Target of both weather downloads; onDestroy removes all its pending messages.
     */
    Handler                          weatherHandler                       = new WeatherImageHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.channel_main_layout);
        Intent intent = getIntent();
        // Without the extra, channelTag keeps its earlier static value.
        if(intent != null && intent.getStringExtra("CHANNEL_TAG_KEY") != null){
            channelTag = intent.getStringExtra("CHANNEL_TAG_KEY");
        }
        
        titleBar = (ChannelMainPageTitle)findViewById(R.id.title);
        // Channel "3" has no bookstore button in the title bar.
        if("3".equals(channelTag)){
            titleBar.hideBookstoreButton();
        }else{
            titleBar.showBookstoreButton();
        }
        
        bottomNavigationView = (BottomNavigationView)findViewById(R.id.bottom_navigation_view);
        bottomNavigationView.setListener(bottomNavListener);
        
        contentView = (FrameLayout)findViewById(R.id.content_view);
        contentView.setBackgroundColor(ResourceHelper.getColor(R.color.background_color_oct));
        
        webPage = new MainWebPage(this, null, true);
        webPage.setOnNavigateListener(navigateListener);
        
        miniPlayerView = (MiniPlayerView)findViewById(R.id.mini_player);
        webpageView = (LinearLayout)findViewById(R.id.webpage_view);
        // The progress bar takes index 0, so the indexes used below for the bottom bar and mini
        // player count after it.
        webpageView.addView(webPage.getProgressView().getProgressBar(), 0);
        
        ViewGroup.LayoutParams layoutParams = bottomNavigationView.getLayoutParams();
        // Channel "5" puts the bottom bar at index 1 and the mini player at index 3; other
        // channels drop the mini player and put the bottom bar at index 2. Both views are removed
        // first because a view that already has a parent cannot be added again.
        if("5".equals(channelTag)){
            webpageView.removeView(miniPlayerView);
            webpageView.removeView(bottomNavigationView);
            webpageView.addView(bottomNavigationView, 1);
            layoutParams.height = (int) getResources().getDimension(R.dimen.bottom_navigation_img_size);
            bottomNavigationView.setLayoutParams(layoutParams);
            webpageView.addView(miniPlayerView, 3);
            if(miniPlayerView != null){
                miniPlayerView.refreshPlayState();
            }
        }else{
            webpageView.removeView(miniPlayerView);
            webpageView.removeView(bottomNavigationView);
            layoutParams.height = (int) getResources().getDimension(R.dimen.bottom_navigation_view_height);
            bottomNavigationView.setLayoutParams(layoutParams); 
            webpageView.addView(bottomNavigationView, 2);
        }
        
        // Seeds the focus map with the view itself; handleChannelMessage later replaces this entry
        // with the bar's focus tab.
        putFocusTab("BOTTOM_NAVIGATION_VIEW", bottomNavigationView);
        
        String channelTagResult = channelTag;
        String bottomTag = getIntent().getStringExtra("BOTTOM_TAB_TAG_KEY");
        String topTag = getIntent().getStringExtra("TOP_TAB_TAG_KEY");
        
        Bundle bundle = new Bundle();
        bundle.putString("CHANNEL_TAG_KEY", channelTagResult);
        bundle.putString("BOTTOM_TAB_TAG_KEY", bottomTag);
        bundle.putString("TOP_TAB_TAG_KEY", topTag);
        Message msg = Message.obtain();
        msg.setData(bundle);
        
        // The tags are applied after the delay rather than now; handleChannelMessage reads these
        // same three keys.
        delayHandler.sendMessageDelayed(msg,delay);
        
        //增加切换城市广播的监听
        IntentFilter filter = new IntentFilter();
        filter.addAction("CHANGE_CITY_REFRESH_ACTIONcom.andreader.prein");
        filter.addAction("WEB_VIEW_REFRESH_ACTIONcom.andreader.prein");
        
        // Unregistered in onDestroy; instance is published only after all the setup above.
        this.registerReceiver(receiver, filter);
        instance = this;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        miniPlayerView.release();
        // Drops any weather download result still queued so it is not handled after destruction.
        weatherHandler.removeCallbacksAndMessages(null);
    }
    
    @Override
    public void clear() {
        if (contentView != null) {
            contentView.removeAllViews();
            contentView.setBackgroundDrawable(null);
            contentView = null;
        }
        if (webPage != null) {
            webPage.stopLoading();
            webPage.clear();
            webPage = null;
        }
        if(bottomNavigationView != null){
            bottomNavigationView.release();
            bottomNavigationView = null;
        }
        webpageView = null;
        delayHandler = null;
        instance = null;
    }
    
    // 按消息中的频道标签调整底部导航栏并切换焦点
    static void handleChannelMessage(ChannelMainActivity activity, Message message) {
        // A missing bundle or CHANNEL_TAG_KEY leaves tag null, and then the whole method does
        // nothing.
        Bundle data = message.getData();
        String tag;
        String bottomTag;
        if (data != null) {
            tag = data.getString("CHANNEL_TAG_KEY");
            bottomTag = data.getString("BOTTOM_TAB_TAG_KEY");
            data.getString("TOP_TAB_TAG_KEY");
        } else {
            bottomTag = null;
            tag = null;
        }
        // Rebuilds the layout the same way as onCreate, but here channel "5" takes its bottom bar
        // height from the listening book dimension resource.
        if (tag != null && activity.bottomNavigationView != null && activity.webpageView != null) {
            ViewGroup.LayoutParams layoutParams = activity.bottomNavigationView.getLayoutParams();
            if ("5".equals(tag)) {
                activity.webpageView.removeView(activity.miniPlayerView);
                activity.webpageView.removeView(activity.bottomNavigationView);
                layoutParams.height = (int) activity.getResources()
                        .getDimension(R.dimen.listeningbook_bottom_navigation_img_size);
                activity.bottomNavigationView.setLayoutParams(layoutParams);
                activity.webpageView.addView(activity.bottomNavigationView, 1);
                activity.webpageView.addView(activity.miniPlayerView, 3);
                if (activity.miniPlayerView != null) {
                    activity.miniPlayerView.refreshPlayState();
                }
            } else {
                activity.webpageView.removeView(activity.miniPlayerView);
                activity.webpageView.removeView(activity.bottomNavigationView);
                layoutParams.height = (int) activity.getResources().getDimension(R.dimen.bottom_navigation_view_height);
                activity.bottomNavigationView.setLayoutParams(layoutParams);
                activity.webpageView.addView(activity.bottomNavigationView, 2);
            }
            // The activity's focus map is edited in place and then passed to showPage. Each of
            // "2", "3" and "5" sets TOP_NAVIGATION_VIEW to the URL of its default tab and
            // BOTTOM_NAVIGATION_VIEW to the bar's focus tab, hides weather (8, View.GONE) and
            // shows search (0, View.VISIBLE); any other tag calls showPage with the map unchanged.
            HashMap map = activity.getFocusTabs();
            if ("2".equals(tag)) {
                activity.webPage.showProgressBar();
                activity.bottomNavigationView.setupTabs(tag, "TAB_TAG_RECOMMEND");
                map.put("TOP_NAVIGATION_VIEW", activity.bottomNavigationView.getTabUrl("TAB_TAG_RECOMMEND"));
                map.put("BOTTOM_NAVIGATION_VIEW", activity.bottomNavigationView.getFocusTab());
                activity.setTitleBarWeatherVisibility(8);
                activity.setTitleBarSearchVisibility(0);
            } else if ("3".equals(tag)) {
                // Only channel "3" sets the title tabs, using the bottom tag from the message and
                // no top tag.
                activity.webPage.showProgressBar();
                activity.bottomNavigationView.setupTabs(tag, "TAB_TAG_MAGAZINE_FOCUS");
                activity.titleBar.setTabTitle(tag, bottomTag, null);
                map.put("TOP_NAVIGATION_VIEW", activity.bottomNavigationView.getTabUrl("TAB_TAG_MAGAZINE_FOCUS"));
                map.put("BOTTOM_NAVIGATION_VIEW", activity.bottomNavigationView.getFocusTab());
                activity.setTitleBarWeatherVisibility(8);
                activity.setTitleBarSearchVisibility(0);
            } else if ("5".equals(tag)) {
                // Channel "5" hides the progress bar instead of showing it.
                activity.webPage.hideProgressBar();
                activity.bottomNavigationView.setupTabs(tag, "TAB_TAG_RECOMMEND");
                map.put("TOP_NAVIGATION_VIEW", activity.bottomNavigationView.getTabUrl("TAB_TAG_RECOMMEND"));
                map.put("BOTTOM_NAVIGATION_VIEW", activity.bottomNavigationView.getFocusTab());
                activity.setTitleBarWeatherVisibility(8);
                activity.setTitleBarSearchVisibility(0);
            }
            activity.showPage(map);
        }
    }
    
    @Override
    protected final void loadPage(HashMap map) {
        // Every key maps to the same webPage, so switching tabs reuses one page.
        pagesByKey.put(map, webPage);
    }
    
    @Override
    protected final ViewGroup getContentContainer() {
        return contentView;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed on both press and release without reaching super, and only the release
        // finishes the activity; every other key goes to the default dispatch.
        boolean eventResult = true;
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                finish();
                return eventResult;
            }
        }else {
            eventResult = super.dispatchKeyEvent(event);
        }
        return eventResult;
    }
    
    // 清空标题栏天气信息并重新请求天气数据
    static void requestWeather(ChannelMainActivity activity) {
        // The title bar weather fields are blanked first so old data is not shown while the new
        // request runs.
        activity.weatherClickUrl = null;
        activity.setTitleBarWeatherDescriptionArea(null);
        activity.setTitleBarWeatherDescriptionInfo(null);
        activity.setTitleBarWeatherImage(null);
        String url = activity.weatherJsonUrl;
        String requestUrl;
        // With a token id the URL gets tokenid=<id>, otherwise timestamp=<stamp>. Both branches
        // pick the separator the same way: "?" when the URL has none, "&" when it has one but does
        // not end with it, nothing when it ends with "?".
        if (AppConfig.getTokenId() != null && !AppConfig.getTokenId().equalsIgnoreCase("")) {
            if (!activity.weatherJsonUrl.contains("?")) {
                url = activity.weatherJsonUrl + "?";
            } else if (!activity.weatherJsonUrl.endsWith("?")) {
                url = activity.weatherJsonUrl + "&";
            }
            requestUrl = url + "tokenid=" + AppConfig.getTokenId();
        } else {
            if (!activity.weatherJsonUrl.contains("?")) {
                url = activity.weatherJsonUrl + "?";
            } else if (!activity.weatherJsonUrl.endsWith("?")) {
                url = activity.weatherJsonUrl + "&";
            }
            requestUrl = url + "timestamp=" + AppConfig.getTimeStamp();
        }
        activity.weatherRequestUrl = requestUrl;
        // Cancelling the old presenter keeps a single weather download in flight.
        if (activity.presenter != null) {
            activity.presenter.cancel();
            activity.presenter = null;
        }
        activity.presenter = new DownloadContentPresenter(activity.weatherHandler,
                DownloadAction.DOWNLOAD_IMAGE_HTTP);
        Bundle bundle = new Bundle();
        bundle.putString("url", activity.weatherRequestUrl);
        CookieSyncManager.createInstance(activity);
        String cookie = AppConfig.getCookieString();
        HashMap<String, String> headers = new HashMap<String, String>();
        // Headers are filled only when a cookie exists; otherwise an empty map is still sent.
        if (cookie != null && !cookie.equals("")) {
            headers.put("User-Agent", AppConfig.getUserAgent());
            headers.put("client_version", AppConfig.getAppVersion());
            PhoneStateManager.getInstance();
            headers.put("terminalUniqueId", PhoneStateManager.getCachedImsi());
            headers.put("cookie", AppConfig.getCookieString());
            // Gives a four-digit value from 1000 to 9999; for example, Math.random() of 0.5 gives
            // 4500 + 1000 = 5500. The same value goes to getDecryptedLongToken and is sent as
            // x-random.
            String random = String.valueOf((int) (Math.random() * 9000.0) + 1000);
            if (!StringUtils.isEmpty(LoginPrefs.getDecryptedLongToken(random))) {
                headers.put("cltk", LoginPrefs.getDecryptedLongToken(random));
                headers.put("x-random", random);
                headers.put("x-user-id", AppPreferences.getUserId());
            }
        }
        bundle.putSerializable("headers", headers);
        activity.presenter.send(bundle);
    }
    
    // 解析下载的天气页面，div 标签内为天气 JSON
    static void parseWeatherFile(ChannelMainActivity activity, String path) {
        // Walks the downloaded file with a pull parser; each div start tag has its text read as
        // JSON with area, info, image and URL fields.
        FileInputStream stream = null;
        XmlPullParser parser = Xml.newPullParser();
        InputStreamReader reader = null;
        try {
            stream = new FileInputStream(path);
            reader = new InputStreamReader(stream);
            parser.setInput(reader);
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("div")) {
                            // nextText needs the div to hold only text; a nested element throws
                            // XmlPullParserException, which ends the whole parse in the outer
                            // catch.
                            String text = parser.nextText();
                            try {
                                // getString throws when a field is missing, so the later steps are
                                // skipped: without image, area and info are already shown, but no
                                // image download starts and weatherClickUrl keeps its previous
                                // value.
                                JSONObject object = new JSONObject(text);
                                activity.setTitleBarWeatherDescriptionArea(object.getString("area"));
                                activity.setTitleBarWeatherDescriptionInfo(object.getString("info"));
                                // Each div replaces the previous image download, so with several
                                // divs only the last one's image is fetched.
                                if (activity.presenter != null) {
                                    activity.presenter.cancel();
                                    activity.presenter = null;
                                }
                                activity.presenter = new DownloadContentPresenter(activity.weatherHandler,
                                        DownloadAction.DOWNLOAD_IMAGE_HTTP);
                                Bundle bundle = new Bundle();
                                // The image and URL values are appended straight to baseUrl, with
                                // no separator added.
                                bundle.putString("url", activity.baseUrl + object.getString("image"));
                                activity.presenter.send(bundle);
                                activity.weatherClickUrl = activity.baseUrl + object.getString("URL");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onWeatherClickListener() {
        Intent intent = new Intent(this, CommonWebPage.class);
        // Passes whatever parseWeatherFile last stored, which may still be null.
        intent.putExtra("URL", weatherClickUrl);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        startActivity(intent);
    }
    
    @Override
    public void onSearchClickListener() {
        startTrackOnEvent("booktown_clickSearc", "");
        Intent intent = new Intent(this, WebSearchActivity.class);
        // Passes the static channel tag, so search opens for whichever channel was last set.
        intent.putExtra("channel", channelTag);
        startActivity(intent);
        overridePendingTransition(R.anim.websearch_in_from_right, R.anim.websearch_out_to_left);
    }
    
    @Override
    protected void onResume() {
        // The mini player is synced only for channel "5", before super.onResume runs.
        if("5".equals(channelTag)){
            miniPlayerView.syncWithPlayer();
        }
        super.onResume();
    }

    /**
     * 刷新频道：重新请求天气（城市可能已切换）并重新加载页面
     */
    final void refresh() {
        // Weather is requested before the page reload; after clear() webPage is null, so only the
        // weather request runs.
        requestWeather(this);
        if (webPage != null) {
            webPage.refresh();
        }
    }

    public static String getChannelTag() {
        // Returns the static tag, which may belong to an earlier instance if the current intent
        // had no tag.
        return channelTag;
    }
    
    static void updateTitleTabs(ChannelMainActivity activity, String tag, String bottomTag, String topTag) {
        activity.titleBar.setTabTitle(tag, bottomTag, topTag);
    }

    @Override
    public final void onDataReceived(String url) {
        // Loads the URL from the discovery callback into the shared page.
        webPage.loadUrl(url, false);
    }
    
}
