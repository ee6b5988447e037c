package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obletec.bplusc.bookshelf.BookAddHelper;
import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.TrackLogger;
import com.obletec.bplusc.view.ContentItem;

final class RecentlyReadListItemClickListener implements
		AdapterView.OnItemClickListener {
	final RecentlyReadActivity owner;

	RecentlyReadListItemClickListener(RecentlyReadActivity paramRecentlyReadActivity) {
		this.owner = paramRecentlyReadActivity;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// summary serves as the content id, version as the chapter id and coverPath as the chapter
		// number. Every reader opened below gets these as extras.
		ContentItem localContentItem = (ContentItem) this.owner.adapter
				.getItem(paramInt);
		String str1 = localContentItem.summary;
		String str2 = localContentItem.version;
		String str3 = localContentItem.coverPath;
		RecentlyReadActivity.resetSelection(this.owner);
		// A missing or non-numeric coverPath leaves the chapter number at 0.
		int i = 0;
		try {
			i = Integer.parseInt(str3);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
		String str4 = localContentItem.author;
		StringBuilder localStringBuilder = new StringBuilder(
				String.valueOf(AppConstants.CODE_PREFIX));
		TrackLogger.getInstance().logEvent(
				new ErrorInfo("Service", localStringBuilder.append(
						AppConstants.logCode + 1).toString()),
				null,
				"Bookcom.andreader.prein/Comiccom.andreader.prein/Magazinecom.andreader.prein/ListeningBookActivity entered: mContentID="
						+ str1 + ", mchapterID=" + str2 + ", mcontentName="
						+ str4 + ", mUpdateOrder="
						+ localContentItem.updateTime);
		String str5 = localContentItem.filePath;
		String str6 = localContentItem.note;
		// A null reader type is treated as "1", which falls through to the book branch at the end.
		if (str5 == null)
			str5 = "1";
		if ((str5.equals("2")) || (str5.equals("6"))) {
			Intent localIntent4 = new Intent(this.owner.mParent,
					ComicReader.class);
			// 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing comic reader is brought
			// forward instead of being started again on top.
			localIntent4.setFlags(131072);
			localIntent4.putExtra("CONTENT_ID_TAG", str1);
			localIntent4.putExtra("CHAPTER_ID_TAG", str2);
			localIntent4.putExtra("CHAPTER_NUM_TAG", i);
			localIntent4.putExtra("BOOKNAME_TAG", str4);
			localIntent4.putExtra("SMALL_LOGO_TAG", localContentItem.publisher);
			localIntent4.putExtra("BIG_LOGO_TAG", localContentItem.language);
			localIntent4.putExtra("RECENTLYREAD_FLAG", true);
			localIntent4.putExtra("PAGE_ID_TAG", this.owner.pageId);
			localIntent4.putExtra("BLOCK_ID_TAG", this.owner.blockId);
			localIntent4.putExtra("AUTHOR_NAME_TAG", str6);
			this.owner.mParent.startActivity(localIntent4);
			return;
		}
		if (str5.equals("3")) {
			Intent localIntent3 = new Intent(this.owner.mParent,
					MagazineReader.class);
			localIntent3.putExtra("CONTENT_ID_TAG", str1);
			localIntent3.putExtra("CHAPTER_ID_TAG", str2);
			localIntent3.putExtra("CHAPTER_NUM_TAG", i);
			localIntent3.putExtra("BOOKNAME_TAG", str4);
			localIntent3.putExtra("SMALL_LOGO_TAG", localContentItem.publisher);
			localIntent3.putExtra("BIG_LOGO_TAG", localContentItem.language);
			localIntent3.putExtra("RECENTLYREAD_FLAG", true);
			localIntent3.putExtra("PAGE_ID_TAG", this.owner.pageId);
			localIntent3.putExtra("BLOCK_ID_TAG", this.owner.blockId);
			localIntent3.putExtra("AUTHOR_NAME_TAG", str6);
			this.owner.mParent.startActivity(localIntent3);
			return;
		}
		if (str5.equals("5")) {
			Intent localIntent2 = new Intent(this.owner.mParent,
					ListeningBookActivity.class);
			// A description is passed only when the lookup returns non-empty text.
			String str8 = NotificationUtil.queryNotificationText(str1, str2,
					str5);
			if ((str8 != null) && (!str8.equals("")))
				localIntent2.putExtra("BOOK_DESC_TAG", str8);
			localIntent2.putExtra("CONTENT_ID_TAG", str1);
			localIntent2.putExtra("CHAPTER_ID_TAG", str2);
			localIntent2.putExtra("CHAPTER_NUM_TAG", i);
			localIntent2.putExtra("BOOKNAME_TAG", str4);
			localIntent2.putExtra("SMALL_LOGO_TAG", localContentItem.publisher);
			localIntent2.putExtra("BIG_LOGO_TAG", localContentItem.language);
			localIntent2.putExtra("RECENTLYREAD_FLAG", true);
			localIntent2.putExtra("PAGE_ID_TAG", this.owner.pageId);
			localIntent2.putExtra("BLOCK_ID_TAG", this.owner.blockId);
			localIntent2.putExtra("AUTHOR_NAME_TAG", str6);
			this.owner.mParent.startActivity(localIntent2);
			return;
		}
		Intent localIntent1;
		// With a content id the book is looked up in the shelf cache. A cached path ending in
		// ".txt" opens in the local text reader; anything else opens in BookReader.
		if ((str1 != null) && (!str1.equals(""))) {
			ShelfBook localShelfBook = this.owner.bookCache.getBook(str1);
			if ((localShelfBook != null)
					&& (localShelfBook.imageUrl2 != null)
					&& (localShelfBook.imageUrl2.endsWith(".txt"))) {
				localIntent1 = new Intent(this.owner.mParent,
						LocalBookReader.class);
				localIntent1.putExtra(LocalBookReader.OPEN_TYPE_TAG,
						LocalBookReader.OPEN_TYPE_TXT);
				localIntent1.putExtra(LocalBookReader.FILE_PATH_TAG,
						localShelfBook.imageUrl2);
			} else {
				localIntent1 = new Intent(this.owner.mParent,
						BookReader.class);
			}
			localIntent1.putExtra("CONTENT_ID_TAG", str1);
			localIntent1.putExtra("CHAPTER_ID_TAG", str2);
			localIntent1.putExtra("CHAPTER_NUM_TAG", i);
			localIntent1.putExtra("BOOKNAME_TAG", str4);
			localIntent1.putExtra("AUTHOR_NAME_TAG", str6);
			localIntent1.putExtra("SMALL_LOGO_TAG", localContentItem.publisher);
			localIntent1.putExtra("BIG_LOGO_TAG", localContentItem.language);
			localIntent1.putExtra("RECENTLYREAD_FLAG", true);
			localIntent1.putExtra("PAGE_ID_TAG", this.owner.pageId);
			localIntent1.putExtra("BLOCK_ID_TAG", this.owner.blockId);
			// Preset books are marked by "isPreSetBook=1" in the cached key. They also get the
			// book name under IntentKeys.bookName.
			if ((localShelfBook != null) && (localShelfBook.key != null)
					&& (localShelfBook.key.contains("isPreSetBook=1"))) {
				localIntent1.putExtra("IS_PRESET", true);
				localIntent1.putExtra(IntentKeys.bookName, str4);
			}
			this.owner.mParent.startActivity(localIntent1);
		} else {
			// Without a content id the item is a local file. publisher holds its path, and that
			// path's extension is passed as the content key.
			BookAddHelper localBookAddHelper = new BookAddHelper(
					this.owner.mParent);
			ShelfBook localShelfBook = new ShelfBook();
			localShelfBook.imageUrl2 = localContentItem.publisher;
			localShelfBook.author = localContentItem.version;
			localShelfBook.progress = i;
			localShelfBook.contentKey = LocalFileUtil
					.getExtension(localContentItem.publisher);
			localBookAddHelper.openLocalBook(localShelfBook);
		}
	}
}
