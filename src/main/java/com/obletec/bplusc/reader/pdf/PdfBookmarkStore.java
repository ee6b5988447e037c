/*
 * Keeps the bookmarks of one book in its own SharedPreferences file. Each entry maps a page
 * number, written as a decimal string, to the System.currentTimeMillis() value of when it was
 * added. getBookmarks turns every entry into a Chapter and sorts the list with
 * BookmarkTimeComparator, and hasBookmark reads a single page's entry. addBookmark and
 * removeBookmark both go through the one editor created in the constructor and commit at once.
 */
package com.obletec.bplusc.reader.pdf;

import android.content.Context;
import android.content.SharedPreferences;

import com.obletec.bplusc.reader.parser.Chapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class PdfBookmarkStore {//book mark
    private SharedPreferences.Editor editor;
    private Context context;
    private String bookmarkPrefix = "LocalPDFBookMark";
    private String bookName;
    private SharedPreferences prefs;

    
    /*
     **********************************************************************
     * Public methods.
     **********************************************************************
     */
    public PdfBookmarkStore(Context context, String bookName) {
        this.context = context;
        
        // Android rejects SharedPreferences names that contain a path separator, so slashes become
        // spaces: "a/b.pdf" is stored under "LocalPDFBookMark a b.pdf".
        this.bookName = bookName.replaceAll("/", " ");
        this.prefs = this.context.getSharedPreferences(this.bookmarkPrefix + " " + this.bookName, 0);        
        this.editor = prefs.edit();
    }

    public final ArrayList getBookmarks() {
        Map entries = prefs.getAll();
        
        ArrayList bookmarks = new ArrayList();
        
        if (entries != null) {
            Set setKey = entries.keySet();
            
            Iterator iterator = setKey.iterator();
            while(iterator.hasNext()) {
                String key = (String)iterator.next();
                // Each value must be a Long as written by addBookmark; this cast and unboxing sit
                // outside the try below.
                long value = (Long)entries.get(key);
                try {
                    // A key that does not parse as an integer throws NumberFormatException here;
                    // that entry is skipped and the rest are still read.
                    Chapter bookmarkChapter = new Chapter("bookmark", Integer.valueOf(key).intValue(), value);
                    bookmarks.add(bookmarkChapter);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        //sort by book mark add in time.
        Collections.sort(bookmarks, new BookmarkTimeComparator(this));
        
        return bookmarks;
    }

    public final boolean hasBookmark(int page){
        long value = 0;
        try {
            Map entries = prefs.getAll();
            
            if (entries == null || entries.isEmpty())
                return false;
            
            // A page with no entry makes get return null, and unboxing it throws
            // NullPointerException. The catch turns that into a false result.
            value = (Long)entries.get("" + page);
            
            if (value > 0) {
                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        return false;
    }

    public final void addBookmark(int page) {
        long now = System.currentTimeMillis();
        // Re-adding a page that is already bookmarked overwrites its time with the current one.
        editor.putLong("" + page , now);
        editor.commit();
    }

    public final void removeBookmark(int page) {
        // Removing a page that has no entry leaves the file unchanged apart from the commit.
        editor.remove("" + page);
        editor.commit();
    }
}
