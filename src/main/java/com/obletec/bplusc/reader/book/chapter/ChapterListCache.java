/*
 * Caches chapter lists on disk as XML files named contentId + "_chapterlist.xml", in one of two
 * directories: the app-private one when StorageUtil.isInternalStorage() is true, otherwise one
 * under StorageUtil.getRootPath(). Lookups try the preferred directory first and fall back to the
 * other, while saves write only to the preferred one. A save first trims that directory below 24
 * MB by deleting the least recently modified entries, then writes a ".temp" file and renames it
 * onto the final name. Loading sets the file's modified time to now, so recently read lists are
 * the last to be trimmed; removal and clearing cover both directories.
 */
package com.obletec.bplusc.reader.book.chapter;

import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_LastestChapter;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;
import com.obletec.bplusc.presenter.parser.ChapterListParser;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

/**
 * 章节列表文件缓存
 * 
 */
public final class ChapterListCache {
    private static ChapterListCache instance;
    /**
     * Resolved once when the class loads, so a later change of the storage root is not seen here.
     */
    private final static String sdChapterListDir = StorageUtil.getRootPath()
            + "com.taltato.prein/Online/Chapterlist/";

    /**
     * Fixed app-private path; not final, but nothing in this class reassigns it.
     */
    private static String appChapterListDir = "/data/data/com.taltato.prein/com.taltato.prein/Online/Chapterlist/";
    /**
     * 24 * 1024 * 1024 = 25,165,824 bytes; trimCache deletes until the directory total is strictly
     * below this.
     */
    private final int maxCacheSize = 24 * 1024 * 1024; // 24M

    /**
     * 获取ChapterListCache的单例
     */
    public static synchronized ChapterListCache getInstance() {
        // Lazily created under the class lock.
        if (instance == null) {
            instance = new ChapterListCache();
        }
        return instance;
    }

    public ChapterListCache() {
        // The constructor is public and records itself as the singleton, so creating another
        // instance replaces the one getInstance returns.
        instance = this;
    }

    /**
     * 清除缓存文件
     */
    public final void clearCache() {
        try {
            String dir = appChapterListDir;
            File file = new File(dir);
            // deleteRecursively catches its own exceptions, so a failure in the app directory does
            // not stop the second directory from being cleared. The directories themselves are
            // removed too; saveChapterList recreates the one it needs with mkdirs.
            deleteRecursively(file);

            dir = sdChapterListDir;
            file = new File(dir);
            deleteRecursively(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 递归删除文件(文件夹)
    private void deleteRecursively(File file) {
        try {
            if (file.exists()) {
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    // Children are deleted first because File.delete only removes empty
                    // directories.
                    for (int i = 0; i < children.length; i++) {
                        deleteRecursively(children[i]);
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
     * 判断是否有缓存过的article
     * 
     * @param contentId
     *            指定的文章id
     * 
     * @return false-没有 true-缓存过
     */
    public static boolean hasChapterList(String contentId) {
        boolean result = false;
        // A null or empty id returns false without touching the disk.
        if ((contentId != null) && (contentId.length() > 0)) {
            String resultDir = sdChapterListDir;
            boolean foundSdCard = false;

            // When internal storage is in use the app directory is tried first and the flag
            // records that, so the fallback below looks in the other directory.
            if (StorageUtil.isInternalStorage()) {
                resultDir = appChapterListDir;
                foundSdCard = true;
            }
            String articleFile = resultDir + contentId + "_chapterlist.xml";
            File file = new File(articleFile);
            // A zero-length file counts as absent. Example: internal storage in use, app file
            // missing, storage-root file 1200 bytes long: the fallback finds it and the result is
            // true.
            if (!file.exists() || (file.length() <= 0)) {
                if (foundSdCard) {
                    articleFile = sdChapterListDir + contentId + "_chapterlist.xml";
                    file = new File(articleFile);
                    if (file.exists() && (file.length() > 0)) {
                        result = true;
                    }
                } else {
                    articleFile = appChapterListDir + contentId + "_chapterlist.xml";
                    file = new File(articleFile);
                    if (file.exists() && (file.length() > 0)) {
                        result = true;
                    }
                }
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 读取章节列表文件并解析
     * 
     * @param contentId
     *            内容ID
     * 
     * @return 解析好的文章信息
     */
    public final synchronized ChapterListRsp loadChapterList(String contentId) {
        ChapterListRsp chapterList = null;

        // Same two-directory lookup as hasChapterList; the filename left at the end of it is the
        // one parsed, and null is returned when neither directory has a non-empty file.
        if ((contentId != null) && (contentId.length() > 0)) {
            String resultDir = sdChapterListDir;
            boolean foundSdCard = false;

            if (StorageUtil.isInternalStorage()) {
                resultDir = appChapterListDir;
                foundSdCard = true;
            }
            String filename = resultDir + contentId + "_chapterlist.xml";
            File contentFile = new File(filename);

            if (!contentFile.exists() || (contentFile.length() <= 0)) {
                if (foundSdCard) {
                    resultDir = sdChapterListDir;
                    filename = resultDir + contentId + "_chapterlist.xml";
                    contentFile = new File(filename);
                    if (!contentFile.exists() || (contentFile.length() <= 0)) {
                        return chapterList;
                    }
                } else {
                    resultDir = appChapterListDir;
                    filename = resultDir + contentId + "_chapterlist.xml";
                    contentFile = new File(filename);
                    if (!contentFile.exists() || (contentFile.length() <= 0)) {
                        return chapterList;
                    }
                }
            }
            // The instance is fetched but not used; parsing goes through the static method.
            ChapterListParser.getInstance();
            chapterList = ChapterListParser.parseChapterListWithDownload(filename);
            // Refreshing the modified time after each read moves this list to the back of
            // trimCache's oldest-first order.
            touchFile(filename);
        }

        return chapterList;
    }

    /**
     * 缓存指定的章节列表
     * 
     * @param chapterList
     *            章节列表
     * @param contentId
     *            内容ID
     * @return true-成功 false-失败
     */
    public final synchronized boolean saveChapterList(ChapterListRsp chapterList, String contentId) {
        boolean result = false;
        // A null list or empty id returns false and writes nothing.
        if (chapterList != null && contentId != null && contentId.length() > 0) {
            Logger.debug("", "zxc cacheChapterList contentId = " + contentId);
            long startTime = System.currentTimeMillis();
            String resultDir = sdChapterListDir;

            // No fallback here: the file always goes to the preferred directory.
            if (StorageUtil.isInternalStorage()) {
                resultDir = appChapterListDir;
            }
            // Trimming runs before the new file is written, so the new file is not counted and the
            // directory can end up over the limit by its size.
            trimCache(new File(resultDir));
            String filePath = resultDir + contentId + "_chapterlist.xml.temp";

            File chapterRootDir = new File(resultDir);
            File orgainzationDir = new File(filePath);

            String xmlstring = null;
            try {
                // toXml returns null only after catching an OutOfMemoryError; the save then
                // reports false and leaves the disk unchanged.
                xmlstring = toXml(chapterList);
                if (xmlstring == null) {
                    return result;
                }
                // 先写到temp文件
                if (orgainzationDir.exists()) {
                    orgainzationDir.delete();
                }
                if (!chapterRootDir.exists()) {
                    chapterRootDir.mkdirs();
                }
                orgainzationDir.createNewFile();

                // The whole document goes to the temp file first; an exception while writing
                // leaves the existing cache file under the final name untouched.
                FileWriter fw = new FileWriter(orgainzationDir);
                fw.write(xmlstring);
                fw.flush();
                fw.close();
                File target = new File(resultDir + contentId + "_chapterlist.xml");
                // The old cache file is deleted just before the rename moves the temp file onto
                // its name.
                if (target.exists()) {
                    target.delete();
                }
                orgainzationDir.renameTo(target);

                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logged after success or exception, but not after the early return on a null XML
            // string.
            Logger.debug("", "zxc cacheChapterList() time = " + (System.currentTimeMillis() - startTime));
        }
        return result;
    }

    /**
     * 移除指定的chapterLists
     * 
     * @param contentId
     *            指定的文章id
     * @return contentId为空时返回false，否则返回true
     */
    public final synchronized boolean removeChapterList(String contentId) {
        boolean result = false;
        // Both directories are cleared whatever the storage setting, and the result is true for
        // any non-empty id, even when no file existed.
        if ((contentId != null) && (contentId.length() > 0)) {
            try {
                String articleFile = appChapterListDir + contentId + "_chapterlist.xml";
                File file = new File(articleFile);
                if (file.exists()) {
                    file.delete();
                }

                articleFile = sdChapterListDir + contentId + "_chapterlist.xml";
                file = new File(articleFile);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    // 清理缓存：超过上限时按修改时间从旧到新删除
    private synchronized void trimCache(File dir) {
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            // Total of every file under the directory, counted recursively.
            long cacheFileSize = calculateSize(dir);
            if (cacheFileSize >= maxCacheSize) {
                // Exchange sort into ascending lastModified order: after pass i, files[i] holds
                // the oldest of the entries from i onward.
                for (int i = 0; i < files.length; i++) {
                    for (int j = i + 1; j <= (files.length - 1); j++) {
                        if (files[i].lastModified() > files[j].lastModified()) {
                            File temp = files[i];
                            files[i] = files[j];
                            files[j] = temp;
                        }
                    }
                }

                File temp;
                long size;
                // Deletes oldest first and subtracts each entry's size until the total drops below
                // the limit. Example: total 26,000,000 bytes, oldest file 1,000,000: afterwards
                // the total is 25,000,000, below 25,165,824, so the loop stops after one deletion.
                for (int i = 0; i < files.length; i++) {
                    temp = files[i];
                    size = calculateSize(temp);
                    temp.delete();
                    cacheFileSize -= size;
                    if (cacheFileSize < maxCacheSize) {
                        break;
                    }
                }
            }
        }
    }

    // 获取指定文件夹内所有文件大小的和
    private long calculateSize(File target) {
        // A missing path counts as 0; a directory's size is the sum over its children.
        long size = 0;
        if (target.exists()) { // 判断文件是否存在
            try {
                if (target.isDirectory()) { // 判断传入的对象是否为一个文件夹对象
                    File[] flist = target.listFiles(); // 获取此文件夹下的所有文件
                    if (flist != null) {
                        for (File f : flist) {
                            size += calculateSize(f);
                        }
                    }
                } else {
                    size += target.length();
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
            }
        }
        return size;
    }

    // 把章节目录列表转成xml格式的字符串
    private static String toXml(ChapterListRsp chapterList) {
        // Stays null only when an OutOfMemoryError is caught; the finished document is what
        // loadChapterList later parses back.
        String result = null;
        try {
            // Field values are appended as they are, except the volume and chapter names and the
            // volume list's chapter fields, which are escaped. 300 is only the starting capacity.
            StringBuilder message = new StringBuilder(300);
            message.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?> ");
            message.append("<Response>");
            message.append("<GetChapterListRsp>");
            ChapterListRsp_LastestChapter lastestChapter = chapterList.getLatestChapter();
            String tmpStr = null;
            // The LastestChapter element is written only when there is a latest chapter with a
            // non-null chapterId; each of its other fields appears only when non-null.
            if (lastestChapter != null) {
                tmpStr = lastestChapter.chapterId;
                if (tmpStr != null) {
                    if (tmpStr != null) {
                        message.append("<LastestChapter>");
                        message.append("<chapterId>");
                        message.append(tmpStr);
                        message.append("</chapterId>");
                        tmpStr = lastestChapter.volumnName;
                        if (tmpStr != null) {
                            message.append("<volumnName>");
                            message.append(StringUtils.escapeXml(tmpStr));
                            message.append("</volumnName>");
                        }
                    }
                    tmpStr = lastestChapter.chapterName;
                    if (tmpStr != null) {
                        message.append("<chapterName>");
                        message.append(StringUtils.escapeXml(tmpStr));
                        message.append("</chapterName>");
                    }
                    tmpStr = lastestChapter.chapterSize;
                    if (tmpStr != null) {
                        message.append("<chapterSize>");
                        message.append(tmpStr);
                        message.append("</chapterSize>");
                    }
                    tmpStr = lastestChapter.updateTime;
                    if (tmpStr != null) {
                        message.append("<updateTime>");
                        message.append(tmpStr);
                        message.append("</updateTime>");
                    }

                    message.append("</LastestChapter>");
                }
            }

            // totalRecordCount is always written, even as 0.
            int totalCount = chapterList.getTotalCount();
            message.append("<totalRecordCount>");
            message.append(totalCount);
            message.append("</totalRecordCount>");

            // The element named downloadRecordCount carries the page number from getPageNo.
            int totalRecodeCount = chapterList.getPageNo();
            message.append("<downloadRecordCount>");
            message.append(totalRecodeCount);
            message.append("</downloadRecordCount>");

            ArrayList<ChapterListRsp_VolumnInfo> volumninfoList = chapterList.getVolumes();
            // Adds nothing when there are no volumes.
            appendVolumnList(message, volumninfoList);
            message.append("</GetChapterListRsp>");
            message.append("</Response>");
            result = message.toString();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void appendVolumnList(StringBuilder message, ArrayList<ChapterListRsp_VolumnInfo> volumnList) {
        // A null or empty list leaves the document without a VolumnInfoList element.
        if ((volumnList == null) || (volumnList.size() <= 0)) {
            return;
        }
        message.append("<VolumnInfoList>");
        for (ChapterListRsp_VolumnInfo volumn : volumnList) {
            // Null volume entries are skipped; a volume with no name is written without
            // volumnName.
            if (volumn != null) {
                message.append("<VolumnInfo>");
                String name = volumn.getName();
                if (name != null) {
                    message.append("<volumnName>");
                    message.append(StringUtils.escapeXml(name));
                    message.append("</volumnName>");
                }
                ArrayList<ChapterListRsp_ChapterInfo> chapters = volumn.getChapters();
                message.append("<ChapterInfoList>");
                // Each chapter stores getTitle as chapterID, getUrl as chapterName and getIndex as
                // type; the adapter uses getTitle for highlighting and index 0 for the free
                // reminder.
                for (ChapterListRsp_ChapterInfo chapter : chapters) {
                    message.append("<ChapterInfo>");
                    message.append("<chapterID>");
                    message.append(StringUtils.escapeXml(chapter.getTitle()));
                    message.append("</chapterID>");
                    message.append("<chapterName>");
                    message.append(StringUtils.escapeXml(chapter.getUrl()));
                    message.append("</chapterName>");
                    message.append("<type>");
                    message.append(chapter.getIndex());
                    message.append("</type>");
                    message.append("</ChapterInfo>");
                }
                message.append("</ChapterInfoList>");
                message.append("</VolumnInfo>");
            }
        }
        message.append("</VolumnInfoList>");
    }

    private synchronized void touchFile(String path) {
        File f = new File(path);
        long time = System.currentTimeMillis();
        // The modified time set here is what trimCache sorts on; the boolean result of
        // setLastModified is ignored.
        f.setLastModified(time);
    }
}
