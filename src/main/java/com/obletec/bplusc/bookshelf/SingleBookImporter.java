/*
 * Imports book records from singlebook.txt in the obletecCache folder of external storage into
 * shelf bookmarks. readSingleBooks parses one JSON object per line into ShelfBook objects keyed 0,
 * 1, 2 and so on. importSingleBooks walks those keys and skips records without a content id. For
 * each record whose book or bookmark is not already present, it inserts a ShelfBookmark, and it
 * deletes the file after handling each record that has a content id.
 */
package com.obletec.bplusc.bookshelf;

import android.os.Environment;

import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.ShelfBookmarkManager;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从外部存储导入单文件书籍记录
 * 
 *
 */
public final class SingleBookImporter {
    
    private HashMap bookMap;
    private File cacheFile;

    /**
     * 获取单文件，导入书签并删除文件
     * */
    public final void importSingleBooks() {
        // The empty map is replaced at once by the read result, which is null when storage is not
        // mounted or when reading or parsing fails.
        bookMap = new HashMap();
        bookMap = readSingleBooks();
        if (bookMap != null) {
            // The keys are the Integer line indices 0 to size-1, so get(i) finds each record in
            // file order.
            for (int i = 0; i < bookMap.size(); i++) {
                String contentID = ((ShelfBook)bookMap.get(i)).bookId;
                String contentName = ((ShelfBook)bookMap.get(i)).bookId2;
                // readSingleBooks stores each line's ChapterId value in author and its CoverPath
                // value in title, so these locals carry those values.
                String coverPath = ((ShelfBook)bookMap.get(i)).author;
                String chapterId = ((ShelfBook)bookMap.get(i)).title;
                if (contentID == null || "".equals(contentID)) {
                    Logger.info("ostrel", "contentID is null ,do nothing.");
                } else {
                    // A record counts as present when the cache finds a book by its name or a
                    // bookmark exists for its content id; in either case no bookmark is inserted.
                    boolean bookShelf = BookCacheManager.getInstance().getBookWithChapters(contentName) != null;
                    if (bookShelf || ShelfBookmarkManager.getInstance().hasBookmark(contentID)) {
                        deleteSingleBookFile();
                    } else {
                        ShelfBookmark bookMark = new ShelfBookmark();
                        // The record's content id is stored as the bookmark name and its content
                        // name as the author; the other fixed values are written as they stand.
                        bookMark.setBookId("99999");
                        bookMark.setName(contentID);
                        bookMark.setAuthor(contentName);
                        bookMark.setCoverUrl("1");
                        bookMark.setOffset(coverPath);
                        bookMark.setChapterId(chapterId);
                        bookMark.setFlag3("1");
                        bookMark.setCreateTime(Long.valueOf(System.currentTimeMillis()));
                        ShelfBookmarkManager.getInstance().insertBookmark(bookMark);
                        deleteSingleBookFile();
                    }
                }
            }
        }
    }
    
    /**
     * 读取导入的单文件
     * */
    private HashMap readSingleBooks() {
        InputStreamReader isr = null;
        BufferedReader br = null;
        HashMap singleBooks = new HashMap();
        // This path is relative to the external storage root, and deleteSingleBookFile rebuilds
        // the same path.
        String singleBookFileName = "/obletecCache/singlebook.txt";
        int countIndex = 0;
        InputStream singleBookFileInput = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                String path = Environment.getExternalStorageDirectory() + singleBookFileName;
                cacheFile = new File(path);
                Logger.info("ostrel", path);
                singleBookFileInput = new FileInputStream(cacheFile);
                isr = new InputStreamReader(singleBookFileInput, Charset.forName("UTF-8"));
                br = new BufferedReader(isr);
                // Each line must be a complete JSON object with all four keys, or getString throws
                // JSONException and the whole read returns null, discarding the lines already
                // parsed.
                while (true) {
                    Logger.info("ostrel", "read");
                    String eachLine = br.readLine();
                    if (eachLine == null) {
                        break;
                    }
                    JSONObject eachJson = new JSONObject(eachLine);
                    ShelfBook eachBook = new ShelfBook();
                    eachBook.bookId = eachJson.getString("ContentId");
                    eachBook.bookId2 = eachJson.getString("ContentName");
                    eachBook.title = eachJson.getString("CoverPath");
                    eachBook.author = eachJson.getString("ChapterId");
                    Logger.info("ostrel", "data.contentID " + eachBook.bookId + eachBook.bookId2 + eachBook.title
                            + eachBook.author);
                    singleBooks.put(countIndex, eachBook);
                    countIndex++;
                }
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
        
        finally {
            if (singleBookFileInput != null) {
                try {
                    singleBookFileInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return singleBooks;
    }
    
    /**
     * 导入后删除单文件
     * */
    private static void deleteSingleBookFile() {
        // Deletes only a regular file at that path, and only while external storage is mounted; a
        // missing file is ignored.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String path = Environment.getExternalStorageDirectory() + "/obletecCache/singlebook.txt";
            File DeleteFile = new File(path);
            if (DeleteFile.exists()) {
                if (DeleteFile.isFile()) {
                    DeleteFile.delete();
                }
            }
        }
    }
}
