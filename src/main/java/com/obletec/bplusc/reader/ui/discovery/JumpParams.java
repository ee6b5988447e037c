/*
 * Mutable holder for the navigation parameters of one discovery item. The loader fills its public
 * fields from the item's jumpParams entries and attaches it to the item.
 */
package com.obletec.bplusc.reader.ui.discovery;

public final class JumpParams
{
    /** 定义跳转地址的url */
    public String url;
    /** 内容id */
    public String contentID;
    /** 章节id */
    public String chapterID;
    /** 偏移量 */
    public int offset;
    /** 内容name */
    public String contentName;
    /** 内容 big Logo */
    public String bigLogo;
    /** 内容type */
    public String type;
    /**
     * Filled from the "rtid", "ppid" and "ln" keys respectively, and left null when absent.
     */
    public String rtid;
    public String ppid;
    public String ln;
    
    @Override
    public final String toString()
    {
        // Lists every field in declaration order, printing unset strings as "null".
        StringBuilder buffer = new StringBuilder("JumpParams [");
        buffer.append("url=").append(url).append(", ");
        buffer.append("contentID=").append(contentID).append(", ");
        buffer.append("chapterID=").append(chapterID).append(", ");
        buffer.append("offset=").append(offset).append(", ");
        buffer.append("contentName=").append(contentName).append(", ");
        buffer.append("bigLogo=").append(bigLogo).append(", ");
        buffer.append("type=").append(type).append(", ");
        buffer.append("rtid=").append(rtid).append(", ");
        buffer.append("ppid=").append(ppid).append(", ");
        buffer.append("ln=").append(ln);
        buffer.append("]");
        return buffer.toString();
    }
}
