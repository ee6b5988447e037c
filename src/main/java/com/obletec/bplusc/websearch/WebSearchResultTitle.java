/*
 * Title bar for the web search result page: a search box with voice, cancel, search and back
 * buttons, plus a popup for picking the search type. Typing goes through SearchTextWatcher to
 * loadTips, which queues a RequestTask with id 203. SearchResultHandler picks up the reply and
 * refills the tips list. A search click or a voice result builds a result URL from the encoded
 * keyword, channel and choiceType, opens WebSearchResultPage and records the keyword in a
 * comma-separated history stored in SharedPreferences. The two-argument constructor needs a
 * WebSearchResultPage context, and the back button needs a BackClickable context.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.StringCallback;
import com.obletec.bplusc.reader.voicesearch.VoiceSearchHelper;
import com.obletec.bplusc.util.ContextUtil;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.view.BackClickable;
import com.obletec.bi.core.boot.RequestManager;
import com.obletec.bi.core.boot.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 网页搜索结果标题
 */
public class WebSearchResultTitle extends RelativeLayout implements View.OnClickListener, StringCallback {
	/**
	 * The URL already ends in "?", so every parameter appended to it starts with "&".
	 */
	private final String baseSearchUrl = "http://wap.reader.example/rbc/p/t_search.jsp?";
	
	/**
	 * Replaced on each loadTips call with this base plus the URL-encoded keyword.
	 */
	String suggestionUrl = "http://search.obletec.com:80/suggestion?p=read&t=1&q=";
	private WebSearchResultPage resultPage;
	public PopupWindow popupWindow;
	String keyword;
	private String defaultKeyword;
	/**
	 * Labels set in initView cover "1" (book) and "2" (author); the default "6" keeps the layout's
	 * own label.
	 */
	String choiceType = "6";
	private final String bookChoiceType = "6";
	private final String bookChoiceValue = "1";
	private final String authorChoiceValue = "2";
	private String channel;
	ImageButton voiceButton;
	ImageButton cancelButton;
	EditText searchEdit;
	private ImageButton searchButton;
	private ImageButton backButton;
	private RelativeLayout webSearchEditLayout;
	private RelativeLayout webSearchLayout;
	TextView allChoice;
	private RelativeLayout allChoiceLayout;
	private SearchChoiceView popupContent;

	/**
	 * 提示布局
	 */
	ListView tipsListView;
	RelativeLayout smartTipsLayout;
	TipsAdapter tipsAdapter;
	/**
	 * Replaced wholesale by parseTips on each successful suggestion reply, and tipCount follows
	 * its size.
	 */
	ArrayList tips = new ArrayList();
	int tipCount;
	private VoiceSearchHelper voiceSearch;
	
	/**
	 * Casts the context to WebSearchResultPage, so any other context throws ClassCastException
	 * here. Field initializers run after super(context) returns, so textWatcher, choiceListener
	 * and handler already exist when initView registers them.
	 */
	public WebSearchResultTitle(Context context, AttributeSet attr){
		super(context);
		this.context = context;
		resultPage = (WebSearchResultPage)context;
		keyword = resultPage.getKeyword();
		channel= resultPage.getChannel();
		defaultKeyword = resultPage.getVoiceText();
		if(!StringUtils.isEmpty(resultPage.getChoiceType())){
			choiceType = resultPage.getChoiceType();
		}
		// Runs after keyword, defaultKeyword and choiceType are read, because initView uses them
		// for the label and the initial text.
		initView(context);
	}
	
	public WebSearchResultTitle(Context context){
		super(context);
		this.context = context;
		initView(context);
    }
	
	
	private void initView(Context context){
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.web_search_result_title, this, true);
		webSearchLayout = (RelativeLayout)findViewById(R.id.web_search_layout);
		webSearchEditLayout = (RelativeLayout)findViewById(R.id.web_search_edit);
		searchEdit = (EditText) findViewById(R.id.etSearch);
		voiceButton = (ImageButton) findViewById(R.id.btn_voice);
		cancelButton = (ImageButton) findViewById(R.id.btn_cancel);
		searchButton = (ImageButton) findViewById(R.id.btn_search);
		backButton = (ImageButton) findViewById(R.id.web_back_arrowhead);
		allChoiceLayout = (RelativeLayout)findViewById(R.id.all_choice_relativeLayout);
		smartTipsLayout = (RelativeLayout)findViewById(R.id.smart_tips_layout);
		allChoice = (TextView)findViewById(R.id.all_choice);
		// The watcher is attached before setText below, so setting the initial text already fires
		// afterTextChanged and sends a suggestion request.
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		allChoice.setOnClickListener(this);
		allChoiceLayout.setOnClickListener(this);
		voiceSearch = new VoiceSearchHelper(context, "LocalVoiceSearch", "");
		voiceSearch.setOnResultListener(this);
		if("1".equals(choiceType)){
			allChoice.setText(getResources().getString(R.string.book_choice_text));
		}else if("2".equals(choiceType)){
			allChoice.setText(getResources().getString(R.string.author_choice_text));
		}
		searchEdit.setCursorVisible(false);
		searchEdit.setText(keyword);
		// A non-empty voice text overrides the keyword passed in by the page.
		if(!StringUtils.isEmpty(defaultKeyword)){
			searchEdit.setText(defaultKeyword);
			keyword = defaultKeyword;
		}
		
		// Setting a non-empty text above made the watcher show the tips panel, so it is hidden
		// again here until the user types.
		if(smartTipsLayout !=null){
			smartTipsLayout.setVisibility(View.GONE);
		}
		// Created after the initial setText; SearchResultHandler only uses it once the
		// asynchronous reply arrives.
		tipsAdapter = new TipsAdapter(this, (byte) 0);
		searchEdit.setOnKeyListener(new SearchKeyListener(this));
	}
	
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_search:{
			// The timer starts even when the box is empty and no search follows.
			StatisticsHelper.startTimer("time_searchResult_load");
			keyword = searchEdit.getText().toString();
			if (!StringUtils.isEmpty(keyword)) {
				search(keyword);
			} else {
				Toast.makeText(context, R.string.no_search_text,
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		case R.id.web_back_arrowhead:{
			BackClickable backListener = (BackClickable)context;
			backListener.onBackClickListener();
		}
			break;
		// Clearing the text fires the watcher, which restores the voice button and requests tips
		// for an empty query.
		case R.id.btn_cancel:{
			searchEdit.setText("");
			keyword="";
		}
			break;
		case R.id.btn_voice:{
			/* VoiceSearch */
			StatisticsHelper.onEvent(ContextUtil.context, "bookstore_sound_search");
			Logger.info("Haoyun","VoiceSearchFrom--WebSearchResultTitle");
			voiceSearch.startVoiceSearch();
		}
			break;
		case R.id.all_choice_relativeLayout:{
			togglePopup();
		}
		break;
		case R.id.all_choice:{
			togglePopup();
		}
		break;
		// 点击输入框时显示光标
		case R.id.etSearch: {
			searchEdit.setFocusable(true);
			searchEdit.setCursorVisible(true);
		}
			break;
		default:
			break;
		}
	}
	
	/**
	 * The first call builds the popup and shows it, and a call while it is showing dismisses it
	 * and drops it, so the next call rebuilds it. The vertical offset is half the gap between the
	 * two layouts, using integer division, times 1.8. For example, a layout height of 100 and an
	 * edit height of 60 gives 20 * 1.8 = 36 pixels.
	 */
	private void togglePopup(){
		if(popupWindow == null){
			popupWindow = new PopupWindow(context);
			popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
			popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
			popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			popupContent = new SearchChoiceView(context);
			popupContent.setChoiceListener(choiceListener);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setTouchInterceptor(new DismissTouchListener(this));
			popupWindow.setContentView(popupContent);
			
			int webSearchEditHeight = webSearchEditLayout.getHeight();
			int webSearchLayoutHeight = webSearchLayout.getHeight();
			int webSearchPopupMargin = (int)getResources().getDimension(R.dimen.web_search_popupwindow_padingtotop);
			popupWindow.showAsDropDown(webSearchEditLayout, -webSearchPopupMargin, (int)(((webSearchLayoutHeight-webSearchEditHeight)/2)*1.8));
		
		}else if(popupWindow !=null && popupWindow.isShowing()){
			popupWindow.dismiss();
			popupWindow = null;
		}
		
	}
	
	/**
	 * 搜索被点击后调用的方法
	 * 
	 * @param text
	 *            输入框中的文字
	 */
	final void search(String text) {
		// If encoding throws, url stays empty but the intent is still sent with it.
		if (!StringUtils.isEmpty(text)) {
			String url = "";
			try {
				url = baseSearchUrl + "&kw="
						+ URLEncoder.encode(text, "UTF-8") + "&ot=1&it="+channel+"&st="+choiceType+"&vt=3";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if(smartTipsLayout !=null){
				smartTipsLayout.setVisibility(View.GONE);
			}
			Intent intent = new Intent(context, WebSearchResultPage.class);
			intent.putExtra("Keyword", text);
			intent.putExtra("channel", channel);
			intent.putExtra("URL", url);
			intent.putExtra("ChoiceType", choiceType);
			resultPage.startActivityWithoutAnim(intent);
			// saveHistory reads the keyword field, not text, so it records whatever keyword holds
			// at this point.
			saveHistory();
		}
	}


	/**
	 * 历史搜索记录的保存
	 */
	private void saveHistory() {
		// History is one comma-joined string under "history" in the "history_strs" preferences. An
		// empty store splits into a single empty element, so historySize is at least 1.
		if (!StringUtils.isEmpty(keyword)) {
			SharedPreferences history = context.getSharedPreferences("history_strs",
					context.MODE_PRIVATE);
			String historyStr = history.getString("history", "");
			String[] historyArray = historyStr.split(",");
			// 历史搜索记录总条数
			int historySize = historyArray.length;
			// With up to four entries every entry is checked for a duplicate. With five or more,
			// only the last four are checked: for a size of 6, i runs 5, 4, 3, 2. An older
			// duplicate is therefore appended again.
			if (historySize > 0 && historySize <= 4) {
				// 如果之前查询过，则不保存该条记录
				for (int i = (historySize - 1); i >= 0; --i) {
					if (keyword.equals(historyArray[i])) {// 如果重复，则不需要再保存了
						return;
					}
				}
			} else if (historySize >= 5) {
				// 如果最近4条存在当前查询条，则不保存
				for (int i = (historySize - 1); i > (historySize - 5); --i) {
					if (keyword.equals(historyArray[i])) {// 如果重复，则不需要再保存了
						return;
					}
				}
			}
			// Appends after a comma separator, so with the stored value "a,b" and keyword "c" the
			// result is "a,b,c". The one-entry cases place the comma differently.
			StringBuilder hs = new StringBuilder(historyStr);
			if (1 == historySize && "" == historyArray[0]) {
				hs = hs.append(keyword + ",");
			} else if (1 == historySize && "" != historyArray[0]) {
				hs = hs.append(keyword);
			} else {
				hs = hs.append("," + keyword);
			}
			// commit writes synchronously and blocks until the preferences are stored.
			history.edit().putString("history", hs.toString()).commit();
		}
	}


	private TextWatcher textWatcher = new SearchTextWatcher(this);

	private ChoiceListener choiceListener = new SearchTypeSwitcher(this);
	Context context;

	/**
	 * 根据输入框内容请求联想词，并设置提示列表的监听
	 */
	static void loadTips(WebSearchResultTitle title) {
		// The suggestion list view is looked up here, so SearchResultHandler can only use
		// tipsListView after at least one loadTips call; only that call sends the 203 request the
		// handler waits for.
		title.keyword = title.searchEdit.getText().toString();
		title.tipsListView = (ListView) title.findViewById(R.id.tips_listview);
		try {
			title.suggestionUrl = "http://search.obletec.com:80/suggestion?p=read&t=1&q="
					+ URLEncoder.encode(title.keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The id 203 must match the what code that SearchResultHandler checks, or replies are
		// ignored.
		RequestTask task = new RequestTask(203, title.suggestionUrl, title.handler);
		RequestManager.getInstance().addRequest(task);
		// Every call installs new touch and item-click listeners on the same list view, replacing
		// the previous ones.
		title.tipsListView.setItemsCanFocus(true);
		title.tipsListView.setOnTouchListener(new HideKeyboardTouchListener(title));
		title.tipsListView
				.setOnItemClickListener(new SearchItemClickListener(title));
	}

	@Override
	public final void onResult(String string) {
		searchEdit.setText(string);
		keyword = string;
		if (!StringUtils.isEmpty(keyword)) {
			String url = "";
			try {
				url = baseSearchUrl + "&kw="
						+ URLEncoder.encode(keyword, "UTF-8") + 
						"&ot=1&it="+channel+"&st="+choiceType+"&vt=3";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(context, WebSearchResultPage.class);
			intent.putExtra("Keyword", keyword);
			intent.putExtra("channel", channel);
			intent.putExtra("VoiceText", string);
			intent.putExtra("ChoiceType", choiceType);
			intent.putExtra("URL", url);
			context.startActivity(intent);
			saveHistory();
		}
	}

	/**
	 * 联想词请求结果的处理
	 */
	Handler handler = new SearchResultHandler(this);

	/**
	 * Expects a JSON array of strings, and each empty entry becomes "unknow": ["abc",""] yields
	 * [abc, unknow]. If the JSON cannot be parsed, the items added before the failure are
	 * returned, which is an empty list when the text is not an array.
	 */
	static ArrayList parseTips(String s) {
		ArrayList parsed = new ArrayList();
		try {
			JSONArray array = new JSONArray(s);
			for (int c = 0; c < array.length(); c++) {
				parsed.add(StringUtils.isEmpty(array.getString(c)) ? "unknow" : array.getString(c));
			}
			return parsed;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parsed;
	}
}
