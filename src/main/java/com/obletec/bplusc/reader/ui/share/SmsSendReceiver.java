/*
 * Counts the SMS send results broadcast during a share run by SendSMSService and reports the
 * outcome once every message has a result. Each broadcast adds to sentCount, recording its number
 * in contactList, or adds to pendingCount. When their sum equals totalCount, it shows a success or
 * failure toast and tells the open web page the result when presentBook is set. It then saves the
 * sent contacts when allowed and stops the service.
 */
package com.obletec.bplusc.reader.ui.share;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.web.CommonWebPage;

import java.util.ArrayList;

/**
 * 短信发送状态广播接收者
 */
final class SmsSendReceiver extends BroadcastReceiver {
    final /*
     * package
     */SendSMSService service;

    /**
     * 构造器
     * 
     * @param out 所属服务实例引用
     */
    SmsSendReceiver(final SendSMSService out) {
        super();
        service = out;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        Logger.debug("hwd", "onReceive..." + intent.getStringExtra("number"));
        // The result code is the one set for the sent intent; only RESULT_OK counts as sent, and
        // any other code counts as failed.
        switch (getResultCode()) {
            case Activity.RESULT_OK:
                service.sentCount++;
                // The list is created on the first success if the service does not yet have one.
                if (this.service.contactList == null) {
                    service.contactList = new ArrayList<String>();
                }
                // Only broadcasts that carry a "number" extra add a contact, though each success
                // is still counted.
                if (intent.getStringExtra("number") != null) {
                    service.contactList.add(intent.getStringExtra("number"));
                }
                Logger.debug("chen.hao", "send sms ok resultCode = " + getResultCode());
                break;
            default:
                service.pendingCount++;
                Logger.debug("chen.hao", "send sms not ok resultCode = " + getResultCode());
        }
        // Completion test: with totalCount 3, the third result ends the run whatever its outcome,
        // e.g. 2 sent plus 1 failed.
        if (service.totalCount == service.sentCount + service.pendingCount) {
            if (service.pendingCount != 0) {
                String str = null;
                // A single recipient gets a fixed failure message; several recipients get counts,
                // e.g. 2 sent and 1 failed builds "2", the toast2 text, "1", then the toast3 text.
                if (service.totalCount == 1) {
                    str = service.getBaseContext().getResources().getString(R.string.share_sms_send_fail_toast1);
                    Toast toast = Toast.makeText(service.getBaseContext(), str, Toast.LENGTH_LONG);
                    toast.show();
                }
                else {
                    str = String.valueOf(service.sentCount) + service.getResources().getString(R.string.share_sms_send_fail_toast2)
                            + service.pendingCount + service.getResources().getString(R.string.share_sms_send_fail_toast3);
                    Toast toast = Toast.makeText(service.getBaseContext(), str, Toast.LENGTH_LONG);
                    toast.show();
                }
                // "0" reports failure to the web page, and only when a page instance exists and
                // presentBook is set.
                if (CommonWebPage.getInstance() != null && service.presentBook) {
                    CommonWebPage.getInstance().notifyShareResult("0");
                    Logger.debug("ShareResult", "SMS share failed");
                }
            }
            else {
                String str = service.getResources().getString(R.string.share_sms_send_success_toast);
                Toast toast = Toast.makeText(service.getBaseContext(), str, Toast.LENGTH_LONG);
                // 在Toast中加入图标
                LinearLayout layout = (LinearLayout) toast.getView();
                layout.setOrientation(LinearLayout.HORIZONTAL);
                ImageView toastIcon = new ImageView(service.getApplicationContext());
                toastIcon.setImageResource(R.drawable.share_sms_toast_icon);
                // Width and height both use toast_icon_width, giving a square icon.
                toastIcon.setLayoutParams(new ViewGroup.LayoutParams((int) service.getResources().getDimension(R.dimen.toast_icon_width),
                        (int) service.getResources().getDimension(R.dimen.toast_icon_width)));
                toastIcon.setPadding(0, 0, (int) service.getResources().getDimension(R.dimen.toast_icon_padding_right), 0);

                layout.addView(toastIcon, 0);
                toast.show();
                if (CommonWebPage.getInstance() != null && service.presentBook) {
                    // "1" reports success to the web page under the same conditions as the failure
                    // report.
                    CommonWebPage.getInstance().notifyShareResult("1");
                    Logger.debug("ShareResult", "SMS share success!");
                }
            }

            // 全部发送完毕，不管成功与否都记录联系人
            if (LoginModel.hasUserPermission() && !service.shareObj.equalsIgnoreCase("6") && !service.shareObj.equalsIgnoreCase("10")) {
                // Contacts are saved only when the user has permission and the share object is
                // neither "6" nor "10"; failed numbers are never in contactList.
                SendSMSService.saveSentContacts(service, service.contactList);
            }
            // Stops the service once all results are in.
            service.stopSelf();
        }
    }
}
