/*
 * Groups chapters under a volume name in an untyped list, which addChapter creates on demand and
 * setChapters replaces.
 */
package com.obletec.bplusc.presenter.model;

import java.util.ArrayList;

public class ChapterListRsp_VolumnInfo
{
    private String name;
    private ArrayList chapters;

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void setChapters(ArrayList chapters)
    {
        this.chapters = chapters;
    }
    
    /**
     * Skips null and creates the list on first use, so getChapters stays null until a real chapter
     * is added or a list is set.
     */
    public final void addChapter(ChapterListRsp_ChapterInfo chapter)
    {
        if (chapter != null)
        {
            if (chapters == null)
            {
                chapters = new ArrayList();
            }
            
            chapters.add(chapter);
        }
    }

    public final String getName()
    {
        return name;
    }

    public final ArrayList getChapters()
    {
        return chapters;
    }

}
