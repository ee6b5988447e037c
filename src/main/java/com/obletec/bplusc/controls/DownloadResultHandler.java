/*
 * Finishes image downloads for the loader. For message 1 it reads the saved path and url from the
 * bundle and checks that the path equals the url's cover path. It then decodes the file into the
 * view waiting in the loader's downloading map. Every failed check is only logged.
 */
package com.obletec.bplusc.controls;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.bookshelf.cover.BookCoverHelper;
import com.obletec.bplusc.util.Logger;

final class DownloadResultHandler extends Handler {
    final ImageLoader owner;
    DownloadResultHandler (ImageLoader owner){
        super();
        this.owner=  owner;
    }
  
    @Override
    public final void handleMessage(Message msg) {
    	switch (msg.what) {
    	case 1:
    		
    		Bundle bundle = msg.getData();
    		if(bundle != null)
    		{
    		    String strImagePath = bundle.getString("image_path");
                String imageUrl = bundle.getString("image_uri");
    			if (strImagePath == null || imageUrl == null) {
    				Logger.error("ImageLoader", "[ImageLoader] mDownloadHandler path or url is NULL"
    						+ ", path = " + strImagePath + " ,url = " + imageUrl);
    				return;
    			}	

    			String getImagePath = BookCoverHelper.resolveCoverPath(imageUrl);
    			// The match ignores case; a mismatch leaves the map entry in place.
    			if(strImagePath.equalsIgnoreCase(getImagePath))
    			{
    				PendingLoad pendingLoad = (PendingLoad)owner.downloadingMap.get(imageUrl);
    				if(pendingLoad != null)
    				{
    				    String filePath = BookCoverHelper.resolveCoverPath(imageUrl);
    				    if(ImageLoader.fileExists(filePath))
    				    {
    				        // The file is checked again before decoding, and a missing file means
    				        // the waiting view gets nothing from this download.
    				        owner.loadFromLocal(imageUrl, pendingLoad.view, pendingLoad.width, pendingLoad.height, filePath);
    				    }
    					// The entry is removed whether or not the file was found, so one message
    					// serves one waiting view.
    					owner.downloadingMap.remove(imageUrl);
    				}
    				else
    				{
    					Logger.error("ImageLoader", "[ImageLoader] mDownloadHandler mDownloadingMap do not contains url"
    							+ ", url = " + imageUrl);
    				}
    			}
    			else
    			{
    				Logger.error("ImageLoader", "[ImageLoader] mDownloadHandler path do NOT equals url"
    						+ ", path = " + strImagePath + ", url = " + imageUrl);
    			}
    		}
    		else
    		{
    			Logger.error("ImageLoader", "[ImageLoader] mDownloadHandler data is NULL");
    		}
         break;
    	default:
    		break;
    	}
     }
}
