/*
 * Static helpers for the download manager. They format byte counts and percentages for progress
 * display, build a determinate progress bar and load cover bitmaps. They also send download and
 * delete requests to the content controller and presenter, map bookshelf records to Download rows
 * and parse fascicle lists from XML responses. Apart from the lazily created instance, which no
 * method reads, nothing is shared between calls. Requests travel as Bundles keyed by strings such
 * as datas, DownloadType and contentType.
 */
package com.obletec.bplusc.downloadmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.bookmark.model.BookshelfRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.httpservice.network.PhoneStateManager;
import com.obletec.bplusc.httpservice.service.DownloadContentController;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.DownloadContentPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.reader.ItemData;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.obletec.bplusc.util.StringUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 工具类
 */
public final class DownloadUtils {

	/**
	 * 默认构造函数
	 */
	public DownloadUtils() {
	    super();
	}
	
	private static DownloadUtils instance;
	
	/**
	 * Created on the first call and reused after that; every other member is static, so the
	 * instance holds no data.
	 */
	public static DownloadUtils getInstance() {
		if (null == instance) {
			instance = new DownloadUtils();
		}
		return instance;
	}
		
	/**
	 * 根据屏幕宽度选择缩放比例解码图片，文件不存在时返回null
	 *
	 * @param filePath
	 * @return
	 */
	public static Bitmap loadBitmap(final String filePath) {
		Bitmap bitmap = null;
		// A null path or a missing file skips decoding and returns null. A screen width below 480
		// passes 2 to the decoder and any other width passes 1; for example, a width of 320 uses
		// 2.
		if (filePath != null && (new File(filePath)).exists()) {
			if (AppConfig.getScreenWidth() < 480) {
				bitmap = BitmapUtil.decodePathCompressed(filePath, 2);
			} else {
				bitmap = BitmapUtil.decodePathCompressed(filePath, 1);
			}
		}

		return bitmap;
	}

    /**
     * 
     * formatSizeProgress
     *
     * @param size 已下载的
     * @param filesize 整个文件的大小
     */
	public static String formatSizeProgress(final int size, final int filesize) {
		// Example: 1572864 and 3145728 bytes give "1.5M/3M".
		return formatMegabytes(size) + "M" + "/" + formatMegabytes(filesize) + "M";
	}

    /**
     * 
     * formatMegabytes 字节转换为M
     *
     * @param bytes
     */
	public static String formatMegabytes(final int bytes) {
		// Dividing by 1024 twice makes one megabyte 1048576 bytes, and BigDecimal turns the float
		// into plain decimal text.
		float megabytes = bytes / 1024.0f / 1024.0f;
		String text = new BigDecimal(String.valueOf(megabytes)).toPlainString();
		// Example: 1048576 bytes gives "1.0", whose single decimal ends in 0, so the point and the
		// zero are dropped to give "1"; 0 bytes likewise gives "0".
		int decimalPointIndex = text.indexOf(".");
		String decimalPart = text.substring(decimalPointIndex + 1);
		// Extra decimals are cut, not rounded: 3000000 bytes is "2.861023" as a float, which is
		// cut to "2.86". Parsing through Double also drops a trailing zero, so "1.501" becomes
		// "1.5".
		if (decimalPart.length() > 2) {
			//如果小数点后面的部分超过两位
			text = String.valueOf((Double.valueOf(text.substring(0, decimalPointIndex + 3))).doubleValue());
		} else if (text.endsWith("0")) {
			//如果是以0结尾的话
			text = text.substring(0, decimalPointIndex);
		}
		
		return text;
	}

    public static ProgressBar createProgressBar(final Context context, final int width, final int height, final Drawable drawable) {
        ProgressBar progressBar = new ProgressBar(context);
        // 通过反射取消仅不确定模式
        ReflectionHelper.setFieldValue(progressBar, "mOnlyIndeterminate", false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,
                height);

        // The cast binds before the division, so a dimension of 18.5 becomes 18 and then a top
        // margin of 4.
        layoutParams.topMargin = (int) context.getResources().getDimension(
                R.dimen.download_manage_state_button_font_size) / 4;
        progressBar.setLayoutParams(layoutParams);
        progressBar.setIndeterminate(false);
        progressBar.setProgressDrawable(drawable);
        progressBar.setMinimumHeight(height);
        return progressBar;
    }
    
    /**
     * 计算百分比（向下取整）
     *
     * @param currentSize
     * @param totalSize
     */
    public static int calculatePercent(final double currentSize, final double totalSize) {
        // Example: 1 of 3 gives 33.33, floored to 33. A totalSize of 0 gives NaN or infinity
        // before the cast, which becomes 0 for a zero currentSize and Integer.MAX_VALUE for a
        // positive one.
        return (int) Math.floor(currentSize / totalSize * 100);
    }
    
    public static void startDownloadAction(final ShelfBook currentItem, final DownloadAction action) {
    	DownloadContentPresenter presenter = new DownloadContentPresenter(null, action);
		Bundle bundle = new Bundle();
		// A null item still sends, with an empty Bundle; a non-null item is changed in place, so
		// the caller sees the new contentId and chapterId.
		if (currentItem != null) {
			// The service reads the ids as contentId and chapterId; the cache keeps them in bookId and author.
			currentItem.contentId = currentItem.bookId;
			currentItem.chapterId = currentItem.author;
			bundle.putString("url", currentItem.key);
			bundle.putSerializable("downloadData", currentItem);
		}
		presenter.send(bundle);
    }
    
	/**
	 * 下载逻辑
	 * @param context
	 * @param item 要下载的条目
	 * @param handler
	 * @param downloadType 下载类型
	 */
	public static void downloadItem(final Context context, final ShelfBook item, 
			final Handler handler, final int downloadType) {
		ArrayList<ShelfBook> list = new ArrayList<ShelfBook>();
		ShelfBook bookData = item;
		// A null contentKey sends nothing.
		if (bookData.contentKey != null) {

			// For content type "1" a clone with author cleared is sent, so the caller's item keeps
			// its author. If cloning fails, the original is sent with its author intact.
			if (bookData.contentKey.equals(String.valueOf(1))) {
				try {
					bookData = (ShelfBook) bookData.clone();
					bookData.author = null;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			
			list.add(bookData);
			Bundle b = new Bundle();
			b.putSerializable("datas", list);
			b.putInt("DownloadType", downloadType);
			b.putString("imageUrl", bookData.title);
			try {
				// A contentKey that is not a number throws here and is only logged, so nothing is
				// downloaded.
				int key = Integer.parseInt(bookData.contentKey);	
				b.putBoolean("is_have_ordered", false);
				b.putBoolean("is_have_dialog", false);	
				b.putString("contentType", bookData.contentKey);
				// Types 2 and 5 replace the given DownloadType with 3; for example, contentKey "5"
				// with type 1 sends 3. Type 7 starts without the handler and returns. Every other
				// type starts with the handler.
				switch (key) {
				case 2:
				case 5:
					b.putInt("DownloadType", 3);
					break;
				case 7:
					DownloadContentController.getInstance(context).startDownload(b);
					return;
				default:
					break;
				}
				DownloadContentController.getInstance(context).startDownload(b, handler);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	
	/**
	 * 下载逻辑，附带用户行为
	 * @param context
	 * @param item 要下载的条目
	 * @param downloadType 下载类型
	 * @param behaviour 用户行为
	 */
	public static void downloadItemWithBehaviour(final Context context, final ShelfBook item, 
			final int downloadType, final DownloadMode behaviour) {
		ArrayList<ShelfBook> list = new ArrayList<ShelfBook>();
		ShelfBook bookData = item;
		if (bookData.contentKey != null) {

			if (bookData.contentKey.equals(String.valueOf(1))) {
				try {
					bookData = (ShelfBook) bookData.clone();
					bookData.author = null;
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			
			list.add(bookData);
			Bundle b = new Bundle();
			b.putSerializable("datas", list);
			b.putInt("DownloadType", downloadType);
			b.putString("imageUrl", bookData.title);
			// behaviour must not be null: its ordinal is read before the try block, so a null
			// fails in the caller. Otherwise the steps match downloadItem, except that no
			// is_have_dialog flag is set and the general case passes no Handler.
			b.putInt("user_behaviour",behaviour.ordinal());
			try {
				int key = Integer.parseInt(bookData.contentKey);	
				b.putBoolean("is_have_ordered", false);
				b.putString("contentType", bookData.contentKey);
				switch (key) {
				case 2:
				case 5:
					b.putInt("DownloadType", 3);
					break;
				case 7:
					DownloadContentController.getInstance(context).startDownload(b);
					return;
				default:
					break;
				}
				DownloadContentController.getInstance(context).startDownload(b, null);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * 根据登录类型获取设备下载计数，其它登录类型返回0
	 */
	public static int getLoginDownloadType(Context context){
		int downloadType;
		// Login types 2 and 5 both advance the shared counter and return what incrementCounter
		// gives, so each call for those users moves it on. Any other type, or no LoginModel,
		// returns 0 and leaves the counter alone.
		if (LoginModel.getInstance(context) != null && LoginModel.getInstance(context).getLoginType() == 2) {
			downloadType = PhoneStateManager.getInstance().incrementCounter();
		} else if (LoginModel.getInstance(context) != null && LoginModel.getInstance(context).getLoginType() == 5) {
			downloadType = PhoneStateManager.getInstance().incrementCounter();
		} else {
			downloadType = 0;
		}
		return downloadType;
	}

	/**
	 * 返回一个下载Download对象根据Bookshelf
	 * @param bookshelf
	 */
	public static Download toDownloadTask(BookshelfRecord bookshelf){
		Download download = new Download();
		download.setLanguage(bookshelf.bigLogo);
		
		StringBuilder stringBuilder = new StringBuilder();
		// The id is contentName, plus chapterName for types 2, 5 and 6 when that is non-empty, plus
		// "(extraInfo)" when that is non-empty. For example, "abc" with type "2", chapter "x" and
		// extraInfo "2" gives "abcx(2)".
		stringBuilder.append(bookshelf.contentName);
		if (("2".equals(bookshelf.contentType) 
				|| "5".equals(bookshelf.contentType) 
				|| "6".equals(bookshelf.contentType)) 
				&& bookshelf.chapterName != null && !bookshelf.chapterName.equals("")) {
			stringBuilder.append(bookshelf.chapterName);
		}
		if (bookshelf.extraInfo != null && !bookshelf.extraInfo.equals("")) {
			stringBuilder.append("(").append(bookshelf.extraInfo).append(")");
		}
		download.setBookId(stringBuilder.toString());
		// Fields are stored crosswise: bigLogo as language, chapterId as fascicleName, chargeMode
		// as chapterName, bookId as coverUrl and contentType as fascicleId. Code that reads a
		// Download back has to use the same mapping.
		download.setFascicleName(bookshelf.chapterId);
		download.setFormat(bookshelf.chapterName);
		download.setChapterName(bookshelf.chargeMode);
		download.setCoverUrl(bookshelf.bookId);
		download.setFilePath(bookshelf.contentName);
		download.setFascicleId(bookshelf.contentType);
		// description becomes the tag for every type except 2 and 5, so type 6 keeps it.
		if (!"2".equals(bookshelf.contentType) 
				&& !"5".equals(bookshelf.contentType)) {
			download.setTag(bookshelf.description);
		}
		//Defaults
		download.setBookName(String.valueOf(DownloadState.DOWNLOAD_PAUSE.ordinal()));//默认状态是暂停
		download.setEnabled("0");
		download.setExtra3("0");
		//Extra
		download.setExtra(bookshelf.readSchedule);
		download.setFlag(bookshelf.flag);
		// A blank timeStamp falls back to the current time. A non-numeric one is only logged, so
		// the version stays unset.
		if(!StringUtils.isEmpty(bookshelf.timeStamp)){
			try {
				download.setVersion(Long.valueOf(bookshelf.timeStamp));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		else{
			download.setVersion(System.currentTimeMillis());
		}
		download.setExtra2(bookshelf.folderId);
		return download;
	}
	
	/**
	 * 根据返回的结果xmldocument解析书籍的结果集
	 * @param doc
	 */
	public static List<ItemData> parseFascicles(final XmlDocument doc){
		int totalRecordCount = 0; // 返回的总共记录数
		List<XmlElement> appleList;
		List<ItemData> dataList = null;
		try {
			// An exception from a missing element or a bad number is caught at the end and only
			// logged. Before dataList exists this returns null; after that it returns the items
			// built so far.
			String totalCount = ((XmlElement) ((XmlElement) (doc.getElementList("Response.GetFascicleListRsp").get(0))).getChildList("totalRecordCount").get(0)).getText();
			totalRecordCount = Integer.parseInt(totalCount);
			// A count of 0 returns null, not an empty list.
			if (totalRecordCount == 0) {
			    return null;
			}
			appleList = doc.getElementList("Response.GetFascicleListRsp.FascicleInfoList.FascicleInfo");
			if (appleList == null) {
				return null;
			}
			dataList = new ArrayList<ItemData>();
			// The loop runs to the declared totalRecordCount, not appleList.size(); if the count
			// exceeds the list, get throws and the items already read are returned.
			for (int i = 0; i < totalRecordCount; i++) {
				XmlElement element = appleList.get(i);

				String fascicleID = ((XmlElement) element.getChildList("fascicleID").get(0)).getText();
				String productID = ((XmlElement) element.getChildList("productID").get(0)).getText();
				String feeDescription = ((XmlElement) element.getChildList("feeDescription").get(0)).getText();
				boolean isOrdered = false;
				// A missing isOrdered element leaves isOrdered false; parseBoolean itself gives
				// false for any text other than "true", ignoring case.
				try {
					isOrdered = Boolean.parseBoolean(((XmlElement) element.getChildList("isOrdered").get(0)).getText());
				} catch (Exception e) {
					e.printStackTrace();
				}

				ItemData data = new ItemData();
				data.title = fascicleID;//用来存fascicleID
				data.author = productID;//用来存productID
				data.coverUrl = feeDescription;//用来存feeDescription
				data.selected = isOrdered;//用来存isOrdered
				// fascicleName and mebSize are optional: if fascicleName is missing neither is
				// set, and if only mebSize is missing, path is still kept.
				try {
					data.path = ((XmlElement) element.getChildList("fascicleName").get(0)).getText();//用来存fascicleName
					data.subtitle = ((XmlElement) element.getChildList("mebSize").get(0)).getText();//用来存mebSize
				} catch (Exception e) {
					// 字段可能不存在，忽略
				}
				
				dataList.add(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
}
