/*
 * Handles presenter replies for BSView. In each Message, arg1 is the return code, what is the
 * reply kind and obj is the XML document. Shared error codes are handled first. Then each reply
 * kind is parsed for a URL, which is passed to owner.initView. Failures toast a mapped server
 * message and finish the screen, setting RESULT_ERROR in the payment flow.
 */
package com.obletec.bplusc.web;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.model.BindWeiboRsp;
import com.obletec.bplusc.presenter.parser.BindWeiboParser;
import com.obletec.bplusc.presenter.parser.DescriptionParser;
import com.obletec.bplusc.presenter.parser.PersonalLinkParser;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.util.AppConfig;

import java.util.Map;

/** BSView请求结果的处理 */
class ResultHandler extends Handler {
    /** BSView类的对象 */
    final BSView owner;

    /**
     * 构造方法
     * @param view BSView的对象
     */
    ResultHandler(BSView view) {
        // The no-argument Handler constructor binds to the looper of the creating thread, which is
        // the thread constructing BSView.
        super();
        owner = view;
    }

    /** {@inheritDoc} */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // arg1 is an int, so a reply that sets no code reads as "0", the success value used below.
        String retCode = String.valueOf(msg.arg1);
        String errorText = null;
        // sendRequest clears mIsCancel; while it is set, every reply, errors included, is dropped.
        if (!owner.mIsCancel) {
            if (retCode != null) {
                // For -1 and 7071 the loading dialog closes. Unless
                // ErrorDialogManager.dismissDialogs(owner) returns true, an error dialog then
                // offers a retry through ResendCallback, and the screen stays open.
                if (retCode.equalsIgnoreCase("-1") || retCode.equalsIgnoreCase("7071")) {
                    owner.dismissDialog();
                    if (!ErrorDialogManager.dismissDialogs(owner)) {
                        new ErrorDialogManager(owner).showError(retCode, new ResendCallback(this));
                    }
                } else if (retCode.equals("-2")) {
                    owner.dismissDialog();
                    errorText = AppConfig.getServerResponseMessage(retCode);

                    if (errorText != null && !errorText.equals("")) {
                        Toast.makeText(owner, errorText, Toast.LENGTH_SHORT).show();
                    }
                    owner.finish();
                } else {
                    switch (msg.what) {
                    // Reply 26 carries the bind result, and its weibo UID field is loaded as the
                    // page URL.
                    case 26: {
                        owner.dismissDialog();

                        if (retCode.equalsIgnoreCase("0")) {
                            try {
                                XmlDocument doc = (XmlDocument) msg.obj;
                                // A null document skips parsing without any message, and the
                                // dialog is already gone.
                                if (doc != null) {
                                    BindWeiboParser parser = new BindWeiboParser(doc);
                                    BindWeiboRsp bindWeiboRsp = parser.parseBindWeibo();
                                    if (bindWeiboRsp != null) {
                                        String loadUrl = bindWeiboRsp.getWeiboUid();
                                        owner.initView(loadUrl);
                                    }
                                }
                            } catch (Exception e) {
                                // A parse failure shows the generic error toast but does not
                                // finish the screen.
                                owner.mErrorDialog = new ErrorDialogManager(owner);
                                owner.mErrorDialog.showErrorToast();
                                e.printStackTrace();
                            }
                        } else {
                            // 2051 has its own message string. Any other non-zero code toasts the
                            // mapped text unless it is empty, blank or the literal "null", and
                            // then finishes.
                            if (retCode.equalsIgnoreCase("2051")) {
                                Toast.makeText(owner, owner.getString(R.string.server_response_2051), Toast.LENGTH_LONG).show();
                                owner.finish();
                            } else {
                                errorText = AppConfig.getServerResponseMessage(retCode);
                                if (TextUtils.isEmpty(errorText) || "".equals(errorText.trim()) || "null".equalsIgnoreCase(errorText)) {
                                } else {
                                    Toast.makeText(owner, errorText, Toast.LENGTH_SHORT).show();
                                }
                                owner.finish();

                            }
                        }
                        break;
                    }
                    case 27: {
                        owner.dismissDialog();
                        if (retCode.equalsIgnoreCase("0")) {
                            try {
                                XmlDocument doc = (XmlDocument) msg.obj;
                                if (doc != null) {
                                    new PersonalLinkParser();
                                    // The static parser fills owner.mPersonalLink, which
                                    // getLoadUrl then searches.
                                    owner.mPersonalLink = PersonalLinkParser.parsePersonalLinks(doc);
                                    if (owner.mPersonalLink != null) {
                                        String loadUrl = owner.getLoadUrl();
                                        if (!loadUrl.equalsIgnoreCase("")) {
                                            owner.initView(loadUrl);
                                        } else {
                                            // An empty match means there is no page to show, so
                                            // the user is told and the screen closes.
                                            Toast.makeText(owner, owner.getString(R.string.webview_get_url_fail), Toast.LENGTH_LONG).show();
                                            owner.finish();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                owner.mErrorDialog = new ErrorDialogManager(owner);
                                owner.mErrorDialog.showErrorToast();
                                e.printStackTrace();
                            }
                        } else {
                            errorText = AppConfig.getServerResponseMessage(retCode);
                            if (TextUtils.isEmpty(errorText) || "".equals(errorText.trim()) || "null".equalsIgnoreCase(errorText)) {
                            } else {
                                Toast.makeText(owner, errorText, Toast.LENGTH_SHORT).show();
                            }
                            owner.finish();
                        }
                    }
                        break;
                    case 29: {
                        owner.dismissDialog();

                        if (retCode.equalsIgnoreCase("0")) {
                            try {
                                XmlDocument doc = (XmlDocument) msg.obj;
                                if (doc != null) {
                                    new DescriptionParser();
                                    // The descriptions map is keyed by the name that sendRequest
                                    // asked for.
                                    Map<?, ?> desPaymentLink = DescriptionParser.parseDescriptions(doc);
                                    String loadUrl = (String) desPaymentLink.get("pub_rechargeable_bc_id");
                                    // fsrc=3 is appended unless some fsrc= is already present:
                                    // "pay" becomes "pay?fsrc=3", "pay?a=1" becomes
                                    // "pay?a=1&fsrc=3", and "pay?" becomes "pay?fsrc=3".
                                    if (loadUrl != null && !loadUrl.contains("fsrc=")) {
                                        if (!loadUrl.contains("?")) {
                                            loadUrl = loadUrl + "?fsrc=3";
                                        } else if (!loadUrl.endsWith("?")) {
                                            loadUrl = loadUrl + "&fsrc=3";
                                        } else {
                                            loadUrl = loadUrl + "fsrc=3";
                                        }

                                    }
                                    if (loadUrl != null) {
                                        owner.initView(loadUrl);
                                        // The result is set while the page stays open, so closing
                                        // later still reports RESULT_OK unless the JS callback
                                        // replaces it.
                                        if (owner.mPaymentLinkType != -1) {
                                            owner.setResult(owner.RESULT_OK);
                                        }
                                    } else {
                                        Toast.makeText(owner, owner.getString(R.string.webview_get_url_fail), Toast.LENGTH_LONG).show();
                                        // A missing key closes the screen with RESULT_ERROR for
                                        // the payment caller.
                                        if (owner.mPaymentLinkType != -1) {
                                            owner.setResult(owner.RESULT_ERROR);
                                        }
                                        owner.finish();
                                    }
                                }
                            } catch (Exception e) {
                                owner.mErrorDialog = new ErrorDialogManager(owner);
                                owner.mErrorDialog.showErrorToast();
                                e.printStackTrace();
                            }
                        } else {
                            errorText = AppConfig.getServerResponseMessage(retCode);
                            if (TextUtils.isEmpty(errorText) || "".equals(errorText.trim()) || "null".equalsIgnoreCase(errorText)) {
                            } else {
                                Toast.makeText(owner, errorText, Toast.LENGTH_SHORT).show();
                            }
                            // Server errors also report RESULT_ERROR to the payment caller.
                            if (owner.mPaymentLinkType != -1) {
                                owner.setResult(owner.RESULT_ERROR);
                            }
                            owner.finish();
                        }
                    }
                        break;
                    // Other reply kinds are ignored, and the loading dialog is left as it is.
                    default: {
                        break;
                    }
                    }
                }
            }
        }
    }
}
