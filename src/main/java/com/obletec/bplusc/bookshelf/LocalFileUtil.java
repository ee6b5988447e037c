/*
 * Static helpers for local book files. They derive the name, path and lowercase extension of a
 * File, decide whether an extension is a readable type, save a file as a ShelfBook record or drop
 * its download entry, and open PDF or office files through their plugins, offering a plugin
 * download dialog when one is missing. Each helper taking a File returns an empty string or false
 * for a null or non-existent file.
 */
package com.obletec.bplusc.bookshelf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.cache.BookCacheManager;
import com.obletec.bplusc.cache.DownloadCache;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.constants.DocumentTypes;
import com.obletec.bplusc.daoframework.Download;
import com.obletec.bplusc.httpservice.crypto.DownloadState;
import com.obletec.bplusc.plugin.PluginManager;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.DownloadConfirmDialog;
import com.obletec.bplusc.reader.localbook.PageDataProvider;
import com.obletec.bplusc.reader.pdf.PDFMainActivity;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.util.TrackLogger;

import java.io.File;

/**
 * 系统自带存储器文件工具类
 * 
 * 
 */
public final class LocalFileUtil {
    /**
     * 取文件名（无扩展名）
     */
    public static String getFileNameWithoutExtension(File file) {
        String fileName = "";
        if (file != null && file.exists()) {
            fileName = file.getName().toString();
            int dotP = fileName.lastIndexOf(".");
            // Directories keep their full name. For files the text from the last dot on is cut,
            // e.g. "a.b.txt" → "a.b", and ".hidden" → "" because its dot is at index 0.
            if (!file.isDirectory() && dotP != -1) {
                try {
                    fileName = fileName.substring(0, dotP);
                } catch (Exception e) {
                }
            }
        }
        return fileName;
    }
    
    /**
     * 取文件路径
     */
    public static String getFilePath(File file) {
        String filePath = "";
        if (file != null && file.exists()) {
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }
    
    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(File file) {
        String fileName = "";
        if (file != null && file.exists()) {
            // Directories get no extension. Otherwise the text after the last dot is lowercased,
            // e.g. "Book.TXT" → "txt", while "notes." and "README" give "".
            if(!file.isDirectory()){
                String name = file.getName();
                int dotP = name.lastIndexOf(".");
                if (dotP != -1) {
                    fileName = name.substring(dotP + 1, name.length());
                    fileName = fileName.toLowerCase();
                }
            }
        }
        return fileName;
    }
    
    /**
     * Same rule as getFileExtension but on a bare name, with no existence or directory check; only
     * the last dot counts, so "dir.v2/readme" gives "v2/readme". When StringUtils.isEmpty reports
     * the name empty, it returns "".
     */
    public static String getExtension(String name)
    {
        String c = "";
        if(StringUtils.isEmpty(name))
            return "";
        int p = name.lastIndexOf(".");
        if(p != -1) {
            c = name.substring(p+1, name.length()).toLowerCase();
        }
        return c;
    }
    
    /**
     * 判断文件类别是否支持
     */
    public static boolean isSupportedFile(File file) {
        if(file != null && file.exists()) {
            // The extension comes from getFileExtension and is already lowercase, so "A.PDF"
            // counts as supported.
            return isSupportedType(getFileExtension(file));
        }
        return false;
    }
    
    /**
     * Matches exact lowercase strings: "txt", "epub", "umd", "pdf" or any entry of
     * DocumentTypes.documentExtensions. "TXT" is rejected, so callers must pass lowercased
     * extensions.
     */
    public static boolean isSupportedType(String type){
        if("txt".equals(type) || 
           "epub".equals(type) || 
           "umd".equals(type) || 
           "pdf".equals(type) || 
           isOfficeType(type)) {
            return true;
        }
        return false;
    }
    
    public static boolean isOfficeType(String type)
    {
    	// Checks every entry without stopping early; a null type yields false because
    	// String.equals(null) is false.
    	boolean flag=false;
    	for(int i=0;i<DocumentTypes.documentExtensions.length;i++)
    	  if(DocumentTypes.documentExtensions[i].equals(type))
    		  flag=true;
        return flag;
    }
    
    /**
     * 判断外置SD卡是否存在
     */
    public static boolean isSdCardMounted() {
        // True only for MEDIA_MOUNTED, so a read-only mount counts as not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    /**
     * 存储所选的本地书籍
     * @param file
     */
    public static boolean saveLocalBook(File file) {
        // Returns true once insertBook returns without throwing. A missing file returns false and
        // reports nothing.
        if (file != null && file.exists()) {
            try {
                ShelfBook sb = new ShelfBook();
                sb.imageUrl = getFileNameWithoutExtension(file);//文件名
                // bookId2 repeats the file name stored in imageUrl.
                sb.bookId2 = sb.imageUrl;
                sb.ownerId = String.valueOf(file.length());//文件长度
                sb.imageUrl2 = getFilePath(file);//文件路径
                // The ordinal of DOWNLOAD_FINISH stores the book as already downloaded.
                sb.readState = DownloadState.DOWNLOAD_FINISH.ordinal();
                sb.contentKey = getFileExtension(file);//文件类型
                sb.progress = -1;//未读
                sb.updateTime = System.currentTimeMillis();//文件保存操作时间
                sb.lastReadTime = System.currentTimeMillis(); //导入操作时间
                // readBookInfo receives the absolute path set in imageUrl2, so that field must be
                // filled first.
                sb.subtitle =  PageDataProvider.readBookInfo(sb.imageUrl2);//封面图像地址
                Logger.debug("LocalFileUtil", "cover image path=" + sb.subtitle);
                //将书籍信息存入数据库
                BookCacheManager.getInstance().insertBook(sb);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // 统计数据上报
                String errorLog = String.valueOf(AppConstants.CODE_PREFIX) + (AppConstants.LOCAL_BOOK_ERROR_BASE + 8);
                ErrorInfo errorInfo = new ErrorInfo("System", errorLog);
                TrackLogger.getInstance().logError(errorInfo, null, e);
            }
        }
        return false;
    }
    
    /**
     * 删除所选的本地书籍
     * @param file
     */
    public static boolean deleteLocalBook(File file) {
        if (file != null && file.exists()) {
            // Only the DownloadCache entry keyed by the absolute path is removed. True is returned
            // whenever the file exists.
            DownloadCache.getInstance().deleteByIndex(getFilePath(file));
            return true;
        }
        return false;
    }
    
    /**
     * 打开PDF文件
     * @param context
     */
    public static void openPdfFile(Context context, String filePath){
        // When the plugin is missing, the context must be a CMActivity, because the dialog is
        // shown through its support fragment manager. "0203" is passed to DownloadConfirmDialog as
        // the plugid argument.
        if(PluginManager.isPdfPluginInstalled()){
            Intent intent = new Intent(context, PDFMainActivity.class);
            intent.putExtra("PATH", filePath);
            context.startActivity(intent);
        }else{
            DownloadConfirmDialog downloadDialog = new DownloadConfirmDialog();
            Bundle bundle = new Bundle();
            bundle.putString("plugid", "0203");
            downloadDialog.setArguments(bundle);
            downloadDialog.show(((CMActivity)context).getSupportFragmentManager(), "dialog");
        }
    }
    
    /**
     * 打开Office文件
     * @param context
     */
    public static void openOfficeFile(Context context, String filePath){
        // Below Ice Cream Sandwich only a cannot-open toast is shown.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            if(PluginManager.isOfficeInstalled(context)){
                Download d = DownloadCache.getInstance().findByIndex(filePath); 
                // The start position is the stored download progress when it is above 1, otherwise
                // 1; e.g. progress 37 → 37, while progress 0 or no record → 1.
                int p = 1; 
                if (d != null && d.getProgress() != null) { 
                    p = d.getProgress() > 1 ? d.getProgress().intValue() : 1; 
                } else { 
                    p = 1; 
                }
                File file = new File(filePath);
                // A zero-length file, which includes one that no longer exists, is not handed to
                // the reader; a toast reports it as empty.
                if(file.length() == 0) {
                    Toast.makeText(context, R.string.open_empty_file, Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent();
                    // Starts the office reader by explicit component, passing position, night
                    // setting, the first-in-reader flag, the path and a flag marking a start from
                    // this app.
                    ComponentName componentName = new ComponentName("com.ophone.reader.office", "com.ophone.reader.ui.office.OfficeReader");
                    intent.setComponent(componentName);
                    intent.putExtra("POSITION", p);
                    intent.putExtra("BRIGHT", AppPreferences.getNightSetting());
                    intent.putExtra("FIRSTINREADER", AppPreferences.isFirstInReader());
                    intent.putExtra("PATH", filePath);
                    intent.putExtra("STARTFROMMAINAPP", true);
                    context.startActivity(intent);
                    // Runs only after startActivity has returned without throwing.
                    LocalMainActivity.getInstance().clearOfficeNoticeFlag();
                }
            } else{
                // Same dialog as for PDF, but with plugid "0204"; the context must again be a
                // CMActivity.
                DownloadConfirmDialog downloadDialog = new DownloadConfirmDialog();
                Bundle bundle = new Bundle();
                bundle.putString("plugid", "0204");
                downloadDialog.setArguments(bundle);
                downloadDialog.show(((CMActivity)context).getSupportFragmentManager(), "dialog");
            }
        } else {
            Toast.makeText(context, R.string.cant_open_file, Toast.LENGTH_LONG).show();
        }
    }
}
