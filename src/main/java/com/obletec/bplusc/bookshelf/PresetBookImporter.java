/*
 * Copies the .meb books bundled in the app's assets into the download directory and registers them
 * as shelf books. Each candidate asset is skipped if a preference entry maps its target path to
 * its content id, or if the download cache already has that id and the file is on disk. Otherwise
 * it is copied and parsed for metadata and a cover. The new books are gathered into a list and
 * saved together after the loop. Saving writes the path-to-id preference that lets later runs skip
 * the same asset.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.file.listener.MebEventListener;
import com.obletec.bplusc.file.meta.MebMetaInf;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public final class PresetBookImporter implements MebEventListener
{
	private String tag = "PresetBooks";
	private Context context;
	
	public PresetBookImporter(Context context)
	{
		this.context = context;
	}
	
	public final void importPresetBooks() 
	{
		// list("") returns the names in the assets root. An IOException from it ends the whole
		// import, with nothing saved.
		AssetManager assetMan = this.context.getAssets();
		try {
			ArrayList books = new ArrayList();
			String[] presetFileNames = assetMan.list("");
			int size = presetFileNames.length;
			
			// Cover images are written into this directory, so it is created before any parser
			// saves one.
			File f = new File("/data/data/com.taltato.prein/bak_image");
			if (!f.exists()) {
				f.mkdirs();
			}
			
			for (int i=0; i<size; i++) {
				
				// Only names that end in ".meb" after at least one other character are imported.
				if (!presetFileNames[i].matches("^.+(\\.meb$)")) {
					continue;
				}
				
				String path = StorageUtil.getDownloadDir() + "pre_" + presetFileNames[i];
				
				// the content id is made of the digits in the asset file name
				StringBuilder contentId = new StringBuilder();
				// Bytes 48 to 57 are the ASCII digits, so every other character is dropped. For
				// example, "book_0123.meb" gives the id "0123".
				byte[] bytes = presetFileNames[i].getBytes();
				for (int j = 0; j < bytes.length; j++) {
					if (bytes[j] > 47 && bytes[j] < 58) {
						contentId.append((char) bytes[j]);
					}
				}
				
				boolean isExist = false;
				
				if (path != null && !"".equals(path)) {
					
					// This preference file maps the copied file's path to its content id. The
					// default "-1" marks a path that was never imported.
					SharedPreferences sp = this.context.getSharedPreferences("PREFS_ASSETS_MEBFILE_NAME", Context.MODE_PRIVATE);
					String assetsFileContentId = sp.getString(path, "-1");
					
					Logger.verbose(tag, "161.path=" + path + ", assetsFileContentId=" + assetsFileContentId);
					if (assetsFileContentId != null && !"-1".equals(assetsFileContentId) && assetsFileContentId.equals(contentId.toString())) {
						isExist = true;
					}
				}
				
				if (!isExist) {
					isExist = false;
					String key = contentId.toString();
					DownloadCache dlcache = DownloadCache.getInstance();
					// The fallback check needs both a download cache entry for the id and the
					// copied file on disk. Either one missing means the asset is copied again.
					if (dlcache.existsByKey(key)) {

						File pathFile = new File(path);
						if (pathFile.isFile() && pathFile.exists()) {
							isExist = true;
						}
					}
					
					if (!isExist) {
						try {
							// A failed copy skips only this asset, and the loop continues with the
							// next name.
							copyAssetToFile(path, presetFileNames[i]);
						} catch (IOException e) {
							e.printStackTrace();
							continue;
						}
						
						MebParser parser = new MebParser(path, this);
						
						MebMetaInf meta = parser.getBookInfo();
						ShelfBook targetBook = new ShelfBook();
						
						// The asset index is a temporary sort value. saveImportedBooks replaces it
						// with the inserted row id.
						targetBook.sortIndex = i;
						String bookname = meta.bookName;
						String author = meta.author;
						String metaSubtitle = bookname + "(" + author + ")";
						targetBook.imageUrl = metaSubtitle; // book name (author)
						targetBook.readState = 3; // book status
						targetBook.ownerId = String.valueOf(parser.getTotalSize()); //filesize
						targetBook.cover = null;
						targetBook.bookId = contentId.toString();
						targetBook.bookId2 = meta.bookName; // book name
						targetBook.lastReadTime = (new Date()).getTime();
						targetBook.imageUrl2 = path; // file path
						targetBook.key = null;
						targetBook.downloadCount = (int)parser.getTotalSize();
						// The cover path is stored in subtitle, and the parser writes the cover
						// image there.
						String p = "/data/data/com.taltato.prein/bak_image/pre_cover_" + targetBook.bookId;
						targetBook.subtitle = p;
						parser.saveCover(p);
						targetBook.bookType = meta.chargeMode;  //bookType
						targetBook.contentKey = "1";
						
						targetBook.bookName = null;
						targetBook.sourceUrl = null; // 文件来源地址
						targetBook.author = null;
						
						books.add(targetBook);
						// The parser is released after its metadata and cover have been used.
						parser.release();
					}
				}
			}
			// Books are saved only after every asset has been checked, so an exception thrown
			// before this point saves none of them.
			saveImportedBooks(books);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Inserts each book whose content id is not in the download cache, stores the returned row id
	 * as its sortIndex and writes the row again. Then it records imageUrl2, the file path, against
	 * bookId in the preferences so that later imports skip it. An empty or null list returns at
	 * once.
	 */
	private void saveImportedBooks(ArrayList books) {
		if (books == null || books.size() == 0) {
			return;
		}
		
		BookCacheManager mgr = BookCacheManager.getInstance();

		Iterator iter = books.iterator();
		while (iter.hasNext()) {
			ShelfBook info = (ShelfBook)iter.next();
			String contentId = info.bookId;
			
			DownloadCache dlcache = DownloadCache.getInstance();
			if (!dlcache.existsByKey(contentId)) {
				long id = mgr.insertBook(info);;
				info.sortIndex = (int) id;
				Logger.info(tag, "info._id = " + info.sortIndex);
				mgr.updateBook(info);
				
				SharedPreferences sp = this.context.getSharedPreferences("PREFS_ASSETS_MEBFILE_NAME", Context.MODE_PRIVATE);
				SharedPreferences.Editor e = sp.edit();
				e.putString(info.imageUrl2, info.bookId);
				e.commit();
			}
		}
	}
	
	// copy an asset file to the given path
	private void copyAssetToFile(String targetPath, String assetName) throws IOException 
	{
		// The asset stream is opened before the try block, so a missing asset throws straight to
		// the caller.
		AssetManager assetManager = this.context.getAssets();
		InputStream assetIn = assetManager.open(assetName);
		
		try {
			
			File targetFile = new File(targetPath);
			File dirFile = new File(StorageUtil.getDownloadDir());
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// Any earlier copy is deleted and recreated, and the stream opens in overwrite mode,
			// so a partial file from an earlier run is replaced.
			if (targetFile.exists()) {
				targetFile.delete();
			}
			
			targetFile.createNewFile();
			
			FileOutputStream targetOut = new FileOutputStream(targetFile, false);
			
			// The asset is copied in 1024-byte chunks until read returns -1.
			byte[] buffer = new byte[1024];
			int len;
			while ((len = assetIn.read(buffer)) != -1) {
				targetOut.write(buffer, 0, len);
			}
			
			assetIn.close();
			targetOut.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new IOException(e.toString());
		}
	}
	
	/**
	 * Parser events are ignored, and both listener callbacks have empty bodies.
	 */
	@Override
	public void onUpdate(Object notification, int code) 
	{
	}
	
	@Override
	public void onStatus(int statusCode, int command, String desc) 
	{
		
	}
}
