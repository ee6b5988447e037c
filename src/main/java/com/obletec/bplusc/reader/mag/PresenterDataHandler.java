/*
 * Handles the reply to a video-rate request from the player. It hides the loading indicator, and
 * for message 106 turns the result code in arg1 into an error or a video to play. On code 0 it
 * parses the XML reply into rate/URL pairs, picks the URL whose rate fits the current network, and
 * passes it in a map to the reader singleton's playVideo. Codes -1 and 7071 open an error dialog
 * that can resend through ResendRequestCallback. Code 2004 shows a network toast, and any other
 * code is ignored.
 */
package com.obletec.bplusc.reader.mag;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.taltato.prein.R;
import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.parser.MediaUrlParser;
import com.obletec.bplusc.presenter.parser.StringPairHolder;
import com.obletec.bplusc.presenter.xml.XmlDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PresenterDataHandler extends Handler {
    final MagazinePlayerView owner;

    PresenterDataHandler(MagazinePlayerView view) {
        owner = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Loading is hidden for every message, including ones other than 106.
        owner.hideLoading();
        // String.valueOf of an int is never null; codes are compared as text, so arg1 7071 becomes
        // "7071".
        String result = String.valueOf(msg.arg1);
        switch (msg.what) {
            case 106:
                if ((result == null) || !(result.equals("0"))) {
                    if ((result == null) || !(result.equalsIgnoreCase("-1")) && !(result.equalsIgnoreCase("7071"))) {
                        if ((result == null) || !(result.equalsIgnoreCase("2004"))) {
                            break;
                        } else {
                            Toast.makeText(owner.context, R.string.network_error_hint, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A new error dialog is shown only when dismissDialogs returns false.
                        if (!ErrorDialogManager.dismissDialogs(owner.context)) {
                            (new ErrorDialogManager(owner.context)).showError(result, new ResendRequestCallback(this));
                        }
                    }
                } else {
                    XmlDocument doc = (XmlDocument) msg.obj;
                    MediaUrlParser parser = new MediaUrlParser();
                    List videoUrl = parser.parseMediaUrls(doc);
                    List<String> videoRate = new ArrayList<>();
                    List videoRateTitle = new ArrayList();
                    // Each parsed pair gives a rate key and its URL value. Both lists keep the
                    // same order, so index i in videoRate matches videoUrl.
                    if (videoUrl != null && videoUrl.size() != 0) {
                        int i = 0;

                        while ( i < videoUrl.size() ) {
                            videoRate.add((((StringPairHolder) videoUrl.get(i)).getKey()));
                            videoRateTitle.add((((StringPairHolder) videoUrl.get(i)).getValue()));
                            i += 1;
                        }
                    }
                    String url = "";
                    // The rate is chosen by network: "3" on WIFI or 4G, "1" on 2G, "2" on anything
                    // else. The last matching entry wins, and with no match url stays empty.
                    // Example: pairs (1,a) and (3,b) give b on WIFI and "" on any network other
                    // than WIFI, 4G or 2G.
                    if (!("WIFI".equals(NetState.getNetworkGeneration()))
                    		&& !("4G".equals(NetState.getNetworkGeneration()))) {
                        if ("2G".equals(NetState.getNetworkGeneration())) {
                            int i = 0;
                            while (i < videoRate.size()) {
                                if ("1".equals(videoRate.get(i))) {
                                    url = ((StringPairHolder) videoUrl.get(i)).getValue();
                                }
                                i = i + 1;
                            }
                        } else {
                            int i = 0;
                            while (i < videoRate.size()) {
                                if ("2".equals(videoRate.get(i))) {
                                    url = ((StringPairHolder) videoUrl.get(i)).getValue();
                                }
                                i = i + 1;
                            }
                        }
                    } else {
                        int i = 0;
                        while (i < videoRate.size()) {
                            if ("3".equals(videoRate.get(i))) {
                                url = ((StringPairHolder) videoUrl.get(i)).getValue();
                            }
                            i = i + 1;
                        }
                    }
                    Map map = new HashMap();
                    map.put("URL", url);
                    map.put("isLocal", "local");
                    map.put("isMagzinePlayerView", "MagzinePlayerView");

                    if (MagazineReader.getInstance() != null) {
                        MagazineReader.getInstance().playVideo(map);
                    }
                }
                break;
        }
    }
}
