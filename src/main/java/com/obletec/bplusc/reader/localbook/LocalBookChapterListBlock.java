package com.obletec.bplusc.reader.localbook;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import com.obletec.bplusc.reader.parser.Chapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the local book's chapter list; a picked row goes to the chapter select listener.
 */
public final class LocalBookChapterListBlock extends ListView {

    final Context context;
    /** The chapters shown, one a row. */
    List chapters = new ArrayList();
    ChapterSelectListener chapterSelectListener;
    /** The text colour of the rows. */
    int theme;
    /** The chapter being read, shown in the highlight colour. */
    Chapter selectedEntry;
    /** The first page of the list is shown: a chapter without a title is named as the book's first page. */
    boolean showName;
    private final ChapterListAdapter adapter;

    public LocalBookChapterListBlock(Context context) {
        super(context);
        this.context = context;
        // A transparent cache colour hint stops rows flashing the default dark background while
        // the list scrolls.
        setCacheColorHint(Color.TRANSPARENT);
        adapter = new ChapterListAdapter(this);
        setAdapter(adapter);
        setOnItemClickListener(new ChapterItemClickListener(this));
    }

    public final void setTextColor(int color) {
        theme = color;
        adapter.notifyDataSetChanged();
    }

    public final void setChapterSelectListener(ChapterSelectListener listener) {
        chapterSelectListener = listener;
    }

    public final void setChapters(List<Chapter> list) {
        // A null list becomes an empty one, so the adapter never sees null.
        chapters = list == null ? new ArrayList() : list;
        adapter.notifyDataSetChanged();
    }

    public final void setSelectedChapter(Chapter chapter) {
        selectedEntry = chapter;
        adapter.notifyDataSetChanged();
        // Found by equals. A chapter not in the list gives -1 and leaves the list where it is.
        int index = chapters.indexOf(chapter);
        if (index >= 0) {
            setSelection(index);
        }
    }

    public final void clear() {
        chapters = new ArrayList();
        // The selection goes too, so nothing stays marked for a chapter no longer listed.
        selectedEntry = null;
        adapter.notifyDataSetChanged();
    }
}
