/*
 * Uploads a batch of bookmarks as a single XML POST body. setRequestParams takes a HashMap from
 * the Bundle along with a batch id. getXMLParam reads the bookmark list under "bak_cloud_list" and
 * three scalar entries from that map, so it must be called after setRequestParams. The batch id is
 * not sent in the body and is exposed only through getBatch_id.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.bookmark.model.Bookmark;
import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.util.Logger;

import java.util.HashMap;
import java.util.List;

public class bakCloudBookShelf extends NativeRequest {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the list under "bak_cloud_list" and the values for onlineOrdownload, isfinish and
	 * uploadTime.
	 */
	private HashMap map;
	
	private long mBatchId;
	@Override
	public void setRequestParams(Bundle args) {
		map = (HashMap)args.getSerializable("bakCloudBookShelfData");
		mBatchId = args.getLong("batch_id");
	}

	@Override
	public String getXMLParam() {
	    List list = (List)map.get("bak_cloud_list");
 	    StringBuilder builder = new StringBuilder();
		builder.append("<Request>");
		builder.append("<BakCloudBookShelfReq>");
		// An empty list leaves out the BookmarkList wrapper entirely instead of sending an empty
		// one.
		if(list.size() > 0 ){
		    builder.append("<BookmarkList>");
		    for(int i = 0;i < list.size();i ++ ){
		        Bookmark bean = (Bookmark)list.get(i);
		        builder.append("<Bookmark>");
		        builder.append("<contentID>");
		        // contentID and position are written for each bookmark, while the string fields
		        // after them appear only when they are non-null and non-empty.
		        builder.append(bean.contentId);
		        builder.append("</contentID>");
		        if(bean.chapterId != null && !bean.chapterId.equals("") ){
		            builder.append("<chapterID>");
		            builder.append(bean.chapterId);
		            builder.append("</chapterID>");
		        }
		        
		        builder.append("<position>");
		        builder.append(bean.position);
		        builder.append("</position>");
		        if(bean.readSchedule != null && !bean.readSchedule.equals("")){
		            builder.append("<readSchedule>");
		            builder.append(bean.readSchedule);
		            builder.append("</readSchedule>");
		        }
		        
		        if(bean.bookmarkTree != null && !bean.bookmarkTree.equals("") ){
		            builder.append("<bookmarkTree>");
		            builder.append(bean.bookmarkTree);
		            builder.append("</bookmarkTree>");
		        }
		        // isFascicle is an int where -1 means absent, so any other value, including 0, is
		        // sent.
		        if(bean.isFascicle != -1 ){
		            builder.append("<isFascicle>");
		            builder.append(bean.isFascicle);
		            builder.append("</isFascicle>");
		        }
		        if(bean.fascicleId != null && !bean.fascicleId.equals("") ){
		            // Tag names differ from the field names in case: fascicleId goes out as
		            // fascicleID, and chapterId as chapterID.
		            builder.append("<fascicleID>");
		            builder.append(bean.fascicleId);
		            builder.append("</fascicleID>");
		        }
		        if(bean.timeStamp != null && !bean.timeStamp.equals("") ){
		            builder.append("<timeStamp>");
		            builder.append(bean.timeStamp);
		            builder.append("</timeStamp>");
		        }
		        if(bean.folderId != null && !bean.folderId.equals("") ){
		            builder.append("<folderId>");
		            builder.append(bean.folderId);
		            builder.append("</folderId>");
		        }
		        if(bean.folderName != null && !bean.folderName.equals("") ){
		            builder.append("<folderName>");
		            builder.append(bean.folderName);
		            builder.append("</folderName>");
		        }
		        if(bean.folderLastTime != null && !bean.folderLastTime.equals("") ){
		            builder.append("<folderLastTime>");
		            builder.append(bean.folderLastTime);
		            builder.append("</folderLastTime>");
		        }
		        builder.append("</Bookmark>");
		    }
		    builder.append("</BookmarkList>");
		}
		
		builder.append("<onlineOrdownload>");
		// StringBuilder.append(Object) goes through String.valueOf, so each map value is written
		// as its toString text.
		builder.append(map.get("onlineOrdownload"));
		builder.append("</onlineOrdownload>");
		builder.append("<isfinish>");
		builder.append(map.get("isfinish"));
		builder.append("</isfinish>");
		builder.append("<uploadTime>");
		builder.append(map.get("uploadTime"));
		builder.append("</uploadTime>");

		builder.append("</BakCloudBookShelfReq>");
		builder.append("</Request>");
		// The full body is logged at debug level before it is returned.
		Logger.debug("tag", "xml = "+builder);
		return builder.toString();
	}

	@Override
	public String getRequestURL() {
		return null;
	}

	@Override
	public HttpMethod getRequestType() {
		return HttpMethod.HTTP_POST;
	}

	@Override
	public DownloadAction getRequestMsgType() {
        return DownloadAction.GENERALIZATION_HTTP;
	}
	
	/**
	 * Returns the batch id read from "batch_id", which is 0 when the key was missing because
	 * getLong defaults to 0.
	 */
	public long getBatch_id() {
		return mBatchId;
	}
    
}
