/*
 * Runs a single share of a book to QQ friends or QZone. onCreate checks that QQ is installed and
 * reads the book and the request from the intent. When the book already carries a share link, it
 * shares at once; otherwise it shows a loading dialog while it fetches the summary and a short
 * link in parallel. ShareRecommendCallback and ShareHandler set the two ready flags and the link
 * in the package-visible fields, and ShareHandler calls doShare once both flags are true. The SDK
 * result comes back through onActivityResult to the share manager and from there to
 * ShareEventListener.
 */
package com.obletec.bplusc.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.presenter.ShareLinkPresenter;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.IntentKeys;
import com.obletec.bplusc.view.LoadingDialog;

public class TencentQQShareActivity extends CMActivity{
    
    static final String TAG = TencentQQShareActivity.class.getSimpleName();
    
    private TencentQQShareManager shareManager;
    
    /**
     * Read from the intent in onCreate. doShare takes the title, description and logo from it, and
     * the summary callback may overwrite the description.
     */
    SharedBook sharedBook;
    
    /**
     * Carries the share type, the ids and the feedback fields; doShare needs shareType to be a
     * decimal string.
     */
    ShareRequest shareRequest;
    
    LoadingDialog loadingDialog;
    
    /**
     * Set by ShareRecommendCallback, or directly in onCreate when no summary has to be fetched.
     */
    boolean summaryReady = false;
    
    /**
     * Set only by ShareHandler after a short-link reply. It stays false when the book already had
     * a link, because doShare then runs directly.
     */
    boolean shortLinkReady = false;
    
    /**
     * Holds either the book's own link, copied by hasShareUrl, or the short link parsed by
     * ShareHandler; doShare uses it as the target URL.
     */
    String shareUrl;
    
    /**
     * Passed to ShareLinkPresenter and used for the what-0 readiness messages, so all of their
     * handling runs on this activity's thread.
     */
    Handler handler = new ShareHandler(this);
    
    /**
     * Read by ShareEventListener to decide whether the web page is told the result; it is set only
     * when QQ is installed.
     */
    Boolean shareFromWeb;
    
    private RecommendationCallback summaryCallback = new ShareRecommendCallback(this); 
    
    private ShareResultListener shareResultCallback = new ShareEventListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.neusoft.track.g.TrackLog.debug(TAG, "TencentQQShareActivity---->onCreate");
        // Android requires window features to be requested before any content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        boolean installed = TencentQQShareManager.isQQInstalled(this);
        // Without QQ the activity finishes, and the installed check below skips the rest of
        // onCreate.
        if(installed == false){
            Toast.makeText(this, R.string.install_qq, Toast.LENGTH_SHORT).show();
            finish();
        }
        if (installed){
            Intent intent = getIntent();
            // Both extras are expected. hasShareUrl reads sharedBook without a null check, and the
            // fetch branch reads shareRequest.
            sharedBook = (SharedBook) intent.getSerializableExtra(SharedBook.class.getName());
            shareRequest = (ShareRequest) intent.getSerializableExtra(ShareRequest.class.getName());
            shareFromWeb = intent.getBooleanExtra(IntentKeys.fromBplusc, false);
            com.neusoft.track.g.TrackLog.debug(TAG, "mSharedBook="+sharedBook + "\n mShareRequest=" + shareRequest + "\n ,mShareFromWeb=" + shareFromWeb);
            boolean hasShareUrl = hasShareUrl(sharedBook);
            com.neusoft.track.g.TrackLog.debug(TAG, "hasShareUrl----has=" + hasShareUrl);
            if (hasShareUrl) {
                doShare(shareRequest);
            }else{//需要接口调用获取短分享链接和摘要
                //摘要获取
                if (isNetworkAvailable()) {
                    showLoadingDialog();
                    // A summary is fetched only when the book has no description and a book id
                    // exists. Otherwise the summary counts as ready right away, with no message
                    // posted, so only the short-link reply can lead to the share.
                    if (TextUtils.isEmpty(sharedBook.description) && !TextUtils.isEmpty(shareRequest.bookId)) {
                        RecommendationRequester requester = new RecommendationRequester();
                        requester.requestRecommendation(shareRequest.bookId, summaryCallback);
                    }else{
                        summaryReady = true;
                    }
                }
                
                //短连接获取
                com.neusoft.track.g.TrackLog.debug(TAG, "---sendRequest2GetShortLink--------");
                if (isNetworkAvailable() && TextUtils.isEmpty(shareUrl)) {
                    showLoadingDialog();
                    // The presenter receives handler, so its reply is handled by ShareHandler.
                    ShareLinkPresenter presenter = new ShareLinkPresenter(handler);
                    Bundle bundle = new Bundle();
                    bundle.putString("actionType", "2");
                    bundle.putString("shareObj", shareRequest.shareObj);
                    bundle.putString("bid", shareRequest.bookId);
                    bundle.putString("cid", shareRequest.chapterId);
                    bundle.putString("rtid", shareRequest.rtid);
                    bundle.putString("ppid", shareRequest.ppid);
                    bundle.putString("std", shareRequest.std);
                    bundle.putString("type", shareRequest.type);
                    bundle.putString("shareType", shareRequest.shareType);
                    bundle.putString("status", shareRequest.status);
                    bundle.putString("extend", shareRequest.extend);
                    bundle.putString("code", shareRequest.code);
                    presenter.send(bundle);
                }
            }
        }
    }
    
    /**
     * 书籍是否已带分享链接，有则记录下来
     */
    private boolean hasShareUrl(SharedBook book) {
        boolean has;
        // An empty link counts as none, and shareUrl is written only when a link exists.
        if (!TextUtils.isEmpty(book.shareUrl)) {
            shareUrl = book.shareUrl;
            has = true;
        } else {
            has = false;
        }
        return has;
    }
    
    /**
     * 当前网络是否连接
     */
    final boolean isNetworkAvailable() {
        // When offline, this check also shows the server message for "-1" and finishes the
        // activity; a false result only tells the caller to skip its request.
        boolean isNetworkAvailable = NetState.getInstance().isConnected();
        if (!isNetworkAvailable) {
            Toast.makeText(this, AppConfig.getServerResponseMessage("-1"), Toast.LENGTH_SHORT).show();
            finish();
        }
        return isNetworkAvailable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Null until doShare runs, so any result that arrives before a share is ignored.
        if (shareManager != null) {
            shareManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    final void doShare(ShareRequest request){
        // A new manager is created on each call and kept, so onActivityResult can forward the SDK
        // result to it; the result listener is attached before the share starts.
        shareManager =  new TencentQQShareManager(this);
        shareManager.setShareResultListener(shareResultCallback);
        String shareType = request.shareType;
        String title = sharedBook.bookName;
        String summary = sharedBook.description;
        String imageUrl = sharedBook.bigLogo;
        String targetUrl = shareUrl;
        // Share type "5" shares to QQ friends and "6" to QZone. Any other number does nothing, and
        // non-numeric text returns after only creating the manager.
        int share=0;
        try{
            share = Integer.valueOf(shareType);
        }catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        com.neusoft.track.g.TrackLog.debug(TAG, "doShare----mBookName=" + title + "\n mContent=" + summary + "\n mBigLogo=" + imageUrl + "\n targetUrl=" + targetUrl);
        switch (share) {
            case 5:
                shareManager.shareToQQFriend(title, summary, imageUrl, targetUrl);
                break;
            case 6:
                shareManager.shareToQZone(title, summary, imageUrl,targetUrl);
                break;
            default:
                break;
        }
    }
    
    /**
     * 显示LoadingDialog
     */
    private void showLoadingDialog() {
        // Created once and then reused, so both calls in onCreate share one dialog. Its cancel
        // callback, ShareCancelListener, closes the activity.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
            loadingDialog.setCancelCallback(new ShareCancelListener(this));
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }
}
