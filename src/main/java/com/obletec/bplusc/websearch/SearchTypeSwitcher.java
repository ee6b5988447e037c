/*
 * Choice listener that first closes any open popup on the result title, then applies the picked
 * menu item as the search type. It updates the allChoice label text and stores a string type code
 * in choiceType. Three items are handled, and any other item only closes the popup.
 */
package com.obletec.bplusc.websearch;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ReaderMenuItem;

final class SearchTypeSwitcher implements ChoiceListener
{
    final WebSearchResultTitle owner;
    
    SearchTypeSwitcher(final WebSearchResultTitle webSearchResultTitle) {
        super();
        this.owner = webSearchResultTitle;
    }
    
    @Override
    public final void onChoiceSelected(final ReaderMenuItem readerMenuItem) {
        // This listener and the outside-touch listener both set the popup field to null after
        // dismissing, so it must be checked for null before use.
        if (this.owner.popupWindow != null && this.owner.popupWindow.isShowing()) {
            this.owner.popupWindow.dismiss();
            this.owner.popupWindow = null;
        }
        switch (readerMenuItem) {
            case ALLCHOICEBUTTON: {
                this.owner.allChoice.setText(this.owner.getResources().getString(R.string.all_choice_text));
                this.owner.choiceType = "6";
                break;
            }
            case BOOKBUTTON: {
                this.owner.allChoice.setText(this.owner.getResources().getString(R.string.book_choice_text));
                this.owner.choiceType = "1";
                break;
            }
            case AUTHORBUTTON: {
                this.owner.allChoice.setText(this.owner.getResources().getString(R.string.author_choice_text));
                this.owner.choiceType = "2";
                break;
            }
            // Any other item leaves both the label and choiceType unchanged.
            default: {
                break;
            }
        }
    }
}
