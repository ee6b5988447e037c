package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.view.View;

import com.obletec.bplusc.web.CommonWebPage;

/**
 * Opens the monthly package page of the entry, the member's own or the offer.
 */
final class MemberMonthlyClickListener implements View.OnClickListener {
    final BookshelfHeaderMemberEntry entry;

    MemberMonthlyClickListener(BookshelfHeaderMemberEntry entry) {
        this.entry = entry;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(entry.context, CommonWebPage.class);
        // Read when clicked, not when the listener was built, so it follows whatever address the
        // entry holds then.
        intent.putExtra("URL", entry.monthUrl);
        intent.putExtra("right_icon", CommonWebPage.TOP_TITLE_ID_BOOKSTORE);
        entry.context.startActivity(intent);
    }
}
