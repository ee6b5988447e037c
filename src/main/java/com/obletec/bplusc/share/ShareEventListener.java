/*
 * Turns the SDK's share outcome into app actions. Cancel and error report "0" and close the
 * activity. Completion sends a feedback report and then reports a code chosen by the share type. A
 * result is passed to the web page only when the share was started from it.
 */
package com.obletec.bplusc.share;

import android.os.Bundle;

import com.obletec.bplusc.presenter.FeedbackSharePresenter;
import com.obletec.bplusc.web.CommonWebPage;

final class ShareEventListener implements ShareResultListener {

    final TencentQQShareActivity activity;
    
    ShareEventListener(TencentQQShareActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel() {
        notifyResult("0");
        activity.finish();
    }
    
    @Override
    public final void onComplete() {
        if (activity.isNetworkAvailable()) {
            FeedbackSharePresenter presenter = new FeedbackSharePresenter(new FinishHandler(activity));
            FeedbackShareDataModel model = new FeedbackShareDataModel(activity.shareRequest.shareType,
                activity.shareRequest.shareObj, activity.shareRequest.type, activity.shareRequest.bookId);
            Bundle bundle = new Bundle();
            com.neusoft.track.g.TrackLog.debug(TencentQQShareActivity.TAG, "FeedbackShareDataModel= " +model );
            bundle.putString("timestamp", model.getTimeStamp());
            bundle.putString("shareChannel", model.getShareChannel());
            bundle.putString("productid", model.getProductId());
            bundle.putString("shareObj", model.getShareObj());
            bundle.putString("objType", model.getObjectType());
            presenter.send(bundle);
        }
        // Share type "5" reports "6" and type "6" reports "7". Any other number reports nothing,
        // and non-numeric text returns early after the feedback step.
        int shareType;
        try{
            shareType = Integer.valueOf(activity.shareRequest.shareType);
        }catch(NumberFormatException e){
            e.printStackTrace();
            return ;
        }
        if (shareType  == 5) {
            notifyResult("6");
        } else if (shareType == 6) {
            notifyResult("7");
        }
    }
    
    @Override
    public final void onError() {
        notifyResult("0");
        activity.finish();
    }
    
    /**
     * Does nothing when no CommonWebPage instance exists.
     */
    private void notifyResult(String result){
        if(CommonWebPage.getInstance() != null && activity.shareFromWeb){
            CommonWebPage.getInstance().notifyShareResult(result);
        }
    }
}
