/*
 * Login-gated action that opens the reader's current link in the in-app web page, passing the URL
 * converted by PaperUtils.getPlayUrl as the "URL" extra.
 */
package com.obletec.bplusc.reader.paper;

import android.content.Intent;

import com.obletec.bplusc.login.LoginRequiredAction;
import com.obletec.bplusc.web.SimpleWebPage;

final class OpenWebPageTask extends LoginRequiredAction {
    OpenWebPageTask(MnPaperReader reader) {
        this.reader = reader;
    }

    @Override
    public final void execute() {
        // Without a link, execution does nothing.
        if (reader.linkBean != null) {
            Intent intent = new Intent(MnPaperReader.instance, SimpleWebPage.class);
            intent.putExtra("URL", PaperUtils.getPlayUrl(reader.linkBean.getUrl()));
            reader.startActivity(intent);
        }
    }

    final MnPaperReader reader;
}
