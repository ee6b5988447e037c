package viva.vmag.render.adapter;

import android.os.AsyncTask;

import com.solnorix.mag.Vmag;

import java.io.File;

import viva.vmag.enter.Vmag2;
import viva.vmag.parser.Container.VMag;

/**
 * Loads one page ("article/page") of a 2012 magazine into its PageView: the page file under
 * Vmag.VMAG_PATH when it is there; else, online, asks the host for the article's part, which comes
 * back through Vmag2.setPageData and is loaded from there.
 */
public class LoadArticleTask extends AsyncTask<Void, Void, String> {

    private final String mId;
    private final PageView mPage;
    private final Vmag2 mVmag2;

    public LoadArticleTask(String id, PageView page, VMag vmag, Vmag2 vmag2) {
        mId = id;
        mPage = page;
        mVmag2 = vmag2;
    }

    @Override
    protected String doInBackground(Void... none) {
        // Runs off the main thread; only the file check is done here.
        if (new File(Vmag.VMAG_PATH + mId).exists()) {
            // The current text size goes along in the url's query.
            return "file://" + Vmag.VMAG_PATH + mId + "?fontsize=" + Vmag.textViewTextSize;
        }
        return null;
    }

    @Override
    protected void onPostExecute(String url) {
        // A page cancelled meanwhile keeps the state its canceller set.
        if (isCancelled()) {
            return;
        }
        if (url != null) {
            mPage.setLoadStatus(PageView.LOAD_LOADED);
            mPage.loadUrl(url);
            return;
        }
        if (mVmag2.getIsOnline() && Vmag2.mArticleIdList != null) {
            int slash = mId.indexOf('/');
            // An id without a slash is taken whole as the article id.
            int article = Vmag2.mArticleIdList.indexOf(slash < 0 ? mId : mId.substring(0, slash));
            // Article numbers count from 1 when the magazine has no catalog (see
            // Vmag2.getPageNumByArticleNum).
            Vmag2.mObserver.GetPageContent(mVmag2.isHasCatalog() ? article : article + 1, mPage.curPostion);
        } else {
            // Offline or with no article list, the page goes back to unloaded and the host is told
            // parsing failed.
            mPage.setLoadStatus(PageView.LOAD_UNLOAD);
            Vmag2.mObserver.vmagParseMessage(Vmag.ERROR_PARSE_FAILED);
        }
    }
}
