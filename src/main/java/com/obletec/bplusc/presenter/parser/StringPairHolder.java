/*
 * A plain mutable key and value pair: each setter stores its argument as is and each getter
 * returns it, null until set.
 */
package com.obletec.bplusc.presenter.parser;

/**
 * 一对字符串：媒体地址应答中的一项的键和值
 */
public class StringPairHolder
{
    private String key;

    private String value;

    public String getKey()
    {
        return key;
    }

    public void setKey(String key)
    {
        this.key = key;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
