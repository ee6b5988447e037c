/*
 * Holds the product and fee data of one content as parsed from a product info answer. A parser can
 * feed each text tag through setValue, which matches the tag name against a fixed chain of names
 * and stores the text, turning counts, button types and flags into ints. VALUE_TAGS lists the same
 * thirty names that setValue accepts, so a caller can check a tag before passing it. Other values,
 * such as catalogId, productId and isOrdered, are public fields assigned directly, and readers get
 * everything back through the getters or those public fields.
 */
package com.obletec.bplusc.presenter.model;

import com.obletec.bplusc.presenter.parser.PayInfo;
import com.obletec.bplusc.util.StringUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Product and fee information of a content, from the product info answer. The order page
 * (reader.ChapterProductRichInfo) builds its blocks from the html, button and line values of each
 * offer: the product itself, the catalog (monthly), the fascicle and the batch offers.
 */
public class ContentProductInfo implements Serializable {

    /**
     * Declared explicitly so the serialized class id does not depend on the computed default; it
     * has to change if a field change makes older serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The public fields from bindCmcc to volume are never touched by setValue; whoever builds the
     * object assigns them directly, and of these only catalogId, catalogDesc and productId have
     * getters.
     */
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
    /**
     * templateName, templateVersion and price are public but are also set by setValue from tags of
     * the same name.
     */
    public String templateName;
    public String templateVersion;
    public String price;
    /**
     * batchFascicleHtml and batchFascicleLines are public and set by setValue; unlike the other
     * batch fascicle values they have no getter, so readers use the fields.
     */
    public String batchFascicleHtml;
    public int batchFascicleLines;
    /**
     * Set through setPayInfoList; null until that call.
     */
    private ArrayList<PayInfo> payInfoList;
    /**
     * Raw list of batch offers, given by setBatchOrders and handed back by getBatchOrders; null
     * until set.
     */
    private ArrayList batchOrders;
    /**
     * The private int fields (button types, line counts, bind flags) are filled by setValue
     * through StringUtils.parseInt with 0 as the default argument, and stay 0 when their tag never
     * arrives.
     */
    private int productButtonType;
    private String productName;
    private String productHtml;
    private String productButtonText;
    private int productLines;
    private int productBindFlag;
    private int bindAccountFlag;
    private String couponsText;
    private String chargeType;
    private String chargeText;
    private String promotionType;
    private String prepayType;
    private String prepayButtonText;
    private String prepayAlertText;
    private int catalogButtonType;
    private String catalogButtonText;
    private int catalogLines;
    private int catalogBindFlag;
    private String fascicleId;
    private String fascicleProductId;
    private String fascicleHtml;
    private String fascicleButtonText;
    private int fascicleLines;
    private int batchFascicleButtonType;
    private int batchFascicleBindFlag;

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this object too.
     */
    public ArrayList getBatchOrders() {
        return batchOrders;
    }

    public int getProductButtonType() {
        return productButtonType;
    }

    /**
     * productId is public and is never set by setValue; this getter just reads the field.
     */
    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setPayInfoList(ArrayList<PayInfo> payInfoList) {
        this.payInfoList = payInfoList;
    }

    public void setBatchOrders(ArrayList batchOrders) {
        this.batchOrders = batchOrders;
    }

    /** The answer's tags that setValue takes: each holds text only. */
    public static final List<String> VALUE_TAGS = Arrays.asList("templateName", "templateVersion",
            "price", "productName", "productHtml", "productButtonText", "productButtonType",
            "productLines", "productBindFlag", "bindAccountFlag", "couponsText", "chargeType",
            "chargeText", "promotionType", "prepayType", "prepayButtonText", "prepayAlertText",
            "catalogButtonType", "catalogButtonText", "catalogLines", "catalogBindFlag", "fascicleId",
            "fascicleProductId", "fascicleHtml", "fascicleButtonText", "fascicleLines",
            "batchFascicleHtml", "batchFascicleLines", "batchFascicleButtonType",
            "batchFascicleBindFlag");

    /**
     * Sets the value the answer names by tag (the field of the same name); false for a tag that
     * is no value of this class.
     */
    public boolean setValue(String tag, String text) {
        // Matching is exact and case-sensitive, and tag must not be null since tag.equals is
        // called on it; a repeated tag overwrites the earlier value. For example
        // setValue("productLines", "3") passes "3" to StringUtils.parseInt, stores the result in
        // productLines and returns true.
        if (tag.equals("templateName")) {
            // String tags store the text reference as given, null included.
            templateName = text;
        } else if (tag.equals("templateVersion")) {
            templateVersion = text;
        } else if (tag.equals("price")) {
            price = text;
        } else if (tag.equals("productName")) {
            productName = text;
        } else if (tag.equals("productHtml")) {
            productHtml = text;
        } else if (tag.equals("productButtonText")) {
            productButtonText = text;
        } else if (tag.equals("productButtonType")) {
            productButtonType = StringUtils.parseInt(text, 0);
        } else if (tag.equals("productLines")) {
            productLines = StringUtils.parseInt(text, 0);
        } else if (tag.equals("productBindFlag")) {
            productBindFlag = StringUtils.parseInt(text, 0);
        } else if (tag.equals("bindAccountFlag")) {
            bindAccountFlag = StringUtils.parseInt(text, 0);
        } else if (tag.equals("couponsText")) {
            couponsText = text;
        } else if (tag.equals("chargeType")) {
            chargeType = text;
        } else if (tag.equals("chargeText")) {
            chargeText = text;
        } else if (tag.equals("promotionType")) {
            promotionType = text;
        } else if (tag.equals("prepayType")) {
            prepayType = text;
        } else if (tag.equals("prepayButtonText")) {
            prepayButtonText = text;
        } else if (tag.equals("prepayAlertText")) {
            prepayAlertText = text;
        } else if (tag.equals("catalogButtonType")) {
            catalogButtonType = StringUtils.parseInt(text, 0);
        } else if (tag.equals("catalogButtonText")) {
            catalogButtonText = text;
        } else if (tag.equals("catalogLines")) {
            catalogLines = StringUtils.parseInt(text, 0);
        } else if (tag.equals("catalogBindFlag")) {
            catalogBindFlag = StringUtils.parseInt(text, 0);
        } else if (tag.equals("fascicleId")) {
            fascicleId = text;
        } else if (tag.equals("fascicleProductId")) {
            fascicleProductId = text;
        } else if (tag.equals("fascicleHtml")) {
            fascicleHtml = text;
        } else if (tag.equals("fascicleButtonText")) {
            fascicleButtonText = text;
        } else if (tag.equals("fascicleLines")) {
            fascicleLines = StringUtils.parseInt(text, 0);
        } else if (tag.equals("batchFascicleHtml")) {
            batchFascicleHtml = text;
        } else if (tag.equals("batchFascicleLines")) {
            batchFascicleLines = StringUtils.parseInt(text, 0);
        } else if (tag.equals("batchFascicleButtonType")) {
            batchFascicleButtonType = StringUtils.parseInt(text, 0);
        } else if (tag.equals("batchFascicleBindFlag")) {
            batchFascicleBindFlag = StringUtils.parseInt(text, 0);
        } else {
            // Unknown tag: no field changes, and the false result tells the caller the tag was not
            // taken.
            return false;
        }
        // Reached only after exactly one branch assigned its field.
        return true;
    }

    public String getProductHtml() {
        return productHtml;
    }

    public String getProductButtonText() {
        return productButtonText;
    }

    /**
     * Lets a caller replace the label that setValue stored for productButtonText.
     */
    public void setProductButtonText(String productButtonText) {
        this.productButtonText = productButtonText;
    }

    public int getProductLines() {
        return productLines;
    }

    public int getProductBindFlag() {
        return productBindFlag;
    }

    public int getBindAccountFlag() {
        return bindAccountFlag;
    }

    public String getCouponsText() {
        return couponsText;
    }

    public String getChargeType() {
        return chargeType;
    }

    public String getChargeText() {
        return chargeText;
    }

    public String getPromotionType() {
        return promotionType;
    }

    public String getPrepayType() {
        return prepayType;
    }

    public String getPrepayButtonText() {
        return prepayButtonText;
    }

    public String getPrepayAlertText() {
        return prepayAlertText;
    }

    public String getCatalogId() {
        return catalogId;
    }

    /**
     * Returns the public catalogDesc field, which setValue never sets.
     */
    public String getCatalogDescription() {
        return catalogDesc;
    }

    public int getCatalogButtonType() {
        return catalogButtonType;
    }

    public String getCatalogButtonText() {
        return catalogButtonText;
    }

    /**
     * Lets a caller replace the label that setValue stored for catalogButtonText.
     */
    public void setCatalogButtonText(String catalogButtonText) {
        this.catalogButtonText = catalogButtonText;
    }

    public int getCatalogLines() {
        return catalogLines;
    }

    public int getCatalogBindFlag() {
        return catalogBindFlag;
    }

    public String getFascicleId() {
        return fascicleId;
    }

    public String getFascicleProductId() {
        return fascicleProductId;
    }

    public String getFascicleHtml() {
        return fascicleHtml;
    }

    public String getFascicleButtonText() {
        return fascicleButtonText;
    }

    public int getFascicleLines() {
        return fascicleLines;
    }

    public int getBatchFascicleButtonType() {
        return batchFascicleButtonType;
    }

    public int getBatchFascicleBindFlag() {
        return batchFascicleBindFlag;
    }
}
