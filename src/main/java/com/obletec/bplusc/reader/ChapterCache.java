/*
 * Stores downloaded chapter bytes on disk, DES-encrypted, and reads them back as parsed
 * ChapterInfo2Rsp objects. cacheChapter starts a ChapterDownloadTask. Its handler passes the
 * received bytes to a ChapterWriteThread, which calls writeChapterFile. Each chapter lives at root
 * + contentId + "/" + chapterId. The root written to and checked first is omcDir when
 * StorageUtil.isSdCardAvailable() is true and cacheDir otherwise, and reads fall back to the other
 * root. getChapter decrypts and parses the bytes; when a cached file cannot be read or parsed, it
 * deletes that book's folder from both roots.
 */
package com.obletec.bplusc.reader;

import com.obletec.bplusc.presenter.model.ChapterInfo2Rsp;
import com.obletec.bplusc.presenter.parser.ChapterInfoParser;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ChapterCache {
	/**
	 * Public root derived from StorageUtil.getRootPath(). Every cache path is this or omcDir,
	 * followed by contentId and then chapterId.
	 */
	public static final String	cacheDir	= StorageUtil.getRootPath() + "com.taltato.prein/Books/Cache/";
	private static final String	omcDir 	= "/data/data/com.taltato.prein/com.taltato.prein/Boosk/Cache/"; //\u547d\u540d\u89c4\u5219\u4e0d\u5bf9//\u5185\u90e8\u5b58\u50a8\u8def\u5f84\u4e0b\u7684book cache\u6587\u4ef6\u5939\u7684\u8def\u5f84
	
	/**
	 * The lock only serializes creating and starting the task. The download and the file write
	 * finish later, through the task's handler and a separate thread.
	 */
	public synchronized static void cacheChapter(String contentType, String contentId, String chapterId) {
		ChapterDownloadTask c = new ChapterDownloadTask(contentType, contentId, chapterId);
		c.start();
	}
	
	/**
	 * Returns true only when the bytes and both ids are non-empty and the write reaches the rename
	 * step. Any exception gives false. Callers never see partial results, because the data is
	 * encrypted as a whole before any file is touched.
	 */
	static boolean writeChapterFile(String contentId, String chapterId, byte[] chapterFileContent)
	{
		boolean isSuccess = false;
		//\u5224\u65ad\u53c2\u6570\u662f\u5426\u5408\u6cd5	
		if(chapterFileContent != null && chapterFileContent.length > 0 && 
				contentId != null && contentId.length() > 0 &&
				chapterId != null && chapterId.length() > 0)
		{
			Logger.info("", "zxc cacheChapter contentId = " + contentId + " chapterId = " + chapterId);
			String fileKey = contentId + chapterId;
			// The stored form is DesCipher output, so getChapter must run decryptDes before
			// ChapterInfoParser can read it.
			byte[] chapterContent = DesCipher.encryptDes(chapterFileContent);
			// When StorageUtil.isSdCardAvailable() is true the file goes under omcDir, otherwise
			// under cacheDir. isChapterCached and getChapter pick the preferred root the same way.
			String curDir = cacheDir;
			//Book cache\u7684\u5185\u5bb9\u5230\u5185\u90e8\u5b58\u50a8\uff0c\u6240\u4ee5\u5148\u4ece\u5185\u90e8\u5b58\u50a8\u5165\u624b
			if(StorageUtil.isSdCardAvailable())
				curDir = omcDir;
			// Trimming runs on the whole target root before the write. It can remove other books'
			// folders, never the .temp file about to be created.
			trimCache(new File(curDir));
			// Data is written under chapterId + ".temp" and renamed afterwards. isChapterCached
			// and getChapter only look at the final name, so they never pick up a half-written
			// file.
			String tempFilePath = new StringBuilder(curDir).append(contentId).append("/").append(chapterId).append(".temp").toString();
			File cacheBookPath = new File(new StringBuilder(curDir).append(contentId).append("/").toString());
			File  tempChapterFile = new File(tempFilePath);
			try
			{
				// A leftover temp file from an earlier attempt is removed first, so the new one
				// starts empty.
				if (tempChapterFile.exists())
				{
					tempChapterFile.delete();
				}
				// mkdirs creates both the root and the book folder on first use.
				if (!cacheBookPath.exists())
				{
					cacheBookPath.mkdirs();
				}	
				tempChapterFile.createNewFile();
				FileOutputStream out = new FileOutputStream(tempChapterFile);
				out.write(chapterContent);
				out.flush();
				out.close();
				File chapterFile = new File(new StringBuilder(curDir).append(contentId).append("/").append(chapterId).toString());
				// Any existing copy of the chapter is deleted so the rename can take its name.
				if (chapterFile.exists())
				{
					chapterFile.delete();
				}
				tempChapterFile.renameTo(chapterFile);
				isSuccess = true; 
				Logger.info("", "zxc cacheChapter success file = " + chapterFile.getAbsolutePath());
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				isSuccess = false;
			}
			Logger.info("", "zxc DownloadBookChapter() cache end!");
		}
		
		return isSuccess;
	}
	
	/**
	 * Only content type "1" (any case) counts as cacheable; null or any other type returns false.
	 * A file must exist and be non-empty. Example: the SD card is available but the file is only
	 * under cacheDir. The omcDir check fails, isExternalStorage is true, and the cacheDir check
	 * returns true.
	 */
	public static boolean isChapterCached(String contentType, String contentId, String chapterId) {
		boolean isChapterCached = false;
		String curDir = cacheDir;
		boolean isExternalStorage = false;
		if(contentType != null && contentType.equalsIgnoreCase("1"))
		{
			isChapterCached = false;
			if(StorageUtil.isSdCardAvailable())
			{
				curDir = omcDir;
				isExternalStorage = true;
				
			}
			String filePath = new StringBuilder(curDir).append(contentId).append("/").append(chapterId).toString();
			File file = new File(filePath);
			if (file.exists() && file.length() > 0)
			{
				isChapterCached = true;
			}
			if(!isChapterCached)
			{
				if(isExternalStorage)//\u5185\u90e8\u5b58\u50a8\u73b0\u5728\u6709\u4e00\u4e2aURL\uff0c\u9700\u6821\u9a8c\u4e24\u4e2aURL\u4e0b\u9762\u662f\u5426\u6709cache\uff0c\u53ea\u8981\u6709\u4efb\u4f55\u4e00\u4e2a\u6709\u5373\u4e3a\u6709cache\u3002
				{
					filePath = new StringBuilder(cacheDir).append(contentId).append("/").append(chapterId).toString();
					file = new File(filePath);
					if (file.exists() && file.length() > 0)
					{
						isChapterCached = true;
					}
				}else
				{//\u5c06\u4e0a\u9762\u8def\u5f84\u4e0b\u59cb\u7ec8\u6ca1cache
					filePath = new StringBuilder(omcDir).append(contentId).append("/").append(chapterId).toString();
					file = new File(filePath);
					if (file.exists() && file.length() > 0)
					{
						isChapterCached = true;
					}
				}
			}
		}else
		{
			isChapterCached = false;
		}
		return isChapterCached;
	}
	
	/**
	 * \u5220\u9664\u5185\u90e8\u548c\u5916\u90e8\u7f13\u5b58\u4e2d\u8be5\u4e66\u7684\u76ee\u5f55
	 * @param contentId \u4e66\u7684id
	 * @param chapterId \u7ae0\u8282\u7684id
	 * @return \u53c2\u6570\u5408\u6cd5\u65f6\u8fd4\u56detrue
	 */
	private synchronized static boolean deleteChapter(String contentId, String chapterId) {
		boolean isSuccess = false;
		
		//\u5220\u9664\u7f13\u5b58\u5904\u7684\u6587\u4ef6
		if(contentId != null && contentId.length() > 0 && chapterId != null && chapterId.length() > 0)
		{
			isSuccess = true; 
			//\u5185\u7f6e\u548c\u5916\u7f6e\u5185\u5b58
			try
			{
				String curInternalBookPath = omcDir+contentId+"/";
				File curInternalBookFile = new File(curInternalBookPath);
				deleteRecursive(curInternalBookFile);
				String curExternalBookPath = cacheDir+contentId+"/";
				File curExternalBookFile = new File(curExternalBookPath);
				deleteRecursive(curExternalBookFile);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		
		return isSuccess;
	}
	
	/**
	 * Keeps a root under 12582912 bytes (12 MiB) by deleting its direct children oldest-first,
	 * judged by their own lastModified. Example: the total is 14000000 bytes and the two oldest
	 * folders hold 1000000 and 500000 bytes. The first delete leaves 13000000, which is still at
	 * or above the limit. The second leaves 12500000 and the loop stops.
	 */
	private synchronized static void trimCache(File dir) {	
		//\u5982\u679c\u6587\u4ef6Cache\u5de6\u53f3\u7684\u5bb9\u91cf\u8d85\u8fc712M\uff0c\u5219\u5c06\u90e8\u5206\u5185\u5bb9\u5220\u6389
		if(!dir.exists() || !dir.isDirectory()) return;
		
		File[] fileArray = dir.listFiles();			//\u6309\u95ee\u7684\u65f6\u95f4\u6709\u65e9\u5230\u6653\u6392\u5e8f
		
		long cacheSize = getFileSize(dir);
		long sizeOffered = 12582912;
		
		// Under the limit, nothing is sorted or deleted.
		if(cacheSize < sizeOffered) {
			return;
		}
		
		// Pairwise swap sort, ascending by lastModified, so index 0 is the oldest entry.
		for(int i=0; i<fileArray.length-1; i++)
		{
			for(int j=i+1; j<=fileArray.length-1; j++)
			{
				if(fileArray[i].lastModified() > fileArray[j].lastModified())
				{
					File tempFile = fileArray[i];
					fileArray[i] = fileArray[j];
					fileArray[j] = tempFile;
				}
			}
		}
		
		for(int i=0; i<fileArray.length; i++)	{
			long size = getFileSize(fileArray[i]);
			deleteRecursive(fileArray[i]);
			cacheSize -= size;
			if(cacheSize < sizeOffered) {
				break;
			}
		}

	}
		
		
	/**
	 * Recursive sum of regular-file lengths. A missing file or empty folder gives 0.
	 */
	private static long getFileSize(File file) {
		long size = 0;
		if(file.exists()) {
			//\u5982\u679c\u662f\u6587\u4ef6\u5939\uff0c\u7ee7\u7eed\u9012\u5f52\u67e5\u627e\u5e76\u8ba1\u6570
			if(file.isDirectory()) {
				File[] fileArray = file.listFiles();
				for(File childFile : fileArray) {
					size += getFileSize(childFile);
				}
			}
			//\u5982\u679c\u4e3a\u6587\u4ef6\uff0c\u7d2f\u52a0\u5927\u5c0f
			else {
				size += file.length();
			}
		}
		return size;
	}
	
	/**
	 * Children are removed before their folder, since File.delete does not remove a non-empty
	 * directory. A null or missing file returns silently.
	 */
	private static void deleteRecursive(final File file) {
		//\u5220\u9664\u6587\u4ef6
		if(file == null || !file.exists()) {
			return;
		}
		try
		{
			//\u5982\u679c\u662f\u6587\u4ef6\u5939\uff0c\u7ee7\u7eed\u9012\u5f52\u5220\u9664
			if(file.isDirectory())
			{
				File[] fileArray = file.listFiles();
				for(File childFile : fileArray) {
					deleteRecursive(childFile);
				}
				file.delete();
			}
			//\u5982\u679c\u4e3a\u6587\u4ef6\uff0c\u5220\u9664
			else
			{
				file.delete();
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * \u4ece\u672c\u5730\u7f13\u5b58\u83b7\u5f97\u4e66\u7684\u4e00\u7ae0\u5185\u5bb9\u4fe1\u606f
	 * @param contentType \u5185\u5bb9\u7c7b\u578b
	 * @param contentId \u4e66id
	 * @param chapterId \u5f53\u524d\u7ae0\u8282\u7684id
	 * @return \u9700\u8981\u83b7\u5f97\u7684\u5185\u5bb9
	 */
	public static ChapterInfo2Rsp getChapter(String contentType, String contentId, String chapterId) {
		// Returns null early when isChapterCached is false, which covers any content type other
		// than "1". Otherwise it searches the roots in the same order as isChapterCached,
		// decrypts, and parses.
		ChapterInfo2Rsp chapter = null;
		boolean isChapterCached = isChapterCached(contentType,contentId,chapterId);
		if(!isChapterCached) return chapter;
		byte[] chapterData = null;

		//\u5728\u7ebf
		String curDir = cacheDir;
		boolean isExternalStorage = false;
		if(contentType != null && contentType.equalsIgnoreCase("1"))
		{
			if(StorageUtil.isSdCardAvailable())
			{
				isExternalStorage = true;
				curDir = omcDir;
			}
			String filePath = new StringBuilder(curDir).append(contentId).append("/").append(chapterId).toString();
			File file = new File(filePath);
			if (file.exists() && file.length() > 0)
			{
				// readFile returns null on a read error, which lets the other root be tried next.
				chapterData = readFile(file);
			}
			if(chapterData == null)
			{
				if(isExternalStorage)
				{
					filePath = new StringBuilder(cacheDir).append(contentId).append("/").append(chapterId).toString();
					file = new File(filePath);
					if(file.exists() && file.length() > 0)
					{
						chapterData = readFile(file);
					}
				}
				else
				{
					filePath = new StringBuilder(omcDir).append(contentId).append("/").append(chapterId).toString();
					file = new File(filePath);
					if(file.exists() && file.length() > 0)
					{
						chapterData = readFile(file);
					}
				}
			}
			//\u89e3\u7801
			if(chapterData != null)
			{
				String fileKey = contentId + chapterId;
				chapterData = DesCipher.decryptDes(chapterData);
			}
		}		

		if(chapterData != null && chapterData.length > 0) {
			chapter = ChapterInfoParser.parseBytes(chapterData);
		}
		
		//\u5982\u679c\u89e3\u6790\u7684\u7ae0\u8282\u5185\u5bb9\u51fa\u9519\uff0c\u5219\u4ececache\u4e2d\u5c06\u8fd9\u90e8\u5206\u5185\u5bb9\u5220\u9664
		if(chapter == null || chapterData == null) {
			deleteChapter(contentId, chapterId);
		} 
		
		return chapter;
	}

	/**
	 * \u8bfb\u53d6\u6307\u5b9a\u6587\u4ef6\u4e2d\u7684\u5185\u5bb9\uff0c\u5e76\u4ee5byte[]\u7684\u5f62\u5f0f\u8fd4\u56de
	 * 
	 * @param file
	 *            \u8bfb\u53d6\u7684\u6587\u4ef6	
	 * @return byte[] \u8bfb\u53d6\u6587\u4ef6\u6240\u83b7\u7684\u6587\u4ef6\u5185\u5bb9\uff0c\u82e5\u8bfb\u53d6\u5931\u8d25\uff0c\u5219\u8fd4\u56denull
	 */
	private static byte[] readFile(File file)
	{
		// The length is cast to int, and the array is sized from it before reading.
		int len = 0;
		byte[] returnValue = null;
		
		if(file.exists()) {
			len = (int)file.length();
			returnValue = new byte[len];
		} else {
			return returnValue;
		}
		int index = 0;
		
		FileInputStream fis = null;
		try
		{
			int readLen = 0;
			fis = new FileInputStream(file);
			// read may return fewer bytes than asked, so the loop advances index until len bytes
			// arrive or the stream ends. On an early end, the remaining bytes stay zero.
			while(index < len && (readLen = fis.read(returnValue, index, len - index)) != -1)
			{
				index += readLen;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			returnValue = null;
		}
		finally
		{
			if(fis != null) {
				try
				{
					fis.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		// Runs even when the read failed, as long as the file still exists.
		touchFile(file);
		
		return returnValue;
	}
	
	/**
	 * Sets the file's last-modified time to the current clock.
	 */
	private synchronized static void touchFile(final File file) {
		if(file.exists()) {
			long now = System.currentTimeMillis();
			file.setLastModified(now);
		}
	}

	//\u6e05\u9664\u6240\u6709\u7f13\u5b58\u7684\u6587\u4ef6
	public static void clearAll()
	{
		//\u4e24\u4e2a\u90fd\u5220\u9664
		File curInternalBookFile = new File(omcDir);
		// Deletes both roots, including the root folders themselves; they are recreated by mkdirs
		// on the next write.
		deleteRecursive(curInternalBookFile);
		
		File curExternalBookFile = new File(cacheDir);
		deleteRecursive(curExternalBookFile);
	}
}
