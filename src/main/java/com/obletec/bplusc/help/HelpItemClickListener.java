/*
 * Handles taps in the help topic list, where the row's position indexes page.titles. The tapped
 * title is compared with four resource strings. A match starts SimpleWebPage with a fixed page
 * URL, the URL-encoded title and an isFromHelp flag. Any other title starts HelpPage with the
 * row's position and title.
 */
package com.obletec.bplusc.help;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.taltato.prein.R;
import com.obletec.bplusc.web.SimpleWebPage;

/**
 * Opens the chosen help topic. Four titles open web pages in SimpleWebPage, whose title bar shows the
 * topic's title (the url's title) until the page gives its own, and every other title opens HelpPage.
 */
final class HelpItemClickListener implements AdapterView.OnItemClickListener {
    final HelpMainPage page;

    HelpItemClickListener(HelpMainPage page) {
        this.page = page;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Any exception from the lookup or from startActivity is caught and dropped, so a failed
        // tap does nothing.
        try {
            // Positions at or beyond titles.size() are ignored.
            if (position < page.titles.size()) {
                String title = (String) page.titles.get(position);
	            if(title.equals(page.context.getResources().getString(R.string.help_copright))) {
                    Intent i = new Intent(page.context, SimpleWebPage.class);
                    // Uri.encode escapes the title for the query string; for a title "a b" the URL
                    // ends in title=a%20b.
                    i.putExtra("URL", "http://wap.bookapp.example/rbc/p/bqsm.jsp?vt=3&title=" + Uri.encode(title));
                    i.putExtra("isFromHelp", true);
                    page.startActivity(i);
                } else if(title.equals(page.context.getResources().getString(R.string.help_complain))) {
                    Intent i = new Intent(page.context, SimpleWebPage.class);
                    i.putExtra("URL", "http://wap.bookapp.example/rbc/p/xjpjh.jsp?vt=3&title=" + Uri.encode(title));
                    i.putExtra("isFromHelp", true);
                    page.startActivity(i);
                } else if(title.equals(page.context.getResources().getString(R.string.help_protocal))) {
                    Intent i = new Intent(page.context, SimpleWebPage.class);
                    i.putExtra("URL", "http://wap.bookapp.example/rbc/p/yhfwxy.jsp?vt=3&title=" + Uri.encode(title));
                    i.putExtra("isFromHelp", true);
                    page.startActivity(i);
                } else if(title.equals(page.context.getResources().getString(R.string.help_private))) {
                    Intent i = new Intent(page.context, SimpleWebPage.class);
                    i.putExtra("URL", "http://wap.bookapp.example/rbc/p/yssm.jsp?vt=3&title=" + Uri.encode(title));
                    i.putExtra("isFromHelp", true);
                    page.startActivity(i);
                } else {
                    Intent i = new Intent(page.context, HelpPage.class);
                    // HelpPage uses this number as an index into its list of texts, so the row's
                    // position, not its title, picks the text shown. page_name becomes its title
                    // bar text.
                    i.putExtra("page", position);
                    i.putExtra("page_name", title);
                    page.startActivity(i);
                }
            }
        } catch (Exception e) {
        }
    }
}
