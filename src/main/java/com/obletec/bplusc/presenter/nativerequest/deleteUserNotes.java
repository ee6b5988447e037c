/*
 * Builds a POST request that deletes a user note. setRequestParams reads contentId, noteId and an
 * int type from the Bundle, and getXMLParam writes them into a DeleteUserNoteReq body. No URL
 * parameters are added, and equals and hashCode both use the same three fields.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.request.HttpMethod;

public class deleteUserNotes extends NativeRequest
{
    private static final long serialVersionUID = 1L;

    public String contentId;
    public String noteId;
    public int type;// 笔记类型

    /**
     * getString gives null for missing keys and getInt gives 0, so an empty Bundle still produces
     * a body.
     */
    @Override
    public void setRequestParams(Bundle params)
    {
        contentId = params.getString("contentId");
        noteId = params.getString("noteId");
        type = params.getInt("type");
    }

    /**
     * Starts with a UTF-8 XML declaration, then writes contentId, type and noteId in that order.
     * Values are appended without escaping, and a null string is written as "null". Example:
     * contentId "9", type 1 and noteId "n2" give
     * <Request><DeleteUserNoteReq><contentId>9</contentId><type>1</type><noteId>n2</noteId></DeleteUserNoteReq></Request>
     * after the declaration.
     */
    @Override
    public String getXMLParam()
    {
        StringBuilder xmlbuilder = new StringBuilder();
        xmlbuilder
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xmlbuilder.append("<Request>");
        xmlbuilder.append("<DeleteUserNoteReq>");
        xmlbuilder.append("<contentId>").append(contentId)
                .append("</contentId>");
        xmlbuilder.append("<type>").append(type).append("</type>");
        xmlbuilder.append("<noteId>").append(noteId).append("</noteId>");
        xmlbuilder.append("</DeleteUserNoteReq>");
        xmlbuilder.append("</Request>");

        return xmlbuilder.toString();
    }

    @Override
    public String getRequestURL()
    {
        return null;
    }

    /**
     * POST carries the body built by getXMLParam.
     */
    @Override
    public HttpMethod getRequestType()
    {
        return HttpMethod.HTTP_POST;
    }

    @Override
    public DownloadAction getRequestMsgType()
    {
        return DownloadAction.GENERALIZATION_HTTP;
    }
    

    /**
     * Hashes the same three fields that equals compares. A null string counts as 0, and the int
     * type is added directly.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((contentId == null) ? 0 : contentId.hashCode());
        result = prime * result + ((noteId == null) ? 0 : noteId.hashCode());
        result = prime * result + type;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        deleteUserNotes other = (deleteUserNotes) obj;
        if (contentId == null)
        {
            if (other.contentId != null)
                return false;
        }
        else if (!contentId.equals(other.contentId))
            return false;
        if (noteId == null)
        {
            if (other.noteId != null)
                return false;
        }
        else if (!noteId.equals(other.noteId))
            return false;
        if (type != other.type)
            return false;
        return true;
    }
}
