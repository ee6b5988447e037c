/*
 * Keeps an on-disk cache of chapter responses, one directory per user and book, written as
 * hand-built XML and read back through ChapterInfoParser. saveChapterCache first trims the whole
 * storage root below MAX_CACHE_SIZE, then prunes the book directory to the current chapter and its
 * two neighbours and rewrites those files. readChapterCache parses one cached file and marks the
 * result as coming from the cache. The static userId is shared state that picks the user directory
 * for reading, saving and deleting, while isChapterCached takes the user from LoginModel instead.
 * setUserId and switchUser delete other users' data, or all of it, when the user changes.
 */
package com.obletec.bplusc.reader.book;

import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp_PageInfo;
import com.obletec.bplusc.presenter.parser.ChapterInfoParser;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Caches chapter responses as XML under <root>/<userId>/<bookId>/<hash>, where root is internal
 * storage or cacheRoot, depending on StorageUtil.isInternalStorage(). The file name is the
 * String.hashCode() of "<chapterId>.xml" written in decimal, so it can be negative.
 */
public final class BookChapterCache {
    /**
     * Appended to the chapter ID before hashing; the on-disk name is only the hash, so the suffix
     * never appears in a file name.
     */
    private static final String CHAPTER_FILE_SUFFIX = ".xml";
    private static final String PATH = "com.taltato.prein/Books/Online/";
    /**
     * Byte limit for the whole storage root (5242880 = 5 × 1024 × 1024); enforceSizeLimit deletes
     * entries until the measured total is below it.
     */
    private static final long MAX_CACHE_SIZE = 5242880;
    /**
     * User segment of every path built by readChapterCache, saveChapterCache and deleteBookDir.
     * While it is null, string concatenation puts the text "null" into those paths.
     */
    public static String userId;
    private static final String MODULE_NAME = "BookChapterCache";

    /**
     * Evaluated once when the class loads, so it reflects StorageUtil.getRootPath() at that
     * moment.
     */
    public static final String cacheRoot = StorageUtil.getRootPath() + PATH;

    /**
     * Compares with the ID stored through AppPreferences, not with the in-memory userId. A null
     * newUserId does nothing; a different ID is stored and then both roots are deleted for every
     * user, not just the old one.
     */
    public static void switchUser(String newUserId) {
        String oldUserId = AppPreferences.getBookCacheVersion();
        if (newUserId != null && (oldUserId == null || !oldUserId.equals(newUserId))) {
            AppPreferences.setBookCacheVersion(newUserId);
            clearAllCache();
        }
    }

    /**
     * Sets userId and clears every other user's directory whenever the value is first set or
     * changes; repeating the current ID does nothing. A null newId while an ID is set makes userId
     * null and keeps only a directory named "null".
     */
    public static void setUserId(String newId) {
        if (userId == null) {
            userId = newId;
            clearCacheExceptUser(userId);
        } else if (!userId.equals(newId)) {
            userId = newId;
            clearCacheExceptUser(userId);
        }
    }

    /**
     * True only when both IDs are non-empty and the hashed chapter file exists, even if it is
     * empty; unlike readChapterCache it takes the user from LoginModel.getUserId() rather than the
     * static userId.
     */
    public static boolean isChapterCached(String bookId, String currChapterId) {
        boolean result = false;
        String loginUserId = LoginModel.getUserId();
        if (bookId != null && bookId.length() != 0 && currChapterId != null
                && currChapterId.length() != 0) {
            String internalRoot = "/data/data/com.taltato.prein/" + PATH;
            String eBookPath;
            if (StorageUtil.isInternalStorage()) {
                eBookPath = internalRoot + loginUserId + "/" + bookId;
            } else {
                eBookPath = cacheRoot + loginUserId + "/" + bookId;
            }

            String mCurrChapterId = currChapterId + CHAPTER_FILE_SUFFIX;

            // Same naming rule as writeChapterFile: the decimal String.hashCode() of
            // "<chapterId>.xml".
            File chapterFile = new File(eBookPath + "/" + mCurrChapterId.hashCode());
            if (chapterFile.exists()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Deletes <root>/<userId>/<fileDir> with everything below it; a missing directory is skipped
     * and any exception is only printed.
     */
    public static void deleteBookDir(String fileDir) {
        try {
            String internalRoot = "/data/data/com.taltato.prein/" + PATH;
            String eBookPath;
            if (StorageUtil.isInternalStorage()) {
                eBookPath = internalRoot + userId + "/" + fileDir;
            } else {
                eBookPath = cacheRoot + userId + "/" + fileDir;
            }

            File bookCacheDir = new File(eBookPath);
            if (bookCacheDir.exists()) {
                deleteRecursively(bookCacheDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file is missing, zero-length or unparsable, or when any step throws,
     * since exceptions are printed and swallowed. A parsed chapter gets readMode cache_chapter
     * and, when isFinished is "1" in any letter case, isPreloaded true.
     */
    public static ChapterInfo2Rsp readChapterCache(String bookId, String chapterId) {
        ChapterInfo2Rsp chapter = null;
        Logger.debug(MODULE_NAME, "zxc readChapterCache() contentId = " + bookId + " chapterId = "
                + chapterId);
        Logger.debug(MODULE_NAME, "zxc readChapterCache() userId = " + userId);
        try {
            String internalRoot = "/data/data/com.taltato.prein/" + PATH;
            String eBookPath;
            if (StorageUtil.isInternalStorage()) {
                eBookPath = internalRoot + userId + "/" + bookId;
            } else {
                eBookPath = cacheRoot + userId + "/" + bookId;
            }

            String chapterFileName = chapterId + CHAPTER_FILE_SUFFIX;

            File bookCacheDir = new File(eBookPath);
            File chapterCache = new File(eBookPath + "/" + chapterFileName.hashCode());
            if (chapterCache.exists() && chapterCache.length() > 0) {
                chapter = ChapterInfoParser.parseFile(chapterCache.getAbsolutePath());
                if (chapter != null) {
                    chapter.readMode = ChapterSourceType.cache_chapter;
                    if (chapter.isFinished != null
                            && chapter.isFinished.equalsIgnoreCase("1")) {
                        chapter.isPreloaded = true;
                    }
                }
                // Runs for any non-empty file, even when parsing returned null, updating the book
                // directory's modification time.
                bookCacheDir.setLastModified(System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapter;
    }

    /**
     * Calls enforceSizeLimit before any check on the chapters, so trimming happens even when curr
     * is null or its readMode is meb, which both return without writing. Otherwise it removes
     * every entry in the book directory except the files for the current, previous and next IDs
     * that curr names, then writes curr, prev and next. A null or empty bookId does nothing at
     * all.
     */
    public static void saveChapterCache(String bookId, ChapterInfo2Rsp curr,
            ChapterInfo2Rsp prev, ChapterInfo2Rsp next) {
        if (bookId != null && bookId.length() != 0) {
            String internalRoot = "/data/data/com.taltato.prein/" + PATH;
            String eBookPath;
            if (StorageUtil.isInternalStorage()) {
                eBookPath = internalRoot;
            } else {
                eBookPath = cacheRoot;
            }
            // Re-applies the current userId: when it is already set nothing changes, but when it
            // is null this calls clearCacheExceptUser(null), keeping only a "null" directory under
            // each root.
            setUserId(userId);
            File file = new File(eBookPath);
            // Measures the whole root, every user and book, not only this book.
            enforceSizeLimit(file);
            if (curr == null) {
                return;
            }
            // readMode must be non-null here, since equals is called on it.
            if (curr.readMode.equals(ChapterSourceType.meb)) {
                return;
            }
            String currChapterId = curr.getChapterId();
            String prevChapterId = curr.getPrevChapterId();
            String nextChapterId = curr.getNextChapterId();
            // eBookPath already ends with a slash because PATH does, so this yields
            // <root><userId>/<bookId>.
            String bookIdPath = eBookPath + userId + "/" + bookId;
            // Pruning runs before the writes and keys on the three IDs from curr, so stale
            // chapters of this book go while the ones about to be rewritten stay; it returns early
            // if the directory does not exist yet.
            deleteOtherChapters(bookIdPath, currChapterId, prevChapterId, nextChapterId);

            // Without a current chapter ID nothing is written, including prev and next.
            if (currChapterId != null && currChapterId.length() > 0) {
                writeChapterFile(bookIdPath, currChapterId, curr);
                // prev and next are written only if their own IDs match what curr lists as its
                // neighbours; otherwise writeChapterFile skips them.
                writeChapterFile(bookIdPath, prevChapterId, prev);
                writeChapterFile(bookIdPath, nextChapterId, next);
            }
        }
    }

    /**
     * Writes only when chapterId is non-empty, chapter is non-null and chapter.getChapterId()
     * equals chapterId. The XML is built first, so a failure while building leaves any existing
     * file in place; then parent directories are created, the old file is deleted and recreated,
     * and the text is written via String.getBytes() in the platform default charset. Errors are
     * printed, and the stream is flushed and closed in finally.
     */
    private static void writeChapterFile(String bookIdPath, String chapterId, ChapterInfo2Rsp chapter) {
        if (chapterId != null && chapterId.length() > 0 && chapter != null
                && chapterId.equals(chapter.getChapterId())) {
            Logger.debug(MODULE_NAME, "zxc readChapterCache() path = " + bookIdPath + "/" + chapterId
                    + ".xml");
            Logger.debug(MODULE_NAME, "zxc readChapterCache() userId = " + userId);
            String chapterFileName = chapterId + CHAPTER_FILE_SUFFIX;
            File XMLFile = new File(bookIdPath + "/" + chapterFileName.hashCode());
            FileOutputStream output = null;
            try {
                String xmlStr = buildChapterXml(chapter);
                // Creates <root>/<userId>/<bookId> on the first save for a book.
                if (!XMLFile.getParentFile().exists()) {
                    XMLFile.getParentFile().mkdirs();
                }
                if (XMLFile.exists()) {
                    XMLFile.delete();
                }
                XMLFile.createNewFile();
                output = new FileOutputStream(XMLFile);
                byte[] bytes = xmlStr.getBytes();
                if (bytes != null) {
                    output.write(bytes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (output != null) {
                    try {
                        output.flush();
                        output.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * readChapterCache reads this output back with ChapterInfoParser.parseFile, so the element
     * names here must stay in step with what that parser reads. A null chapter yields null.
     */
    private static String buildChapterXml(ChapterInfo2Rsp chapter) {
        String chapterXML = null;
        if (chapter != null) {
            StringBuffer xmlStr = new StringBuffer();

            // Values outside CDATA sections are appended as they are, unescaped, with no
            // whitespace between elements.
            xmlStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
            xmlStr.append("<Response>");
            xmlStr.append("<GetChapterInfo2Rsp>");
            xmlStr.append("<ChapterInfo>");
            xmlStr.append("<orderNum>");
            xmlStr.append(chapter.orderNum);
            xmlStr.append("</orderNum>");
            xmlStr.append("<chapterID>");
            xmlStr.append(chapter.getChapterId());
            xmlStr.append("</chapterID>");
            // StringBuffer appends a null reference as the text "null", here and for the other
            // unguarded values.
            xmlStr.append("<chapterName><![CDATA[");
            xmlStr.append(chapter.getChapterName());
            xmlStr.append("]]></chapterName>");
            String fascicleId = chapter.getFascicleId();
            if (fascicleId != null) {
                xmlStr.append("<fascicleID>");
                xmlStr.append(fascicleId);
                xmlStr.append("</fascicleID>");
            }
            xmlStr.append("<totalCount>");
            xmlStr.append(chapter.getTotalCount());
            xmlStr.append("</totalCount>");
            xmlStr.append("<totalPage>");
            xmlStr.append(chapter.getTotalPage());
            xmlStr.append("</totalPage>");
            xmlStr.append("<PageList>");
            ArrayList<ChapterInfo2Rsp_PageInfo> pageInfoList = chapter.getPageInfoList();
            ChapterInfo2Rsp_PageInfo pageInfo;
            int pageNo;

            // A null page list throws here; writeChapterFile catches it before any file is
            // touched, so nothing is written.
            int len = pageInfoList.size();

            for (int i = 0; i < len; i++) {
                pageInfo = pageInfoList.get(i);
                pageNo = pageInfo.getPageNo();
                xmlStr.append("<PageInfo>");
                xmlStr.append("<order>");
                xmlStr.append(pageNo);
                xmlStr.append("</order>");
                xmlStr.append("<offset>");
                xmlStr.append(pageInfo.getStartOffset());
                xmlStr.append("</offset>");
                // The page whose number equals chapter.pageOrder is written without content; every
                // other page keeps its content when it is non-null.
                if (pageNo != chapter.pageOrder) {
                    String content = pageInfo.getContent();
                    if (content != null) {
                        xmlStr.append("<pageContent>");
                        xmlStr.append("<![CDATA[");
                        xmlStr.append(pageInfo.getContent());
                        xmlStr.append("]]>");
                        xmlStr.append("</pageContent>");
                    }
                }
                xmlStr.append("<count>");
                xmlStr.append(pageInfo.getLength());
                xmlStr.append("</count>");
                xmlStr.append("</PageInfo>");
            }
            xmlStr.append("</PageList>");

            // PrevChapter and NextChapter blocks appear only for a non-empty neighbour ID; within
            // them fascicleID and price are left out when null.
            String prevChapterId = chapter.getPrevChapterId();
            if (prevChapterId != null && prevChapterId.length() > 0) {
                xmlStr.append("<PrevChapter>");
                xmlStr.append("<chapterID>");
                xmlStr.append(prevChapterId);
                xmlStr.append("</chapterID>");
                xmlStr.append("<chapterName>");
                xmlStr.append(chapter.getPrevChapterName());
                xmlStr.append("</chapterName>");
                xmlStr.append("<chargeMode>");
                xmlStr.append(chapter.prevChargeMode);
                xmlStr.append("</chargeMode>");
                String value = chapter.getPrevFascicleId();
                if (value != null) {
                    xmlStr.append("<fascicleID>");
                    xmlStr.append(value);
                    xmlStr.append("</fascicleID>");
                }
                xmlStr.append("<type>");
                xmlStr.append(chapter.prevType);
                xmlStr.append("</type>");
                if (chapter.prevPrice != null) {
                    xmlStr.append("<price>");
                    xmlStr.append(chapter.prevPrice);
                    xmlStr.append("</price>");
                }
                xmlStr.append("</PrevChapter>");
            }

            String nextChapterId = chapter.getNextChapterId();
            if (nextChapterId != null && nextChapterId.length() > 0) {
                xmlStr.append("<NextChapter>");
                xmlStr.append("<chapterID>");
                xmlStr.append(nextChapterId);
                xmlStr.append("</chapterID>");
                xmlStr.append("<chapterName>");
                xmlStr.append(chapter.getNextChapterName());
                xmlStr.append("</chapterName>");
                xmlStr.append("<chargeMode>");
                xmlStr.append(chapter.getNextChargeMode());
                xmlStr.append("</chargeMode>");
                String value = chapter.getNextFascicleId();
                if (value != null) {
                    xmlStr.append("<fascicleID>");
                    xmlStr.append(value);
                    xmlStr.append("</fascicleID>");
                }
                xmlStr.append("<type>");
                xmlStr.append(chapter.nextType);
                xmlStr.append("</type>");
                if (chapter.nextPrice != null) {
                    xmlStr.append("<price>");
                    xmlStr.append(chapter.nextPrice);
                    xmlStr.append("</price>");
                }
                xmlStr.append("</NextChapter>");
            }

            // The optional elements below are written only when their value is non-null, while
            // pageOrder is always written.
            if (chapter.getContent() != null) {
                xmlStr.append("<content>");
                xmlStr.append("<![CDATA[");
                xmlStr.append(chapter.getContent());
                xmlStr.append("]]>");
                xmlStr.append("</content>");
            }
            xmlStr.append("<pageOrder>");
            xmlStr.append(chapter.pageOrder);
            xmlStr.append("</pageOrder>");
            if (chapter.chapterType != null) {
                xmlStr.append("<summaryUrl>");
                xmlStr.append("<![CDATA[");
                xmlStr.append(chapter.chapterType);
                xmlStr.append("]]>");
                xmlStr.append("</summaryUrl>");
            }
            if (chapter.chapterVersion != null) {
                xmlStr.append("<downloadAttribute>");
                xmlStr.append(chapter.chapterVersion);
                xmlStr.append("</downloadAttribute>");
            }
            xmlStr.append("</ChapterInfo>");

            // These elements sit directly under GetChapterInfo2Rsp, after ChapterInfo closes;
            // isSerial carries chapter.bookId.
            xmlStr.append("<contentChargeMode>");
            xmlStr.append(chapter.contentChargeMode);
            xmlStr.append("</contentChargeMode>");
            xmlStr.append("<isFinished>");
            xmlStr.append(chapter.isFinished);
            xmlStr.append("</isFinished>");
            xmlStr.append("<isSerial>");
            xmlStr.append(chapter.bookId);
            xmlStr.append("</isSerial>");
            xmlStr.append("<isMixed>");
            xmlStr.append(chapter.isMixed);
            xmlStr.append("</isMixed>");
            // weakVersion is always present, left empty when getExtraInfo() returns null.
            xmlStr.append("<weakVersion>");
            String weakversion = chapter.getExtraInfo();
            if (weakversion != null) {
                xmlStr.append(weakversion);
            }
            xmlStr.append("</weakVersion>");
            if (chapter.getBookLevel() != null) {
                xmlStr.append("<bookLevel>");
                xmlStr.append(chapter.getBookLevel());
                xmlStr.append("</bookLevel>");
            }
            if (chapter.getPageLevel() != null) {
                xmlStr.append("<client_define_isFreeWithAD>");
                xmlStr.append(chapter.getPageLevel());
                xmlStr.append("</client_define_isFreeWithAD>");
            }
            if (chapter.chapterUrl != null) {
                xmlStr.append("<client_define_chargeOrAd>");
                xmlStr.append(chapter.chapterUrl);
                xmlStr.append("</client_define_chargeOrAd>");
            }
            xmlStr.append("</GetChapterInfo2Rsp>");
            xmlStr.append("</Response>");

            chapterXML = xmlStr.toString();
        }
        return chapterXML;
    }

    /**
     * Deletes every child of the book directory whose name is none of the three hashed chapter
     * names, removing subdirectories recursively. A missing directory or empty current ID returns
     * early; a null previous or next ID just leaves that slot without a kept name. Exceptions are
     * printed and swallowed.
     */
    private static void deleteOtherChapters(String bookIdPath, String currChapterId,
            String prevChapterId, String nextChapterId) {
        File file = new File(bookIdPath);

        if (!file.exists()) {
            return;
        }

        if (currChapterId == null || currChapterId.length() == 0) {
            return;
        }

        String currHashChapterFile = null;
        String prevHashChapterFile = null;
        String nextHashChapterFile = null;
        try {
            File[] files = file.listFiles();
            if (currChapterId != null) {
                currHashChapterFile = currChapterId + CHAPTER_FILE_SUFFIX;
                currHashChapterFile = currHashChapterFile.hashCode() + "";
            }
            if (prevChapterId != null) {
                prevHashChapterFile = prevChapterId + CHAPTER_FILE_SUFFIX;
                prevHashChapterFile = prevHashChapterFile.hashCode() + "";
            }
            if (nextChapterId != null) {
                nextHashChapterFile = nextChapterId + CHAPTER_FILE_SUFFIX;
                nextHashChapterFile = nextHashChapterFile.hashCode() + "";
            }
            for (File child : files) {
                String fName = child.getName();
                if (fName == null) {
                    continue;
                }
                if (fName.equals(currHashChapterFile) || fName.equals(prevHashChapterFile)
                        || fName.equals(nextHashChapterFile)) {
                    continue;
                }
                deleteRecursively(child);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the tree under dir reaches MAX_CACHE_SIZE, sorts dir's direct children by lastModified,
     * oldest first, and deletes them one by one until the running total falls below the limit.
     * Example: children of 4 MiB (oldest) and 2 MiB, total 6 MiB: the first is removed, 2 MiB
     * remains and the loop stops. A missing or non-directory dir returns at once.
     */
    private static void enforceSizeLimit(File dir) {
        try {
            if (dir == null) {
                return;
            }
            if (!dir.exists() || !dir.isDirectory()) {
                return;
            }
            File[] files = dir.listFiles();

            long totalSize = calculateSize(dir);
            if (totalSize < MAX_CACHE_SIZE) {
                return;
            }
            int len = files.length;
            // Exchange sort: each outer pass moves the oldest remaining entry into position i.
            for (int i = 0; i < len; i++) {
                for (int j = i + 1; j <= len - 1; j++) {
                    if (files[i].lastModified() > files[j].lastModified()) {
                        File temp = files[i];
                        files[i] = files[j];
                        files[j] = temp;
                    }
                }
            }

            for (int i = 0; i < len; i++) {
                // Measured before deletion, since the entry has no size once it is gone; the
                // running total drops by this measured amount and is not re-measured.
                long size = calculateSize(files[i]);
                deleteRecursively(files[i]);
                totalSize -= size;
                if (totalSize < MAX_CACHE_SIZE) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums file lengths through the whole tree; a missing file counts as 0 and directory entries
     * add nothing of their own.
     */
    private static long calculateSize(File file) {
        long totalSize = 0;
        File[] childFiles = null;
        if (file.exists()) {
            if (file.isDirectory()) {
                childFiles = file.listFiles();
                for (File child : childFiles) {
                    totalSize += calculateSize(child);
                }
            } else {
                totalSize = file.length();
            }
        }
        return totalSize;
    }

    /**
     * Children go first because File.delete fails on a directory that still has contents; failures
     * are not reported beyond printing exceptions.
     */
    private static void deleteRecursively(File file) {
        try {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    for (File child : file.listFiles()) {
                        deleteRecursively(child);
                    }
                    file.delete();
                } else {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the tree at srcPath except exceptPath and everything under it. Ancestors of
     * exceptPath survive as well, because their delete fails while the kept entry is still inside
     * them. File.equals compares abstract path names, so exceptPath must be spelled as the parent
     * path plus the child name, as clearCacheExceptUser builds it.
     */
    private static void deleteExceptPath(File srcPath, File exceptPath) {
        if (srcPath == null || !srcPath.exists()) {
            return;
        }
        try {
            if (exceptPath != null && srcPath.equals(exceptPath)) {
                return;
            }
            if (srcPath.isDirectory()) {
                for (File child : srcPath.listFiles()) {
                    deleteExceptPath(child, exceptPath);
                }
                srcPath.delete();
            } else {
                Logger.debug(MODULE_NAME, "zxc deleteFile path = " + srcPath.getAbsolutePath());
                srcPath.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on both roots regardless of the current storage setting. If newUserId has no directory
     * under a root, that root ends up empty and is itself deleted.
     */
    public static final void clearCacheExceptUser(String newUserId) {
        Logger.debug(MODULE_NAME, "zxc clearAllCacheExcpetUser userId = " + newUserId);
        String internalRoot = "/data/data/com.taltato.prein/" + PATH;
        deleteExceptPath(new File(internalRoot), new File(internalRoot + newUserId));
        deleteExceptPath(new File(cacheRoot), new File(cacheRoot + newUserId));
    }

    /**
     * Removes both roots themselves; writeChapterFile's mkdirs recreates the path on the next
     * save.
     */
    public static final void clearAllCache() {
        Logger.debug(MODULE_NAME, "zxc clearAllCache()");
        String internalRoot = "/data/data/com.taltato.prein/" + PATH;
        deleteRecursively(new File(internalRoot));
        deleteRecursively(new File(cacheRoot));
    }
}
