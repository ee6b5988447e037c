/*
 * Builds the floating menu shown when a bookshelf item is long-pressed. It shows a cover, title,
 * author and reading-progress line, plus delete, classify and share actions. onCreate inflates one
 * layout, hides the actions that do not apply to the item, sizes the action icons by screen width
 * and fills the text from bookItem.scanConfig. The click listeners are separate classes that read
 * this dialog's package-visible fields, so context, bookItem, folderListener, folderOperation,
 * shareDialog and classifyDialog are state shared with them.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.bookshelf.folder.FolderCountListener;
import com.obletec.bplusc.bookshelf.folder.FolderRefreshListener;
import com.obletec.bplusc.bookshelf.folder.FolderSelectDialog;
import com.obletec.bplusc.controls.ImageLoader;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.reader.book.ShareDialog;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.StringUtils;

/**
 * 书架页面长按弹出的浮动菜单栏
 */
public final class BookshelfLongPressDialog extends Dialog
{
	/**
	 * Also used by the listeners to track events and open follow-up dialogs.
	 */
	Context context;

	// ///////////////////////////////////////for tracker
	// 用户点击的图书
	private final String actionClickBooks = "clickBooks";

	// 删除
	private final String actionDelete = "delete";

	// 分组到
	private final String actionClassify = "classify";

	// 分享
	private final String actionShare = "share";

	// ///////////////////////////////////////

	ShareDialog shareDialog;

	/**
	 * Its scanMode picks which actions show, and its scanConfig supplies text, cover and share
	 * data; scanConfig must be non-null whenever scanMode is not 5, as onCreate reads it directly.
	 */
	ScanConfig bookItem;

	/**
	 * Passed to the folder dialogs, and called through FolderCallbackForwarder once a delete
	 * finishes.
	 */
	FolderRefreshListener folderListener;

	/**
	 * Stays null when the three-argument constructor is used; it is only passed on to the folder
	 * dialogs.
	 */
	FolderCountListener folderOperation;

	/**
	 * Assigned by ClassifyClickListener when it opens the folder picker.
	 */
	FolderSelectDialog classifyDialog = null;

	/**
	 * Delegates to the three-argument constructor, then adds the folder count listener.
	 */
	public BookshelfLongPressDialog(Context context, ScanConfig bookItem,
			FolderRefreshListener folderListener, FolderCountListener folderOperation)
	{
		this(context, bookItem, folderListener);
		this.folderOperation = folderOperation;
	}

	public BookshelfLongPressDialog(Context context, ScanConfig bookItem,
			FolderRefreshListener folderListener)
	{
		super(context);
		this.context = context;
		this.bookItem = bookItem;
		this.folderListener = folderListener;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(true);
		// Consumes the search key while the menu is open; every other key keeps its usual
		// behaviour.
		this.setOnKeyListener(new SearchKeyListener(this));

		// The content is laid out at the full screen width in pixels, with its height wrapping the
		// content.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		android.widget.LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(
				dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);

		View dialogView = null;
		
		// The window is stretched to full width as well, to match the content params.
		this.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			// 本地书长按对话框
		dialogView = LayoutInflater.from(this.context).inflate(R.layout.local_book_detial_dialog,
					null);
		ImageView shareImageView = (ImageView) dialogView.findViewById(R.id.share_image);
		ImageView folderImageView = (ImageView) dialogView.findViewById(R.id.folder_image);
		ImageView imageView = (ImageView) dialogView.findViewById(R.id.image);
		LinearLayout shareLayout = (LinearLayout) dialogView.findViewById(R.id.share_layout);
		LinearLayout folderLayout = (LinearLayout) dialogView.findViewById(R.id.folder_layout);
			// Evaluated as (scanConfig present and its contentKey accepted by LocalFileUtil) or
			// offline; either case hides the share action.
			if (bookItem.scanConfig != null
					&& (LocalFileUtil.isSupportedType(bookItem.scanConfig.contentKey))
					|| !NetState.getInstance().isConnected())
			{
				shareLayout.setVisibility(View.GONE);
		}
			// Items with scanMode 1 or 6 get no move-to-folder action.
			if (bookItem.scanMode == 1 || bookItem.scanMode == 6)
			{
				folderLayout.setVisibility(View.GONE);
			}
			
			
			
			// The share icon's intrinsic size is the base from which all three icons are scaled.
			Drawable shareDrawable = ResourceHelper
					.getDrawable(R.drawable.share_image);

		 // Width buckets: up to 320 px halves the size, below 720 takes two thirds, above 800
		 // takes one and a half, and 720 to 800 keeps it. A 96 px icon thus becomes 48, 64, 144 or
		 // 96.
		 if (dm.widthPixels <= 320)
		 {
			 // A single params object is given to all three icons, so they always share the share
			 // icon's size.
			 android.view.ViewGroup.LayoutParams shareParams = shareImageView.getLayoutParams();
			 shareParams.height = shareDrawable.getIntrinsicHeight() / 2;
			 shareParams.width = shareDrawable.getIntrinsicWidth() / 2;
			 shareImageView.setLayoutParams(shareParams);
			 folderImageView.setLayoutParams(shareParams);
			 imageView.setLayoutParams(shareParams);
		 }
		 else if(dm.widthPixels < 720)
			{
				android.view.ViewGroup.LayoutParams shareParams = shareImageView.getLayoutParams();
				// Multiplying before dividing keeps integer truncation to under one pixel.
				shareParams.height = shareDrawable.getIntrinsicHeight() * 2 / 3;
				shareParams.width = shareDrawable.getIntrinsicWidth() * 2 / 3;
				shareImageView.setLayoutParams(shareParams);
				folderImageView.setLayoutParams(shareParams);
				imageView.setLayoutParams(shareParams);
			}
		 else if(dm.widthPixels > 800)
		 {
			 android.view.ViewGroup.LayoutParams shareParams = shareImageView.getLayoutParams();
			 shareParams.height = shareDrawable.getIntrinsicHeight() * 3 / 2;
			 shareParams.width = shareDrawable.getIntrinsicWidth() * 3 / 2;
			 shareImageView.setLayoutParams(shareParams);
			 folderImageView.setLayoutParams(shareParams);
			 imageView.setLayoutParams(shareParams);
		 }
		 else
		 {
			 android.view.ViewGroup.LayoutParams shareParams = shareImageView.getLayoutParams();
			 shareParams.height = shareDrawable.getIntrinsicHeight();
			 shareParams.width = shareDrawable.getIntrinsicWidth();
			 shareImageView.setLayoutParams(shareParams);
			 folderImageView.setLayoutParams(shareParams);
			 imageView.setLayoutParams(shareParams);
		 }

		// requestFeature has to come before setContentView, which is why the title is removed at
		// this point.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(dialogView, dialogParams);

		// 作者
		TextView author = (TextView) dialogView.findViewById(R.id.author);
		author.setTextColor(ResourceHelper.getColor(R.color.gray));

		// 书名
		TextView bookname = (TextView) dialogView.findViewById(R.id.bookname);
			bookname.setTextColor(ResourceHelper.getColor(R.color.black));

		// 封面
		ImageView image = (ImageView) dialogView.findViewById(R.id.picture);
		
		// 获得measureSpec的值
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Both specs are UNSPECIFIED with size 0, so measure lets the cover take its preferred
		// size; the same specs are then passed to loadImage.
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// 调用measure函数来测量view的宽高值
		image.measure(widthSpec, heightSpec);
			// scanMode 5 is the user-guide entry. It hides share, folder, progress and author,
			// shows a guide image that falls back to a bundled drawable, and wires up only delete.
			if (bookItem.scanMode == 5)
			{
				shareLayout.setVisibility(View.GONE);
				folderLayout.setVisibility(View.GONE);
				// 新手指导位图
				if (!ImageLoader.getInstance().loadImage(
						UserGuideHelper.loadUserGuide().imgUrl, image, widthSpec, heightSpec))
			{
					// 获取封面出错时使用默认图
				image.setImageResource(R.drawable.localbookshelf_item_user_guide);
			}
				bookname.setVisibility(View.VISIBLE);
				bookname.setText(R.string.listmode_user_guide_bg_text);
				
				LinearLayout deleteLayout = (LinearLayout) dialogView.findViewById(R.id.delete_layout);
				deleteLayout.setOnClickListener(this.deleteClickListener);
				
				dialogView.findViewById(R.id.progress_layout).setVisibility(View.GONE);
			author.setVisibility(View.GONE);
			TextView delete = (TextView) dialogView.findViewById(R.id.delete);
			delete.setTextColor(ResourceHelper.getColor(R.color.black));
		}
		else
		{
			// 图片载入
			if(!ImageLoader.getInstance().loadImage(bookItem.scanConfig.title, image,
					widthSpec, heightSpec))
			{
				// Reached when loadImage, given scanConfig.title as its source, reports failure;
				// the fallback cover is chosen from contentKey and bookId2.
				image.setImageDrawable(BookCoverHelper.getDefaultCover(bookItem.scanConfig.contentKey, bookItem.scanConfig.bookId2));
			}

			// 阅读进度
			LinearLayout progressLayout = (LinearLayout) dialogView.findViewById(R.id.progress_layout);
			TextView progressTitle = (TextView) dialogView.findViewById(R.id.progress_title);
			progressTitle.setTextColor(ResourceHelper.getColor(R.color.gray));
			TextView progresstext = (TextView) dialogView.findViewById(R.id.progress_text);
			TextView delete = (TextView) dialogView.findViewById(R.id.delete);
			delete.setTextColor(ResourceHelper.getColor(R.color.black));
			TextView classify = (TextView) dialogView.findViewById(R.id.classify);
			classify.setTextColor(ResourceHelper.getColor(R.color.black));
			TextView share = (TextView) dialogView.findViewById(R.id.share);
			share.setTextColor(ResourceHelper.getColor(R.color.black));
				// Listeners are attached even when the layouts were hidden above; a GONE view
				// takes no clicks, so the earlier hiding is what disables them.
				shareLayout.setOnClickListener(this.shareClickListener);
				// The classify label shows for every scanMode except 1.
				if (bookItem.scanMode == 1)
				{
					classify.setVisibility(View.GONE);
				}
				else
				{
					classify.setVisibility(View.VISIBLE);
				}
				folderLayout.setOnClickListener(this.classifyClickListener);
				
				LinearLayout deleteLayout = (LinearLayout) dialogView.findViewById(R.id.delete_layout);
				deleteLayout.setOnClickListener(this.deleteClickListener);
				
			author.setVisibility(View.VISIBLE);
			// The author line shows groupId and the title line shows bookId2, with null shown as
			// an empty string.
			author.setText(StringUtils.nullToEmpty(bookItem.scanConfig.groupId));
			bookname.setVisibility(View.VISIBLE);
			bookname.setText(StringUtils.nullToEmpty(bookItem.scanConfig.bookId2));

				// A progress of -1 means unread whatever the contentKey. Otherwise the branch
				// follows contentKey as a string, with "3", "5" and "6" sharing
				// setReadProgressText, and any other key, null included, taking the last branch.
				if (bookItem.scanConfig.progress == -1)
				{
					progresstext.setText(context.getResources().getString(
							R.string.book_shelf_no_read));
				}
				else if ("1".equals(bookItem.scanConfig.contentKey))
				{
					// For "1", a stored lastReadTime2 wins; without it bookName2 is shown, or the
					// unread text if that is empty too.
					if (StringUtils.isEmpty(bookItem.scanConfig.lastReadTime2))
					{
						if (!TextUtils.isEmpty(bookItem.scanConfig.bookName2))
						{
							progresstext.setText(StringUtils.nullToEmpty(bookItem.scanConfig.bookName2));
						}
						else
						{
							progresstext.setText(context.getResources().getString(
									R.string.book_shelf_no_read));
						}
					}
					else
					{
						String xxx = StringUtils.nullToEmpty(bookItem.scanConfig.lastReadTime2);
						xxx = stripNowReadPrefix(xxx);
						progresstext.setText(xxx);
					}

				}
				else if("3".equals(bookItem.scanConfig.contentKey))
			{
					setReadProgressText(bookItem.scanConfig, progresstext);
				}
				else if("2".equals(bookItem.scanConfig.contentKey))
				{
					if (StringUtils.isEmpty(bookItem.scanConfig.lastReadTime2))
					{
						// progress plus one is shown as the page number, so progress 4 displays 5;
						// only -2 or lower reaches the fallback below, since -1 was handled above.
						int lastProgress = bookItem.scanConfig.progress + 1;
						if (lastProgress <= 0)
						{
							if (StringUtils.isEmpty(bookItem.scanConfig.bookName2))
							{
								progresstext.setText(AppConfig.getAppContext().getResources()
										.getString(R.string.book_shelf_no_read));
							}
							else
							{
								progresstext.setText(bookItem.scanConfig.bookName2);
							}

						}
						else
						{
							String firstPart = AppConfig.getAppContext().getResources().getString(
									R.string.book_mark_page_name_1);
							String secondPart = AppConfig.getAppContext().getResources().getString(
									R.string.book_mark_page_name_2);
							// Shows bookName2, a space, then the page number wrapped between two
							// resource strings.
							progresstext.setText(bookItem.scanConfig.bookName2 + " " + firstPart
									+ lastProgress + secondPart);
						}
					}
					else
					{
						String xxx = StringUtils.nullToEmpty(bookItem.scanConfig.lastReadTime2);
						xxx = stripNowReadPrefix(xxx);
						progresstext.setText(xxx);
					}
				}
				else if("5".equals(bookItem.scanConfig.contentKey))
			{
					setReadProgressText(bookItem.scanConfig, progresstext);
				}
				else if("6".equals(bookItem.scanConfig.contentKey))
			{
					setReadProgressText(bookItem.scanConfig, progresstext);
				}
			else
			{
					// Any remaining contentKey shows lastReadTime2 without the now-reading label,
					// or the unread text when it is empty.
					if (StringUtils.isEmpty(bookItem.scanConfig.lastReadTime2))
					{
						progresstext.setText(context.getResources().getString(
								R.string.book_shelf_no_read));
					}
					else
					{
						progresstext.setText(stripNowReadPrefix(bookItem.scanConfig.lastReadTime2));
					}
			}
			progressLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Drops the now-reading label when the string begins with it, so the label followed by X
	 * becomes X, and returns anything else unchanged; keyStr must not be null, and the label is
	 * reread from resources on each call.
	 */
	private static String stripNowReadPrefix(final String keyStr)
	{
		final String NOW_READ_PREFIX = AppConfig.getAppContext().getResources()
				.getString(R.string.book_shelf_now_read);
		if (keyStr.startsWith(NOW_READ_PREFIX))
		{
			return keyStr.replaceFirst(NOW_READ_PREFIX, "");
		}
		return keyStr;
	}

	/**
	 * Shared by contentKey "3", "5" and "6": shows the unread text when lastReadTime2 is empty,
	 * and otherwise that value without the now-reading label.
	 */
	private void setReadProgressText(ShelfBook book, TextView textView)
	{
		if (StringUtils.isEmpty(book.lastReadTime2))
		{
			textView.setText(context.getResources().getString(R.string.book_shelf_no_read));
		}
		else
		{
			String readTime = StringUtils.nullToEmpty(book.lastReadTime2);
			textView.setText(stripNowReadPrefix(readTime));
		}
	}

	/**
	 * Listener fields are created during construction, before onCreate runs, so onCreate always
	 * finds them ready to attach.
	 */
	protected View.OnClickListener deleteClickListener = new DeleteClickListener(this);

	protected View.OnClickListener classifyClickListener = new ClassifyClickListener(this);

	protected View.OnClickListener shareClickListener = new ShareClickListener(this);

	protected View.OnClickListener dismissClickListener = new DismissClickListener(this);
}
