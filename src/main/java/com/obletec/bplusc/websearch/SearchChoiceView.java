/*
 * Shows three search-choice buttons, all, book and author, each tagged with a ReaderMenuItem. A
 * tap takes the tapped button's label as the keyword; when the view was built with a
 * WebSearchActivity as its context, that activity searches by choice with the button's type code,
 * and its choice dialog is dismissed and dropped. A registered ChoiceListener then receives the
 * button's tag.
 */
package com.obletec.bplusc.websearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;

public final class SearchChoiceView extends RelativeLayout implements
        View.OnClickListener {

    /* Entity resulting in user click on a search action button */
    public Button allButton;
    public Button bookButton;
    public Button authorButton;
    /**
     * Type codes passed as the second argument of searchByChoice: "6" for all, "1" for book, "2"
     * for author.
     */
    private final String allTypeCode = "6";
    private final String bookTypeCode = "1";
    private final String authorTypeCode = "2";
    /**
     * Set only in the constructor; activity is non-null exactly when this is true, so each use of
     * activity is guarded by it.
     */
    private Boolean attachedToActivity;
    private WebSearchActivity activity;
    /**
     * Label of the last tapped button, not the text typed into the search field.
     */
    private String keyword;
    private ChoiceListener choiceListener;

    public SearchChoiceView(Context context) {
        super(context);

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below find the buttons; the layout must contain all_button, book_button and
        // author_button.
        inflater.inflate(R.layout.web_search_choice_item, this);
        allButton = (Button) findViewById(R.id.all_button);
        bookButton = (Button) findViewById(R.id.book_button);
        authorButton = (Button) findViewById(R.id.author_button);

        // These tags are what a ChoiceListener receives, so each button reports its own menu item.
        allButton.setTag(ReaderMenuItem.ALLCHOICEBUTTON);
        bookButton.setTag(ReaderMenuItem.BOOKBUTTON);
        authorButton.setTag(ReaderMenuItem.AUTHORBUTTON);

        allButton.setOnClickListener(this);
        bookButton.setOnClickListener(this);
        authorButton.setOnClickListener(this);

        /* Init context to local attribute if owned by a window object */
        attachedToActivity = false;
        // With any other context, taps act only through a ChoiceListener.
        if (context instanceof WebSearchActivity) {
            activity = (WebSearchActivity) context;
            attachedToActivity = true;
        }
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
        case R.id.all_button:
            keyword = allButton.getText().toString();
            if (attachedToActivity) {
                activity.searchByChoice(keyword, allTypeCode);
                // The activity's choiceDialog must be non-null here; the reference is cleared
                // after dismissal.
                if (activity.choiceDialog.isShowing()) {
                    activity.choiceDialog.dismiss();
                }
                activity.choiceDialog = null;
            }
            // Runs after the activity's search and dialog dismissal, so the listener is told last.
            if (choiceListener != null) {
                choiceListener.onChoiceSelected((ReaderMenuItem)view.getTag());
            }
            break;
        case R.id.book_button:
            keyword = bookButton.getText().toString();
            if (attachedToActivity) {
                activity.searchByChoice(keyword, bookTypeCode);
                if (activity.choiceDialog.isShowing()) {
                    activity.choiceDialog.dismiss();
                }
                activity.choiceDialog = null;
            }
            if (choiceListener != null) {
                choiceListener.onChoiceSelected((ReaderMenuItem)view.getTag());
            }
            
            break;
        case R.id.author_button:
            keyword = authorButton.getText().toString();
            if (attachedToActivity) {
                activity.searchByChoice(keyword, authorTypeCode);
                if (activity.choiceDialog.isShowing()) {
                    activity.choiceDialog.dismiss();
                }
                activity.choiceDialog = null;
            }
            if (choiceListener != null) {
                choiceListener.onChoiceSelected((ReaderMenuItem)view.getTag());
            }
            
            break;

        }
    }
    
    /**
     * Optional; with no listener set, taps still work through the activity when the view is
     * attached to one.
     */
    public final void setChoiceListener(ChoiceListener cl) {
        choiceListener = cl;
    }
}
