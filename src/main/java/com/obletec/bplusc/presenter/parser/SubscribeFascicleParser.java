/*
 * Maps the text of the first Response.SubscribeFascicleRsp element's children onto a
 * DownloadRecord's filePath, downloadUrl, errorMessage and taskId fields. parseSubscribeFascicle
 * drops the document reference when done, so a second call on the same parser returns an empty
 * record.
 */
package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;

public final class SubscribeFascicleParser {
    private XmlDocument response;

    public SubscribeFascicleParser(XmlDocument response) {
        this.response = response;
    }

    public final DownloadRecord parseSubscribeFascicle() {
        DownloadRecord record = null;
        try {
            // Created before the null check so callers get a record even without a document, with
            // its fields left unset.
            record = new DownloadRecord();
            if (null == response) {
                return record;
            }
            XmlElement e;
            XmlElement child;
            ArrayList<XmlElement> childList;
            ArrayList<XmlElement> list = response.getElementList("Response.SubscribeFascicleRsp");
            if ((list != null) && (list.size() > 0)) {
                // Only the first matching element is read; any further ones are ignored.
                e = list.get(0);
                childList = e.getChildList("fascicleName");
                if ((childList != null) && (childList.size() > 0)) {
                    child = childList.get(0);
                    record.filePath = child.getText();
                }

                childList = e.getChildList("mebUrl");
                if ((childList != null) && (childList.size() > 0)) {
                    child = childList.get(0);
                    record.downloadUrl = child.getText();
                }
                childList = e.getChildList("size");
                if ((childList != null) && (childList.size() > 0)) {
                    child = childList.get(0);
                    record.errorMessage = child.getText();
                }
                childList = e.getChildList("mimeType");
                if ((childList != null) && (childList.size() > 0)) {
                    child = childList.get(0);
                    record.taskId = child.getText();
                }
            }
            // With no matching element list this throws; the catch still lets the record be
            // returned, empty.
            list.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dropping the document here means later calls take the null branch above and return an
        // empty record.
        response = null;
        return record;
    }
}
