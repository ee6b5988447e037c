/*
 * Reads a bookmark XML file in one pass, inside the constructor, with an Android pull parser. On
 * each GetSystemBookmarkRsp or GetUserBookmarkRsp start tag, the constructor hands the parser to
 * the matching method, which consumes events up to that response's end tag and fills a fresh list.
 * System responses become BookmarkEntity rows and user responses become ShelfBookmark rows, each
 * stamped with a user id when its ContentInfo closes. Any exception is printed and swallowed, so a
 * list stays null when its response never appeared, and holds only the rows finished before an
 * error.
 */
package com.obletec.bplusc.login;

import android.util.Xml;

import com.obletec.bplusc.bookshelf.DateTimeUtil;
import com.obletec.bplusc.daoframework.BookmarkEntity;
import com.obletec.bplusc.daoframework.ShelfBookmark;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.StringUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for bookmark XML data.
 */
public final class BookmarkParser implements Serializable {

    // Constants
    private final String systemRspTag = "GetSystemBookmarkRsp";
    private final String userRspTag = "GetUserBookmarkRsp";

    // Data lists
    private List systemBookmarks;
    /**
     * Each list is created when its response starts, so a second response of the same kind
     * replaces the earlier list instead of adding to it.
     */
    private List userBookmarks;

    /**
     * Parse bookmark XML file.
     *
     * @param filename Path to the XML file
     */
    public BookmarkParser(String filename) {
        // The streams are declared outside the try so the finally block can close whichever of
        // them were opened.
        InputStream is = null;
        InputStreamReader isr = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            is = new FileInputStream(filename);
            isr = new InputStreamReader(is);
            parser.setInput(isr);
            int eventType = parser.getEventType();
            // A sub-parser returns while the parser sits on its response's end tag, so the next()
            // below moves past that tag and the scan for further responses continues.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = parser.getName();
                    if (systemRspTag.equals(tag)) {
                        parseSystemBookmarks(parser);
                    } else if (userRspTag.equals(tag)) {
                        parseUserBookmarks(parser);
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (isr != null) {
                    isr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseSystemBookmarks(XmlPullParser parser) throws IOException, XmlPullParserException {
        // A new list is made on every call, so rows from an earlier response of this kind are
        // dropped.
        systemBookmarks = new ArrayList();
        BookmarkEntity bookItem = null;
        // nextTag moves from the response start tag to its first child tag, skipping whitespace;
        // it throws if other text comes first, and the constructor's catch absorbs that.
        parser.nextTag();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                // The entity's columns hold the bookmark as the recent-reading list reads them:
                // bookName is the content id, status the chapter id, downloadUrl the bookmark id.
                if (name.equals("ContentInfo")) {
                    // Field tags are handled only after a ContentInfo has opened; outside one,
                    // bookItem is null, and the resulting exception stops the whole parse through
                    // the constructor's catch.
                    bookItem = new BookmarkEntity();
                } else if (name.equals("contentID")) {
                    bookItem.setBookName(parser.nextText());
                } else if (name.equals("contentName")) {
                    bookItem.setAuthor(parser.nextText());
                } else if (name.equals("bigLogo")) {
                    bookItem.setFilePath(parser.nextText());
                } else if (name.equals("smallLogo")) {
                    // Skip
                } else if (name.equals("authorName")) {
                    bookItem.setLanguage(parser.nextText());
                } else if (name.equals("bookmarkID")) {
                    bookItem.setDownloadUrl(parser.nextText());
                } else if (name.equals("position")) {
                    // Position is stored as a Long, with 0L as the fallback passed to
                    // StringUtils.toLong.
                    bookItem.setFileSize(Long.valueOf(StringUtils.toLong(parser.nextText(), 0L)));
                } else if (name.equals("chapterName")) {
                    bookItem.setChapterId(parser.nextText());
                } else if (name.equals("chapterID")) {
                    bookItem.setStatus(parser.nextText());
                } else if (name.equals("lastestChapter")) {
                    // Skipping to this element's own end tag keeps any child tags inside it from
                    // being matched by the branches above and overwriting this bookmark's fields.
                    skipUntilEndTag(parser, name);
                } else if (name.equals("contentType")) {
                    bookItem.setCoverUrl(parser.nextText());
                } else if (name.equals("time")) {
                    bookItem.setCreateTime(Long.valueOf(DateTimeUtil.parseCompactDate(parser.nextText())));
                } else if (name.equals("isUpdate")) {
                    bookItem.setState(parser.nextText());
                } else if (name.equals("totalRecordCount")) {
                    // Skip
                } else if (name.equals("bookLevel")) {
                    bookItem.setVersion(parser.nextText());
                }
                break;
            case XmlPullParser.END_TAG:
                String name1 = parser.getName();
                if (name1.equals("ContentInfo")) {
                    // The id is read again for each bookmark: the stored user id when LoginModel
                    // reports user permission, otherwise the fixed value "00001".
                    String userId = LoginModel.hasUserPermission() ? AppPreferences.getUserId() : "00001";
                    bookItem.setBookId(userId);
                    systemBookmarks.add(bookItem);
                    bookItem = null;
                } else if (systemRspTag.equals(name1)) {
                    return;
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Follows the same event flow as parseSystemBookmarks but fills ShelfBookmark columns, and it
     * also reads isSteal into flag3, which the system parse ignores.
     */
    private void parseUserBookmarks(XmlPullParser parser) throws IOException, XmlPullParserException {
        userBookmarks = new ArrayList();
        ShelfBookmark shelfBookmark = null;
        parser.nextTag();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                String name = parser.getName();
                // Columns as LocalBookShelfCloud fills them: name is the content id, remark the
                // bookmark id, bookId the user id.
                if (name.equals("ContentInfo")) {
                    shelfBookmark = new ShelfBookmark();
                } else if (name.equals("contentID")) {
                    shelfBookmark.setName(parser.nextText());
                } else if (name.equals("contentName")) {
                    shelfBookmark.setAuthor(parser.nextText());
                } else if (name.equals("bigLogo")) {
                    shelfBookmark.setCoverUrl(parser.nextText());
                } else if (name.equals("smallLogo")) {
                    // Skip
                } else if (name.equals("authorName")) {
                    shelfBookmark.setFlag1(parser.nextText());
                } else if (name.equals("bookmarkID")) {
                    shelfBookmark.setRemark(parser.nextText());
                } else if (name.equals("position")) {
                    shelfBookmark.setSortOrder(Long.valueOf(StringUtils.toLong(parser.nextText(), 0L)));
                } else if (name.equals("chapterName")) {
                    shelfBookmark.setChapterName(parser.nextText());
                } else if (name.equals("chapterID")) {
                    shelfBookmark.setChapterId(parser.nextText());
                } else if (name.equals("lastestChapter")) {
                    // As in the system parse, this skips the nested element so that its children
                    // cannot overwrite this bookmark's fields.
                    skipUntilEndTag(parser, name);
                } else if (name.equals("contentType")) {
                    shelfBookmark.setBookType(parser.nextText());
                } else if (name.equals("time")) {
                    shelfBookmark.setCreateTime(Long.valueOf(DateTimeUtil.parseCompactDate(parser.nextText())));
                } else if (name.equals("isUpdate")) {
                    shelfBookmark.setFlag2(parser.nextText());
                } else if (name.equals("totalRecordCount")) {
                    // Skip
                } else if (name.equals("isSteal")) {
                    shelfBookmark.setFlag3(parser.nextText());
                } else if (name.equals("bookLevel")) {
                    shelfBookmark.setExtra(parser.nextText());
                }
                break;
            case XmlPullParser.END_TAG:
                String endName = parser.getName();
                // The bookmark is stamped and stored only here; if the response closes before its
                // ContentInfo does, that unfinished bookmark is dropped.
                if (endName.equals("ContentInfo")) {
                    String userId = LoginModel.hasUserPermission() ? AppPreferences.getUserId() : "00001";
                    shelfBookmark.setBookId(userId);
                    userBookmarks.add(shelfBookmark);
                    shelfBookmark = null;
                } else if ("GetUserBookmarkRsp".equals(endName)) {
                    return;
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Consumes events until the end tag named fatherTag. Because it starts with nextTag, an empty
     * element such as <lastestChapter/> is already at its end tag and returns at once, while an
     * element holding plain text makes nextTag throw.
     */
    private static void skipUntilEndTag(XmlPullParser parser, String fatherTag) throws IOException, XmlPullParserException {
        parser.nextTag();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
            case XmlPullParser.END_TAG:
                if (parser.getName().equals(fatherTag)) {
                    return;
                }
                break;
            }
            eventType = parser.next();
        }
    }

    /**
     * Returns null until a system response has been parsed, and otherwise the parser's own list.
     */
    public final List getSystemBookmarks() {
        return systemBookmarks;
    }

    /**
     * Returns null until a user response has been parsed, and otherwise the parser's own list.
     */
    public final List getUserBookmarks() {
        return userBookmarks;
    }
}
