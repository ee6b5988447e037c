package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.presenter.parser.PayInfo;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Product and fee information of a content, from the product info answer.
 */
public class ContentProductInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String bindCmcc;
    public String catalogDesc;
    public String catalogId;
    public String catalogName;
    public String catalogUrl;
    public String chapter;
    public String chapterSize;
    public String chargeMode;
    public String fee;
    public String isAdd;
    public boolean isOrdered;
    public String isTicket;
    public String orderType;
    public String productId;
    public String remainTicket;
    public String resourceType;
    public String startChapter;
    public String startVolume;
    public String ticketEnough;
    public String totalPurchaseNum;
    public String touristBindButton;
    public String vipFee;
    public String volume;
    private ArrayList<PayInfo> payInfoList;
    private ArrayList batchOrders;
    private int productButtonType;
    private String productName;

    public ArrayList getBatchOrders() {
        return batchOrders;
    }

    public int getProductButtonType() {
        return productButtonType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setPayInfoList(ArrayList<PayInfo> payInfoList) {
        this.payInfoList = payInfoList;
    }
}
