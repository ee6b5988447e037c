/*
 * Feeds pay result strings straight to PayActivity's workHandler as message 140, then reads back
 * the result code and the payback extra that the activity sets. answered builds the activity from
 * an intent carrying the order extras, including the result_url that the payback text is built on.
 */
package com.obletec.bplusc.alipay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** The Alipay pay result as PayActivity hands it back. */
@RunWith(RobolectricTestRunner.class)
public class AlipayPayTest {

    /**
     * Calls handleMessage directly, so the outcome does not depend on the looper running.
     */
    private static ShadowActivity answered(String alipayResult) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("subject", "s").putExtra("total_fee", "1").putExtra("body", "b")
                .putExtra("notify_url", "http://n.example/").putExtra("orderid", "7")
                .putExtra("result_url", "http://pay.example/r?id=5");
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).create().get();
        activity.workHandler.handleMessage(Message.obtain(null, 140, alipayResult));
        return shadowOf(activity);
    }

    @Test
    public void onlyStatus9000CountsAsPaid() {
        ShadowActivity paid = answered("resultStatus={9000};memo={};result={}");
        assertEquals(Activity.RESULT_OK, paid.getResultCode());
        // Status 9000 gives RESULT_OK and appends retCode=0 to result_url.
        assertEquals("http://pay.example/r?id=5&retCode=0", paid.getResultIntent().getStringExtra("payback"));

        // The stand-in's own answer: the user left the payment, and the recharge page is to show nothing new.
        ShadowActivity left = answered(new com.alipay.sdk.app.a_2(new Activity()).a("order"));
        assertEquals("noshow", left.getResultIntent().getStringExtra("payback"));

        ShadowActivity failed = answered("resultStatus={4000};memo={};result={}");
        // Status 4000 appends retCode=1 to the same result_url.
        assertEquals("http://pay.example/r?id=5&retCode=1", failed.getResultIntent().getStringExtra("payback"));
    }
}
