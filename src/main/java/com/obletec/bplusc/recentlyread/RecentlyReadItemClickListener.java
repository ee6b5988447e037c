/*
 * Opens the matching reader for the recently-read entity stored as the clicked view's tag. It
 * reads ids and names from the entity, logs a tracking event, then switches on the entity's cover
 * type number: 1 opens a text or book reader, or a local file when there is no content id; 2 and 6
 * open the comic reader; 3 the magazine reader; and 5 the listening screen. A statistics event is
 * recorded after the switch for every click, including types that open nothing.
 */
package com.obletec.bplusc.recentlyread;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.bookshelf.BookAddHelper;
import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.recentlyread.NotificationUtil;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

/**
 * 最近阅读列表项点击监听器
 * 
 */
final class RecentlyReadItemClickListener implements View.OnClickListener {
	final RecentlyReadBlock owner;

	/**
	 * 构造函数
	 */
	RecentlyReadItemClickListener(RecentlyReadBlock instance) {
		owner = instance;
	}

	/**
	 * 列表项点击
	 */
	public final void onClick(View v) {
		String contentId = "";
		String chapterId = "";
		String providerName = "";
		int chapterNum = 0;
		String contentName = "";
		// The tag is set by RecentlyReadBlock.bindList; the entity's getters are mapped to reader
		// fields as they stand, and a null getFileSize becomes chapter 0.
		BookmarkEntity mInfoEntity = (BookmarkEntity) v.getTag();
		contentId = mInfoEntity.getBookName();
		chapterId = mInfoEntity.getStatus();
		providerName = mInfoEntity.getLanguage();
		chapterNum = mInfoEntity.getFileSize() == null ? 0 :mInfoEntity.getFileSize().intValue();
		contentName = mInfoEntity.getAuthor();
		// Page label for the tracking log: CODE_PREFIX followed by pageIndex plus one, so a
		// pageIndex of 2 appends 3.
		String page = String.valueOf(AppConstants.CODE_PREFIX)
				+ (AppConstants.pageIndex + 1);
		String reportInfo = "Bookcom.andreader.prein/Comiccom.andreader.prein/Magazinecom.andreader.prein/ListeningBookActivity entered: mContentID="
				+ contentId
				+ ", mchapterID="
				+ chapterId
				+ ", mcontentName="
				+ contentName;
		
		TrackLogger.getInstance().logEvent(new ErrorInfo("Service", page), 
                null, reportInfo);
		
		String coverUrl = mInfoEntity.getCoverUrl();
		// Parsed with 1 as the second argument; any value other than 1, 2, 3, 5 or 6 reaches the
		// default branch and no reader opens.
		switch (StringUtils.parseInt(coverUrl, 1)) {
			case 1:{
                // An entity with a content id is opened through the book cache; one without is
                // treated as a local file.
                if (!TextUtils.isEmpty(contentId)) {
                	
                    Intent intent = null;
                    //判断是否是txt格式
                    ShelfBook book = owner.contentManager.getBook(contentId);
                    // A cached book whose imageUrl2 ends with .txt opens LocalBookReader in local
                    // mode with that path; a missing book or any other extension uses BookReader.
                    if(null != book && null != book.imageUrl2 && book.imageUrl2.endsWith(".txt")){
                    	intent = new Intent(owner.activity, LocalBookReader.class);
                    	intent.putExtra(LocalBookReader.OPEN_TYPE_TAG, LocalBookReader.OPEN_TYPE_LOCAL);
                    	intent.putExtra(LocalBookReader.FILE_PATH_TAG, book.imageUrl2);
                    }else{
                    	intent = new Intent(owner.activity, BookReader.class);
                    }
                    
                    intent.putExtra("CONTENT_ID_TAG", contentId);
                    intent.putExtra("CHAPTER_ID_TAG", chapterId);
                    intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
                    intent.putExtra("BOOKNAME_TAG",
                            contentName);
                    intent.putExtra("BIG_LOGO_TAG",
                            mInfoEntity.getFilePath());
                    intent.putExtra("RECENTLYREAD_FLAG", true);
                    intent.putExtra("AUTHOR_NAME_TAG",
                            providerName);
                    
                    
                    // A cached book whose key contains isPreSetBook=1 is flagged as preset and
                    // also passes the name under IntentKeys.bookName.
                    if (book!=null &&book.key != null && book.key.contains("isPreSetBook=1")) {
                        intent.putExtra("IS_PRESET", true);
                        intent.putExtra(IntentKeys.bookName, contentName);
                    }
                    owner.activity.startActivity(intent);
                }
                else {
                    // Without a content id, a ShelfBook is built from the entity's getFormat path,
                    // getStatus and the chapter number, with the path's extension as contentKey,
                    // and handed to BookAddHelper.openLocalBook.
                    BookAddHelper bookAddHelper = new BookAddHelper(owner.activity);
                    ShelfBook scan = new ShelfBook();

                    scan.imageUrl2 = mInfoEntity.getFormat();
                    scan.author = mInfoEntity.getStatus();
                    scan.progress = chapterNum;
                    scan.contentKey = LocalFileUtil.getExtension(scan.imageUrl2);

                    bookAddHelper.openLocalBook(scan);

                }
			}
                break;

			case 2:
			case 6: {
				Intent intent = new Intent(owner.activity,
						ComicReader.class);
				// REORDER_TO_FRONT brings an existing ComicReader instance forward instead of
				// stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("CHAPTER_ID_TAG", chapterId);
				intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
				intent.putExtra("BOOKNAME_TAG",
						contentName);
				intent.putExtra("BIG_LOGO_TAG",
						mInfoEntity.getFilePath());
				intent.putExtra("RECENTLYREAD_FLAG", true);
				owner.activity.startActivity(intent);
				break;
			}

			case 3: {
				Intent intent = new Intent(owner.activity,
						MagazineReader.class);

				intent.putExtra("CONTENT_ID_TAG", contentId);
                intent.putExtra("CHAPTER_ID_TAG", chapterId);
				intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
				intent.putExtra("BOOKNAME_TAG",
						contentName);
				intent.putExtra("BIG_LOGO_TAG",
						mInfoEntity.getFilePath());
				intent.putExtra("RECENTLYREAD_FLAG", true);
				owner.activity.startActivity(intent);

				break;
			}

			case 5: {
				Intent intent = new Intent(owner.activity,
						ListeningBookActivity.class);
				// Non-empty notification text for this content and chapter is passed as the
				// description; null or empty text adds no extra.
				String textDescription = NotificationUtil.queryNotificationText(contentId,chapterId, null);
				if (textDescription != null && !textDescription.equals("")) {
					intent.putExtra("BOOK_DESC_TAG", textDescription);
				}
				intent.putExtra("CONTENT_ID_TAG", contentId);
				intent.putExtra("CHAPTER_ID_TAG", chapterId);
				intent.putExtra("CHAPTER_NUM_TAG", chapterNum);
				intent.putExtra("BOOKNAME_TAG", contentName);
				intent.putExtra("BIG_LOGO_TAG", mInfoEntity.getFilePath());
				intent.putExtra("RECENTLYREAD_FLAG", true);
				owner.activity.startActivity(intent);
				break;
			}
			default:
				break;

		}
		
		StatisticsHelper
				.onEvent(owner.activity, "bookshelf_clickRecentlyRead_enterReaderPage");

	}
}
