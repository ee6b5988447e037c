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

/**
 * Builds the recently-read list from bookmark records and shelf entries, newest first.
 */
public final class RecentlyReadManager
{
  private Comparator comparator = new ReadTimeComparator(this);
  private BookCacheManager readRecordStore;
  private final String syncTag = "RecentlyReadSync";

  public RecentlyReadManager()
  {
    this.readRecordStore = BookCacheManager.getInstance();
  }

  /**
   * The now-reading text followed by the no-read text becomes the no-read text. Text starting with
   * the now-reading text loses that prefix, and the no-read text itself is returned unchanged.
   */
  private static String normalizeReadStatus(String paramString)
  {
    String str1 = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_no_read);
    String str2 = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_now_read);
    if (!str1.equalsIgnoreCase(paramString))
    {
      if ((str2 + str1).equalsIgnoreCase(paramString))
        paramString = str1;
      else if (paramString.startsWith(str2))
        paramString = paramString.replaceFirst(str2, "");
    }
    return paramString;
  }

  /**
   * Each bookmark's channel gets a display progress text chosen by the type in coverUrl. It is
   * cleared for "1". For other types an existing channel is normalized, and an empty one is built
   * from file size and chapter id. At most 30 records are kept and saved, then shelf entries fill
   * the list up to 100.
   */
  public final synchronized List loadRecentlyRead()
  {
    String str1 = AppConfig.getAppContext().getResources().getString(R.string.book_mark_page_name_1);
    String str2 = AppConfig.getAppContext().getResources().getString(R.string.book_mark_page_name_2);
    String str3 = AppConfig.getAppContext().getResources().getString(R.string.book_shelf_no_read);
    List localList1 = new ArrayList();
    List localList2 = BookmarkCache.getInstance().listRecent();
    new BookmarkLogTask(localList2).execute(new String[] { new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.logCode + 5).toString() });
    List localList3 = new ArrayList();
    int size = localList2.size();
    for (int i = 0; i < size; i++)
    {
      BookmarkEntity localBookmarkEntity1 = (BookmarkEntity)localList2.get(i);
      String str4 = localBookmarkEntity1.getBookName();
      if ("1".equals(localBookmarkEntity1.getCoverUrl()))
      {
        localBookmarkEntity1.setChannel("");
      }
      else if ("5".equals(localBookmarkEntity1.getCoverUrl()))
      {
        if (StringUtils.isEmpty(localBookmarkEntity1.getChannel()))
        {
          int j;
          if (localBookmarkEntity1.getFileSize() == null)
            j = 0;
          else
            j = localBookmarkEntity1.getFileSize().intValue();
          // fileSize is in milliseconds: 90000 becomes the chapter id, three spaces and the
          // formatted 90 seconds. Zero or less shows the chapter id, or the no-read text when
          // there is none.
          if (j <= 0)
          {
            if (StringUtils.isEmpty(localBookmarkEntity1.getChapterId()))
              localBookmarkEntity1.setChannel(str3);
            else
              localBookmarkEntity1.setChannel(localBookmarkEntity1.getChapterId());
          }
          else
          {
            StringBuilder localStringBuilder = new StringBuilder(String.valueOf(localBookmarkEntity1.getChapterId())).append("   ");
            AppConfig.getAppContext();
            localBookmarkEntity1.setChannel(localStringBuilder.append(TimeFormatUtil.formatDuration(j / 1000)).toString());
          }
        }
        else
        {
          localBookmarkEntity1.setChannel(normalizeReadStatus(StringUtils.nullToEmpty(localBookmarkEntity1.getChannel())));
        }
      }
      else if ("3".equals(localBookmarkEntity1.getCoverUrl()))
      {
        if (StringUtils.isEmpty(localBookmarkEntity1.getChannel()))
        {
          int j;
          if (localBookmarkEntity1.getFileSize() == null)
            j = 0;
          else
            j = localBookmarkEntity1.getFileSize().intValue();
          // Only a negative count shows the no-read text. A count of 0 still yields page name 1,
          // then 0, then page name 2.
          if (j < 0)
            localBookmarkEntity1.setChannel(str3);
          else
            localBookmarkEntity1.setChannel(new StringBuilder(String.valueOf(str1)).append(j).append(str2).toString());
        }
        else
        {
          localBookmarkEntity1.setChannel(normalizeReadStatus(StringUtils.nullToEmpty(localBookmarkEntity1.getChannel())));
        }
      }
      else if (!"2".equals(localBookmarkEntity1.getCoverUrl()) && !"6".equals(localBookmarkEntity1.getCoverUrl()))
      {
        if (StringUtils.isEmpty(localBookmarkEntity1.getChannel()))
        {
          if (StringUtils.isEmpty(localBookmarkEntity1.getChapterId()))
            localBookmarkEntity1.setChannel(str3);
          else
            localBookmarkEntity1.setChannel(localBookmarkEntity1.getChapterId());
        }
        else
        {
          localBookmarkEntity1.setChannel(normalizeReadStatus(StringUtils.nullToEmpty(localBookmarkEntity1.getChannel())));
        }
      }
      else if (StringUtils.isEmpty(localBookmarkEntity1.getChannel()))
      {
        int j;
        if (localBookmarkEntity1.getFileSize() == null)
          j = 0;
        else
          j = localBookmarkEntity1.getFileSize().intValue() + 1;
        if (j <= 0)
        {
          if (StringUtils.isEmpty(localBookmarkEntity1.getChapterId()))
            localBookmarkEntity1.setChannel(str3);
          else
            localBookmarkEntity1.setChannel(localBookmarkEntity1.getChapterId());
        }
        else
        {
          localBookmarkEntity1.setChannel(new StringBuilder(String.valueOf(localBookmarkEntity1.getChapterId())).append(" ").append(str1).append(j).append(str2).toString());
        }
      }
      else
      {
        localBookmarkEntity1.setChannel(normalizeReadStatus(StringUtils.nullToEmpty(localBookmarkEntity1.getChannel())));
      }
      // look for an already collected record of the same book
      BookmarkEntity localBookmarkEntity2 = null;
      if (!TextUtils.isEmpty(str4))
      {
        int size1 = localList3.size();
        for (int k = 0; k < size1; k++)
        {
          BookmarkEntity localBookmarkEntity3 = (BookmarkEntity)localList3.get(k);
          if (str4.equals(localBookmarkEntity3.getBookName()))
          {
            localBookmarkEntity2 = localBookmarkEntity3;
            break;
          }
        }
      }
      if (localBookmarkEntity2 == null)
      {
        localList1.add(localBookmarkEntity1);
        saveTime(localBookmarkEntity1);
      }
      else
      {
        long l = localBookmarkEntity1.getCreateTime();
        // The collected record wins only when it is more than 60000 ms (one minute) newer.
        // Otherwise the current one is kept, and its empty name, logo and author are filled from
        // the other.
        if (localBookmarkEntity2.getCreateTime() - l > 60000L)
        {
          localList1.add(localBookmarkEntity2);
          saveProgress(localBookmarkEntity2);
        }
        else
        {
          if (StringUtils.isEmpty(localBookmarkEntity1.getAuthor()))
            localBookmarkEntity1.setAuthor(localBookmarkEntity2.getAuthor());
          if (StringUtils.isEmpty(localBookmarkEntity1.getFilePath()))
            localBookmarkEntity1.setFilePath(localBookmarkEntity2.getFilePath());
          if (StringUtils.isEmpty(localBookmarkEntity1.getLanguage()))
            localBookmarkEntity1.setLanguage(localBookmarkEntity2.getLanguage());
          localBookmarkEntity1.setVersion(localBookmarkEntity2.getVersion());
          localBookmarkEntity1.setState(localBookmarkEntity2.getState());
          localList1.add(localBookmarkEntity1);
          saveTime(localBookmarkEntity1);
        }
        // Matched records are removed so the loop below adds only unmatched ones.
        localList3.remove(localBookmarkEntity2);
      }
    }
    int size1 = localList3.size();
    for (int i = 0; i < size1; i++)
    {
      BookmarkEntity localBookmarkEntity1 = (BookmarkEntity)localList3.get(i);
      localList1.add(localBookmarkEntity1);
      saveProgress(localBookmarkEntity1);
    }
    // Over 30 records, the list is sorted newest first and cut to 30. If sorting throws, the list
    // keeps its order and the first 30 of that order are kept.
    if (localList1.size() > 30)
    {
      try
      {
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        Collections.sort(localList1, this.comparator);
      }
      catch (Exception localException)
      {
      }
      localList1 = localList1.subList(0, 30);
    }
    // Only the bookmark records, at most 30, are saved back; shelf entries are added afterwards.
    BookmarkCache.getInstance().replaceAll(localList1);
    List localList4 = BookCacheManager.getInstance().listBookEntries();
    // Shelf entries fill the rest up to 100, so 30 bookmarks leave room for at most 70. m is never
    // negative because the list holds at most 30 here.
    int m = 100 - localList1.size();
    localList1.addAll(localList4.size() > m ? localList4.subList(0, m) : localList4);
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    try
    {
      Collections.sort(localList1, this.comparator);
    }
    catch (Exception localException)
    {
    }
    new BookmarkLogTask(localList1).execute(new String[] { new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append(AppConstants.logCode + 6).toString() });
    return localList1;
  }

  /**
   * Copies the full progress (state, offset, chapter, sort order, progress text and version) to
   * the matching shelf bookmark. saveTime copies only state and version.
   */
  private void saveProgress(BookmarkEntity paramBookmarkEntity)
  {
    ShelfBookmark localShelfBookmark1 = ShelfBookmarkManager.getInstance().findBookmark(paramBookmarkEntity.getBookName());
    if (localShelfBookmark1 != null)
    {
      localShelfBookmark1.setReadState(paramBookmarkEntity.getState());
      localShelfBookmark1.setOffset(paramBookmarkEntity.getStatus());
      localShelfBookmark1.setRemark(paramBookmarkEntity.getChapterId());
      localShelfBookmark1.setSortOrder(paramBookmarkEntity.getFileSize());
      localShelfBookmark1.setCoverPath(paramBookmarkEntity.getChannel());
      localShelfBookmark1.setExtra(paramBookmarkEntity.getVersion());
      ShelfBookmarkManager.getInstance().updateBookmark(localShelfBookmark1);
    }
    this.readRecordStore.getBookByKeys(StringUtils.nullToEmpty(paramBookmarkEntity.getState()), paramBookmarkEntity.getBookName());
  }

  private void saveTime(BookmarkEntity paramBookmarkEntity)
  {
    ShelfBookmark localShelfBookmark1 = ShelfBookmarkManager.getInstance().findBookmark(paramBookmarkEntity.getBookName());
    if (localShelfBookmark1 != null)
    {
      localShelfBookmark1.setReadState(paramBookmarkEntity.getState());
      localShelfBookmark1.setExtra(paramBookmarkEntity.getVersion());
      ShelfBookmarkManager.getInstance().updateBookmark(localShelfBookmark1);
    }
    this.readRecordStore.getBookByKeys(StringUtils.nullToEmpty(paramBookmarkEntity.getState()), paramBookmarkEntity.getBookName());
  }

  /**
   * Unlike loadRecentlyRead, returns every bookmark and shelf entry newest first, with no merging,
   * cap or channel text.
   */
  public final synchronized List getAllRecentlyRead()
  {
    List localArrayList = new ArrayList();
    List localList1 = BookmarkCache.getInstance().listRecent();
    List localList2 = BookCacheManager.getInstance().listBookEntries();
    localArrayList.addAll(localList1);
    localArrayList.addAll(localList2);
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
    try
    {
      Collections.sort(localArrayList, this.comparator);
    }
    catch (Exception localException)
    {
    }
    return localArrayList;
  }
}
