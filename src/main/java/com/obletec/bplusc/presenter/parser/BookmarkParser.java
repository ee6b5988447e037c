/*
 * Converts parsed XML bookmark responses into model objects. Two methods build lists of ItemInfo
 * from Bookmark elements, storing bookmarkID as title, chapterID as url and position as count. A
 * third pulls the bookmark id from an add-bookmark response. The methods are static, so the lazily
 * created instance holds no state.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.model.AddUserBookMarkRsp;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

public final class BookmarkParser {
	private static BookmarkParser instance = null;

	/**
	 * Creates the single instance on first call and returns the same one afterwards.
	 */
	public static BookmarkParser getInstance() {
		if (instance == null) {
			instance = new BookmarkParser();
		}

		return instance;
	}

	public static ArrayList parseAddBookmarks(XmlDocument response) {
		ArrayList result = null;
		try {
			result = new ArrayList();
			ArrayList bookmarkList = response.getElementList("Response.AddUserBookmarkRsp.BookmarkList");
			// The BookmarkList container is checked before its Bookmark children; if either lookup
			// finds nothing, the list comes back empty.
			if (bookmarkList == null || bookmarkList.size() <= 0) {
				return result;
			}

			bookmarkList = response.getElementList("Response.AddUserBookmarkRsp.BookmarkList.Bookmark");
			if (bookmarkList == null || bookmarkList.size() <= 0) {
				return result;
			}

			for (int i = 0; i < bookmarkList.size(); i++) {
				ItemInfo itemInfo = new ItemInfo();
				XmlElement bookmark = (XmlElement) bookmarkList.get(i);

				ArrayList childList = bookmark.getChildList("bookmarkID");
				if (childList != null && childList.size() > 0) {
					XmlElement element = (XmlElement) childList.get(0);
					itemInfo.setTitle(element.getText());
				}
				childList = bookmark.getChildList("chapterID");
				if (childList != null && childList.size() > 0) {
					XmlElement element = (XmlElement) childList.get(0);
					itemInfo.setUrl(element.getText());
				}
				childList = bookmark.getChildList("position");
				if (childList != null && childList.size() > 0) {
					XmlElement element = (XmlElement) childList.get(0);
					String latitude = element.getText();
					if (latitude != null) {
						// A position that is not a number throws out of the loop, so the list
						// returned holds only the bookmarks parsed before that one.
						itemInfo.setCount(Integer.valueOf(latitude).intValue());
					}
				}
				result.add(itemInfo);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static ArrayList parseContentBookmarks(XmlDocument response) {
		ArrayList content = new ArrayList();
		// A null response is not caught here and throws to the caller.
		ArrayList bookmarkList = response.getElementList("Response.GetContentBookmarkRsp.BookmarkList.Bookmark");
		// Returns null when the element lookup gives null; an empty lookup yields an empty result.
		if (bookmarkList == null || bookmarkList.equals("")) {
			return null;
		}

		for (int i = 0; i < bookmarkList.size(); i++) {
			ItemInfo itemInfo = new ItemInfo();
			XmlElement bookmark = (XmlElement) bookmarkList.get(i);
			ArrayList childList = bookmark.getChildList("bookmarkID");
			if (childList != null && childList.size() > 0) {
				XmlElement element = (XmlElement) childList.get(0);
				itemInfo.setTitle(element.getText());
			}
			childList = bookmark.getChildList("chapterID");
			if (childList != null && childList.size() > 0) {
				XmlElement element = (XmlElement) childList.get(0);
				itemInfo.setUrl(element.getText());
			}
			childList = bookmark.getChildList("position");
			if (childList != null && childList.size() > 0) {
				XmlElement element = (XmlElement) childList.get(0);
				String latitude = element.getText();
				if (latitude != null) {
					// Here a bad position is caught per bookmark, so the item is still added with
					// its count unset.
					try {
						itemInfo.setCount(Integer.valueOf(latitude).intValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			childList = bookmark.getChildList("isSteal");
			// The msisdn text is stored as the note only when the isSteal lookup returns a list,
			// even an empty one.
			if (childList != null) {
				childList = bookmark.getChildList("msisdn");
				if (childList != null && childList.size() > 0) {
					XmlElement msisdn = (XmlElement) childList.get(0);
					itemInfo.setNote(msisdn.getText());
				}
			}
			content.add(itemInfo);
		}
		return content;
	}

	/**
	 * Yields null only for a null response; otherwise an AddUserBookMarkRsp whose bookmark id is
	 * that of the last Bookmark with a bookmarkID child, so ids 7 then 9 leave 9.
	 */
	public static AddUserBookMarkRsp parseAddBookmarkRsp(XmlDocument response) {
		AddUserBookMarkRsp result = null;
		try {
			if (response != null) {
				result = new AddUserBookMarkRsp();
				ArrayList bookmarkList = response.getElementList("Response.AddUserBookmarkRsp.BookmarkList.Bookmark");
				if (bookmarkList != null) {
					int size = bookmarkList.size();
					if (size > 0) {
						for (int i = 0; i < size; i++) {
							XmlElement bookmark = (XmlElement) bookmarkList.get(i);
							ArrayList childList = bookmark.getChildList("bookmarkID");
							if (childList != null && childList.size() > 0) {
								XmlElement element = (XmlElement) childList.get(0);
								result.setBookmarkId(element.getText());
							}
						}
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		} finally {
			// release the parsed document once it has been read
			if (response != null) {
				response.clear();
			}
		}
		return result;
	} 
}
