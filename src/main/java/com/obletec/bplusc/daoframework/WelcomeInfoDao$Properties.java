package com.obletec.bplusc.daoframework;

import de.greenrobot.dao.Property;

/**
 * Properties of entity WelcomeInfo.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class WelcomeInfoDao$Properties {
    /**
     * The ordinal in each Property must equal the column position in createTable; imageId is the
     * only one flagged as primary key.
     */
    public final static Property user = new Property(0, String.class, "user", false, "USER");
    public final static Property imageId = new Property(1, String.class, "image_id", true, "IMAGE_ID");
    public final static Property imageUrl = new Property(2, String.class, "image_url", false, "IMAGE_URL");
    public final static Property imageLink = new Property(3, String.class, "image_link", false, "IMAGE_LINK");
    public final static Property imageDescription = new Property(4, String.class, "image_description", false, "IMAGE_DESCRIPTION");
}
