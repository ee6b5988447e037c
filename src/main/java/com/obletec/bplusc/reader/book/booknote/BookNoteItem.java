/*
 * List row that shows one BookNote. Each constructor inflates the same layout into the row and
 * looks up its text views; bindNote then chooses what to show. A note with an empty modifyTime
 * shows only its digest. Otherwise modifyTime is shown in the digest view and the author, when
 * present, in the note block. Inside the reader the row also colours its text from the reader
 * theme table.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.book.ReaderThemeColors;

public class BookNoteItem extends LinearLayout {

    private BookNote note;

    private TextView updateTimeView;

    private TextView digestView;

    private TextView noteView;

    /**
     * 用户笔记备注
     */
    private TextView noteContentView;

    /**
     * 是否只有用户笔记
     */
    private boolean noteContentOnly = false;

    /**
     * Tip label whose colour follows the day or night theme when the row is shown in the reader.
     */
    private TextView noteTipView;

    private View noteLayout;

    /**
     * Kept after construction for resource lookups and for the check on whether the row sits in
     * the reader.
     */
    private Context context;

    public BookNoteItem(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public BookNoteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public BookNoteItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Called from each constructor after super, so the views exist before any call to bindNote.
     */
    private void initViews() {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly to this LinearLayout.
        mInflater.inflate(R.layout.booknote_item, this);
        updateTimeView = (TextView) findViewById(R.id.booknote_updatetime_text);
        digestView = (TextView) findViewById(R.id.booknote_digest_text);
        noteContentView = (TextView) findViewById(R.id.booknote_notecontent_text);
        noteView = (TextView) findViewById(R.id.booknote_note_text);
        noteLayout = (View) findViewById(R.id.booknote_note_layout);
        noteTipView = (TextView) findViewById(R.id.booknote_note_tip);

        digestView.setLineSpacing(0, 1.25F); // 设置行间距
        noteContentView.setLineSpacing(0, 1.25F);
        noteView.setLineSpacing(0, 1.25F);
    }

    /**
     * 绑定数据
     * 
     */
    public final void bindNote(BookNote bookNote) {
        // A null note leaves the views as they were, so a reused row keeps its previous content.
        note = bookNote;
        // 判断笔记不能为空
        if (note != null) {
            if (updateTimeView != null) {
                updateTimeView.setText(note.remark);
                // The remark line is hidden when null or empty, so no blank line takes up space.
                if ((note.remark == null) || (note.remark.length() == 0)) {
                    updateTimeView.setVisibility(View.GONE);
                } else {
                    updateTimeView.setVisibility(View.VISIBLE);
                }
            }
            // With an empty modifyTime the digest text goes to both views, but only
            // noteContentView is shown and the note block is hidden.
            if ((note.modifyTime == null) || (note.modifyTime.length() == 0)) {
                noteContentOnly = true;
                digestView.setText(note.digest);
                noteContentView.setText(note.digest);
                noteContentView.setVisibility(View.VISIBLE);
                digestView.setVisibility(View.GONE);
                noteLayout.setVisibility(View.GONE);
            } else {
                noteContentOnly = false;
                digestView.setVisibility(View.VISIBLE);
                noteContentView.setVisibility(View.GONE);
                // In this branch the digest view carries modifyTime, not the digest.
                digestView.setText(note.modifyTime);
                // 绑定备注
                if (noteView != null) {
                    // An empty author hides the whole note block. Otherwise the author text is
                    // shown in the day tip colour, whatever the theme.
                    if ((note.author == null) || (note.author.length() == 0)) {
                        noteLayout.setVisibility(View.GONE);
                    } else {
                        noteView.setText(note.author);
                        noteView.setTextColor(context.getResources().getColor(R.color.booknote_note_tip_day_color));
                        noteLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Theme colours apply only when the context is a BookReader; anywhere else the
            // layout's own colours stay.
            if (context instanceof BookReader) {
                int fontStyle = AppPreferences.getReaderTheme();

                if (AppPreferences.isNightTheme()) {
                    // The night theme overrides the stored reader theme with index 5 of
                    // menuTextColors.
                    fontStyle = 5;
                    if (noteTipView != null) {
                        noteTipView.setTextColor(context.getResources().getColor(R.color.booknote_note_tip_night_color));
                    }
                } else {
                    if (noteTipView != null) {
                        noteTipView.setTextColor(context.getResources().getColor(R.color.booknote_note_tip_day_color));
                    }
                }
                // An index outside menuTextColors throws here and is caught, which leaves the two
                // text colours unchanged.
                try {
                    int textColor = ReaderThemeColors.menuTextColors[fontStyle];
                    digestView.setTextColor(textColor);
                    noteContentView.setTextColor(textColor);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
