/*
 * Builds an uploadTerminalInfo request from a Bundle that holds a TerminalInfo list under
 * "terminalInfo" and a header map under "hesders". It then checks that setRequestParams puts the
 * terminal fields into the XML body returned by getXMLParam. It also checks that the header map
 * comes back unchanged from getReqHeader.
 */
package com.obletec.bplusc.presenter.nativerequest;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.obletec.bplusc.presenter.model.TerminalInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTerminalInfoTest
{
    @Test
    public void terminalListGoesInTheBodyAndTheAccountInTheHeader()
    {
        TerminalInfo info = new TerminalInfo();
        info.setScreenWidth("1080");
        info.setScreenHeight("1920");
        info.setManufacturer("Maker");
        ArrayList<TerminalInfo> list = new ArrayList<TerminalInfo>();
        list.add(info);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("x-obletec-msisdn", "key");
        Bundle bundle = new Bundle();
        bundle.putSerializable("terminalInfo", list);
        bundle.putSerializable("hesders", headers);

        uploadTerminalInfo request = new uploadTerminalInfo();
        request.setRequestParams(bundle);

        String body = request.getXMLParam();
        // The body must write screenWidth directly followed by screenHeight, with no whitespace or
        // other element between them.
        assertTrue(body.contains("<screenWidth>1080</screenWidth><screenHeight>1920</screenHeight>"));
        assertTrue(body.contains("<manufacturer>Maker</manufacturer>"));
        assertEquals("key", request.getReqHeader().get("x-obletec-msisdn"));
    }
}
