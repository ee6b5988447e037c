/*
 * Builds the recently-read list from cached bookmarks and shelf entries. loadRecentlyRead gives
 * each bookmark a display label in its channel field, chosen by the type held in its cover url,
 * and copies state to a matching shelf bookmark. It then trims the list to the 30 newest, writes
 * them back to BookmarkCache, tops the list up with shelf entries to at most 100 and sorts it
 * newest first. getAllRecentlyRead just joins and sorts both sources, with no labels, trimming or
 * write-back. Both public methods are synchronized on the instance.
 */
package com.obletec.bplusc.recentlyread;

import android.text.TextUtils;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.bookmarktrack.BookmarkLogTask;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.BookmarkCache;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.reader.listeningbook.TimeFormatUtil;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class RecentlyReadManager
{
  /**
   * Newest-first ordering used by every sort in this class.
   */
  private Comparator comparator = new ReadTimeComparator(this);
  private BookCacheManager readRecordStore;
  private final String syncTag = "RecentlyReadSync";

  public RecentlyReadManager()
  {
    this.readRecordStore = BookCacheManager.getInstance();
  }

  /**
   * Strips the now-reading marker from a status. A status equal to the no-read text, ignoring
   * case, is kept as it is. The now-read text followed by the no-read text collapses to the
   * no-read text. A status starting with the now-read text loses that prefix, so now-read plus a
   * chapter title leaves just the title. Callers pass nullToEmpty because a null status would
   * throw at startsWith.
   */
  private static String normalizeReadStatus(String status)
  {
    String noReadText = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_no_read);
    String nowReadText = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_now_read);
    if (!noReadText.equalsIgnoreCase(status))
    {
      if ((nowReadText + noReadText).equalsIgnoreCase(status))
        status = noReadText;
      else if (status.startsWith(nowReadText))
        status = status.replaceFirst(nowReadText, "");
    }
    return status;
  }

  public final synchronized List loadRecentlyRead()
  {
    String pageNamePrefix = AppConfig.getAppContext().getResources().getString(R.string.book_mark_page_name_1);
    String pageNameSuffix = AppConfig.getAppContext().getResources().getString(R.string.book_mark_page_name_2);
    String noReadText = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_no_read);
    List result = new ArrayList();
    List bookmarks = BookmarkCache.getInstance().listRecent();
    new BookmarkLogTask(bookmarks).execute(new String[] { new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.logCode + 5).toString() });
    List collected = new ArrayList();
    int size = bookmarks.size();
    for (int i = 0; i < size; i++)
    {
      BookmarkEntity bookmark = (BookmarkEntity)bookmarks.get(i);
      String bookName = bookmark.getBookName();
      // Type "1" entries show no label.
      if ("1".equals(bookmark.getCoverUrl()))
      {
        bookmark.setChannel("");
      }
      else if ("5".equals(bookmark.getCoverUrl()))
      {
        // For listening entries, the fileSize value is divided by 1000 before formatting, so 90500
        // is formatted as 90. A zero, negative or missing value shows the chapter id, or the
        // no-read text when the chapter id is empty.
        if (StringUtils.isEmpty(bookmark.getChannel()))
        {
          int progress;
          if (bookmark.getFileSize() == null)
            progress = 0;
          else
            progress = bookmark.getFileSize().intValue();
          if (progress <= 0)
          {
            if (StringUtils.isEmpty(bookmark.getChapterId()))
              bookmark.setChannel(noReadText);
            else
              bookmark.setChannel(bookmark.getChapterId());
          }
          else
          {
            StringBuilder channelBuilder = new StringBuilder(String.valueOf(bookmark.getChapterId())).append("   ");
            AppConfig.getAppContext();
            bookmark.setChannel(channelBuilder.append(TimeFormatUtil.formatDuration(progress / 1000)).toString());
          }
        }
        else
        {
          bookmark.setChannel(normalizeReadStatus(StringUtils.nullToEmpty(bookmark.getChannel())));
        }
      }
      else if ("3".equals(bookmark.getCoverUrl()))
      {
        if (StringUtils.isEmpty(bookmark.getChannel()))
        {
          int progress;
          if (bookmark.getFileSize() == null)
            progress = 0;
          else
            progress = bookmark.getFileSize().intValue();
          // Only a negative value shows the no-read text. 0 still gets a page label, built as
          // prefix + number + suffix, so 12 gives prefix12suffix.
          if (progress < 0)
            bookmark.setChannel(noReadText);
          else
            bookmark.setChannel(new StringBuilder(String.valueOf(pageNamePrefix)).append(progress).append(pageNameSuffix).toString());
        }
        else
        {
          bookmark.setChannel(normalizeReadStatus(StringUtils.nullToEmpty(bookmark.getChannel())));
        }
      }
      else if (!"2".equals(bookmark.getCoverUrl()) && !"6".equals(bookmark.getCoverUrl()))
      {
        if (StringUtils.isEmpty(bookmark.getChannel()))
        {
          if (StringUtils.isEmpty(bookmark.getChapterId()))
            bookmark.setChannel(noReadText);
          else
            bookmark.setChannel(bookmark.getChapterId());
        }
        else
        {
          bookmark.setChannel(normalizeReadStatus(StringUtils.nullToEmpty(bookmark.getChannel())));
        }
      }
      else if (StringUtils.isEmpty(bookmark.getChannel()))
      {
        int progress;
        // Types 2 and 6 show the stored value plus one, so 0 becomes page 1, and -1 falls back to
        // the chapter id like a missing value.
        if (bookmark.getFileSize() == null)
          progress = 0;
        else
          progress = bookmark.getFileSize().intValue() + 1;
        if (progress <= 0)
        {
          if (StringUtils.isEmpty(bookmark.getChapterId()))
            bookmark.setChannel(noReadText);
          else
            bookmark.setChannel(bookmark.getChapterId());
        }
        else
        {
          bookmark.setChannel(new StringBuilder(String.valueOf(bookmark.getChapterId())).append(" ").append(pageNamePrefix).append(progress).append(pageNameSuffix).toString());
        }
      }
      else
      {
        bookmark.setChannel(normalizeReadStatus(StringUtils.nullToEmpty(bookmark.getChannel())));
      }
      // look for an already collected record of the same book
      BookmarkEntity match = null;
      if (!TextUtils.isEmpty(bookName))
      {
        int collectedCount = collected.size();
        for (int k = 0; k < collectedCount; k++)
        {
          BookmarkEntity candidate = (BookmarkEntity)collected.get(k);
          if (bookName.equals(candidate.getBookName()))
          {
            match = candidate;
            break;
          }
        }
      }
      if (match == null)
      {
        result.add(bookmark);
        saveTime(bookmark);
      }
      else
      {
        long createTime = bookmark.getCreateTime();
        if (match.getCreateTime() - createTime > 60000L)
        {
          result.add(match);
          saveProgress(match);
        }
        else
        {
          if (StringUtils.isEmpty(bookmark.getAuthor()))
            bookmark.setAuthor(match.getAuthor());
          if (StringUtils.isEmpty(bookmark.getFilePath()))
            bookmark.setFilePath(match.getFilePath());
          if (StringUtils.isEmpty(bookmark.getLanguage()))
            bookmark.setLanguage(match.getLanguage());
          bookmark.setVersion(match.getVersion());
          bookmark.setState(match.getState());
          result.add(bookmark);
          saveTime(bookmark);
        }
        collected.remove(match);
      }
    }
    int collectedCount = collected.size();
    for (int i = 0; i < collectedCount; i++)
    {
      BookmarkEntity bookmark = (BookmarkEntity)collected.get(i);
      result.add(bookmark);
      saveProgress(bookmark);
    }
    // Above 30 entries the list is sorted first, so the 30 kept by subList are the newest.
    if (result.size() > 30)
    {
      try
      {
        // This system property asks java.util.Arrays for the legacy merge sort instead of TimSort,
        // which throws when a comparator breaks its contract. Any exception from sorting is
        // ignored, and the list keeps whatever order it has.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(result, this.comparator);
      }
      catch (Exception e)
      {
      }
      result = result.subList(0, 30);
    }
    // The cache is replaced before shelf entries are added, so it holds only the trimmed
    // bookmarks.
    BookmarkCache.getInstance().replaceAll(result);
    List shelfEntries = BookCacheManager.getInstance().listBookEntries();
    // Shelf entries fill the rest up to 100, so 30 bookmarks leave room for at most 70. The room is never
    // negative because the list holds at most 30 here.
    int room = 100 - result.size();
    result.addAll(shelfEntries.size() > room ? shelfEntries.subList(0, room) : shelfEntries);
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    try
    {
      // Sorting again is needed because the shelf entries were appended after the trimmed
      // bookmarks.
      Collections.sort(result, this.comparator);
    }
    catch (Exception e)
    {
    }
    // Logs the final list under logCode + 6, matching the +5 log of the raw list above.
    new BookmarkLogTask(result).execute(new String[] { new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.logCode + 6).toString() });
    return result;
  }

  /**
   * Copies the full reading position onto the shelf bookmark with the same book name, if one
   * exists: state, status as offset, chapter id as remark, fileSize as sort order, the channel
   * label as cover path and version as extra.
   */
  private void saveProgress(BookmarkEntity bookmark)
  {
    ShelfBookmark shelfBookmark = ShelfBookmarkManager.getInstance().findBookmark(bookmark.getBookName());
    if (shelfBookmark != null)
    {
      shelfBookmark.setReadState(bookmark.getState());
      shelfBookmark.setOffset(bookmark.getStatus());
      shelfBookmark.setRemark(bookmark.getChapterId());
      shelfBookmark.setSortOrder(bookmark.getFileSize());
      shelfBookmark.setCoverPath(bookmark.getChannel());
      shelfBookmark.setExtra(bookmark.getVersion());
      ShelfBookmarkManager.getInstance().updateBookmark(shelfBookmark);
    }
    this.readRecordStore.getBookByKeys(StringUtils.nullToEmpty(bookmark.getState()), bookmark.getBookName());
  }

  /**
   * Like saveProgress, but copies only state and version, leaving the shelf bookmark's position
   * fields as they are.
   */
  private void saveTime(BookmarkEntity bookmark)
  {
    ShelfBookmark shelfBookmark = ShelfBookmarkManager.getInstance().findBookmark(bookmark.getBookName());
    if (shelfBookmark != null)
    {
      shelfBookmark.setReadState(bookmark.getState());
      shelfBookmark.setExtra(bookmark.getVersion());
      ShelfBookmarkManager.getInstance().updateBookmark(shelfBookmark);
    }
    this.readRecordStore.getBookByKeys(StringUtils.nullToEmpty(bookmark.getState()), bookmark.getBookName());
  }

  /**
   * Unlike loadRecentlyRead, returns every bookmark and shelf entry with their stored labels,
   * without the 30 or 100 limits and without writing to BookmarkCache.
   */
  public final synchronized List getAllRecentlyRead()
  {
    List all = new ArrayList();
    List bookmarks = BookmarkCache.getInstance().listRecent();
    List shelfEntries = BookCacheManager.getInstance().listBookEntries();
    all.addAll(bookmarks);
    all.addAll(shelfEntries);
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    try
    {
      Collections.sort(all, this.comparator);
    }
    catch (Exception e)
    {
    }
    return all;
  }
}
