/*
 * Carries a text string and an untyped item list, each written only through its setter.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

// Description: Chapter info block structure

public class ChapterInfoRsp_Block
{
    private String text;
    private ArrayList items;

    public final void setText(String text)
    {
        this.text = text;
    }

    public final void setItems(ArrayList items)
    {
        this.items = items;
    }
}
