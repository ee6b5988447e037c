/*
 * Starts the SMS service with share text, one picked contact and a typed number. It checks that
 * the service counts two recipients, and that the last text sent through the default SmsManager
 * went to the typed number with the text unchanged.
 */
package com.obletec.bplusc.reader.ui.share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SendSMSServiceTest {
    @Test
    public void shareTextGoesToEachPickedContactAndTheTypedNumber() {
        ArrayList<AddressInfo> picked = new ArrayList<AddressInfo>();
        // One picked contact plus the typed contact number gives a totalCount of 2, and the typed
        // number is expected to be the last address sent to.
        picked.add(new AddressInfo("Li Lei", "13900001111", null, false, true, false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSMSService.class)
                .putExtra("shareContent", "Read this http://s.example/b")
                .putExtra("result", picked)
                .putExtra("contact", "13800002222")
                .putExtra("shareObj", "1");
        // startCommand runs onStartCommand with flags 0 and start id 1 before returning, so the
        // sends are already recorded when the assertions read them.
        SendSMSService service = Robolectric.buildService(SendSMSService.class, intent).create().startCommand(0, 1).get();

        assertEquals(2, service.totalCount);
        ShadowSmsManager.TextSmsParams last = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800002222", last.getDestinationAddress());
        assertEquals("Read this http://s.example/b", last.getText());
    }
}
