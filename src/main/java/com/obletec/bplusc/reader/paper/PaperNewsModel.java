/*
 * Tracks cached paper URLs and pending requests, and deletes the files behind them. clearCache
 * empties the URL map and the pending list and then sets both to null. After that, removeUrl
 * always returns false and clearPending does nothing.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PaperNewsModel
{
	private final String tag = "MnPaperNewsModel";
	/**
	 * Values are PaperCacheKey objects.
	 */
	private ConcurrentHashMap urlCache = new ConcurrentHashMap();
	private LinkedList pendingUrls = new LinkedList();
	
	/**
	 * Removes the URL's map entry and deletes the cache file named by StorageUtil.toFileName. It
	 * returns true only if an entry was present, even when no file existed. A blank or null URL
	 * returns false without touching the disk.
	 */
	private synchronized boolean removeUrl(String url)
	{
		if (url == null || "".equals(url.trim()) || this.urlCache == null)
		{
			return false;
		}
		
		PaperCacheKey key = (PaperCacheKey)urlCache.remove(url);
		String localPath = null;
		try
		{
			localPath = StorageUtil.getCachePath();
			localPath += StorageUtil.toFileName(url);
			File localFile = new File(localPath);
			if (localFile.exists())
			{
				localFile.delete();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Logger.info(tag, "341..removeURL="+url);
		return key != null;
	}
	
	public void clearCache()
	{
		if (urlCache != null)
		{
			Set set = urlCache.entrySet();
			for (Iterator it = set.iterator(); it.hasNext();)
			{
				final Map.Entry entry = (Map.Entry)it.next();
				PaperCacheKey key = (PaperCacheKey)entry.getValue();
				// Each entry is removed through removeUrl, using the key's book id.
				removeUrl(key.getBookId());
			}
			urlCache.clear();
			urlCache = null;
		}
		
		File folder = null;
		try
		{
			String container = StorageUtil.getCachePath();
			folder = new File(container);
			if (folder.exists() && folder.isDirectory())
			{
				File[] files = folder.listFiles();
				int length = files.length;
				if (length > 0)
				{
					for (int index = 0; index < length; index++)
					{
						String path = files[index].getAbsolutePath();
						String name = path.substring(path.lastIndexOf("/") + 1);
						//只删除不含扩展名的文件，遇到findData时停止清理
						if (name != null && !name.contains("."))
						{
							if (!name.endsWith(".png") && !name.endsWith(".jpg") && !name.endsWith(".jpeg")
									 && !name.endsWith(".gif") && !name.endsWith(".bmp"))
							{
								// Files come in listFiles order, so which files survive after
								// findData depends on that listing.
								if (name.equalsIgnoreCase("findData"))
								{
									break;
								}
								else
								{
									File file = new File(path);
									if (file.exists())
									{
										file.delete();
										Logger.info(tag, path+" deleted success!!!");
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		if (pendingUrls != null)
		{
			pendingUrls.clear();
			pendingUrls = null;
		}
	}
	
	public void clearPending()
	{
		if (pendingUrls != null && !pendingUrls.isEmpty())
		{
			pendingUrls.clear();			
		}
	}
}
