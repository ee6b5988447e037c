/*
 * Stores downloaded images as files in one cache directory, one file per url, and asks the handler
 * to download any requested url that has no file yet. The file name is HttpUtils.hashOf(url) plus
 * ".jpg", so isCached and ImageDownloader compute the same path. pendingUrls is shared with
 * ImageCacheHandler, which uses it to avoid a second download of a url already in progress.
 * trimCache keeps the image files under 5 MB by deleting the oldest first.
 */
package com.obletec.bplusc.imagecache;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.util.StorageUtil;
import com.obletec.bplusc.httpservice.download.HttpUtils;

import java.io.File;
import java.util.Vector;

public final class ImageCache {
    
	/**
	 * Urls whose images are currently being downloaded.
	 */
	static Vector pendingUrls = new Vector();
	/**
	 * ImageCacheHandler declares no constructor, so it uses Handler's no-argument constructor and
	 * binds to the Looper of the thread that first loads this class; that thread must have a
	 * Looper, and every message is handled on it.
	 */
	final static Handler messageHandler = new ImageCacheHandler(); 
	
	static String toFileName(String url) {
		String fileName = HttpUtils.hashOf(url);
		return fileName + ".jpg";
	}
	
	public static String getImagePath(String url){
	    String filePath = getCacheDir() + toFileName(url);

	    return filePath;
	}
	
	public static boolean isCached(String url){
	    String path = getImagePath(url);

	    File file = new File(path);
	    return file.exists();
	}
	
	/**
	 * Null, empty and already-cached urls return at once; skipping urls already being downloaded
	 * is left to the handler, which checks pendingUrls when the message arrives.
	 */
	public static void requestImage(String url) {
		if (url == null || url.length() == 0) {
		    //all invalid url
			return;
		}
		
		if (isCached(url)) {
			return;
		}
		
		Message message = new Message();
        message.what = ImageCacheHandler.MSG_REQUEST_RL;
        message.obj = url;
        messageHandler.sendMessage(message);
	}
	
	/**
	 * Falls back to the internal app-data path when no SD card is available or StorageUtil throws.
	 * Either path ends in a slash so file names can be appended directly, and the directory is
	 * created on any call that finds it missing.
	 */
	public static String getCacheDir(){
	    String path = "/data/data/com.taltato.prein/adimages/";
        try {
            if (StorageUtil.isSdCardAvailable()) {
                path = StorageUtil.getRootPath() + "/adimages/";
            } else {
                path = "/data/data/com.taltato.prein/adimages/";
            }
        } catch (Exception e) {

        }
        
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
	    
	    return path;
	}
	
	/**
	 * Synchronized on the class. Once the image files reach 5 MB (5,242,880 bytes), the files are
	 * sorted oldest-first by lastModified and images are deleted until the total drops below the
	 * limit; e.g. at 6.0 MB with oldest files of 0.6 and 0.5 MB, the first deletion leaves 5.4 MB
	 * and the loop goes on, the second leaves 4.9 MB and it stops.
	 */
	static synchronized void trimCache() {
        final long MAX_CACHE_SIZE = 1024 * 1024 * 5; // 5M
	    File myDir = new File(getCacheDir());
        if(myDir.exists() && myDir.isDirectory()) {
            File[] files = myDir.listFiles();
            long totalSize = calculateCacheSize();
            
            if(totalSize >= MAX_CACHE_SIZE){
                // 按修改时间排序
                for(int i=0; i< files.length; i++) {
                    for(int j=i+1; j <=files.length-1; j++) {
                        if(files[i].lastModified() > files[j].lastModified()) {
                            File tmp = files[i];
                            files[i] = files[j];
                            files[j] = tmp;
                        }
                    }
                }
                
                for (int i = 0; i < files.length; i++) {
                    String filename = files[i].getName().toLowerCase();
                    if(!files[i].isDirectory()
                            && (filename.endsWith(".jpg") 
                            || filename.endsWith(".png")
                            || filename.endsWith(".gif")))  {
                    
                        long fileSize = files[i].length();
                        files[i].delete();
                        totalSize -= fileSize;
                        if (totalSize < MAX_CACHE_SIZE) {
                            break;
                        }
                    }
                }
            }
        }
	}
	
	/**
	 * Counts only .jpg, .png and .gif files directly inside the cache directory, so subdirectories
	 * and .temp files from downloads in progress are left out.
	 */
	private static long calculateCacheSize() {
        long totalSize = 0;
        File myDir = new File(getCacheDir());
        if(myDir.exists() && myDir.isDirectory()){
            File[] files = myDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                String filename = files[i].getName().toLowerCase();
                if(!files[i].isDirectory()
                        && (filename.endsWith(".jpg") 
                         || filename.endsWith(".png")
                         || filename.endsWith(".gif")))  {
                    totalSize += files[i].length();
                }
            }
        }
        
        return totalSize;
	}
}
