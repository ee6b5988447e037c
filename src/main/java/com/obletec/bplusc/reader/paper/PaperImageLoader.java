/*
 * Rewrites image references in an article to point at local cache files, and copies those images
 * out of the parsed data source into the cache. processArticle handles a single cover image named
 * in fileName, while onArticleLoaded rewrites every image tag in the body bytes. Both paths call
 * setArticle first, fill imageUrls, then let ImageDownloadTask feed each entry to cacheImage,
 * which relies on the article that setArticle recorded. Results reach the PaperParseCallback
 * through onParsed.
 */
package com.obletec.bplusc.reader.paper;

import android.graphics.BitmapFactory;

import com.obletec.bplusc.ebook.MebParser;
import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.file.meta.MebResource;
import com.obletec.bplusc.reader.page.HtmlRegex;
import com.obletec.bplusc.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PaperImageLoader
{
	//文章对象
	private MebBookInfo article = null;
	//匹配图片标签的正则表达式
	private Pattern imagePattern = Pattern.compile(HtmlRegex.imageSrcRegex, Pattern.CASE_INSENSITIVE);
	//匹配的结果
	private Matcher matcher;
	//图片在数据源中的目录
	private String basePath = null;
	//需要下载的图片地址
	private ArrayList imageUrls = new ArrayList();
	//回调存根
	private PaperParseCallback callback;
	//数据源解析类
	private MebParser dataSource = null;
    // 图片下载
    private ImageDownloadTask imageTask;
    
    public PaperImageLoader(PaperParseCallback callback, MebParser source)
    {
        this.dataSource = source;
        this.callback = callback;
    }
    
    /**
     * 下载文章中的所有的图片
     * @param article MebBookInfo
     */
    public final void processArticle(MebBookInfo article)
    {
    	// A null article returns before the callback, so the caller gets no onParsed call.
    	if (article == null)
    	{
    		return;
    	}
    	
        String picPath = null;
        try
        {
        	MebResource resource = (MebResource)article.chapters.elementAt(0);
            picPath = resource.fileName;
            // Keeps the first chapter's path up to and including its last slash, e.g.
            // OPS/img/a.html becomes OPS/img/; image sources are later appended to this prefix.
            picPath = picPath.substring(0, picPath.lastIndexOf("/") + 1);
            String icon = article.fileName;
            // Without a non-empty cover name, the article is passed on unchanged.
            if (icon != null && !"".equalsIgnoreCase(icon))
            {
            	setArticle(article, picPath);
                if (imageTask == null)
                {
                	imageTask = new ImageDownloadTask(this);
                }
                
            	imageUrls.add(icon); 
            	imageTask.setSource(article.bookId, basePath, imageUrls);
            	imageTask.downloadAll();
        		StringBuilder builder = new StringBuilder(String.valueOf(this.article.bookId));
        		builder.append(icon.hashCode()).append(".jpg");
        		String name = builder.toString();
        		String path = StorageUtil.getCachePath();
        		builder = new StringBuilder(String.valueOf("file://"));
        		String image = builder.append(path).append(name).toString();
        		article.fileName = image;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Runs even after an exception, with the article path passed as the content.
        callback.onParsed(article, article.path);
    }
    
    public final void onArticleLoaded(MebBookInfo article, int what)
    {
    	String picPath = null;
    	if (article == null)
    	{
    		return;
    	}
    	
        try
        {
        	// If this lookup throws, picPath stays null and is still passed on.
        	MebResource resource = (MebResource)article.chapters.elementAt(0);
            picPath = resource.fileName;
            picPath = picPath.substring(0, picPath.lastIndexOf("/") + 1);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // The three codes take the same path; any other code leaves the article without a
        // callback.
        if (1000 == what)
        {
            prepareArticle(article, picPath);
        }
        else if (1999 == what)
        {
            prepareArticle(article, picPath);
        }
        else if (2001 == what)
        {
            prepareArticle(article, picPath);
        }
    }
    
    /**
     * 重写文章内容并回调
     */
    private void prepareArticle(MebBookInfo article, String addr)
    {
        setArticle(article, addr);
        String content = convertArticleContent();
        
        callback.onParsed(article, content);
    }
    
    /**
     * 缓存当前文章及其图片目录
     * @param article MebBookInfo
     * @param addr 图片所在目录
     */
    private void setArticle(MebBookInfo article, String addr)
    {
        basePath = addr;
        this.article = article;
        // Drops the previous article's items and urls; imageUrls is the same list the download
        // task iterates.
        this.article.items.clear();
        imageUrls.clear();
    }
    
    /**
     * 把原始地址重写
     * @return 重写后的内容
     */
    private String convertArticleContent()
	{
    	String content = null;
    	String result = null;
    	
		try
		{
			content = new String(article.cover, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			content = null;
			e.printStackTrace();
		}
    	
    	// Rewriting must run before the download because it is what fills imageUrls.
    	result = rewriteImageUrls(content);
    	if (imageTask == null)
    	{
    		imageTask = new ImageDownloadTask(this);
    	}
    	
    	imageTask.setSource(article.bookId, basePath, imageUrls);
    	imageTask.downloadAll();
    	return result;
	}

	/**
	 * Copies one image into the cache and records its absolute path in the current article's
	 * items. The name is articleId followed by src.hashCode() and .jpg, so the hash may carry a
	 * minus sign, e.g. 12-345.jpg. An existing file is reused without reading the source; a failed
	 * read or write records nothing.
	 */
	public final void cacheImage(String articleId, String picPath, String src)
	{
		StringBuilder builder = new StringBuilder(String.valueOf(articleId));
		builder.append(src.hashCode());
		String name = builder.toString();
		builder = new StringBuilder(String.valueOf(StorageUtil.getCachePath()));
		builder.append(name).append(".jpg");
		String photoPath = builder.toString();
		
		File file = new File(photoPath);
		if (file.exists())
		{
			article.items.add(file.getAbsolutePath());
		}
		else
		{
			FileOutputStream fos = null;
			try
			{
				byte[] bitmap = null;
				// Without a data source no bytes are read, so nothing is written or recorded.
				if (dataSource == null)
				{
					
				}
				else
				{
					StringBuilder sb = new StringBuilder(String.valueOf(picPath));
					picPath = sb.append(src).toString();
					bitmap = dataSource.readFileContent(picPath);
				}
				
				if (bitmap != null)
				{
					file.getParentFile().mkdirs();
					// Parent folders are created first, and any existing file is overwritten.
					fos = new FileOutputStream(file, false);
					fos.write(bitmap);
					fos.flush();
					article.items.add(file.getAbsolutePath());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fos != null)
				{
					try
					{
						fos.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private String rewriteImageUrls(String content)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		StringBuilder newContent = new StringBuilder();
		
		String folder = StorageUtil.getCachePath();
		matcher = imagePattern.matcher(content);
		int lastEnd = 0;
		boolean result = false;
		while (matcher.find())
		{
			result = true;
			String imgStr = matcher.group();
			String src = matcher.group(1).trim();
			int start = matcher.start();
			int end = matcher.end();
			
			if (lastEnd != start)
			{
				newContent.append(content.subSequence(lastEnd, start));
			}
			
			if (src != null)
			{
				imageUrls.add(src);
				StringBuilder builder = new StringBuilder(String.valueOf(this.article.bookId));
				builder.append(src.hashCode()).append(".jpg");
				String name = builder.toString();
				builder = new StringBuilder(String.valueOf("file://"));
				builder.append(folder).append(name);
				String image = builder.toString();
				// replace swaps every occurrence of src inside the matched tag text.
				imgStr = imgStr.replace(src, image);
			}
			
			newContent.append(imgStr);
			lastEnd = end;
		}
		
		// With no match, the original content is returned as is.
		if (result)
		{
			if (lastEnd < content.length())
			{
				newContent.append(content.substring(lastEnd));
			}
			
			content = newContent.toString();
		}
		
		return content;
	}
}
