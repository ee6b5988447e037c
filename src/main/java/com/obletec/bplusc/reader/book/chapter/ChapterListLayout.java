package com.obletec.bplusc.reader.book.chapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.presenter.model.ChapterListRsp;
import com.obletec.bplusc.presenter.model.ChapterListRsp_ChapterInfo;
import com.obletec.bplusc.presenter.model.ChapterListRsp_VolumnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's chapter panel: the chapters of the book in a list, the one read highlighted; a
 * click opens a chapter through ChapterListItemClickListener.
 */
public class ChapterListLayout extends LinearLayout implements ChapterListCallback {

    /** Shrinks the list back, or loads more chapters, for the "more" rows. */
    public interface LoadListener {
        void shrink();

        void loadMore();
    }

    final Context context;
    final LayoutInflater inflater;
    /**
     * onChapterListReady puts a whole new list here rather than editing the old one.
     */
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
        // The panel covers the page it is opened over.
        setBackgroundColor(0xFFFFFFFF);
        listView = new ListView(context);
        listView.setAdapter(adapter);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the chapters of a book into the panel, with the chapter read marked. */
    public final void load(String contentId, String authorName, String bigLogo, String selectedChapter) {
        this.authorName = authorName;
        this.bigLogo = bigLogo;
        this.selectedChapter = selectedChapter;
        // A new book sends a fresh request. The same book, or a null id, only redraws the rows so
        // that the new selected chapter shows.
        if (contentId != null && !contentId.equals(this.contentId)) {
            this.contentId = contentId;
            // The loader's release() sends the request for the whole list; its refresh() lets it go.
            new ChapterListLoader(context, contentId, this).release();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /** The chapters come volume by volume, each after a heading with the volume's name. */
    @Override
    public final void onChapterListReady(ChapterListRsp chapterList, int fullLoad) {
        List list = new ArrayList();
        // A null response or a null volume list leaves the panel empty rather than keeping the old
        // rows.
        if (chapterList != null && chapterList.getVolumes() != null) {
            for (Object o : chapterList.getVolumes()) {
                ChapterListRsp_VolumnInfo volume = (ChapterListRsp_VolumnInfo) o;
                // A volume without a name is headed with the generic contents string.
                list.add(new ChapterListRsp_ChapterInfo(2, volume.getName() == null
                        ? context.getString(R.string.abstract_contentlist) : volume.getName()));
                if (volume.getChapters() != null) {
                    list.addAll(volume.getChapters());
                }
            }
        }
        items = list;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onChapterListError(String tipsString, int fullLoad) {
        // Forgets the id, so that calling load again with the same book retries the request
        // instead of only redrawing.
        contentId = null;
        Toast.makeText(context, tipsString == null ? context.getString(R.string.network_error_hint) : tipsString,
                Toast.LENGTH_SHORT).show();
    }

    /** The result of loading the book's notes: "0" is success, any other status is shown as an error. */
    public final void setNoteLoadStatus(String status) {
        // A null status is shown as an error too.
        if (!"0".equals(status)) {
            Toast.makeText(context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the panel at the book's details: the top of the list. */
    public final void showBookDetail() {
        setVisibility(VISIBLE);
        // Selection 0 scrolls back to the first row.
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
