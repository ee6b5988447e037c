/*
 * Routes server responses for two commands, taking msg.what as the command and msg.arg1 as the
 * result code. Command 29 fetches descriptions, and command 110 checks contacts one page at a
 * time. Codes -1 and 7071 open an error dialog whose retry repeats the command through
 * LoginRetryListener. A successful 29 sets pageSize and starts paging, and each successful 110
 * passes its document to a ContactsTask and requests the next page while pageStart is below the
 * contact count. It shares pageSize, pageStart, dataPresenter and syncHandler with the activity.
 */
package com.obletec.bplusc.reader.ui.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.GetDescriptionsPresenter;
import com.obletec.bplusc.presenter.parser.DescriptionParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.Logger;

import java.util.ArrayList;
import java.util.Map;

/**
 * Handle response action.
 * 
 */
final class ResponseHandler extends Handler {
    /**
     * The host.
     */
    final ContactsActivity activity;

    /**
     * Constructor.
     * 
     * @param owner owner
     */
    ResponseHandler(final ContactsActivity owner) {
        super();
        this.activity = owner;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        int id = msg.what;
        final int value1 = msg.arg1;
        // The result code is compared as text below; for example, arg1 0 becomes "0".
        String valueString = String.valueOf(value1);

        // return directly if already loaded or the message carries nothing to handle.
        if (activity.hasLoaded || id == 0 || valueString == null) {
            activity.dismissProgress();
            return;
        }

        if (valueString.equalsIgnoreCase("-1") || valueString.equalsIgnoreCase("7071")) {
            activity.dismissProgress();
            // judge whether the error dialog with retry has been showed
            if (!ErrorDialogManager.dismissDialogs(activity.getBaseContext())) {
                // show the error dialog
                final Context mContext = activity.getBaseContext();
                final ErrorDialogManager dialogManager = new ErrorDialogManager(mContext);
                // The listener keeps this handler and the command id so that a retry repeats
                // exactly this command.
                dialogManager.showError(valueString, new LoginRetryListener(this, id));
            }
            return;
        }

        // "-2" only closes the progress, with no dialog and no retry.
        if (valueString.equals("-2")) {
            activity.dismissProgress();
            return;
        }

        switch (id) {
            case 29: {
                if (valueString.equals("0")) {
                    Logger.info("carol", "GET_DESCRIPTIONS...success");
                    final XmlDocument xmlDoc = (XmlDocument) msg.obj;
                    // parse the descriptions from the xml document.
                    final DescriptionParser xmlParser = new DescriptionParser();
                    try {
                        // A value of "20" sets pageSize to 20. A missing key gives null and
                        // parseInt then throws, as it does for a non-numeric value; the exception
                        // is caught, pageSize keeps its value and paging still begins.
                        final Map hashMap = xmlParser.parseDescriptions(xmlDoc);
                        final String recommendedNumber = (String) hashMap.get("pub_msisdn_list_max");
                        activity.pageSize = Integer.parseInt(recommendedNumber);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.applyDescriptions();
                    activity.loadNextPage();
                }
                // Any nonzero result for 29 other than those handled above changes nothing.
                break;
            }
            case 110: {
                if (valueString.equals("0")) {
                    final XmlDocument xmlDoc = (XmlDocument) msg.obj;
                    // parse the user infos in the background
                    if (xmlDoc == null) {
                        Logger.info("carol", "CHECKREADERUSER...doc == null");
                        // fetch the next page while contacts remain.
                        if (activity.pageSize != -1
                                && activity.pageStart < activity.contacts.size()) {
                            activity.loadNextPage();
                            return;
                        }
                        return;
                    }
                    // Each page gets a new ContactsTask, which replaces the reference in
                    // syncHandler. The document is parsed there while the next page is requested.
                    activity.syncHandler = new ContactsTask(activity, (byte) 0);
                    activity.syncHandler.execute(new XmlDocument[] { xmlDoc });
                    // if the page start is less than the size of all contacts
                    // then fetch next page.
                    Logger.info("carol", "CHECKREADERUSER...success");
                    if (activity.pageSize != -1
                            && activity.pageStart < activity.contacts.size()) {
                        activity.loadNextPage();
                        return;
                    }
                } else if (valueString.equalsIgnoreCase("3235")) {
                    // 3235 restarts from the descriptions request. pageSize is reset to -1 so
                    // nothing pages until the new 29 response sets it.
                    Logger.info("carol", "CHECKREADERUSER...3235");
                    if (activity.dataPresenter != null) {
                        activity.dataPresenter.release();
                        activity.dataPresenter = null;
                    }
                    activity.pageSize = -1;
                    activity.dataPresenter = new GetDescriptionsPresenter(
                            activity.sendHandler);
                    final Bundle bundle = new Bundle();
                    final ArrayList<String> mList = new ArrayList<String>();
                    mList.add("pub_msisdn_list_max");
                    bundle.putStringArrayList("keys", mList);
                    activity.dataPresenter.send(bundle);
                } else {
                    Logger.info("carol", "CHECKREADERUSER...other...result-code");

                    // Other result codes drop this page's document but keep paging under the same
                    // limit.
                    if (activity.pageSize != -1 && activity.pageStart < activity.contacts.size()) {
                        activity.loadNextPage();
                        return;
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
