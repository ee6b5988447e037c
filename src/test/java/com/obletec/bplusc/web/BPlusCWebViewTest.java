/*
 * Checks the bridge from page script to the web view's onCallBack. A subclass records each action
 * and parameter map instead of acting on them. callBackClient takes an action name and a JSON
 * string and posts the call to the main looper, so the tests idle that looper before reading the
 * records. Unknown names are dropped, and unparsable JSON still delivers its action with an empty
 * map.
 */
package com.obletec.bplusc.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BPlusCWebViewTest {

    /**
     * Needs only the application as context; ClientCallback is an inner class, so the tests create
     * it through a view instance with view.new.
     */
    static final class RecordingView extends BPlusCWebView {
        final List<Actions> actions = new ArrayList<Actions>();
        final List<HashMap> params = new ArrayList<HashMap>();

        RecordingView() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onCallBack(Actions action, HashMap map) {
            actions.add(action);
            params.add(map);
        }
    }

    @Test
    public void pageCallReachesOnCallBackOnTheUiThreadWithItsParameters() {
        RecordingView view = new RecordingView();
        // "VIEWREFRESH" arrives as Actions.viewRefresh, so names match regardless of case, and the
        // JSON number 3 reaches the map as the string "3".
        view.new ClientCallback().callBackClient("VIEWREFRESH", "{\"URL\":\"http://a/b\",\"n\":3}");
        // Nothing is recorded before idling, which shows the call is posted rather than run in
        // place.
        assertTrue(view.actions.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(1, view.actions.size());
        assertEquals(BPlusCWebView.Actions.viewRefresh, view.actions.get(0));
        assertEquals("http://a/b", view.params.get(0).get("URL"));
        assertEquals("3", view.params.get(0).get("n"));
    }

    @Test
    public void unknownActionIsDroppedAndBadJsonGivesNoParameters() {
        RecordingView view = new RecordingView();
        view.new ClientCallback().callBackClient("noSuchAction", "{}");
        view.new ClientCallback().callBackClient("goBack", "not json");
        ShadowLooper.idleMainLooper();
        assertEquals(1, view.actions.size());
        assertEquals(BPlusCWebView.Actions.goBack, view.actions.get(0));
        assertTrue(view.params.get(0).isEmpty());
        // toAction returns null for a null name instead of throwing.
        assertNull(BPlusCWebView.toAction(null));
    }
}
