/*
 * Shows one recommendation at a time in a bookshelf banner that collapses to a title row or
 * expands to a summary, cover or activity image. The recommendation list and currentIndex are
 * static, so every instance shares them, while displayIndex belongs to each instance. Entries come
 * from a parsed server result (updateRecommendList), from stored pushes (loadLocalRecommends) or
 * from a single new push (addNewPush). refreshView and switchContent pick an entry, then
 * bindCurrent copies its fields, sizes the summary, requests an image through imagePresenter and
 * chooses the collapsed or expanded form.
 */
package com.obletec.bplusc.bookshelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.GexinPushManager;
import com.obletec.bplusc.daoframework.GexinPush;
import com.obletec.bplusc.httpservice.cache.ImageCacheUtil;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.layout.ReAuthDialog;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.RecommendMsgClickPresenter;
import com.obletec.bplusc.presenter.result.ResultData;
import com.obletec.bplusc.reader.ui.mainscreen.SMS_wakeup;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 本地化推荐位规划
 */
public class LocalAdvertiseView extends RelativeLayout {
	/**
	 * Static and shared by every instance; updateRecommendList replaces the object, while
	 * loadLocalRecommends and addNewPush add to it in place.
	 */
	static ArrayList recommendList = new ArrayList();
	/**
	 * GexinPush records from GexinPushManager; markAndShowCurrent searches them for the push
	 * behind the shown entry.
	 */
	List bookList = new ArrayList();
	private ImageView arrowhead;
	private TextView shrinkTitle;
	private RelativeLayout shrinkTitleLayout;
	private RelativeLayout expandLayout;
	ImageView expandActivityImage;
	ImageView expandBookCover;
	private TextView expandBookTitle;
	private TextView expandBookSummary;
	private String title;
	private String summary;
	private String primaryUrl;
	private String secondaryUrl;
	String currentUrl;
	String displayType;
	String jumpUrl;
	private int screenWidth;
	private int charsPerLine;
	/**
	 * Static like recommendList, so the switch position is shared by all instances, and addNewPush
	 * inserts new entries relative to it.
	 */
	static int currentIndex = 0;
	/**
	 * Index of the entry that bindCurrent shows; refreshView resets it to 0 and switchContent
	 * copies currentIndex into it.
	 */
	private int displayIndex = 0;
	/**
	 * switchContent does nothing until enableSwitch sets this.
	 */
	boolean switchable = false;
	/**
	 * True only when the shown entry has a primary image URL; a backup URL alone leaves it false.
	 */
	boolean hasImageUrl = false;
	boolean coverShown = false;
	boolean expanded = false;
	private boolean receiverRegistered = false;
	private IntentFilter receiverFilter;
	
	private int shrinkHeight, expandHeight, summaryHeight;
	SoftReference coverRef;
	private DownloadContentPresenter imagePresenter;
	
	private Handler handler = new AdvertiseMessageHandler(this);
	
	BroadcastReceiver receiver;
	
	Context context;

	public LocalAdvertiseView(Context context) {
		super(context);
		// Created before init, which registers it.
		receiver = new AdvertiseBroadcastReceiver(this);
		this.context = context;
		AppPreferences.init(this.context);
        setBackgroundColor(Color.WHITE);
		init();
	}

	public LocalAdvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		receiver = new AdvertiseBroadcastReceiver(this);
		this.context = context;
		AppPreferences.init(this.context);
        setBackgroundColor(Color.WHITE);
		init();
	}

	public LocalAdvertiseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		receiver = new AdvertiseBroadcastReceiver(this);
		this.context = context;
		AppPreferences.init(this.context);
        setBackgroundColor(Color.WHITE);
		init();
	}

	static void enableSwitch(LocalAdvertiseView view) {
		view.switchable = true;
	}

	static void markCoverShown(LocalAdvertiseView view) {
		view.coverShown = true;
	}

	private void init() {
		screenWidth = AppConfig.getScreenWidth();
		int padding_left = getResources().getDimensionPixelSize(R.dimen.advertiseView_padding_left);
		int padding_right = getResources().getDimensionPixelSize(R.dimen.advertiseView_padding_right);
		int summarySize = getResources().getDimensionPixelSize(R.dimen.advertiseView_summary_size);
		// Whole characters of summary text per line. For example, a width of 720 px, 24 px padding
		// on each side and a text size of 28 px give (720 - 48) / 28 = 24.
		charsPerLine = (screenWidth - padding_left -padding_right) / summarySize;
		shrinkHeight = (int) getResources().getDimension(R.dimen.advertiseView_shrink_content_height);
		// The full expanded height is the expand area plus the collapsed title row.
		expandHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height) + shrinkHeight;

		IntentFilter filter = new IntentFilter();
		filter.addAction("GET_RECOMMENDMSG_SUCCESScom.andreader.prein");
		filter.addAction("action_local_advertise_updatecom.andreader.prein");
		filter.addAction("GET_RECOMMENDMSG_CHANGE_TO_NIGHTcom.andreader.prein");
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
			// Kept so that onAttachedToWindow can register again with the same three actions after
			// a detach.
			receiverFilter = filter;
			receiverRegistered = true;
		}
		// The download presenter is given this view's handler.
		imagePresenter = new DownloadContentPresenter(handler, DownloadAction.DOWNLOAD_IMAGE_HTTP);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only re-registers after a detach; the first registration happens in init.
		if (receiver != null && !receiverRegistered) {
			context.registerReceiver(receiver, receiverFilter);
			receiverRegistered = true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (receiver != null && receiverRegistered) {
			context.unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		shrinkTitleLayout = (RelativeLayout) findViewById(R.id.shrink_title_Layout);
		shrinkTitle = (TextView) findViewById(R.id.shrink_title);
		arrowhead = (ImageView) findViewById(R.id.arrowhead);
		expandLayout = (RelativeLayout) findViewById(R.id.expand_relativeLayout);
		expandActivityImage = (ImageView) findViewById(R.id.expand_activity_image);
		expandBookTitle = (TextView) findViewById(R.id.expand_book_title);
		expandBookSummary = (TextView) findViewById(R.id.expand_book_summary);
		expandBookCover = (ImageView) findViewById(R.id.expand_book_cover);

		// Hidden until bindCurrent picks a collapsed or expanded form.
		setVisibility(View.GONE);

		setLongClickable(false);

		arrowhead.setOnClickListener(new ArrowClickListener(this));
		shrinkTitleLayout.setOnClickListener(new ShrinkTitleClickListener(this));
		expandLayout.setOnClickListener(new ExpandClickListener(this));
	}

	/**
	 * 将本地保存的推送消息合并到推荐列表中并排序
	 */
	static void loadLocalRecommends(LocalAdvertiseView view) {
		view.bookList = GexinPushManager.getInstance().getPushList();
		// Walking backwards means that when two pushes share a uesUrl, the one nearer the end of
		// the push list is the one kept.
		for (int index = view.bookList.size() - 1; index >= 0; index--) {
			GexinPush push = (GexinPush) view.bookList.get(index);
			RecommendMsg msg = new RecommendMsg();
			msg.setContentId(push.getContentId());
			msg.setRecommendMsgId(push.getRecommendMsgId());
			msg.setRecommendType(push.getRecommendType());
			msg.setTitle(push.getTitle());
			msg.setSummary(push.getSummary());
			msg.setImageUrl(push.getImageUrl());
			msg.setUesUrl(push.getUesUrl());
			// State -1 marks entries that come from stored pushes; markAndShowCurrent updates the
			// push record only when the state is 0.
			msg.setMsgState(-1);
			msg.setBackupImageUrl(push.getBackupImageUrl());
			msg.setDisplayType(push.getDisplayType());
			if (!containsItem(recommendList, msg)) {
				recommendList.add(msg);
			}
		}
		// RecommendMsg must be Comparable for this sort, and the resulting order is whatever its
		// comparison defines.
		Collections.sort(recommendList);
	}

	/**
	 * 判断list中是否包含了item
	 */
	static boolean containsItem(ArrayList list, RecommendMsg item) {
		// Duplicates are judged by uesUrl alone. Either uesUrl may be null; two null ones count
		// as the same.
		String item1Id = item.getUesUrl();
		for (RecommendMsg item2 : (ArrayList<RecommendMsg>) list) {
			String item2Id = item2.getUesUrl();
			if (item2Id == null ? item1Id == null : item2Id.equals(item1Id)) {
				return true;
			}
		}
		return false;
	}

	static void reloadBookList(LocalAdvertiseView view) {
		view.bookList = GexinPushManager.getInstance().getPushList();
	}

	static void updateRecommendList(ResultData data) {
		if (data != null && recommendList != null) {
			// Replaces the shared list with a fresh parse, so entries merged earlier from pushes
			// remain only if the parser returns them.
			recommendList = new RecommendMsgParser(data).parse();
		}
	}

	/**
	 * 将当前消息置为已读并发送点击请求
	 */
	final void markAndShowCurrent() {
		if (null != recommendList && !recommendList.isEmpty()) {
			if (displayIndex < recommendList.size()) {
				String currentMsgId = ((RecommendMsg) recommendList.get(displayIndex)).getRecommendMsgId();
				// Entries from loadLocalRecommends carry -1 and skip this step, while addNewPush
				// entries carry 0 and set action "1" on the first push with the same
				// recommendMsgId, then save it.
				if (((RecommendMsg) recommendList.get(displayIndex)).getMsgState() == 0) {
					for (Iterator iterator = bookList.iterator(); iterator.hasNext();) {
						GexinPush push = (GexinPush) iterator.next();
						if (push.getRecommendMsgId().equals(currentMsgId)) {
							push.setAction("1");
							GexinPushManager.getInstance().updatePush(push);
							break;
						}
					}
				}
				// The click request is sent whether or not a push record was updated.
				openRecommendItem((RecommendMsg) recommendList.get(displayIndex));
			}
		}
	}

	public final void refreshView() {
		if (null != recommendList && !recommendList.isEmpty()) {
			// Starts over at the first entry but leaves the shared currentIndex alone, so the next
			// switchContent advances from wherever that index was.
			displayIndex = 0;
			Logger.debug("xr", "[LocalAdvertiseView] refreshView()");
			bindCurrent();
		}
	}

	static void reAuthAndTryAgain(LocalAdvertiseView view, Message message) {
		Logger.debug("xr", "[LocalAdvertiseView] reAuthAndTryAgain");
		// Avoids stacking a second dialog; message.arg1 is passed to the dialog as text.
		if (!ReAuthDialog.isShowing(view.context)) {
			new ReAuthDialog(view.context).show(String.valueOf(message.arg1), new ReAuthRetryListener(view));
		}
	}

	static String getCurrentImagePath(LocalAdvertiseView view) {
		return ImageCacheUtil.getFilePath(view.currentUrl, "");
	}

	/**
	 * 将新收到的推送消息插入到当前推荐位之后
	 */
	static void addNewPush(GexinPush push) {
		RecommendMsg msg = new RecommendMsg();
		msg.setContentId(push.getContentId());
		msg.setRecommendMsgId(push.getRecommendMsgId());
		msg.setRecommendType(push.getRecommendType());
		msg.setTitle(push.getTitle());
		msg.setSummary(push.getSummary());
		msg.setImageUrl(push.getImageUrl());
		msg.setUesUrl(push.getUesUrl());
		// State 0 lets markAndShowCurrent mark the matching push record.
		msg.setMsgState(0);
		msg.setBackupImageUrl(push.getBackupImageUrl());
		msg.setDisplayType(push.getDisplayType());
		if (recommendList != null && !containsItem(recommendList, msg)) {
			// Places the push right after the current position so the next switch shows it. For
			// example, with 5 entries, a currentIndex of 1 inserts at 2, while a currentIndex of 4
			// or more appends.
			if (currentIndex < recommendList.size() - 1) {
				recommendList.add(currentIndex + 1, msg);
			} else {
				recommendList.add(msg);
			}
		}
	}

	static Bitmap getAdvPicture(LocalAdvertiseView view, String url) {
		return view.loadPicture(url);
	}

	private Bitmap loadPicture(String url) {
		Bitmap picture = null;
		try {
			// Passes 2 to the decoder on screens narrower than 480 px, and 1 otherwise.
			if (screenWidth < 480) {
				picture = BitmapUtil.decodePathCompressed(url, 2);
			} else {
				picture = BitmapUtil.decodePathCompressed(url, 1);
			}
		} catch (OutOfMemoryError e) {
			Logger.error("xr", "[LocalAdvertiseView] getAdvPicture OutOfMemoryError");
			picture = null;
		}
		if (null != picture) {
			return picture;
		} else {
			return null;
		}
	}

	/**
	 * 发送推荐位点击请求
	 * 
	 * @param item
	 */
	public final void openRecommendItem(RecommendMsg item) {
		// The presenter is created even for a null item, but no request is sent in that case.
		RecommendMsgClickPresenter presenter = new RecommendMsgClickPresenter(
				handler);
		if (null != item) {
			String msgId = item.getRecommendMsgId();
			String contentType = item.getContentType();
			String recommendType = item.getRecommendType();
			String contentId = item.getContentId();
			String uesUrl = item.getUesUrl();
			Bundle bundle = new Bundle();
			bundle.putString("recommendMsgId", msgId);
			bundle.putString("recommendType", recommendType);
			bundle.putString("contentType", contentType);
			// contentId and uesUrl go into the bundle only when present, while the other three
			// keys are always set, possibly to null.
			if (null != contentId) {
				bundle.putString("contentId", contentId);
			}
			if (null != uesUrl) {
				bundle.putString("uesUrl", uesUrl);
			}			
			presenter.sendRequest(bundle);
		}
	}

	/**
	 * 切换到下一条推荐位的信息
	 */
	public final void switchContent() {
		if (!switchable || null == recommendList || recommendList.isEmpty()) {
			return;
		}
		Logger.debug("xr", "[LocalAdvertiseView] switchContent()");
		// Wraps around: with 3 entries, index 2 becomes 3 and is reset to 0.
		if (++this.currentIndex >= recommendList.size()) {
			this.currentIndex = 0;
		}
		displayIndex = currentIndex;

		bindCurrent();
	}

	/**
	 * 显示当前的推荐位信息，并请求下载推荐图片
	 */
	private void bindCurrent() {
		// 是否有首要推荐图片，当前显示的封面图等
		hasImageUrl = false;
		// Cleared so that a cover from the previous entry does not size the next expanded view.
		coverShown = false;
		RecommendMsg msg = null;
		// 若数据源中信息为空，则无法获取推荐图片资源等数据
		if (displayIndex < recommendList.size()) {
			msg = (RecommendMsg) recommendList.get(displayIndex);
			primaryUrl = msg.getImageUrl();
			secondaryUrl = msg.getBackupImageUrl();
			displayType = msg.getDisplayType();
			jumpUrl = msg.getUesUrl();
		}

		if (null != recommendList && recommendList.size() != 0) {
			if (displayIndex < recommendList.size()) {
				msg = (RecommendMsg) recommendList.get(displayIndex);
				title = msg.getTitle();
				summary = msg.getSummary();
			}
			// Ceiling of length / charsPerLine. For example, 45 characters at 20 per line give 45
			// % 20 = 5, so 45 / 20 + 1 = 3 lines; an empty summary gives 0 and falls to the
			// default case.
			int lines = (summary.length() % charsPerLine) == 0 ? summary
					.length()
					/ charsPerLine
					: summary.length() / charsPerLine + 1;
			switch (lines) {
			case 1:
				summaryHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height1);
				break;
			case 2:
				summaryHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height2);
				break;
			case 3:
				summaryHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height3);
				break;
			// Zero lines and four or more lines use the three-line height.
			default:
				summaryHeight = (int) getResources().getDimension(R.dimen.advertiseView_expand_relativeLayout_height3);
			}
		}

        Bundle bundle = new Bundle();
        // The primary URL wins; the backup is requested only when the primary is null or empty,
        // and hasImageUrl then stays false.
        if (null != primaryUrl && !"".equals(primaryUrl)) {
            hasImageUrl = true;
            currentUrl = primaryUrl;
            bundle.putString("url", primaryUrl);
            imagePresenter.sendRequest(bundle);
        } else if (null != secondaryUrl && !"".equals(secondaryUrl)) {
            currentUrl = secondaryUrl;
            bundle.putString("url", secondaryUrl);
            imagePresenter.sendRequest(bundle);
        }

        // Type "0", or "1" with a primary image, starts collapsed, and "1" without one starts
        // expanded; any other type leaves the view's size and visibility as they were.
        if (("0".equals(displayType)) || (("1".equals(displayType)) && hasImageUrl)) {
            showCollapsed();
        } else if (("1".equals(displayType)) && !hasImageUrl) {
            showExpanded();
        }
	}

	/**
	 * 浮动窗口关闭
	 */
	public final void showCollapsed() {
		expanded = false;
		// Changing the height in place takes effect only through the requestLayout call below, and
		// the view must already have layout params.
		getLayoutParams().height = this.shrinkHeight;
		shrinkTitle.setText(title);
		arrowhead.setImageDrawable(getResources().getDrawable(R.drawable.down_arrowhead));
		shrinkTitle.setVisibility(View.VISIBLE);
		expandLayout.setVisibility(View.GONE);

		requestLayout();
		setVisibility(View.VISIBLE);
	}

    /**
     * 浮动窗口打开
     */
	public final void showExpanded() {
		expanded = true;
		// There are three sizes. A primary image uses the full expandHeight and shows only the
		// activity image. With no image but a cover shown, the view uses the full height with
		// title, summary and cover. Otherwise the height is the summary lines plus the title row
		// plus the dotted line.
		if (hasImageUrl) {
			getLayoutParams().height = expandHeight;
			expandLayout.getLayoutParams().height = (int) getResources()
					.getDimension(R.dimen.advertiseView_expand_relativeLayout_height);
			expandBookCover.setVisibility(View.GONE);
			expandBookTitle.setVisibility(View.GONE);
			expandBookSummary.setVisibility(View.GONE);
			expandActivityImage.setVisibility(View.VISIBLE);

		} else {
			expandBookTitle.setText(title);
			expandBookSummary.setText(summary);
			expandBookTitle.setVisibility(View.VISIBLE);
			expandBookSummary.setVisibility(View.VISIBLE);
			expandActivityImage.setVisibility(View.GONE);
			if (coverShown) {
				getLayoutParams().height = expandHeight;
				expandLayout.getLayoutParams().height = (int) getResources()
						.getDimension(R.dimen.advertiseView_expand_relativeLayout_height);
				expandBookCover.setVisibility(View.VISIBLE);
			} else {
				getLayoutParams().height = summaryHeight + shrinkHeight + (int) getResources().getDimension(R.dimen.advertiseView_dotted_line_height);
				expandLayout.getLayoutParams().height = summaryHeight;
				expandBookCover.setVisibility(View.GONE);
			}
		}

		shrinkTitle.setVisibility(View.GONE);
		arrowhead.setImageDrawable(getResources().getDrawable(R.drawable.up_arrowhead));
		expandLayout.setVisibility(View.VISIBLE);

		requestLayout();
		setVisibility(View.VISIBLE);
	}

	/**
	 * 记录点击统计并跳转到推荐位指定的页面
	 */
	static void openJumpUrl(LocalAdvertiseView view) {
		CMTrack.getInstance();
		// The click is counted before the page opens.
		CMTrack.trackEvent(view.context, "bs_market_click", "");
		Intent intent = new Intent(view.context, SMS_wakeup.class);
		intent.putExtra("jump_detailed_information", true);
		// jumpUrl is the uesUrl that bindCurrent copied from the shown entry.
		intent.putExtra("URL", view.jumpUrl);
		view.context.startActivity(intent);
		// Then marks the matching push and sends the click request for the same entry.
		view.markAndShowCurrent();
	}
	
	public final boolean isCoverShown(){
		return coverShown;
	}
	
	/**
	 * Reports hasImageUrl, which is false when only a backup image was found.
	 */
	public final boolean hasPrimaryImage(){
		return hasImageUrl;
	}
}
