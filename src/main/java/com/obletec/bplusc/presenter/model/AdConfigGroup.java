/*
 * Holds one advertisement group as seven public strings that callers set and read directly;
 * priority and codes stay strings, with no parsing, defaults or checks.
 */
package com.obletec.bplusc.presenter.model;

import java.io.Serializable;

/**
 * One advertisement group of the login page configuration.
 */
public class AdConfigGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    public String adGroupLinkCode;
    public String adGroupMonitorCode;
    public String adGroupPriority;
    public String adGroupUrlLink;
    public String adPositionId;
    public String adProvider;
    public String adType;
}
