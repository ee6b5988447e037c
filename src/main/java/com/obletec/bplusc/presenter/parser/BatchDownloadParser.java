/*
 * Turns a parsed XML response into a list of BatchDownloadChapterInfo items, one per DownloadInfo
 * element under Response.BatchDownloadChapterRsp.DownloadContentList. Each child's text goes into
 * the setter it is mapped to below. The file name and file path are then cut out of the stored
 * chapter id, which holds the url text, as its contentId and chapterId query values.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.BatchDownloadChapterInfo;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;
import java.util.Iterator;

public final class BatchDownloadParser {
	public static ArrayList parseBatchDownloadInfos(XmlDocument response) {
		if (response == null) {
			return null;
		}
		ArrayList batchDownloadInfoList = new ArrayList();

		ArrayList downloadInfoList = response
				.getElementList("Response.BatchDownloadChapterRsp.DownloadContentList.DownloadInfo");
		// A null response returns null, while a response with no DownloadInfo elements returns an
		// empty list.
		if (downloadInfoList == null || downloadInfoList.size() <= 0) {
			return batchDownloadInfoList;
		}

		Iterator downloadInfoIterator = downloadInfoList.iterator();
		while (downloadInfoIterator.hasNext()) {
			BatchDownloadChapterInfo chapterInfoItem = new BatchDownloadChapterInfo();
			XmlElement downloadInfo = (XmlElement) downloadInfoIterator.next();

			// Only the first child of each name is read; a missing child leaves that field unset,
			// but the item is still added.
			ArrayList childList = downloadInfo.getChildList("url");
			if (childList != null && childList.size() > 0) {
				XmlElement element = (XmlElement) childList.get(0);
				chapterInfoItem.setChapterId(element.getText());
			}
			childList = downloadInfo.getChildList("ticketURL");
			if (childList != null && childList.size() > 0) {
				XmlElement element = (XmlElement) childList.get(0);
				chapterInfoItem.setChapterName(element.getText());
			}
			childList = downloadInfo.getChildList("size");
			if (childList != null && childList.size() > 0) {
				XmlElement element = (XmlElement) childList.get(0);
				// A size that is not a number is logged and the size keeps its default.
				try {
					chapterInfoItem.setSize(Long.parseLong(element.getText()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			childList = downloadInfo.getChildList("mimeType");
			if (childList != null && childList.size() > 0) {
				XmlElement element = (XmlElement) childList.get(0);
				chapterInfoItem.setProductId(element.getText());
			}
			childList = downloadInfo.getChildList("contentType");
			if (childList != null && childList.size() > 0) {
				XmlElement element = (XmlElement) childList.get(0);
				chapterInfoItem.setFascicleId(element.getText());
			}

			childList = downloadInfo.getChildList("transactionId");
			if (childList != null && childList.size() > 0) {
				XmlElement element = (XmlElement) childList.get(0);
				chapterInfoItem.setFileUrl(element.getText());
			}

			// value of the contentId parameter in the download url
			String fileName = null;
			String tempString = chapterInfoItem.getChapterId();
			if (tempString != null) {
				int index = tempString.indexOf("contentId=");
				if (index >= 0) {
					// Both "contentId=" and "chapterId=" are ten characters, so the offset skips
					// exactly the key; for "...?contentId=123&chapterId=456" this gives fileName
					// "123" and, below, filePath "456".
					tempString = tempString.substring(index + 10);
					// The value runs to the next '&'; an empty value leaves '&' at index 0, which
					// is not cut, so the rest of the query is kept.
					if (tempString.indexOf("&") > 0) {
						tempString = tempString.substring(0, tempString.indexOf("&"));
					}
					
					fileName = tempString;
				}
			}
			chapterInfoItem.setFileName(fileName);

			// value of the chapterId parameter in the download url
			String filePath = null;
			tempString = chapterInfoItem.getChapterId();
			if (tempString != null) {
				int index = tempString.indexOf("chapterId=");
				if (index >= 0) {
					tempString = tempString.substring(index + 10);
					if (tempString.indexOf("&") > 0) {
						tempString = tempString.substring(0, tempString.indexOf("&"));
					}
					
					filePath = tempString;
				}
			}
			chapterInfoItem.setFilePath(filePath);

			batchDownloadInfoList.add(chapterInfoItem);
		}

		return batchDownloadInfoList;
	}
}
