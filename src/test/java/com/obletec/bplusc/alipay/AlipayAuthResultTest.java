/*
 * Checks how AlipayAuthResult reads a result string made of key={value} parts separated by
 * semicolons, where the result part is itself a list of key=value pairs joined by ampersands. Also
 * checks how AlipaySignDialog marks the binding type the user picks and reports it to a Handler as
 * the message's what.
 */
package com.obletec.bplusc.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.taltato.prein.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlipayAuthResultTest {

    @Test
    public void readsStatusAndTheAuthorisationFromTheResultString() {
        AlipayAuthResult paid = new AlipayAuthResult("resultStatus={9000};memo={};"
                + "result={success=true&result_code=200&auth_code=A1&alipay_open_id=O2}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("200", paid.getResultCode());
        assertEquals("A1", paid.getAuthCode());
        assertEquals("O2", paid.getAlipayOpenId());

        // An empty result part still leaves resultStatus readable and the inner fields null; a
        // null string leaves the status null as well.
        AlipayAuthResult left = new AlipayAuthResult("resultStatus={6001};memo={};result={}");
        assertEquals("6001", left.getResultStatus());
        assertNull(left.getResultCode());
        assertNull(new AlipayAuthResult(null).getResultStatus());
    }

    @Test
    public void signDialogReportsTheChosenBindingType() {
        final List<Integer> chosen = new ArrayList<Integer>();
        AlipaySignDialog dialog = new AlipaySignDialog(Robolectric.buildActivity(android.app.Activity.class)
                .create().get());
        dialog.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                chosen.add(msg.what);
            }
        });
        dialog.show();

        // Picking email shows only the email check mark; the phone mark stays hidden.
        dialog.findViewById(R.id.rl_alipay_email).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_alipay_email).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.iv_alipay_phone).getVisibility());
        dialog.findViewById(R.id.rl_alipay_phone).performClick();
        // The dialog's messages wait on the paused main looper and reach chosen only after it is
        // idled.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_alipay_phone).getVisibility());
        assertEquals(2, chosen.size());
        // Email is reported as 3 and phone as 2, in the order they were clicked.
        assertEquals(3, chosen.get(0).intValue());
        assertEquals(2, chosen.get(1).intValue());
    }
}
