/*
 * Turns an EPUB file into plain-text chapter files and cached images for the reader. The
 * constructor opens the book with epublib and keeps its spine; parseChapters flattens the table of
 * contents into Chapter entries, and parseRandomChapter finds a chapter's spine resource and hands
 * it to saveChapterToFile. That method runs each line through filterBodyLine, filterContent and
 * cleanHtml, writing the text in batches to a cache file that it then passes to openFile. The
 * inBody and chapterFolder fields carry state from one call to the next, so replaceImages reads
 * image links relative to the chapter parsed last. getTitle writes the cover to disk, scaled down
 * by decodeSampledBitmap when it is large.
 */
package com.obletec.bplusc.reader.epub;

import net.sf.jazzlib.ZipFile;
import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.MediaType;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.Spine;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;
import nl.siegmann.epublib.service.MediatypeService;
import nl.siegmann.epublib.util.StringUtil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletec.bplusc.reader.page.HtmlRegex;
import com.obletec.bplusc.reader.page.HtmlUtils;
import com.obletec.bplusc.reader.parser.AbstractTextParser;
import com.obletec.bplusc.reader.parser.Chapter;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.util.StringUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EpubParser extends AbstractTextParser {
	private Book book;
	/**
	 * Reading order of the book's content documents, set in the constructor; parseRandomChapter
	 * searches it in order for the resource behind a chapter url.
	 */
	private Spine navPoints;
	/**展开后的目录结构*/
	List tocList;
	/**
	 * True between a body start tag and its closing tag; it carries over from one filterBodyLine
	 * call to the next, so a body spread over many lines is kept whole.
	 */
	boolean inBody;
	/**
	 * Pixel bound on the cover's width and height; a cover with both sides under it is written
	 * unscaled.
	 */
	private int maxImageSize;
	private Matcher imageMatcher;
	private Pattern imagePattern;
	public final Pattern bodyStartPattern;
	public final Pattern bodyEndPattern;
	/**
	 * Reassigned on each filterBodyLine call, first to the end-tag pattern and then to the
	 * start-tag pattern.
	 */
	public Matcher bodyMatcher;
	private Pattern textPattern;
	private Pattern entityPattern;
	private Pattern stripPattern;
	private Pattern breakPattern;
	private Matcher tagMatcher;
	/**
	 * Lazy match from "<body" to the first following ">", so a tag with attributes such as
	 * class="x" is matched whole and only the text after it is kept.
	 */
	public final String bodyStartTag = "<body\\s*?.*?>";
	public final String bodyEndTag = "</body>";
	/** Folder of the chapter last parsed, as the book's hrefs give it; its image links start there. */
	private String chapterFolder = "";
	
	public EpubParser(String fileName) {
		super(fileName);
		inBody = false;
		tocList = null;
		maxImageSize = 400;
		imagePattern = Pattern.compile(HtmlRegex.imageSrcRegex, Pattern.CASE_INSENSITIVE);
		bodyStartPattern = Pattern.compile(bodyStartTag, Pattern.CASE_INSENSITIVE);
		bodyEndPattern = Pattern.compile(bodyEndTag, Pattern.CASE_INSENSITIVE);
		textPattern = Pattern.compile(HtmlRegex.stripTagRegex, Pattern.CASE_INSENSITIVE);
		entityPattern = Pattern.compile(HtmlRegex.emphasisTagRegex, Pattern.CASE_INSENSITIVE);
		stripPattern = Pattern.compile(HtmlRegex.paragraphTagRegex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		breakPattern = Pattern.compile(HtmlRegex.lineBreakRegex, Pattern.CASE_INSENSITIVE);
		// Also passed to readEpubLazy below as the book's character encoding.
		encoding = "UTF-8";
		cacheName = "epub";
		// Any failure here is only printed, so book stays null. parseChapters then returns null and
		// getTitle returns "".
		try {
			if (bookId == null)
				throw new IOException("No file-name specified.");

			EpubReader epubReader = new EpubReader();
			// readEpubLazy is given these media types as the ones to load lazily, so their bytes
			// are read from the zip only when getData is called, as cacheImage and getTitle do.
			MediaType[] parseItemTypes = new MediaType[] {
					MediatypeService.CSS, MediatypeService.JPG,
					MediatypeService.PNG, MediatypeService.GIF, MediatypeService.SVG,
					MediatypeService.TTF, MediatypeService.OPENTYPE, MediatypeService.WOFF,
					MediatypeService.MP3 };
			book = epubReader.readEpubLazy(new ZipFile(bookId), encoding, Arrays.asList(parseItemTypes));
			navPoints = book.getSpine();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final List parseChapters() {
		Logger.info("AbstractParser", " EPubParser getTocList in!");
		// book is also null after release, so this returns null from then on, even when tocList
		// was built earlier.
		if (book == null)
			return null;
		// The list is built once; later calls return the same list object.
		if (tocList != null) {
			return tocList;
		}
		tocList = new ArrayList();
		buildTocList(book.getTableOfContents().getTocReferences(), tocList, 0);
		return tocList;
	}

	@Override
	public final Chapter nextChapter(List tocList, Chapter compareChapter) {
		Chapter next = null;
		// The result is the entry whose url equals compareChapter.url ignoring case, or the first
		// entry when that url is null or nothing matches. An empty list gives null; a null url
		// with an empty list goes to the loop, which then runs zero times.
		if (tocList != null && compareChapter != null) {
			String compareItem = null;
			int size = tocList.size();
			compareItem = compareChapter.url;
			if (compareItem == null && tocList.size() > 0) {
				// 没有章节URL则返回第一章
				next = (Chapter) tocList.get(0);
			} else {
				// 查找与参数相等的章节
				for (int i = 0; i < size; i++) {
					Chapter curChapter = (Chapter) tocList.get(i);
					// 章节URL相等则认为是相等的
					if (compareItem.equalsIgnoreCase(curChapter.url)) {
						// 找到则返回匹配的章节
						next = (Chapter) tocList.get(i);
						break;
					}
				}
				// 如果没有找到与参数相等的章节，则返回第一章
				if (next == null && tocList.size() > 0) {
					next = (Chapter) tocList.get(0);
				}
			}
		}
		return next;
	}

	/**
	 * 将章节的资源文件转换为纯文本文件
	 * 
	 * @param res
	 *          资源文件
	 * @return 文本文件
	 */
	private String saveChapterToFile(Resource res) {
		InputStream inStream = null;
		BufferedWriter cachedWriter = null;
		BufferedReader bufferedReader = null;
		// 生成的新的资源文件路径
		String newResFilePath = getCachePath();
		File cacheFile = new File(newResFilePath);
		if(!cacheFile.getParentFile().exists()) {
			cacheFile.getParentFile().mkdirs();
		}
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
		// Counts the lines held in chapterBuffer since the last batch was written.
		int divNum = 0;
		String chapterBuffer = "";
		try {
			cachedWriter = new BufferedWriter(new FileWriter(cacheFile, true));
			inStream = res.getInputStream();
			bufferedReader = new BufferedReader(new InputStreamReader(inStream));
			String tmp = null;
			while ((tmp = bufferedReader.readLine()) != null) {
				// 去除body标签之外无用的内容
				tmp = filterBodyLine(tmp);
				String content = filterContent(tmp);
				if (content != null) {
					chapterBuffer += content + "\n";
					divNum++;
					// A batch goes through cleanHtml after 50 lines or once it passes 512
					// characters. With 60-character lines each line adds 61, so the ninth line
					// gives 549 and triggers the write.
					if(divNum % 50 == 0 || chapterBuffer.length() > 512) {
						content = cleanHtml(chapterBuffer);
						cachedWriter.write(content);
						chapterBuffer = "";
						divNum = 0;
					}
				}
			}
			// Lines still buffered after the loop are written as a last batch, followed by an
			// extra newline.
			if(chapterBuffer.length() > 0) {
				cachedWriter.write(cleanHtml(chapterBuffer));
				cachedWriter.write("\n");
			}
			cachedWriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(cachedWriter != null)
					cachedWriter.close();
				if(inStream != null) {
					inStream.close();
				}
				if(bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		try {
			// The file goes to openFile even when writing failed above, because those I/O errors
			// are only printed.
			openFile(cacheFile.getPath());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cacheFile.getAbsolutePath();
	}

	/**
	 * 去除首尾空白，不含有效文本的行返回null
	 */
	private String filterContent(String line) {
		if (line == null)
			return null;
		String result = null;
		String html = line.trim();
		// A trimmed line is kept only if textPattern finds a match in it; blank lines give null
		// and are skipped by the caller.
		if (html.length() > 0 && textPattern.matcher(html).find()) {
			result = html;
		}
		return result;
	}

	/**
	 * 去除</body> <body 标签之外的文本
	 * 
	 * @param line
	 *          要过滤的内容
	 * @return 结果
	 */
	private String filterBodyLine(String line) {
		if (line == null)
			return "";
		String result = line;
		int endPos = -1;
		int startPos = -1;
		String startTag = null;
		// 查找/body 标签的位置
		bodyMatcher = bodyEndPattern.matcher(line);
		if (bodyMatcher.find()) {
			endPos = bodyMatcher.start();
		}
		try {
			// 已在body中时去除/body标签之后的文本
			if (inBody) {
				if (endPos >= 0) {
					result = line.substring(0, endPos);
					inBody = false;
				}
			} else {
				bodyMatcher = bodyStartPattern.matcher(line);
				if (bodyMatcher.find()) {
					startPos = bodyMatcher.start();
					startTag = bodyMatcher.group();
				}
				// 该行不在body之内时直接返回空数据
				if (startPos < 0 && endPos < 0) {
					result = "";
				} else if (startPos >= 0 && endPos < 0) {
					inBody = true;
					result = line.substring(startPos + startTag.length());
				} else if (startPos >= 0 && endPos >= 0) {
					result = line.substring(startPos + startTag.length(), endPos);
				} else {
					result = "";
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			result = "";
		}
		return result;
	}

	/**
	 * 将文本中的HTML标签转换为TXT格式，去除无用标签
	 */
	private String cleanHtml(String content) {
		// Line-break tags become newlines before paragraph tags are removed, so the text keeps its
		// breaks.
		Matcher bm = breakPattern.matcher(content);
		String contentWithoutBreak = bm.replaceAll("\n");
		Matcher m = stripPattern.matcher(contentWithoutBreak);
		String cleanedContent = m.replaceAll("");
		cleanedContent = cleanedContent.replaceAll("<a>", "");
		cleanedContent = cleanedContent.replaceAll("<a\\s+?.*?>", "");
		cleanedContent = cleanedContent.replaceAll("</a>", "");
		cleanedContent = cleanedContent.replaceAll("&lt;", "<");
		cleanedContent = cleanedContent.replaceAll("&gt;", ">");
		cleanedContent = cleanedContent.replaceAll("&apos;", "'");
		cleanedContent = cleanedContent.replaceAll("&quot;", "\"");
		cleanedContent = cleanedContent.replaceAll("&nbsp;", " ");
		// This runs after the other entities, so "&amp;lt;" becomes the text "&lt;" and not "<".
		cleanedContent = cleanedContent.replaceAll("&amp;", "&");
		cleanedContent = cleanedContent.replace("&#xD;", "\n");
		// 去除行尾多余回车符
		cleanedContent = cleanedContent.replaceAll("\\n+$", "\n");
		// Each emphasis-tag match is replaced in every place it occurs with the result of
		// HtmlUtils.stripClosingTag.
		if (HtmlUtils.containsTag(cleanedContent)) {
			tagMatcher = entityPattern.matcher(cleanedContent);
			while (tagMatcher.find()) {
				final String t = tagMatcher.group();
				cleanedContent = cleanedContent.replace(t, HtmlUtils
						.stripClosingTag(t));
			}
		}
		if (StringUtils.isEmpty(cleanedContent)) { // 内容为空就不要这一段
			return "";
		}
		return cleanedContent;
	}

	/**
	 * 查找文本中的第一张图片，将图片文件复制到指定文件夹并返回新的路径
	 * 
	 * @param text
	 *          包含图片的文章
	 */
	public final String replaceImages(String text) {

		String strRst = "";
		String imageHref = null;
		String imgName = null;
		String newDir = StorageUtil.getImageCacheDir();
		// Only the first image link in text is handled; text with none gives "".
		imageMatcher = imagePattern.matcher(text);
		if (imageMatcher.find()) {
			imageHref = imageMatcher.group(1).trim();
			if (imageHref == null)
				return strRst;
			try {
				// The cache file name is made from bookId plus the raw href.
				imgName = StorageUtil.toFileName(bookId + imageHref);
				String tmpStr = imageHref;
				Logger.debug("AbstractParser", "image URL: " + tmpStr);
				int splitIndex = tmpStr.lastIndexOf("/");
				if (splitIndex >= 0) { // 含有路径分隔符
					Logger.debug("AbstractParser", "image href= " + tmpStr.substring(splitIndex));
					// The link is read from the chapter's folder. For example, "../images/a.jpg"
					// in "text/c1.xhtml" becomes "images/a.jpg".
					cacheImage(newDir + imgName, StringUtil.collapsePathDots(chapterFolder + tmpStr));
				} else {// 不含路径分隔符
					cacheImage(newDir + imgName, chapterFolder + imageHref);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return strRst;
		}
		// The cache path is returned even when copying the image threw, since the exception is
		// only printed.
		strRst += newDir + imgName;
		return strRst;
	}

	@Override
	public final void release() {
		super.release();
		// After this, parseChapters returns null and getTitle returns "".
		book = null;
		bookId = null;
		navPoints = null;
	}

	/**
	 * 将H层组成的列表结构展开成平板的目录结构
	 * 
	 * @param tocReferences
	 *          返回的TOCReference结果
	 * @param result
	 *          返回的Toc_entries结果
	 * @param depth
	 *          节点的深度
	 */
	private void buildTocList(List tocReferences, List result, int depth) {
		if (tocReferences == null || tocReferences.isEmpty()) {
			return;
		}
		String shortText = "";
		for (Iterator iterator = tocReferences.iterator(); iterator.hasNext();) {
			TOCReference navPoint = (TOCReference) iterator.next();
			// Each level adds one dash, so a second-level entry titled "Intro" becomes "--Intro";
			// shortText is cleared at the end of every pass so prefixes don't build up.
			for (int i = 0; i < depth; i++) {
				shortText += "-";
			}
			shortText = shortText + navPoint.getTitle();
			// Entries with a null resource are left out, but their children are still added.
			if (navPoint.getResource() != null) {
				// Entries are added parent first, then children, and each url is the complete
				// href, fragment included.
				result.add(new Chapter(shortText, navPoint.getCompleteHref()));
			}
			buildTocList(navPoint.getChildren(), result, depth + 1);
			shortText = "";
		}
	}

	private void cacheImage(String newFile, String imageHref) {
		Logger.info("AbstractParser", " cacheOfflineImages in, newFile path=" + newFile + ", imageHref="+imageHref);
		File file = new File(newFile);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		// A non-empty file already on disk is kept as it is; a zero-length one is deleted and
		// written again.
		if (file.exists()){
			if(file.length() == 0){
				file.delete();
			}else{
				return;
			}
		}
		FileOutputStream fos = null;
		try {
			if (imageHref!=null) {
				// The stream is opened before the lookup, so a failed lookup or read leaves an
				// empty file, which the zero-length check above lets a later call retry.
				fos = new FileOutputStream(file, false);
				Resource resource = book.getResources().getByHref(imageHref);

				byte[] src = resource.getData();
				Logger.info("AbstractParser", " src.length="+src.length);
				fos.write(src);
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void parseRandomChapter(Chapter chapter) {
		if (null == chapter || StringUtils.isEmpty(chapter.url)) {
			return;
		}
		// The contains test also lets a url carrying a fragment, such as "text/c1.xhtml#s2", match
		// the resource "text/c1.xhtml".
		Iterator iterator = navPoints.getSpineReferences().iterator();
		boolean jump = false;
		SpineReference item = null;
		// The first item whose href occurs anywhere in chapter.url wins, because this is a
		// substring test.
		while (iterator.hasNext() && jump == false) {
			item = (SpineReference) iterator.next();
			if (chapter.url.contains(item.getResource().getHref())) {
				jump = true;
			}
		}
		if (jump) {
			String href = item.getResource().getHref();
			// Keeps everything up to and including the last slash, for example "text/c1.xhtml"
			// gives "text/"; an href with no slash gives "".
			chapterFolder = href.substring(0, href.lastIndexOf('/') + 1);
			saveChapterToFile(item.getResource());
		}
	}

	@Override
	public final String getTitle() {
		String fullTitlePath = getCoverPath();
		String title = null;
		if (book != null) {
			/* 封面图片写入磁盘 */
			FileOutputStream fos = null;
			// The cover is looked up first from the book's cover image, then from the resource "cover", then
			// from "cover.jpg".
			Resource coverImage = book.getCoverImage();
			if (coverImage == null) {
				Logger.debug("AbstractParser", "getCoverImage() is null");
				coverImage = book.getResources().getByIdOrHref("cover");
				if (coverImage == null) {
					coverImage = book.getResources().getByIdOrHref("cover.jpg");
					if (coverImage == null) {
						return "";
					}
				}
			} else {
				Logger.debug("AbstractParser", "getCoverImage() is not null");
			}
			// The ".png" suffix is added whatever format the cover data has.
			fullTitlePath += ".png";
			Logger.debug("AbstractParser", "cover full path= " + fullTitlePath);
			File file = new File(fullTitlePath);
			if (file.exists()) {
				file.delete();
			}
			// 读写出错时仍返回封面路径；图片数据为空或尺寸无效时返回null
			title = fullTitlePath;
			try {
				fos = new FileOutputStream(file, false);
				byte[] bitmap = coverImage.getData();
				
				if (bitmap != null && bitmap.length > 0) {
					InputStream is = new ByteArrayInputStream(bitmap);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, null, options);
					// close has no effect on a ByteArrayInputStream, and reset moves it back to
					// its start, so the same stream can be decoded again.
					is.close();
					is.reset();
					if (options.outWidth <= 0 || options.outHeight <= 0) {
						title = null;
					}
					// Returns null for a cover under maxImageSize on both sides, so the else
					// branch writes the original bytes unchanged.
					Bitmap bmp = decodeSampledBitmap(is, maxImageSize);
					if (bmp != null) {
						// Android ignores the quality value for PNG, which is lossless.
						bmp.compress(Bitmap.CompressFormat.PNG, 0, fos);
					} else {
						fos.write(bitmap);
					}
				} else {
					title = null;
				}
				fos.flush();
				Logger.info("AbstractParser", " cover data length= " + (bitmap == null ? 0 : bitmap.length));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
						fos = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			title = "";
		}
		return title;
	}

	/**
	 * 以最省内存的方式读取本地资源的图片
	 * 
	 * @param in
	 *          图片数据流
	 * @param reqSize
	 *          宽高上限
	 * @return 缩小后的图片，宽高都小于上限时返回null
	 */
	private static Bitmap decodeSampledBitmap(InputStream in, int reqSize)
			throws IOException {
		// 只解析图片边沿，获取宽高
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// RGB_565 uses two bytes per pixel and has no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// Example with reqSize 400: a 399 by 399 image gives null, while 400 by 300 goes on and is
		// decoded at full size with sample size 1.
		if (options.outWidth < reqSize && options.outHeight < reqSize) {
			return null;
		}
		int powerOfTwo = 0;
		// 计算最接近指定宽高的2次方比例
		while (options.outWidth >> powerOfTwo > reqSize
				|| options.outHeight >> powerOfTwo > reqSize) {
			powerOfTwo++;
		}
		// reset must return the stream to its start after close, as it does for the
		// ByteArrayInputStream that getTitle passes in.
		in.reset();
		options.inSampleSize = (int) Math.pow(2d, powerOfTwo);
		options.inJustDecodeBounds = false;
		// 解析图片流
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		return bitmap;
	}
}
