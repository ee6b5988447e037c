/*
 * Checks under Robolectric what WXPayEntryActivity does with a pay order given as intent extras.
 * With no WeChat client, it cancels the result and shows a dialog whose only button finishes the
 * activity. With a client whose answer comes in the intent, it finishes at once and returns
 * result_url with a retCode added, marking a user cancel through the iscancle extra.
 */
package com.taltato.prein.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.taltato.prein.R;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    /**
     * The installed flag is set through a static call, so it is reset after each test; otherwise
     * the true set by payAnswered would carry into the next test.
     */
    @After
    public void noClient() {
        WXAPIFactory.setAppInstalled(false);
    }

    private static Intent payIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
        intent.putExtra("appid", "wx0");
        intent.putExtra("noncestr", "n");
        intent.putExtra("partnerid", "p");
        intent.putExtra("prepayid", "pp");
        intent.putExtra("timestamp", "1");
        intent.putExtra("sign", "s");
        intent.putExtra("result_url", "http://pay.example/r?id=5");
        return intent;
    }

    /** WeChat answers the pay request with the given code; returns the finished screen. */
    private static ShadowActivity payAnswered(int errCode) {
        WXAPIFactory.setAppInstalled(true);
        Intent intent = payIntent();
        // The answer travels as extras on the launch intent, so create() alone takes the activity
        // to finishing.
        intent.putExtra("wx_resp_type", ConstantsAPI.COMMAND_PAY_BY_WX);
        intent.putExtra("wx_resp_errcode", errCode);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity);
    }

    @Test
    public void withoutWeChatNothingIsPaidAndTheUserIsTold() {
        ActivityController<WXPayEntryActivity> controller =
                Robolectric.buildActivity(WXPayEntryActivity.class, payIntent()).create();
        WXPayEntryActivity activity = controller.get();

        // The cancelled result is set before the dialog is touched; the button only closes the
        // activity.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.dialog.isShowing());
        TextView content = (TextView) activity.dialog.findViewById(R.id.wxpay_alertdialog_content);
        assertEquals(activity.getString(R.string.wx_is_not_installed_forpay), content.getText().toString());

        activity.dialog.findViewById(R.id.single_button_match).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void payResultGoesBackInTheResultUrl() {
        // WeChat's codes: 0 is success and gives retCode=0; -2, the user cancelling, gives
        // retCode=1 and iscancle "2"; -1, a failure, gives retCode=1 without iscancle. retCode is
        // joined with & after the query the url already has.
        ShadowActivity paid = payAnswered(0);
        assertEquals(Activity.RESULT_OK, paid.getResultCode());
        assertEquals("http://pay.example/r?id=5&retCode=0", paid.getResultIntent().getStringExtra("result_url"));
        assertNull(paid.getResultIntent().getStringExtra("iscancle"));

        ShadowActivity cancelled = payAnswered(-2);
        assertEquals("http://pay.example/r?id=5&retCode=1", cancelled.getResultIntent().getStringExtra("result_url"));
        assertEquals("2", cancelled.getResultIntent().getStringExtra("iscancle"));

        ShadowActivity failed = payAnswered(-1);
        assertEquals("http://pay.example/r?id=5&retCode=1", failed.getResultIntent().getStringExtra("result_url"));
        assertNull(failed.getResultIntent().getStringExtra("iscancle"));
    }
}
