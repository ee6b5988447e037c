/*
 * Pairs a title with a body string, each written by its setter; the class has no getters.
 */
package com.obletec.bplusc.presenter.model;

//Description: Chapter info content item

public class ChapterInfoRsp_Content
{
    private String title;
    private String body;
    
    public final void setTitle(String title)
    {
        this.title = title;
    }
 
    public final void setBody(String body)
    {
        this.body = body;
    }
}
