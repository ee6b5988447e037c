/*
 * Copies the preset books and covers bundled in the app's assets onto device storage and registers
 * them on the bookshelf, but only when the guid line in the assets differs from the one saved in
 * shared preferences. importPresetBooks runs the steps in order: readGuid, copying book files,
 * copyImages, buildBookEntries, then saveBookEntries. The copy steps return maps from asset file
 * name to destination path, and buildBookEntries uses them to link each row of sql.txt to its
 * files. The class is also the MebEventListener handed to MebParser, whose events it ignores.
 */
package com.obletec.bplusc.preset;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.file.listener.MebEventListener;
import com.obletec.bplusc.file.meta.MebMetaInf;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 预置书籍加载类.
 * 
 * 从assets中复制预置书籍和封面，并将书目记录写入数据库。
 */
public final class PresetBookLoader implements MebEventListener {

	private Context context;
	private String logTag = "PresetBooks";

	private final String booksPath = "PresetBooks/books";
	private final String imagesPath = "PresetBooks/images";
	private final String sqlPath = "PresetBooks/db/sql.txt";
	private String booksDir;
	private String imagesDir;

	private final String prefsName = "guid";
	private final String guidKey = "preset_book_assets_guid"; // 保存的guid的key
	private final String guidPath = "PresetBooks/db/guid.txt";	// 记录guid的路径
	
	private AssetManager assets;

	/**
	 * Directory paths are joined to file names by plain concatenation, so those from StorageUtil
	 * must end with a separator; the third directory holds covers that saveBookEntries extracts
	 * from meb files.
	 */
	public PresetBookLoader(Context context) {
		this.context = context;
		booksDir = StorageUtil.getDownloadDir();
		imagesDir = StorageUtil.getImageDir();

		File dir = new File(booksDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		dir = new File(imagesDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		dir = new File("/data/data/com.taltato.prein/bak_image");
		if (!dir.exists()) {
			dir.mkdirs();
		}

		assets = this.context.getAssets();
	}

	/**
	 * 导入预置书籍.
	 */
	public final void importPresetBooks() {
		try {
			// 比较两个guid，不同才导入
			SharedPreferences preferences = context
					.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
			// With the default "-1", a first run differs from any other asset guid and so imports.
			String guid = preferences.getString(guidKey, "-1");
			String curGuid = readGuid();

			// Nothing is imported when the asset guid cannot be read; otherwise the new guid is
			// saved before any copying begins.
			if (guid == null || curGuid == null || !guid.equals(curGuid)) {
				if (curGuid != null) {
					// 记录最后的guid
					SharedPreferences.Editor editor = context.getSharedPreferences(prefsName,
							Context.MODE_PRIVATE).edit();
					editor.putString(guidKey, curGuid);
					editor.commit();

					// 复制所有书籍文件到指定路径
					HashMap<String, String> booksMap = new HashMap<String, String>();
					String[] books = assets.list(booksPath);
					for (String bookName : books) {
						// Accepts names with at least one character before a .meb, .dmh, .vmag or
						// .mp3 ending; e.g. "a.meb" maps to booksDir + "a.meb".
						if (bookName.matches("^.+(\\.meb$|\\.dmh$|\\.vmag$|\\.mp3$)")) {
							String path = booksDir + bookName;
							copyAsset(path, booksPath + "/" + bookName);
							booksMap.put(bookName, path);
							Logger.debug(logTag, "book: " + path);
						}
					}

					// 复制所有封面到指定路径
					HashMap<String, String> imagesMap = copyImages();

					// 保存到数据库
					HashMap<String, ShelfBook> entryMap = buildBookEntries(booksMap, imagesMap);
					saveBookEntries(entryMap);
				}
			} else {
				Logger.debug(logTag, "GUID is same");
			}
		} catch (IOException e) {
			// An IOException from listing or opening an asset ends the whole import at that point.
			e.printStackTrace();
		}
	}

	/**
	 * 从assets中读取guid信息.
	 */
	private String readGuid() {
		String guid = null;
		InputStream inputStream = null;
		try {
			inputStream = assets.open(guidPath);
			if (inputStream != null) {
				InputStreamReader inputReader = new InputStreamReader(inputStream, "utf-8");
				BufferedReader streamReader = new BufferedReader(inputReader);
				// Only the first line is the guid; an empty asset gives null.
				guid = streamReader.readLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return guid;
	}

	/**
	 * 复制所有封面到指定路径.
	 */
	private HashMap<String, String> copyImages() throws IOException {
		HashMap<String, String> imagesMap = new HashMap<String, String>();
		String[] images = assets.list(imagesPath);
		for (String image : images) {
			if (image.matches("^.+(\\.png$|\\.jpg$)")) {
				String path = imagesDir + image;
				copyAsset(path, imagesPath + "/" + image);
				imagesMap.put(image, path);
				Logger.debug(logTag, "image: " + path);
			}
		}
		
		return imagesMap;
	}

	/**
	 * 从sql.txt文件中读取书目信息.
	 */
	private HashMap<String, ShelfBook> buildBookEntries(
			HashMap<String, String> booksMap,
			HashMap<String, String> imagesMap) {
		
		InputStream inputStream = null;
		HashMap<String, ShelfBook> entryMap = new HashMap<String, ShelfBook>();
		try {
			String sql;
			inputStream = assets.open(sqlPath);
			InputStreamReader inputReader = new InputStreamReader(inputStream, "utf-8");
			BufferedReader streamReader = new BufferedReader(inputReader);

			// Each line is one JSON object. The first line for a ContentId creates the ShelfBook,
			// and later lines with the same ContentId only add files or fascicles. An exception on
			// any line stops the reading, and the entries built so far are still returned.
			while ((sql = streamReader.readLine()) != null) {
				JSONObject jsonObj = new JSONObject(sql);
				String contentId = jsonObj.getString("ContentId");
				ShelfBook book = entryMap.get(contentId);
				if (book == null) {
					book = new ShelfBook();
					// Keys land in the fields as written here, and later code depends on these
					// places: author holds ChapterId, which saveBookEntries uses as the file name,
					// and contentKey holds ContentType, which selects the duplicate check.
					book.bookId2 = jsonObj.getString("ContentName");
					book.bookId = jsonObj.getString("ContentId");
					book.author = jsonObj.getString("ChapterId");
					book.bookName2 = jsonObj.getString("ChapterName");
					book.lastChapter = jsonObj.getString("Desc");
					book.contentKey = jsonObj.getString("ContentType");
					// Builds the display text only when ContentName is not empty; e.g. ContentName
					// "X", ChapterName "Y" and Author "Z" give "X Y  ( Z )".
					String imageUrl = book.bookId2;
					if (!StringUtils.isEmpty(imageUrl)) {
						if (!StringUtils.isEmpty(book.bookName2)) {
							imageUrl += " " + book.bookName2;
						}
						String author = jsonObj.getString("Author");
						if(!StringUtils.isEmpty(author)){
							imageUrl += "  ( " + author + " )";
						}
						book.imageUrl = imageUrl;
					}
					// Cover and book paths come from the copy maps; a CoverPath or Path that was
					// not copied gives null.
					book.subtitle = imagesMap.get(jsonObj.getString("CoverPath"));
					book.sourceUrl = book.subtitle;
					book.imageUrl2 = booksMap.get(jsonObj.getString("Path"));
					book.category = jsonObj.getString("Initial");
					book.lastReadTime = new Date().getTime();
					book.readState = 3;
					book.key = "preset";
					
					// DMH特殊处理
					if (book.contentKey.equals("2")) {
						book.bookPath = "dmh";
					}

					String fascicleId = jsonObj.getString("FascicleId");
					// With a FascicleId the book path moves out of imageUrl2 into a
					// DownloadRecord, whose fileSize field carries the file path and which is
					// marked downloadState 3 with downloadUrl "preset".
					if (fascicleId != null && fascicleId.trim().length() != 0) {
						// 有分册的情况
						book.imageUrl2 = null;
						// 分册
						DownloadRecord fascicle = new DownloadRecord();
						fascicle.fileName = fascicleId;
						fascicle.bookId = book.bookId;
						fascicle.fileSize = booksMap.get(jsonObj.getString("Path"));
						fascicle.downloadUrl = "preset";
						fascicle.downloadState = 3;
						book.chapters.add(fascicle);
					}

					entryMap.put(book.bookId, book);
				} else {
					// 多分册处理
					String fascicleId = jsonObj.getString("FascicleId");
					// A later line without FascicleId sets imageUrl2 to its own path, while one
					// with a FascicleId clears imageUrl2 and appends another DownloadRecord, so
					// the last line read decides whether imageUrl2 stays set.
					if (fascicleId == null || fascicleId.trim().length() == 0) {
						book.imageUrl2 = booksMap.get(jsonObj.getString("Path"));
					} else {
						// 有分册的情况
						book.imageUrl2 = null;
						// 分册
						DownloadRecord fascicle = new DownloadRecord();
						fascicle.fileName = fascicleId;
						fascicle.bookId = book.bookId;
						fascicle.fileSize = booksMap.get(jsonObj.getString("Path"));
						fascicle.downloadUrl = "preset";
						fascicle.downloadState = 3;
						book.chapters.add(fascicle);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return entryMap;
	}
	
	/**
	 * 保存到数据库.
	 */
	private void saveBookEntries(HashMap<String, ShelfBook> enrtyMap){
		if (enrtyMap == null || enrtyMap.size() == 0) {
			return;
		}
		
		boolean exist = false;
		String bookId = null;
		String fileName = null;
		BookCacheManager cacheManager = BookCacheManager.getInstance();
		Collection<ShelfBook> values = enrtyMap.values();
		for (ShelfBook book : values) {
			bookId = book.bookId;
			fileName = book.author;
			// Types 1 and 3 count as present when DownloadCache has the bookId; types 2 and 5 must
			// also match the author field, which holds ChapterId; any other type is always
			// inserted.
			switch (StringUtils.parseInt(book.contentKey)) {
			case 1:
			case 3:
				exist = DownloadCache.getInstance().existsByKey(bookId);
				break;
			case 2:
			case 5:
				exist = DownloadCache.getInstance().existsByKeyAndName(bookId, fileName);
				break;
			default:
				exist = false;
				break;
			}

			if (!exist) {
				// Books without fascicles go in through insertBook and the rest through
				// insertBookWithChapters; either returned id, cast to int, becomes sortIndex.
				if (book.chapters.size() == 0) {
					int index = (int) cacheManager.insertBook(book);
					book.sortIndex = index;
				} else {
					// 分册处理，计算size与tag
					if (book.contentKey.equals("1") && StringUtils.isEmpty(book.bookId2)) {
						// For type "1" with an empty ContentName, details come from the first
						// fascicle's file, whose path is stored in fileSize: display text
						// bookName(author), e.g. "B(A)", the total size as text in ownerId and as
						// a number in downloadCount, and the cover saved into the backup directory
						// as pre_cover_ plus bookId.
						DownloadRecord record = (DownloadRecord) book.chapters.get(0);
						String libraryPath = record.fileSize;
						
						MebParser parser = new MebParser(libraryPath, this);
						MebMetaInf meta = parser.getBookInfo();
						// String.valueOf turns a null bookName into the text "null".
						StringBuilder builder = new StringBuilder(String.valueOf(meta.bookName));
						builder.append("(").append(meta.author).append(")");
						book.imageUrl = builder.toString();
						book.bookId2 = meta.bookName;
						book.bookType = meta.chargeMode;
						book.ownerId = String.valueOf(parser.getTotalSize());
						book.downloadCount = (int) parser.getTotalSize();
						book.subtitle = "/data/data/com.taltato.prein/bak_image/pre_cover_" + book.bookId;
						parser.saveCover(book.subtitle);
						parser.release();
					}
					int index = (int) cacheManager.insertBookWithChapters(book);
					book.sortIndex = index;
				}
			}
		}
	}

	/**
	 * 复制资源文件。
	 */
	private void copyAsset(String out, String in) throws IOException {
		// Takes the destination first, then the asset path. Opening the asset sits outside the
		// try, so a missing asset throws to the caller and stops the import, while errors during
		// writing are only printed; an existing destination file is deleted and written anew.
		InputStream inputStream = assets.open(in);
		try {
			// 复制文件
			File file = new File(out);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream(file,
					false);
			byte[] buffer = new byte[1024];
			int count;
			while ((count = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, count);
			}
			inputStream.close();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Events from MebParser are ignored.
	 */
	@Override
	public final void onStatus(int newStatus, int oldStatus, String msg) {
	}

	@Override
	public final void onUpdate(Object obj, int what) {
	}
}
