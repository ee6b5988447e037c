/*
 * Opens bookshelf items in the matching reader activity. openBook first tries a downloaded copy
 * through openDownloadedBook and falls back to openOnlineBook when that copy cannot be opened.
 * Both paths build their reader intent in buildIntent, which picks the activity from the numeric
 * content key and adds the book details, plus open-animation extras when isAnimationEnabled allows
 * them. openLocalBook handles imported files, sending PDF and office files to their own viewers
 * and all other files to LocalBookReader. The shelf location and display mode set from outside
 * feed the animation extras, and unzipFile extracts archives into the unzip directory.
 */
package com.obletec.bplusc.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.book.BookChapterCache;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.comic.ComicReader;
import com.obletec.bplusc.reader.listeningbook.ListeningBookActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.reader.mag.MagazineReader;
import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.CMTrack;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

/**
 * Needs an Activity as its context, because isAnimationEnabled casts the context to one.
 */
public final class BookAddHelper {
   /**
    * Static, so the one-second double-tap guard in openLocalBook applies across every instance.
    */
   private static long lastOpenTime = 0L;
   private final String logTag = "LocalBookShelfUtil";
   private Context context;
   private BookCacheManager configManager;
   /**
    * Screen position of the tapped shelf item, passed to readers for the open animation; it stays
    * {0, 0} until setShelfItemLocation replaces it.
    */
   private int[] shelfItemLocation = new int[2];
   /**
    * Only value 1 allows the open animation; the default 0 keeps it off.
    */
   private int displayMode;

   public BookAddHelper(Context context) {
      this.context = context;
      this.configManager = BookCacheManager.getInstance();
   }

   /**
    * Returns false for a null or empty path without touching the file system.
    */
   private static boolean isFileExists(String path) {
      return !StringUtils.isEmpty(path) && (new File(path)).exists();
   }

   /**
    * Returns null when the content key is not a number or names no handled type, such as "4" or
    * "abc", so callers must check the result.
    */
   private Intent buildIntent(ShelfBook book) {
      String path = book.imageUrl2;
      int contentType = -1;

      try {
         // A non-numeric key leaves contentType at -1, which matches no case.
         contentType = Integer.valueOf(book.contentKey);
      } catch (NumberFormatException e) {
         ;
      }

      Intent intent = null;
      switch (contentType) {
         case 1:
            path = book.imageUrl2;
            // Plain text books go to the local reader along with their path; other type-1 books
            // use the book reader.
            if(LocalFileUtil.getExtension(path).equalsIgnoreCase("txt")) {
               intent = new Intent(this.context, LocalBookReader.class);
               intent.putExtra(LocalBookReader.EXTRA_OPERATION, LocalBookReader.OPERATION_DEFAULT);
               intent.putExtra(LocalBookReader.EXTRA_PATH, path);
            } else {
               intent = new Intent(this.context, BookReader.class);
            }
            break;
         case 2:
         case 6:
            intent = new Intent(this.context, ComicReader.class);
            // An open reader is brought forward instead of being started a second time.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            break;
         case 3:
            intent = new Intent(this.context, MagazineReader.class);
            break;
         case 5:
            intent = new Intent(this.context, ListeningBookActivity.class);
      }

      // Listening books (type 5) never get animation extras. setFlags here replaces any flags set
      // above, leaving only REORDER_TO_FRONT.
      if(intent != null && this.isAnimationEnabled() && contentType != 5) {
         intent.putExtra("book_open_anim", true);
         intent.putExtra("open_book_animation", true);
         intent.putExtra("CONTENT_TYPE_TAG", contentType);
         intent.putExtra(LocalBookReader.EXTRA_OPERATION, LocalBookReader.OPERATION_DEFAULT);
         intent.putExtra("image_path", BookCoverHelper.resolveCoverPath(book.title));
         intent.putExtra(LocalBookReader.EXTRA_PATH, book.imageUrl2);
         intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         intent.putExtra("bookshelf_item_location", this.shelfItemLocation);
      }

      // These book details go on every intent, whether animated or not.
      if(intent != null) {
         intent.putExtra("CONTENT_ID_TAG", book.bookId);
         intent.putExtra("BOOKNAME_TAG", book.bookId2);
         if(book.author != null) {
            intent.putExtra("CHAPTER_ID_TAG", book.author);
         }

         intent.putExtra("CHAPTER_NAME_TAG", book.bookName2);
         intent.putExtra("CHAPTER_NUM_TAG", book.progress);
         intent.putExtra("BIG_LOGO_TAG", book.title);
         intent.putExtra("SMALL_LOGO_TAG", book.publisher);
         intent.putExtra("BOOK_DESC_TAG", book.lastChapter);
         intent.putExtra("PATH", book.imageUrl2);
         intent.putExtra("AUTHOR_NAME_TAG", book.groupId);
         // Preset books are recognised by marker text inside key, and they also pass imageUrl
         // under IntentKeys.bookName.
         if(book.key != null && book.key.contains("isPreSetBook=1")) {
            intent.putExtra(IntentKeys.bookName, book.imageUrl);
            intent.putExtra("IS_PRESET", true);
         }
      }

      return intent;
   }

   /**
    * Any non-zero result, -1 or -2, falls through to the online path, so the shared-storage toast
    * from -2 is followed by an online open attempt.
    */
   public final void openBook(ShelfBook book) {
      ShelfBook downloaded = BookshelfManagerHolder.instance.getItemByKey(book);
      if(downloaded == null || this.openDownloadedBook(downloaded) != 0) {
         this.openOnlineBook(book);
      }

   }

	/**
	 * Starts the reader at once when LoginModel.isFt() is true, when the user is authenticated, or
	 * when the chapter named by book.author is already cached. Otherwise it hands the prepared
	 * intent to the login dialog.
	 */
	public final void openOnlineBook(ShelfBook book) {
      Logger.info(this.logTag,"startOnlineReader");
      Intent intent = this.buildIntent(book);
      if(intent != null && this.context != null) {
         intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
         if(LoginModel.isFt() || LoginModel.isAuthenticated() || BookChapterCache.isChapterCached(book.bookId, book.author)) {
            this.context.startActivity(intent);
         } else {
            LocalLoginUtil.getInstance().startLoginWithDialog(this.context, intent);
         }
      }

   }

   /**
    * Returns 0 when the book was handled, -2 after a toast when storage is shared while the SD
    * card is available, and -1 otherwise. It tries to open only finished downloads with a non-null
    * content key.
    */
   public final int openDownloadedBook(ShelfBook book) {
      Logger.info(this.logTag,"startDownloadReader");
      boolean fileExists = isFileExists(book.imageUrl2);
      if(book.contentKey != null && book.readState == DownloadState.DOWNLOAD_FINISH.ordinal()) {
         Intent intent;
         if(fileExists) {
            intent = this.buildIntent(book);
            if(intent != null && this.context != null) {
               intent.putExtra("COME_FROM_OFFLINE", true);
               intent.putExtra("DOWNLOAD_FLAG", true);
               intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
               this.context.startActivity(intent);
            }
            // Returns 0 even when buildIntent gave null, so openBook does not fall back for an
            // unhandled type.
            return 0;
         }

         // For type "1" books whose main file is missing, the fileSize value of the first stored
         // chapter record is checked as a file path instead.
         if("1".equalsIgnoreCase(book.contentKey)) {
            ShelfBook storedBook = ShelfBook.queryById(book.bookId);
            if(storedBook.chapters.size() > 0 && isFileExists(((DownloadRecord)storedBook.chapters.get(0)).fileSize)) {
               intent = new Intent(this.context, BookReader.class);
               if(this.isAnimationEnabled()) {
                  intent.putExtra("book_open_anim", true);
                  intent.putExtra("bookshelf_item_location", this.shelfItemLocation);
                  intent.putExtra("image_path", BookCoverHelper.resolveCoverPath(book.title));
                  intent.putExtra("open_book_animation", true);
               }

               intent.putExtra("CONTENT_TYPE_TAG", 1);
               intent.putExtra("CONTENT_ID_TAG", book.bookId);
               intent.putExtra("BOOKNAME_TAG", book.bookId2);
               intent.putExtra("PATH", book.imageUrl2);
               if(book.author != null) {
                  intent.putExtra("CHAPTER_ID_TAG", book.author);
               }

               intent.putExtra("CHAPTER_NUM_TAG", book.progress);
               intent.putExtra("DOWNLOAD_FLAG", true);
               intent.putExtra("BIG_LOGO_TAG", book.title);
               intent.putExtra("SMALL_LOGO_TAG", book.publisher);
               intent.putExtra("COME_FROM_OFFLINE", true);
               intent.putExtra("TAG_FROM_BOOKSHELF_FROTRACK", true);
               this.context.startActivity(intent);
               return 0;
            }
         }
      }

      // "shared" is the external storage state while the card is exported over USB mass storage,
      // so the toast tells the user why the file cannot be reached.
      if(Environment.getExternalStorageState().equals("shared") && StorageUtil.isSdCardAvailable()) {
         Toast.makeText(this.context, this.context.getString(R.string.download_complete_UMSMode), Toast.LENGTH_SHORT).show();
         return -2;
      } else {
         return -1;
      }
   }

   /**
    * Opens an imported file by its type, saved chapter and offset, and ignores taps that come
    * within a second of the last accepted one.
    */
   public final void openLocalBook(ShelfBook book) {
      Logger.info(this.logTag,"startLocalReader");
      String path = book.imageUrl2;
      String chapterId = book.author;
      int offset = book.progress;
      Logger.info(this.logTag, "LocalBookShelfUtil startLocalReader path=" + path);
      Logger.info(this.logTag, "LocalBookShelfUtil startLocalReader chapterId=" + chapterId);
      Logger.info(this.logTag, "LocalBookShelfUtil startLocalReader offset=" + offset);
      // 一秒内的重复点击不处理
      if(System.currentTimeMillis() - lastOpenTime > 1000L) {
         // Updated only when a tap is accepted. Taps at 5000 ms and 5800 ms open once, while a
         // third tap at 6001 ms is 1001 ms after the first and opens again.
         lastOpenTime = System.currentTimeMillis();
         // A negative saved progress counts as none.
         if(offset < 0) {
            offset = 0;
         }

         if(isFileExists(path)) {
            // An empty file only shows a toast, and nothing is opened.
            if((new File(path)).length() == 0L) {
               Toast.makeText(this.context, R.string.open_empty_file, Toast.LENGTH_LONG).show();
            } else if("pdf".equals(book.contentKey)) {
               LocalFileUtil.openPdfFile(this.context, path);
            } else if(LocalFileUtil.isOfficeType(book.contentKey)) {
               LocalFileUtil.openOfficeFile(this.context, path);
            } else {
               CMTrack.getInstance();
               CMTrack.trackEvent(this.context, "bs_enter_locImpRead", "");

               Intent intent = new Intent(this.context, LocalBookReader.class);
               if(this.isAnimationEnabled()) {
                  intent.putExtra("book_open_anim", true);
                  intent.putExtra("open_book_animation", true);
                  intent.putExtra("image_path", BookCoverHelper.resolveCoverPath(book.title));
                  intent.putExtra("CONTENT_TYPE_TAG", 1);
                  intent.putExtra("bookshelf_item_location", this.shelfItemLocation);
               }

               intent.putExtra(LocalBookReader.EXTRA_OPERATION, "OfflineOperation");
               intent.putExtra(LocalBookReader.EXTRA_PATH, path);
               intent.putExtra(LocalBookReader.EXTRA_CHAPTER_ID, chapterId);
               // Without a position of its own the book opens where the reader left it.
               if(offset > 0) {
                  intent.putExtra(LocalBookReader.EXTRA_OFFSET, offset);
               }
               this.context.startActivity(intent);
            }
         } else if ((Environment.getExternalStorageState().equals("shared")) && StorageUtil.isSdCardAvailable()) {
            Toast.makeText(this.context, this.context.getString(R.string.download_complete_UMSMode), Toast.LENGTH_SHORT).show();
         } else {
            // The file is missing and storage is not shared, so this logs the tracking code and
            // shows a file-error toast.
            String errorCode = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.errorCodeBase + 2);
            TrackLogger.getInstance().logText(errorCode, "LocalFile not exists");
            Toast.makeText(this.context, this.context.getString(R.string.toast_file_exception), Toast.LENGTH_SHORT).show();
         }

      }
   }

   /**
    * Extracts every entry under StorageUtil.getUnzipDir(), skipping any whose name has a ".."
    * segment. It returns the target path of the last entry reached, directory or file, or null
    * when the archive cannot be opened or has no usable entries. After an IOException part-way
    * through, it prints the trace and returns the last path assigned.
    */
   public static String unzipFile(String zipPath) {
      String outPath = null;
      byte[] buffer = new byte[4096];
      InputStream input = null;
      ZipFile zipFile = null;
      FileOutputStream output = null;

      try {
         // Entry names are decoded as UTF-8.
         zipFile = new ZipFile(zipPath, "UTF-8");
         Enumeration entries = zipFile.getEntries();

         while(entries.hasMoreElements()) {
            ZipArchiveEntry entry = (ZipArchiveEntry)entries.nextElement();
            if(hasParentSegment(entry.getName())) {
               continue;
            }
            // The entry name is appended to the unzip directory as it stands, so an entry
            // "book/ch1.txt" lands at that directory followed by book/ch1.txt.
            outPath = StorageUtil.getUnzipDir() + entry.getName();
            File outFile = new File(outPath);
            if(entry.isDirectory()) {
               outFile.mkdirs();
               continue;
            }
            File parentDir = outFile.getParentFile();
            if(!parentDir.exists()) {
               parentDir.mkdirs();
            }

            // Any existing file is deleted first, so the entry replaces it entirely.
            if(outFile.exists()) {
               outFile.delete();
            }

            output = new FileOutputStream(outFile);
            input = new BufferedInputStream(zipFile.getInputStream(entry));

            while(true) {
               int read = input.read(buffer);
               // read returns -1 at the end of an entry, and both streams are closed here for each
               // entry before the next one starts.
               if(read <= 0) {
                  output.close();
                  input.close();
                  break;
               }

               output.write(buffer, 0, read);
            }
         }

         zipFile.close();
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         // Closes whatever is still open after an exception; streams already closed in the loop
         // are simply closed again.
         try {
            if(input != null) {
               input.close();
            }

            if(output != null) {
               output.close();
            }

            if(zipFile != null) {
               zipFile.close();
            }
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return outPath;
   }

   /**
    * Splits on both slash kinds and looks for an exact ".." segment: "a/../b" and "a\\..\\b" give
    * true, "a..b/c" gives false, and null gives false.
    */
   private static boolean hasParentSegment(String name) {
      if(name == null) {
         return false;
      }
      for(String segment : name.split("[/\\\\]")) {
         if("..".equals(segment)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Stored by reference, so the same array goes into every later intent.
    */
   public final void setShelfItemLocation(int[] location) {
      this.shelfItemLocation = location;
   }

   public final void setDisplayMode(int mode) {
      this.displayMode = mode;
   }

   /**
    * Enabled only when the preference is on, the display mode is 1 and the screen is wider than
    * 480 px: a 480 px screen gets no animation, while a 720 px screen does.
    */
   private boolean isAnimationEnabled() {
      DisplayMetrics metrics = new DisplayMetrics();
      ((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
      boolean enabled = false;
      if(AppPreferences.isOpenAnimation() && this.displayMode == 1 && metrics.widthPixels > 480) {
         enabled = true;
      }

      return enabled;
   }
}
