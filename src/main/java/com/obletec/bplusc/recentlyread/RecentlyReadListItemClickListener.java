/*
 * Opens the matching reader when a recently-read row is tapped. The tapped ContentItem is read
 * field by field: summary as content id, version as chapter id, coverPath as chapter number,
 * filePath as reader type and note as author. The visit is logged, and the reader type picks the
 * target: "2" or "6" a comic reader, "3" a magazine reader, "5" a listening-book screen, and
 * anything else a book reader. In that last case a missing content id sends the item to
 * BookAddHelper as a local file instead.
 */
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

	RecentlyReadListItemClickListener(RecentlyReadActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		ContentItem item = (ContentItem) this.owner.adapter
				.getItem(position);
		String contentId = item.summary;
		String chapterId = item.version;
		String chapterNumText = item.coverPath;
		RecentlyReadActivity.resetSelection(this.owner);
		// Stays 0 when coverPath is null or not numeric. "12" gives 12, while "abc" throws
		// NumberFormatException, which is printed and ignored.
		int chapterNum = 0;
		try {
			chapterNum = Integer.parseInt(chapterNumText);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String contentName = item.author;
		StringBuilder codeBuilder = new StringBuilder(
				String.valueOf(AppConstants.CODE_PREFIX));
		TrackLogger.getInstance().logEvent(
				new ErrorInfo("Service", codeBuilder.append(
						AppConstants.logCode + 1).toString()),
				null,
				"Bookcom.andreader.prein/Comiccom.andreader.prein/Magazinecom.andreader.prein/ListeningBookActivity entered: mContentID="
						+ contentId + ", mchapterID=" + chapterId + ", mcontentName="
						+ contentName + ", mUpdateOrder="
						+ item.updateTime);
		String readerType = item.filePath;
		String authorName = item.note;
		// A null type becomes "1", which matches none of the branches below and so reaches the
		// book branch.
		if (readerType == null)
			readerType = "1";
		if ((readerType.equals("2")) || (readerType.equals("6"))) {
			Intent comicIntent = new Intent(this.owner.mParent,
					ComicReader.class);
			// An existing comic reader is brought forward instead of being started again on top.
			comicIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The comic, magazine and listening branches send the same set of extras, with pageId
			// and blockId taken from the activity. They differ only in the target class, the comic
			// reorder flag and the listening description.
			comicIntent.putExtra("CONTENT_ID_TAG", contentId);
			comicIntent.putExtra("CHAPTER_ID_TAG", chapterId);
			comicIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
			comicIntent.putExtra("BOOKNAME_TAG", contentName);
			comicIntent.putExtra("SMALL_LOGO_TAG", item.publisher);
			comicIntent.putExtra("BIG_LOGO_TAG", item.language);
			comicIntent.putExtra("RECENTLYREAD_FLAG", true);
			comicIntent.putExtra("PAGE_ID_TAG", this.owner.pageId);
			comicIntent.putExtra("BLOCK_ID_TAG", this.owner.blockId);
			comicIntent.putExtra("AUTHOR_NAME_TAG", authorName);
			this.owner.mParent.startActivity(comicIntent);
			return;
		}
		if (readerType.equals("3")) {
			Intent magazineIntent = new Intent(this.owner.mParent,
					MagazineReader.class);
			magazineIntent.putExtra("CONTENT_ID_TAG", contentId);
			magazineIntent.putExtra("CHAPTER_ID_TAG", chapterId);
			magazineIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
			magazineIntent.putExtra("BOOKNAME_TAG", contentName);
			magazineIntent.putExtra("SMALL_LOGO_TAG", item.publisher);
			magazineIntent.putExtra("BIG_LOGO_TAG", item.language);
			magazineIntent.putExtra("RECENTLYREAD_FLAG", true);
			magazineIntent.putExtra("PAGE_ID_TAG", this.owner.pageId);
			magazineIntent.putExtra("BLOCK_ID_TAG", this.owner.blockId);
			magazineIntent.putExtra("AUTHOR_NAME_TAG", authorName);
			this.owner.mParent.startActivity(magazineIntent);
			return;
		}
		if (readerType.equals("5")) {
			Intent listeningIntent = new Intent(this.owner.mParent,
					ListeningBookActivity.class);
			// The description is looked up by content id, chapter id and type and is attached only
			// when non-empty, so the listening screen may get no BOOK_DESC_TAG at all.
			String bookDesc = NotificationUtil.queryNotificationText(contentId, chapterId,
					readerType);
			if ((bookDesc != null) && (!bookDesc.equals("")))
				listeningIntent.putExtra("BOOK_DESC_TAG", bookDesc);
			listeningIntent.putExtra("CONTENT_ID_TAG", contentId);
			listeningIntent.putExtra("CHAPTER_ID_TAG", chapterId);
			listeningIntent.putExtra("CHAPTER_NUM_TAG", chapterNum);
			listeningIntent.putExtra("BOOKNAME_TAG", contentName);
			listeningIntent.putExtra("SMALL_LOGO_TAG", item.publisher);
			listeningIntent.putExtra("BIG_LOGO_TAG", item.language);
			listeningIntent.putExtra("RECENTLYREAD_FLAG", true);
			listeningIntent.putExtra("PAGE_ID_TAG", this.owner.pageId);
			listeningIntent.putExtra("BLOCK_ID_TAG", this.owner.blockId);
			listeningIntent.putExtra("AUTHOR_NAME_TAG", authorName);
			this.owner.mParent.startActivity(listeningIntent);
			return;
		}
		Intent intent;
		// A non-empty content id means the book is looked up in the activity's bookCache;
		// otherwise the item is treated as a local file.
		if ((contentId != null) && (!contentId.equals(""))) {
			ShelfBook book = this.owner.bookCache.getBook(contentId);
			// A cached book whose imageUrl2 ends in ".txt", such as "/sdcard/novel.txt", is opened
			// as a plain-text file in LocalBookReader with that path. Anything else, including a
			// book missing from the cache, goes to BookReader.
			if ((book != null)
					&& (book.imageUrl2 != null)
					&& (book.imageUrl2.endsWith(".txt"))) {
				intent = new Intent(this.owner.mParent,
						LocalBookReader.class);
				intent.putExtra(LocalBookReader.OPEN_TYPE_TAG,
						LocalBookReader.OPEN_TYPE_TXT);
				intent.putExtra(LocalBookReader.FILE_PATH_TAG,
						book.imageUrl2);
			} else {
				intent = new Intent(this.owner.mParent,
						BookReader.class);
			}
			intent.putExtra("CONTENT_ID_TAG", contentId);
			intent.putExtra("CHAPTER_ID_TAG", chapterId);
			intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
			intent.putExtra("BOOKNAME_TAG", contentName);
			intent.putExtra("AUTHOR_NAME_TAG", authorName);
			intent.putExtra("SMALL_LOGO_TAG", item.publisher);
			intent.putExtra("BIG_LOGO_TAG", item.language);
			intent.putExtra("RECENTLYREAD_FLAG", true);
			intent.putExtra("PAGE_ID_TAG", this.owner.pageId);
			intent.putExtra("BLOCK_ID_TAG", this.owner.blockId);
			// Books whose key contains "isPreSetBook=1" also get IS_PRESET and the name under
			// IntentKeys.bookName.
			if ((book != null) && (book.key != null)
					&& (book.key.contains("isPreSetBook=1"))) {
				intent.putExtra("IS_PRESET", true);
				intent.putExtra(IntentKeys.bookName, contentName);
			}
			this.owner.mParent.startActivity(intent);
		} else {
			// For local files, the publisher field, which the other branches send as
			// SMALL_LOGO_TAG, holds the file path. Its extension becomes contentKey, version is
			// stored as author and the parsed chapter number as progress.
			BookAddHelper addHelper = new BookAddHelper(
					this.owner.mParent);
			ShelfBook book = new ShelfBook();
			book.imageUrl2 = item.publisher;
			book.author = item.version;
			book.progress = chapterNum;
			book.contentKey = LocalFileUtil
					.getExtension(item.publisher);
			addHelper.openLocalBook(book);
		}
	}
}
