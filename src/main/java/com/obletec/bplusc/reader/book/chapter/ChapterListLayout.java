package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.taltato.prein.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's chapter panel: the chapters of the book in a list, the one read highlighted; a
 * click opens a chapter through ChapterListItemClickListener.
 */
public class ChapterListLayout extends LinearLayout {

    /** Shrinks the list back, or loads more chapters, for the "more" rows. */
    public interface LoadListener {
        void shrink();

        void loadMore();
    }

    final Context context;
    final LayoutInflater inflater;
    List items = new ArrayList();
    String contentId;
    String authorName;
    String bigLogo;
    String selectedChapter;
    int textColor;
    int highlightColor;
    LoadListener loadListener;
    final View.OnClickListener clickListener = new ChapterListItemClickListener(this);
    private final ListView listView;
    private final ChapterListAdapter adapter = new ChapterListAdapter(this);

    public ChapterListLayout(Context context) {
        this(context, null);
    }

    public ChapterListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the chapters of a book, with the chapter read marked. */
    public final void bindChapters(String contentId, String authorName, String bigLogo, List chapters,
                                   String selectedChapter, LoadListener listener) {
        this.contentId = contentId;
        this.authorName = authorName;
        this.bigLogo = bigLogo;
        this.items = chapters == null ? new ArrayList() : chapters;
        this.selectedChapter = selectedChapter;
        this.loadListener = listener;
        adapter.notifyDataSetChanged();
    }

    /** The result of loading the book's notes: "0" is success, any other status is shown as an error. */
    public final void setNoteLoadStatus(String status) {
        if (!"0".equals(status)) {
            Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the panel at the book's details: the top of the list. */
    public final void showBookDetail() {
        setVisibility(VISIBLE);
        listView.setSelection(0);
    }
    public final void show() {
        setVisibility(VISIBLE);
    }

    public final boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public final boolean isHidden() {
        return !isShowing();
    }
}
