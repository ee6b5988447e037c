/*
 * Records one completed share for a feedback report. The constructor stores the shared object, its
 * type and product id, converts the raw share type into the report's channel code, and stamps the
 * creation time. The getters return these values unchanged, and ShareEventListener copies them
 * into a Bundle. There are no setters, so the values stay as built.
 */
package com.obletec.bplusc.share;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackShareDataModel {
    
    private static final String TAG = FeedbackShareDataModel.class.getSimpleName();
    
    private String timestamp;
    
    private String shareChannel;
    
    private String shareObj;
    
    private String objectType;
    
    private String productId;
    
    /**
     * shareChannel is the raw share type as a decimal string and is converted before it is stored;
     * the other three values are kept as given.
     */
    public FeedbackShareDataModel (String shareChannel, String shareObj,String objectType, String productId){
        this.shareObj = shareObj;
        this.objectType = objectType;
        this.productId = productId;
        this.shareChannel = convertShareChannel(shareChannel);
        
        // Produces seventeen digits, from the year down to milliseconds, in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        this.timestamp = dateFormat.format(new Date());
    }
    
    /**
     * Maps "5" to "10" and "6" to "11". Any other number returns the shareChannel field, which the
     * constructor has not assigned yet, so the result is null. Non-numeric or null input also
     * returns null, because Integer.valueOf throws NumberFormatException for both.
     */
    private String convertShareChannel(String share) {
        int shareType=0;
        try{
            shareType = Integer.valueOf(share);
        }catch(NumberFormatException e){
            e.printStackTrace();
            return null;
        }
        com.neusoft.track.g.TrackLog.debug(TAG, "getShareChanel---->share:" + shareType);
        switch (shareType) {
            case 5:
                shareChannel = String.valueOf(10);
                break;
            case 6:
                shareChannel = String.valueOf(11);
                break;
            default:
                break;
        }
        return shareChannel;
    }

    public final String getShareChannel() {
        return shareChannel;
    }
    
    public final String getShareObj() {
        return shareObj;
    }

    public final String getObjectType() {
        return objectType;
    }
    
    public final String getProductId() {
        return productId;
    }
    
    public final String getTimeStamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "FeedbackShareDataModel [mTimeStamp=" + timestamp + ", mShareChanel="
            + shareChannel + ", mShareObj=" + shareObj + ", mObjectType=" + objectType
            + ", mProduceId=" + productId + "]";
    }
    
}
