/*
 * Finds a cover image already stored on the device and builds placeholder covers when none is
 * available. resolveCoverPath turns an http URL into a file name and probes three directories in a
 * fixed order, or checks a non-URL string as a path as given. getDefaultCover picks a drawable by
 * file type and draws the book name on it. Both methods are static and share no state apart from
 * the directory constants.
 */
package com.obletec.bplusc.bookshelf.cover;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.taltato.prein.R;
import com.obletec.bplusc.constants.DocumentTypes;
import com.obletec.bplusc.reader.ui.ResourceHelper;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.StorageUtil;

/**
 * 提供书封图片和默认书封相关功能的静态方法
 * 
 */
public final class BookCoverHelper
{
	// 下载到本地的封面图片目录
	public static String imageDir = StorageUtil.rootPath + "com.taltato.prein/.Images/";
	/**
	 * Probed second, only when imageDir does not hold the file.
	 */
	private static String legacyImageDir = "/data/data/com.taltato.prein/com.taltato.prein/.Images/";// previous cache location, for back compatible
	/**
	 * Probed last, only when neither cache directory holds the file.
	 */
	private static String backupImageDir = "/data/data/com.taltato.prein/bak_image/";// 封面图片备份目录
	/**
	 * 根据封面图片url或本地路径查找已存在的封面文件，找不到时返回null
	 * 
	 * @param imagePath 封面图片url或本地文件路径
	 * @return 存在的封面文件路径，或null
	 */
	public static String resolveCoverPath(final String imagePath)
	{
		// A null input falls through to the final null return.
		if (imagePath != null)
		{
			if (imagePath.startsWith("http://"))
			{
				// The same file name derived from the URL is used in all three directories, so one
				// image has one name wherever it is stored.
				final String loc1 = imageDir + StorageUtil.toFileName(imagePath);
				final String loc2 = legacyImageDir + StorageUtil.toFileName(imagePath);
				final String loc3 = backupImageDir + StorageUtil.toFileName(imagePath);
				if (FileUtils.fileExists(loc1))
				{
					return loc1;// first search the current cache location
				}
				// Because of this order, a copy in imageDir wins even when older copies exist in
				// the other two directories.
				if (FileUtils.fileExists(loc2))
				{
					return loc2;// then the previous cache location
				}
				else if (FileUtils.fileExists(loc3))
				{
					return loc3;// 封面图片备份
				}
			}
			else
			{
				if (FileUtils.fileExists(imagePath))
				{
					return imagePath;// imagePath is an absolute file path
				}
			}
		}

		// Reached when the input is null or no candidate file exists.
		return null;
	}

	
	/**
	 * 获取本地默认封面图片
	 * @param contentKey 文件类型
	 * @param bookName 书名
	 */
	public static Drawable getDefaultCover(String contentKey, String bookName)
	{
		Drawable drawable;
		
		// The constant is the receiver of each comparison, so a null contentKey matches nothing
		// and gets the generic cover.
		if ("txt".equalsIgnoreCase(contentKey))
		{
			drawable = ResourceHelper.createCoverDrawable(R.drawable.bookshelf_defaultbook_txt, bookName, Color.WHITE);
		}
		else if ("epub".equalsIgnoreCase(contentKey))
		{
			drawable = ResourceHelper.createCoverDrawable(R.drawable.bookshelf_defaultbook_epub, bookName, Color.WHITE);
		}
		else if ("umd".equalsIgnoreCase(contentKey))
		{
			drawable = ResourceHelper.createCoverDrawable(R.drawable.bookshelf_defaultbook_umd, bookName, Color.WHITE);
		}
		else if ("pdf".equalsIgnoreCase(contentKey))
		{
			drawable = ResourceHelper.createCoverDrawable(R.drawable.bookshelf_defaultbook_pdf, bookName, Color.WHITE);
		}
		else if (DocumentTypes.documentExtensions[0].equalsIgnoreCase(contentKey)
				|| DocumentTypes.documentExtensions[1].equalsIgnoreCase(contentKey))
		{
			drawable = ResourceHelper.createCoverDrawable(R.drawable.bookshelf_defaultbook_word, bookName, Color.WHITE);
		}
		else if (DocumentTypes.documentExtensions[2].equalsIgnoreCase(contentKey)
				|| DocumentTypes.documentExtensions[3].equalsIgnoreCase(contentKey))
		{
			drawable = ResourceHelper.createCoverDrawable(R.drawable.bookshelf_defaultbook_ppt, bookName, Color.WHITE);
		}
		else if (DocumentTypes.documentExtensions[4].equalsIgnoreCase(contentKey)
				|| DocumentTypes.documentExtensions[5].equalsIgnoreCase(contentKey))
		{
			drawable = ResourceHelper.createCoverDrawable(R.drawable.bookshelf_defaultbook_excel, bookName, Color.WHITE);
		}
		else
		{
			// Only the generic cover draws the name in a themed color; every typed cover draws it
			// in white.
			drawable = ResourceHelper.createCoverDrawable(R.drawable.bookshelf_defaultbook, bookName,
					ResourceHelper.getColor(R.color.bookshelf_default_book_name_color));
		}
		return drawable;
	}
}
