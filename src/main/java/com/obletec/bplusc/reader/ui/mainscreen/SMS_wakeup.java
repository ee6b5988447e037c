/*
 * Receives launch intents from notices, download notifications and VIEW links, picks a screen to
 * open, and always finishes itself without showing content. onCreate checks boolean extras in a
 * fixed order, then the VIEW URI, to build one target intent. If the main bookshelf activity is
 * not running, or the app is offline, the target is wrapped inside an intent for that main
 * activity. Otherwise the target is started directly. The static canStart flag lets only one
 * instance pass the entry gate. createLocalMainIntent also sets fromSmsWakeup, which later decides
 * which extras the wrapper intent carries.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookshelf.BookAddHelper;
import com.obletec.bplusc.bookshelf.LocalFileUtil;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.downloadmanager.DMActivity;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.reader.paper.MnPaperReader;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;
import com.obletec.bplusc.web.CommonWebPage;

/**
 * A trampoline activity: every path through onCreate ends in finish(), either right after the
 * canStart check or at the end of routing.
 */
public class SMS_wakeup extends CMActivity {

	/**
	 * Static, so the loading view and dialog are shared by all instances and can be closed through
	 * dismissDialog without an instance.
	 */
	private static LoadingDialog loadingView = null;

	private static Dialog loadingDialog;

	/**
	 * Becomes true only when createLocalMainIntent builds the target; it chooses between the
	 * from_sms_wakeup and SMS extras on the wrapper intent.
	 */
	private boolean fromSmsWakeup = false;
	
	/**
	 * A book id is appended directly, so bid=123 gives a URL ending in "&bid=123". The host of
	 * this prefix is also the only host accepted for plain web links in the url branch.
	 */
	private final String bookUrlPrefix = "http://wap.reader.example/rbc/l/v.jsp?vt=3&bid=";
	
	/**
	 * Static entry gate shared by all instances; nothing in this class sets it back to true.
	 */
	public static boolean canStart = true;

	/**
	 * These five fields are filled only from the b_type, b_id, c_id, b_logo and b_name query
	 * parameters of a link in the custom-scheme url branch.
	 */
	private String contentType;
	private String contentId;
	private String chapterId;
	private String bigLogo;
	private String bookName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Logger.debug("xr", "[SMS_wakeup] onCreate 1 isCanStart = " + canStart);
		
		// A second launch while the gate is closed finishes immediately and routes nothing.
		if (!canStart) {
			finish();
			return;
		} else {
			canStart = false;
		}

		// Posts a runnable built with this activity to the current thread's looper, to run 5000 ms
		// later, even though the activity finishes within this method.
		new Handler().postDelayed(new WakeupStartRunnable(this), 5000);
		
		getWindow().setBackgroundDrawableResource(R.color.white);
		Logger.debug("zh.d", "[SMS_wakeup] onCreate() 1");
		Intent targetIntent = null;
		Intent intent = getIntent();
		Logger.debug("zh.d", "[SMS_wakeup] onCreate() 0");
		
		// Cleared before routing; only createLocalMainIntent sets it to true.
		fromSmsWakeup = false;
		
		String action = intent.getAction();
		// Extras are tested in priority order and the first true one wins, so an intent carrying
		// both jump_myspace_reserve and jump_loading opens the reserve tab.
		if(intent.getBooleanExtra("jump_myspace_reserve", false))
		{
			targetIntent = new Intent(this, LocalMainActivity.class);
	        targetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	        targetIntent.putExtra("CHANNEL_TAG_KEY", "CHANNEL_TAG_MYSPACE");
	        targetIntent.putExtra("BOTTOM_TAB_TAG_KEY", "TAB_TAG_RESERVE");
		}
		else if(intent.getBooleanExtra("jump_loading", false))
		{
			// The main screen is not running, so the notice data is copied onto an intent for it,
			// letting the main screen open the content itself once it starts.
			if( LocalMainActivity.getInstance() == null )
			{
				targetIntent = new Intent(getApplicationContext(), LocalMainActivity.class);
				targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				targetIntent.putExtra("isFromDownloadNotice", true);
				Intent noticeIntent = getIntent();
				// An unfinished download only returns to the local bookshelf; a finished one also
				// copies the extras for its content type.
				if (noticeIntent.getBooleanExtra("is_download_finish", false) == false)
				{
					targetIntent.putExtra("return_local_bookshelf", true);
				} 
				else 
				{
					targetIntent.putExtra("is_from_notification", true);
					// Type codes 1, 2, 3 and 5 copy content extras; any other value, including the
					// default 0, leaves only the notification flag. The else branch below maps the
					// same codes to readers.
					int contentType = noticeIntent.getIntExtra("notification_contentType", 0);
					switch (contentType)
					{
					case 1:
					{
						targetIntent.putExtra("notification_contentType", 1);
						targetIntent.putExtra("CONTENT_ID_TAG",
								noticeIntent.getStringExtra("CONTENT_ID_TAG"));
						targetIntent.putExtra("BOOKNAME_TAG",
								noticeIntent.getStringExtra("BOOKNAME_TAG"));
						targetIntent.putExtra("PATH", noticeIntent.getStringExtra("PATH"));
						// The chapter id is copied only when present, so a null value is not
						// forwarded as an extra.
						if (noticeIntent.getStringExtra("CHAPTER_ID_TAG")!= null)
						{
							targetIntent.putExtra("CHAPTER_ID_TAG",
									noticeIntent.getStringExtra("CHAPTER_ID_TAG"));
						}
						targetIntent.putExtra("CHAPTER_NUM_TAG",
								noticeIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
						targetIntent.putExtra("DOWNLOAD_FLAG", true);
						targetIntent.putExtra("BIG_LOGO_TAG",
								noticeIntent.getStringExtra("BIG_LOGO_TAG"));
						targetIntent.putExtra("COME_FROM_OFFLINE", true);
					}
					break;

					case 2:
					{
						targetIntent.putExtra("notification_contentType", 2);
						targetIntent.putExtra("BOOKNAME_TAG",
								noticeIntent.getStringExtra("BOOKNAME_TAG"));
						targetIntent.putExtra("CONTENT_ID_TAG",
								noticeIntent.getStringExtra("CONTENT_ID_TAG"));
						targetIntent.putExtra("CHAPTER_ID_TAG",
								noticeIntent.getStringExtra("CHAPTER_ID_TAG"));
						targetIntent.putExtra("CHAPTER_NAME_TAG",
								noticeIntent.getStringExtra("CHAPTER_NAME_TAG"));
						targetIntent.putExtra("CHAPTER_NUM_TAG",
								noticeIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
						targetIntent.putExtra("DOWNLOAD_FLAG", true);
						targetIntent.putExtra("BIG_LOGO_TAG",
								noticeIntent.getStringExtra("BIG_LOGO_TAG"));
						targetIntent.putExtra("COME_FROM_OFFLINE", true);
						targetIntent.putExtra("NotifyFlag", true);
					}
					break;

					case 3:
					{
						targetIntent.putExtra("notification_contentType", 3);
						targetIntent.putExtra("CONTENT_ID_TAG",
								noticeIntent.getStringExtra("CONTENT_ID_TAG"));
						targetIntent.putExtra("BOOKNAME_TAG",
								noticeIntent.getStringExtra("BOOKNAME_TAG"));
						targetIntent.putExtra("CHAPTER_NUM_TAG",
								noticeIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
						targetIntent.putExtra("DOWNLOAD_FLAG", true);
						targetIntent.putExtra("BIG_LOGO_TAG",
								noticeIntent.getStringExtra("BIG_LOGO_TAG"));
						targetIntent.putExtra("COME_FROM_OFFLINE", true);
					}
					break;

					case 5:
					{
						targetIntent.putExtra("notification_contentType", 5);
						targetIntent.putExtra("CONTENT_ID_TAG",
								noticeIntent.getStringExtra("CONTENT_ID_TAG"));
						targetIntent.putExtra("CHAPTER_ID_TAG",
								noticeIntent.getStringExtra("CHAPTER_ID_TAG"));
						targetIntent.putExtra("CHAPTER_NAME_TAG",
								noticeIntent.getStringExtra("CHAPTER_NAME_TAG"));
						targetIntent.putExtra("CHAPTER_NUM_TAG",
								noticeIntent.getIntExtra("CHAPTER_NUM_TAG", 0));
						targetIntent.putExtra("BOOKNAME_TAG",
								noticeIntent.getStringExtra("BOOKNAME_TAG"));
						targetIntent.putExtra("DOWNLOAD_FLAG", true);
						targetIntent.putExtra("BIG_LOGO_TAG",
								noticeIntent.getStringExtra("BIG_LOGO_TAG"));
						targetIntent.putExtra("COME_FROM_OFFLINE", true);
						
						String bookDesc = noticeIntent.getStringExtra("BOOK_DESC_TAG");
						// A null or empty description is not forwarded.
						if (bookDesc != null && !bookDesc.equals(""))
						{
							targetIntent.putExtra("BOOK_DESC_TAG", bookDesc);
						}
					}
					break;
					}
				}
			}
			else
			{
				// The main screen is already running, so open screens are closed first and the
				// target is started on top.
				CMActivity.finishOffice();
				if (!intent.getBooleanExtra("is_download_finish", false))
				{
					// Below KitKat, all activities except one are also popped before returning to
					// the bookshelf.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
					{
						CMActivity.popAllActivityExceptOne();
					}
					CMActivity.finishListeningAcitivity();
					CMActivity.finishBookReaderAcitivity();
					targetIntent = new Intent(getApplicationContext(), LocalMainActivity.class);
					targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					targetIntent.putExtra("return_local_bookshelf", true);
				}
				else
				{
					// The finished content is looked up in the book cache by its id; book may be
					// null, and each case below checks for that.
					int contentType = intent.getIntExtra("notification_contentType", 0);
					BookCacheManager cacheManager = BookCacheManager.getInstance();
					ShelfBook book = cacheManager.getBook(intent.getStringExtra("CONTENT_ID_TAG"));
					// A zipped download is stored under its unpacked path
					if (book != null && book.imageUrl2 != null && book.imageUrl2.endsWith(".zip"))
					{
						// The unpacked path replaces the archive path and is written back through
						// the cache manager, so the extension check below sees the unpacked file.
						book.imageUrl2 = BookAddHelper.unzipFile(book.imageUrl2);
						cacheManager.updateBook(book);
					}
					// A type other than 1, 2, 3 or 5 leaves targetIntent null, so nothing is
					// started and the activity just finishes.
					switch (contentType)
					{
					case 1:
					{
						// A cached file with a "txt" extension, compared without case so
						// "novel.TXT" matches, opens in LocalBookReader in downloaded mode;
						// anything else, including a missing cache entry, opens BookReader.
						if (book != null && LocalFileUtil.getExtension(book.imageUrl2).equalsIgnoreCase("txt"))
						{
							targetIntent = new Intent(getApplicationContext(), LocalBookReader.class);
							targetIntent.putExtra(LocalBookReader.OPEN_MODE, LocalBookReader.OPEN_MODE_DOWNLOADED);
							targetIntent.putExtra(LocalBookReader.FILE_PATH, book.imageUrl2);
						}
						else
						{
							targetIntent = new Intent(getApplicationContext(), BookReader.class);
						}
						targetIntent.putExtra("notification_contentType", 1);
						targetIntent.putExtra("CONTENT_ID_TAG",
								intent.getStringExtra("CONTENT_ID_TAG"));
						targetIntent.putExtra("BOOKNAME_TAG",
								intent.getStringExtra("BOOKNAME_TAG"));
						targetIntent.putExtra("PATH", intent.getStringExtra("PATH"));
						// A cached book supplies the chapter number and chapter id from its
						// progress and author fields, overriding the notice extras; without it the
						// notice values are used.
						if (book != null)
						{
							targetIntent.putExtra("CHAPTER_NUM_TAG", book.progress);
							targetIntent.putExtra("CHAPTER_ID_TAG", book.author);
						}
						else
						{
							targetIntent.putExtra("CHAPTER_NUM_TAG",
									intent.getIntExtra("CHAPTER_NUM_TAG", 0));
							if (intent.getStringExtra("CHAPTER_ID_TAG") != null)
							{
								targetIntent.putExtra("CHAPTER_ID_TAG",
										intent.getStringExtra("CHAPTER_ID_TAG"));
							}
						}
						targetIntent.putExtra("COME_FROM_DOWNLOADCOMPLETEDNOTICE", true);
						targetIntent.putExtra("DOWNLOAD_FLAG", true);
						targetIntent.putExtra("BIG_LOGO_TAG",
								intent.getStringExtra("BIG_LOGO_TAG"));
						targetIntent.putExtra("COME_FROM_OFFLINE", true);
						// A cache key containing "isPreSetBook=1" marks a preset book, and the
						// whole ShelfBook object is then passed under the description key.
						if (book != null && book.key != null && book.key.contains("isPreSetBook=1"))
						{
							targetIntent.putExtra("IS_PRESET", true);
							targetIntent.putExtra("BOOK_DESC_TAG", book);
						}
					}
					break;

					case 2:
					{
						targetIntent = new Intent(getApplicationContext(), ComicReader.class);
						targetIntent.putExtra("notification_contentType", 2);
						targetIntent.putExtra("BOOKNAME_TAG",
								intent.getStringExtra("BOOKNAME_TAG"));
						targetIntent.putExtra("CONTENT_ID_TAG",
								intent.getStringExtra("CONTENT_ID_TAG"));
						targetIntent.putExtra("CHAPTER_ID_TAG",
								intent.getStringExtra("CHAPTER_ID_TAG"));
						targetIntent.putExtra("CHAPTER_NAME_TAG",
								intent.getStringExtra("CHAPTER_NAME_TAG"));
						targetIntent.putExtra("CHAPTER_NUM_TAG",
								intent.getIntExtra("CHAPTER_NUM_TAG", 0));
						targetIntent.putExtra("DOWNLOAD_FLAG", true);
						targetIntent.putExtra("BIG_LOGO_TAG",
								intent.getStringExtra("BIG_LOGO_TAG"));
						targetIntent.putExtra("COME_FROM_OFFLINE", true);
						targetIntent.putExtra("NotifyFlag", true);
					}
					break;

					case 3:
					{
						targetIntent = new Intent(getApplicationContext(), MagazineReader.class);
						targetIntent.putExtra("notification_contentType", 3);
						targetIntent.putExtra("CONTENT_ID_TAG",
								intent.getStringExtra("CONTENT_ID_TAG"));
						targetIntent.putExtra("BOOKNAME_TAG",
								intent.getStringExtra("BOOKNAME_TAG"));
						targetIntent.putExtra("CHAPTER_NUM_TAG",
								intent.getIntExtra("CHAPTER_NUM_TAG", 0));
						targetIntent.putExtra("DOWNLOAD_FLAG", true);
						targetIntent.putExtra("BIG_LOGO_TAG",
								intent.getStringExtra("BIG_LOGO_TAG"));
						targetIntent.putExtra("COME_FROM_OFFLINE", true);
					}
					break;

					case 5:
					{
						targetIntent = new Intent(getApplicationContext(), ListeningBookActivity.class);
						targetIntent.putExtra("notification_contentType", 5);
						targetIntent.putExtra("CONTENT_ID_TAG",
								intent.getStringExtra("CONTENT_ID_TAG"));
						targetIntent.putExtra("CHAPTER_NAME_TAG",
								intent.getStringExtra("CHAPTER_NAME_TAG"));
						targetIntent.putExtra("CHAPTER_NUM_TAG",
								intent.getIntExtra("CHAPTER_NUM_TAG", 0));
						targetIntent.putExtra("CHAPTER_ID_TAG",
								intent.getStringExtra("CHAPTER_ID_TAG"));
						targetIntent.putExtra("BOOKNAME_TAG",
								intent.getStringExtra("BOOKNAME_TAG"));
						targetIntent.putExtra("DOWNLOAD_FLAG", true);
						targetIntent.putExtra("BIG_LOGO_TAG",
								intent.getStringExtra("BIG_LOGO_TAG"));
						targetIntent.putExtra("COME_FROM_OFFLINE", true);

						String bookDesc = intent.getStringExtra("BOOK_DESC_TAG");
						if (bookDesc != null && !bookDesc.equals(""))
						{
							targetIntent.putExtra("BOOK_DESC_TAG", bookDesc);
						}
					}
					break;
					}
					// The notification flag is set only when a reader was chosen.
					if (targetIntent != null)
					{
						targetIntent.putExtra("is_from_notification", true);
					}
				}
			}
		}
		else if(intent.getBooleanExtra("jump_detailed_information", false))
		{
			// A detail notice opens the web page in a new task that is kept out of the recent-apps
			// list, clearing any activities above it.
			Logger.debug("xr", "[SMS_wakeup] getSMS_wakeupIntent() JUMP_DETAILED_INFORMATION");

			targetIntent = new Intent(getApplicationContext(), CommonWebPage.class);
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			targetIntent.putExtra("isFromNotice", true);
			targetIntent.putExtra("msgList", intent.getStringExtra("msgList"));
			targetIntent.putExtra("URL", intent.getStringExtra("URL"));
			targetIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
			targetIntent.putExtra("MN_PAPER_FROM_C", true);
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		}
		else if(intent.getBooleanExtra("jump_newspaper", false))
		{
			// A finished newspaper download opens the local file in the paper reader; an
			// unfinished one opens the download manager with its start view.
			if (intent.getBooleanExtra("is_download_finish", false)) 
			{
				targetIntent = new Intent(getApplicationContext(), MnPaperReader.class);
				targetIntent.putExtra("MN_PAPER_FROM_LOCAL_MEB", true);
				targetIntent.putExtra("MN_PAPER_MEB_CONTENT_ID", intent.getStringExtra("contentID"));
				targetIntent.putExtra("MN_PAPER_MEB_PATH", intent.getStringExtra("PATH"));
				targetIntent.putExtra("MN_PAPER_MEB_PAPER_NAME", intent.getStringExtra("BOOKNAME_TAG"));
				targetIntent.putExtra("MN_PAPER_MEB_DOWNLOAD_FINISH_FROM_NOTICE", true);
			} 
			else 
			{
				targetIntent = new Intent(getApplicationContext(), DMActivity.class);
				targetIntent.putExtra("showStartView", true);
			}
		}
		else if(intent.getBooleanExtra("is_from_single_book", false))
		{
			// A single-book launch returns to the main screen and passes the flag on for it to
			// handle.
			Logger.info("lin.tao", "SMS_wakeup from single book SMS_wakeup");
			
			targetIntent = new Intent(getApplicationContext(),
					LocalMainActivity.class);
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			targetIntent.putExtra("is_from_single_book", true);
		}
		else if (Intent.ACTION_VIEW.equals(action)) {
			// VIEW links are routed by substrings of the data string, checked in order:
			// "viewbook.a", then "huodong.a" or "n.a", then any other ".a", then the custom
			// scheme.
			Logger.debug("zh.d", "[SMS_wakeup] onCreate() 2");
			Uri returnUri = intent.getData();
			String uriString = intent.getDataString();
			
			if(uriString != null && uriString.contains("viewbook.a"))
			{
				String type = returnUri.getQueryParameter("type");
				String bookId = returnUri.getQueryParameter("bid");
				// Both type and bid must be present and bid must not be empty; the value of type
				// is not used beyond this check.
				if(bookId != null && type != null && !bookId.equalsIgnoreCase(""))
				{
					Logger.debug("zh.d", "[SMS_wakeup] onCreate() 3");
					targetIntent = new Intent(getApplicationContext(), CommonWebPage.class);
					// For example, bid=42 opens the book page at the prefix URL ending in
					// "&bid=42".
					targetIntent.putExtra("URL", bookUrlPrefix + bookId);
					targetIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
				}
				else
				{
					Logger.debug("zh.d", "[SMS_wakeup] onCreate() 4");
					targetIntent = createLocalMainIntent();
				}
			}
			else if(uriString != null && (uriString.contains("huodong.a") || uriString.contains("n.a")))
			{
				// Activity links open in the web page without the back bar.
				Logger.debug("zh.d", "[SMS_wakeup] onCreate() 5");
				targetIntent = createWebPageIntent(uriString, false);
			}
			else if(uriString != null && uriString.contains(".a") && !uriString.contains("viewbook.a") && !uriString.contains("huodong.a") && !uriString.contains("n.a"))
			{
				// Any other ".a" link falls back to the main screen and its bookstore.
				Logger.debug("zh.d", "[SMS_wakeup] onCreate() 6");
				targetIntent = createLocalMainIntent();
			}
			else if("obletec".equals(returnUri.getScheme()))
			{
				// Custom-scheme links carry either a content id or a url parameter.
				Logger.debug("zh.d", "[SMS_wakeup] onCreate() 7");
				
				String bid = returnUri.getQueryParameter("CONTENT_ID_TAG");
				String url = "";
				if(bid != null)
				{
					// For example, CONTENT_ID_TAG=42 gives ".../rbc/42/index.htm?vt=3", opened
					// with the back bar shown.
					url = "http://wap.reader.example/rbc/" + bid + "/index.htm?vt=3" ;
					Logger.debug("zh.d", "[SMS_wakeup] onCreate() 8");
					targetIntent = createWebPageIntent(url, true);
				}
				else 
				{
					Logger.debug("zh.d", "[SMS_wakeup] onCreate() 9");
					url = returnUri.getQueryParameter("url");	
					if(url != null) 
					{
						if(!url.startsWith("http://")) {
							url = "http://" + url;
						}
						Uri uri = Uri.parse(url);

						String type = uri.getQueryParameter("b_type");
						String id = uri.getQueryParameter("b_id");
						String chapterId = uri.getQueryParameter("c_id");
						String logo = uri.getQueryParameter("b_logo");
						String name = uri.getQueryParameter("b_name");

						contentType = type;
						contentId = id;
						this.chapterId = chapterId;
						bigLogo = logo;
						bookName = name;

						Logger.debug("preq1480", "[SMS_wakeup] uri=" + returnUri);
						Logger.debug("preq1480", "[SMS_wakeup] contentType=" + contentType);
						Logger.debug("preq1480", "[SMS_wakeup] contentId=" + contentId);
						Logger.debug("preq1480", "[SMS_wakeup] chapterId=" + this.chapterId);
						Logger.debug("preq1480", "[SMS_wakeup] bigLogo=" + bigLogo);
						Logger.debug("preq1480", "[SMS_wakeup] bookName=" + bookName);

						// If any of the five share parameters is missing, the url is treated as a
						// plain web link instead of a share link.
						if (contentId == null || contentType == null || this.chapterId == null || bigLogo == null || bookName == null) {
							// A url containing a backslash, or one whose host differs from the
							// prefix's host (compared without case), falls back to the main
							// screen; only matching hosts open in the web page.
							if (url.indexOf('\\') >= 0 || !Uri.parse(bookUrlPrefix).getHost().equalsIgnoreCase(uri.getHost())) {
								targetIntent = createLocalMainIntent();
							} else {
								targetIntent = new Intent(getApplicationContext(), CommonWebPage.class);
								targetIntent.putExtra("isFromNotice", false);
								targetIntent.putExtra("URL", url);
								targetIntent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
								targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								targetIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
							}
						} else {
							// With all five share parameters present, the main screen receives
							// them so it can open the shared content from the bookshelf.
							targetIntent = new Intent(getApplicationContext(), LocalMainActivity.class);
							targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							targetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							targetIntent.putExtra("isFromSharePage", true);
							targetIntent.putExtra("CONTENT_TYPE_TAG", contentType);
							targetIntent.putExtra("CONTENT_ID_TAG", contentId);
							targetIntent.putExtra("CHAPTER_ID_TAG", chapterId);
							targetIntent.putExtra("BIG_LOGO_TAG", bigLogo);
							targetIntent.putExtra("BOOKNAME_TAG", bookName);
							targetIntent.putExtra("return_local_bookshelf", true);
							// Called only on this share-link path, just before the main screen is
							// started.
							HttpUtils.cancelUpdateOnStart();
						}
					}
				}
			}
			else
			{
				// 如果已经开启了主界面，那么直接关闭自己。
				if( LocalMainActivity.getInstance() == null )
				{
					// Reached only when the main screen is not running; otherwise targetIntent
					// stays null and the activity only finishes.
					Logger.debug("zh.d", "[SMS_wakeup] onCreate() 10");
					targetIntent = createLocalMainIntent();
				}
			}
		}
		else
		{
            // 如果已经开启了主界面，那么直接关闭自己。
            if( LocalMainActivity.getInstance() == null )
            {
            	Logger.debug("zh.d", "[SMS_wakeup] onCreate() 11");
                // Launches with no recognised extra and no VIEW action behave the same: open the
                // main screen only if it is not already running.
                targetIntent = createLocalMainIntent();
            }
		}
		
		if(targetIntent != null)
		{
			int flags = intent.getFlags();
			// FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY means the task was relaunched from recent apps,
			// so a replayed notification intent is not treated as a fresh notification tap.
			boolean clearFromNotification = ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0);				
			if (clearFromNotification)
			{
				// 如果是从recentapp打开的应用，则调整标记
				Logger.debug("SMS_wakeup", "Clear IS_FROM_NOTIFICATION flag when app was open from recent app.");
				targetIntent.putExtra("is_from_notification", false);
			}
			
			// 实际的跳转逻辑
			if( LocalMainActivity.getInstance() == null || AppPreferences.isOffline())
			{
				// When the main screen is missing or the app is offline, the target is not started
				// directly but wrapped in an intent for the main screen, which receives it as
				// SMS_wakeupintent.
				Logger.debug("zh.d", "[SMS_wakeup] onCreate() 13");
				Intent temp = new Intent(getApplicationContext(), LocalMainActivity.class);
				temp.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if( targetIntent != null )
				{
					// Targets built by createLocalMainIntent mark the wrapper as a wakeup that
					// returns to the bookstore; all other targets mark it with SMS, plus
					// IS_FROM_DOWNLOAD when the target still carries the notification flag after
					// the recent-apps check.
					if( fromSmsWakeup )
					{
						temp.putExtra("from_sms_wakeup", true);
						temp.putExtra("return_bookstore", true);
					}
					else
					{
						temp.putExtra("SMS", true);
						if( targetIntent.getBooleanExtra("is_from_notification", false))
						{
							temp.putExtra("IS_FROM_DOWNLOAD", true);
						}
					}
					temp.putExtra("SMS_wakeupintent", targetIntent);
				}
				startActivity(temp);
			} 
			else 
			{
				if(targetIntent != null)
				{
					Logger.debug("zh.d", "[SMS_wakeup] onCreate() 12");
					// The main screen is running and the app is online, so the target opens
					// directly on top of it.
					startActivity(targetIntent);
				}
			}
		}
		
		// Reached on every path after the canStart gate, whether or not a target was started.
		finish();
	}
	
	/**
	 * Builds the main-screen intent that returns to the bookstore, and sets fromSmsWakeup as a
	 * side effect, which changes the wrapper extras chosen at the end of onCreate.
	 */
	private Intent createLocalMainIntent()
	{
		Intent intent = new Intent(getApplicationContext(), LocalMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from_sms_wakeup", true);
		intent.putExtra("return_bookstore", true);
		fromSmsWakeup = true;
		return intent;
	}
	
	/**
	 * Builds a web page intent for the given URL; showBack sets whether the back bar is shown.
	 */
	private Intent createWebPageIntent(String url, boolean showBack)
	{
		Intent intent = new Intent(getApplicationContext(), CommonWebPage.class);
		intent.putExtra("URL", url);
		intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
		intent.putExtra("SHOW_BACK_MM_BAR", showBack);
		
		// 为了在SMS重新唤起过程中能够将上一让CommonWebPage先干掉
		Intent broadCastIntent = new Intent("FINISH_COMMON_WEB_PAGEcom.andreader.prein");
		// The broadcast goes out on every call, before the new page is started, asking an open web
		// page to finish so that it is replaced rather than stacked.
		sendBroadcast(broadCastIntent);
		
		return intent;
	}
	
	/**
	 * 关闭loading视图
	 */
	public static void dismissDialog()
	{
		// Both dismiss calls run only when both the view and the dialog are non-null; if either is
		// null, nothing is dismissed.
		if (loadingView != null && loadingDialog != null)
		{
			loadingView.dismiss();
			loadingDialog.dismiss();
		}
	}
}
