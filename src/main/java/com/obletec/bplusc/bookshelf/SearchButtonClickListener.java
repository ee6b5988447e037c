/*
 * Runs a bookstore web search for the text in the owner's search field. The keyboard is hidden,
 * the keyword is URL-encoded into a search page address and opened in WebSearchResultPage, then
 * the popup is dismissed and a statistics event is logged. An empty keyword shows a toast instead.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.util.StatisticsHelper;
import com.obletec.bplusc.util.StringUtils;
import com.obletec.bplusc.websearch.WebSearchResultPage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class SearchButtonClickListener implements View.OnClickListener
{
    final LocalSearchBarPopup owner;
    
    SearchButtonClickListener(LocalSearchBarPopup owner)
    {
        this.owner = owner;
    }

    public void onClick(View v)
    {
        StatisticsHelper.startTimer("time_searchResult_load");
        
        ((InputMethodManager)owner.context.getSystemService("input_method")).hideSoftInputFromWindow(
                this.owner.searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The keyword is stored on the owner before the empty check, so it holds the last attempt
        // even when that attempt was empty.
        this.owner.keyword = this.owner.searchText.getText().toString();

        if(!StringUtils.isEmpty(this.owner.keyword))
        {
            String url = "";
            try
            {
                // UTF-8 form encoding turns spaces into "+" and non-ASCII characters into percent
                // escapes; for example, "a b" becomes "a+b".
                url = "http://wap.bookstore.example/rbc/p/t_search.jsp?&kw="
                        + URLEncoder.encode(this.owner.keyword, "UTF-8")
                        + "&ot=1&it=1&st=6&vt=3";
            }
            catch (UnsupportedEncodingException e)
            {
                // UTF-8 is a charset every Java platform must support, so this catch is not
                // expected to run. If it did, url would stay empty.
                e.printStackTrace();
            }
            Intent intent = new Intent(this.owner.context, WebSearchResultPage.class);
            intent.putExtra("Keyword", this.owner.keyword);
            intent.putExtra("channel", "1");
            intent.putExtra("URL", url);
            this.owner.context.startActivity(intent);

            this.owner.onDismissed();
            StatisticsHelper.onEvent(owner.context, "bookshelf_searchResult_clickExploreBookstore");
        }
        else
        {
            Toast.makeText(this.owner.context, R.string.no_search_text, Toast.LENGTH_SHORT).show();
        }
    }
}
