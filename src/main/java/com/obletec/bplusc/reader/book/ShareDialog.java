/*
 * Bottom-anchored share dialog that holds one book's share data and wires each share target.
 * Listener classes in this package read its package-private fields and call buildShareIntent,
 * reportShareClick and dismiss; the two QQ targets use this class's own onClick. For plain book
 * shares with no remark it may ask ProductInfoTask for product info. onProductInfo can then switch
 * the content id, type and text to an fcode share, so what a button sends depends on whether that
 * reply arrived before the click.
 */
package com.obletec.bplusc.reader.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.product.ProductInfo;
import com.obletec.bplusc.product.ProductInfoCallback;
import com.obletec.bplusc.product.ProductInfoTask;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.share.SharedBook;
import com.obletec.bplusc.share.ShareRequest;
import com.obletec.bplusc.share.TencentQQShareActivity;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StatisticsHelper;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class ShareDialog extends AlertDialog implements View.OnClickListener,
		ProductInfoCallback {
	/**
	 * Host context; the constructors, onCreate and listeners branch on its type (BookReader,
	 * ComicReader, MnPaperReader).
	 */
	Context context;
	private LinearLayout wxArea;
	private LinearLayout crowdArea;
	private LinearLayout recommFriendArea;
	private LinearLayout sinaArea;
	private LinearLayout qrArea;
	private ImageView wxIcon;
	private ImageView crowdIcon;
	private ImageView sinaIcon;
	private IWXAPI wxApi;
	private String wxAppId;
	/**
	 * Meta-data key in the app manifest that readWxAppId looks up.
	 */
	private final static String wxAppIdKey = "wx_app_id";
	String shareContent;
	/**
	 * 书名
	 */
	String bookName;
	/**
	 * 作者名字
	 */
	String bookAuthor;
	String contentType;
	String contentId;
	/**
	 * 章节id
	 */
	String chapterId;
	String shareTitle;
	String shareSubtitle;
	String extraM;
	/**
	 * 书籍类型
	 */
	String bookType;

	String shareUrl;

	String shareImage;
	private String authorName;
	/**
	 * Filled only by the second constructor's shareUrl argument; sent as IntentKeys.url, and when
	 * empty allows the product lookup in onCreate.
	 */
	private String shareRemark;

	/**
	 * 章节名字
	 */
	private String chapterName;

	/**
	 * Set only by onProductInfo; null until a product reply arrives.
	 */
	String fCode;

	private boolean fCodeReady = false;
	/**
	 * False when the host is an MnPaperReader, which selects the layout without the contacts
	 * button.
	 */
	private boolean showSms = true;

	final static String TAG = ShareDialog.class.getSimpleName();

	/**
	 * Set by setLandscape and passed as the "orientation" extra by the WeChat listeners.
	 */
	boolean landscape;

	/**
	 * Selection-share constructor: the excerpt goes in shareContent, while title, subtitle, extra,
	 * URL and image start null.
	 */
	public ShareDialog(Context context, String shareContent, String bookName,
			String bookAuthor, String shareType, String contentId,
			String chapterId, String chapterName, String bookType) {
		super(context, R.style.sharePop);
		this.context = context;
		this.shareContent = shareContent;
		this.bookName = bookName;
		this.bookAuthor = bookAuthor;
		this.contentType = shareType;
		this.contentId = contentId;
		this.chapterId = chapterId;
		this.chapterName = chapterName;

		this.bookType = bookType;

		this.shareTitle = null;
		this.shareSubtitle = null;
		this.extraM = null;

		this.shareUrl = null;
		this.shareImage = null;
		if (context instanceof MnPaperReader) {
			this.showSms = false;
		} else {
			this.showSms = true;
		}
	}

	/**
	 * Arguments land in differently named fields: rtid becomes contentId, ppid chapterId, fcode
	 * shareTitle, chapterName shareSubtitle and shareUrl shareRemark. chapterName and shareContent
	 * stay null, so the contacts button builds its default message.
	 */
	public ShareDialog(Context context, String bookName, String bookAuthor,
			String shareType, String rtid, String ppid, String fcode,
			String chapterName, String bookType, String shareUrl) {
		super(context, R.style.sharePop);
		this.context = context;

		this.shareContent = null;
		this.bookName = bookName;
		this.bookAuthor = bookAuthor;
		this.contentType = shareType;
		this.contentId = rtid;
		this.chapterId = ppid;
		this.shareTitle = fcode;
		this.shareSubtitle = chapterName;
		this.extraM = null;
		this.bookType = bookType;
		this.shareRemark = shareUrl;

		this.shareUrl = null;
		this.shareImage = null;
		if (context instanceof MnPaperReader) {
			this.showSms = false;
		} else {
			this.showSms = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger.debug(TAG, "--------onCreate------");

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float lWidthFix = context.getResources().getDimension(
				R.dimen.share_list_dialog_landscape_margin_left);// 横屏时边距宽度
		int width = dm.widthPixels;

		View v = null;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		if (context instanceof ComicReader
				&& context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			v = inflater.inflate(R.layout.bookshelf_share_list_dialog, null);
			// In a landscape ComicReader the width loses both side margins at 720 px or wider,
			// else three quarters of them. With a 40 px margin, 1280 becomes 1200 and 640 becomes
			// 580. The int cast applies to the margin before doubling, and every other host keeps
			// the full screen width.
			if (dm.widthPixels >= 720) {
				width = dm.widthPixels - (int) lWidthFix * 2;
			} else {
				int shrinkValue = (int) (lWidthFix * 2 * 3 / 4);// 边距也缩小
				width = dm.widthPixels - shrinkValue;
			}
		} else if (showSms) {
			v = inflater.inflate(R.layout.bookshelf_share_list_dialog, null);
		} else {
			v = inflater.inflate(R.layout.share_list_dialog_no_sms, null);
		}
		setContentView(v, new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

		sinaIcon = (ImageView) findViewById(R.id.sina_icon);
		wxIcon = (ImageView) findViewById(R.id.share_to_wx_image);
		crowdIcon = (ImageView) findViewById(R.id.share_to_crowd_image);

		wxAppId = readWxAppId();

		wxArea = (LinearLayout) findViewById(R.id.share_to_wx_area);
		wxArea.setOnClickListener(new WeChatFriendClickListener(this));
		wxArea.setOnTouchListener(touchListener);
		crowdArea = (LinearLayout) findViewById(R.id.share_to_crowd_area);
		crowdArea.setOnClickListener(new WeChatCrowdClickListener(this));
		crowdArea.setOnTouchListener(touchListener);

		if (showSms) {
			recommFriendArea = (LinearLayout) findViewById(R.id.recomm_to_friend_area);
			recommFriendArea.setOnClickListener(new PhoneBookShareListener(
					this));
			recommFriendArea.setOnTouchListener(touchListener);
		}

		sinaArea = (LinearLayout) findViewById(R.id.share_sina_layout_area);
		sinaArea.setOnClickListener(new WeiboShareListener(this));
		sinaArea.setOnTouchListener(touchListener);
		qrArea = (LinearLayout) findViewById(R.id.share_qr_layout_area);
		qrArea.setOnClickListener(new QrCodeShareListener(this));
		qrArea.setOnTouchListener(touchListener);

		// The product lookup runs only for content type "1" with no remark, book type "1" and a
		// non-empty contentId. contentType, and on that branch bookType, must be non-null since
		// equals is called on them. Every other case marks fcode as ready at once.
		if (TextUtils.isEmpty(shareRemark) && contentType.equals("1")) {
			if (bookType.equals("1") && !TextUtils.isEmpty(contentId)) {
				ProductInfoTask pit = new ProductInfoTask(this);
				pit.execute(new String[] { contentId });
			} else {
				fCodeReady = true;
			}
		} else {
			fCodeReady = true;
		}

		// qq
		LinearLayout shareQQLayoutArea = (LinearLayout) this
				.findViewById(R.id.share_qq_layout_area);
		// Tag 5 marks QQ friends; onClick turns the tag into the share type string.
		setupShareItem(shareQQLayoutArea, 5);

		// QQ空间使用wechat布局
		View wechatArea = (View) this.findViewById(R.id.third_row);
		// The QQ Zone item reuses the first cell of the third row with its icon and label
		// replaced; its tag is 6.
		LinearLayout wechatFirst = (LinearLayout) wechatArea
				.findViewById(R.id.llt_first);
		setupShareItem(wechatFirst, 6);
		ImageView wechatFirstIcon = (ImageView) wechatArea
				.findViewById(R.id.img_first);
		TextView wechatFirstText = (TextView) wechatArea
				.findViewById(R.id.txt_first);
		wechatFirstIcon.setBackgroundResource(R.drawable.share_qq_zone);
		wechatFirstText.setText(R.string.qq_zone);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims what is behind to 25 percent, anchors the dialog at the bottom and closes it on
		// outside touches.
		lp.dimAmount = 0.25f;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mystyle); // 添加动画
		getWindow().setAttributes(lp);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		setCanceledOnTouchOutside(true);
	}

	private void setupShareItem(LinearLayout ll, int shareID) {
		ll.setVisibility(View.VISIBLE);
		ll.setOnTouchListener(touchListener);
		ll.setTag(shareID);
		ll.setOnClickListener(this);
	}

	/**
	 * Field initializers run before the constructor body, so this shared listener exists before
	 * onCreate attaches it to every share area.
	 */
	View.OnTouchListener touchListener = new ShareButtonTouchListener(this);

	/**
	 * Replies whose token differs from the current contentId are ignored. On a match fCode is
	 * stored. When status is 0 or 2 with a non-empty fCode, the share becomes type "8" for the
	 * product id, with text from the fCode for status 0 or from the book name for status 2. Status
	 * 1 stores fCode but leaves the share unchanged.
	 */
	@Override
	public final void onProductInfo(ProductInfo productInfo) {
		fCodeReady = true;
		if (productInfo != null && contentId.equals(productInfo.getToken())) {
			int status = productInfo.getStatus();
			fCode = productInfo.getFCode();
			if ((status == 0 || status == 2) && !TextUtils.isEmpty(fCode)) {
				contentId = productInfo.getProductId();
				contentType = "8";

				if (status == 0) {
					shareContent = String.format(
							context.getString(R.string.share_my_fcode_content),
							fCode);
				} else {
					shareContent = String.format(
							context.getString(R.string.share_default_fcode_content),
							bookName);
				}
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// The WeChat API object is created anew on each focus gain, using the id readWxAppId
			// returned in onCreate.
			this.wxApi = WXAPIFactory
					.createWXAPI(context, wxAppId, (boolean) true);
			boolean flag = this.wxApi.isWXAppInstalled();
			this.wxIcon
					.setImageResource((flag) ? R.drawable.share_wx_friend
							: R.drawable.share_wx_friend);
			this.crowdIcon
					.setImageResource((flag) ? R.drawable.share_wx_crowd
							: R.drawable.share_wx_crowd);
			this.sinaIcon
					.setImageResource((flag) ? R.drawable.share_weibo_sina
							: R.drawable.share_weibo_sina);
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Returns "" when the package info cannot be read or has no meta-data, and null when the
	 * meta-data lacks the wx_app_id key.
	 */
	private String readWxAppId() {
		String packageName = this.context.getPackageName();
		String returnValue = "";
		try {
			ApplicationInfo appInfo = this.context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);
			if (appInfo.metaData != null)
				returnValue = appInfo.metaData.getString(wxAppIdKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return returnValue;
	}

	/**
	 * Only source of authorName; it must be set before a click to reach the share intents.
	 */
	public final void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	/**
	 * Copies every share field into an intent for shareAty, reading the fields at call time so a
	 * finished product lookup is reflected. Used by the QR, Weibo and WeChat listeners, which may
	 * add extras before starting it.
	 */
	final Intent buildShareIntent(Context context, Class shareAty) {
		Intent intent = new Intent(context, shareAty);
		intent.putExtra("contentID", contentId);
		intent.putExtra("chapterID", chapterId);
		intent.putExtra("CHAPTER_NAME_TAG", chapterName);
		intent.putExtra(IntentKeys.bookName, bookName);
		intent.putExtra(IntentKeys.bigLogo, bookAuthor);
		intent.putExtra(IntentKeys.content, shareContent);
		intent.putExtra(IntentKeys.shareObj, contentType);
		intent.putExtra(IntentKeys.rtid, shareTitle);
		intent.putExtra(IntentKeys.ppid, shareSubtitle);
		intent.putExtra(IntentKeys.std, extraM);

		intent.putExtra(IntentKeys.type, bookType);
		intent.putExtra(IntentKeys.url, shareRemark);

		intent.putExtra(IntentKeys.status, shareUrl);
		intent.putExtra(IntentKeys.extend, shareImage);
		intent.putExtra("AUTHOR_NAME_TAG", authorName);
		intent.putExtra(IntentKeys.code, fCode);

		return intent;
	}

	/**
	 * Sends the click statistic only when the host is a BookReader; other hosts record nothing.
	 */
	final void reportShareClick(String targetStr) {
		if (context instanceof BookReader) {
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("clickShare", targetStr);
			StatisticsHelper.sendEvent(
					context,
					"bookReaderPage_clickShare_detail",
					paramMap, 0);
		}
	}

	public final void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	/**
	 * Click handler for the two QQ items set up by setupShareItem; their Integer tag picks the
	 * share type.
	 */
	@Override
	public void onClick(View v) {
		if (NetState.getInstance().isConnected()) {
			int shareType = (Integer) v.getTag();

			// 分享统计
			if (shareType == 5) {
				reportShareClick("qqFriends");
			} else if (shareType == 6) {
				reportShareClick("qqZone");
			}

			Intent intent = new Intent(context, TencentQQShareActivity.class);

			SharedBook sharedBook = new SharedBook(bookName, chapterName,
					shareContent, authorName, bookAuthor, shareRemark);
			// The tag becomes the share type string, so 6 gives "6"; wxAppId is passed along with
			// the rest of the share data.
			ShareRequest request = new ShareRequest(wxAppId, contentType,
					contentId, chapterId, shareTitle, shareSubtitle, extraM,
					bookType, new StringBuilder(String.valueOf(shareType))
							.toString(), shareUrl, shareImage, fCode);

			intent.putExtra(SharedBook.class.getName(), sharedBook);
			intent.putExtra(ShareRequest.class.getName(), request);

			context.startActivity(intent);
		} else {
			Toast toast = Toast.makeText(context,
					context.getString(R.string.network_error_hint),
					Toast.LENGTH_LONG);
			toast.show();
		}

		// The dialog closes whether or not the share started.
		this.dismiss();
	}
}
