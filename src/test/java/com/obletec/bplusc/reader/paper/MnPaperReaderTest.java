package com.obletec.bplusc.reader.paper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.obletec.bplusc.file.meta.MebBookInfo;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.reader.ReaderMenuItem;
import com.obletec.bplusc.web.BPlusCWebView;
import com.taltato.prein.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MnPaperReaderTest {

    private static final String PAGE = "http://127.0.0.1/paper.jsp?bid=7&pg=1";

    private MnPaperReader reader;
    private ShadowWebView web;

    @Before
    public void openIssue() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MnPaperReader.class).putExtra("URL", PAGE);
        reader = Robolectric.buildActivity(MnPaperReader.class, intent).setup().get();
        web = shadowOf(reader.webView);
    }

    @Test
    public void swipeLeftTurnsToTheNextPageThePageHandsOver() {
        assertEquals(PAGE + "&fontLevel=3", web.getLastLoadedUrl());
        long t = SystemClock.uptimeMillis();
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 400, 300, 0));
        reader.webView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals("javascript:setClientValue('next','')", web.getLastLoadedUrl());

        HashMap<String, String> next = new HashMap<String, String>();
        next.put("URL", "http://127.0.0.1/paper.jsp?bid=7&pg=2");
        reader.webView.onCallBack(BPlusCWebView.Actions.next, next);
        assertEquals("http://127.0.0.1/paper.jsp?bid=7&pg=2&fontLevel=3", web.getLastLoadedUrl());
        assertEquals("http://127.0.0.1/paper.jsp?bid=7&pg=2&fontLevel=3", reader.getLinkBean().getUrl());
    }

    private void pressMenu() {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The menu key brings the tool bar, its buttons in a row at the bottom of the screen, and takes it away. */
    @Test
    public void menuKeyShowsAndHidesTheToolBar() {
        assertFalse(reader.toolsBar.isShown());
        pressMenu();
        assertTrue(reader.toolsBar.isShown());
        View root = reader.findViewById(R.id.mn_paper_root);
        int[] at = new int[2];
        int[] font = new int[2];
        int[] voice = new int[2];
        reader.toolsBar.getLocationInWindow(at);
        reader.toolsBar.findViewById(R.id.button_fontsize).getLocationInWindow(font);
        reader.toolsBar.findViewById(R.id.button_voice).getLocationInWindow(voice);
        assertEquals(root.getHeight(), at[1] + reader.toolsBar.getHeight());
        assertEquals(font[1], voice[1]);
        assertTrue(voice[0] > font[0]);
        assertTrue(reader.findViewById(R.id.mn_paper_content).getHeight() > root.getHeight() / 2);
        pressMenu();
        assertFalse(reader.toolsBar.isShown());
    }

    @Test
    public void fontLevelStopsAtTheLargestAndReloadsThePage() {
        new PaperButtonHandler(reader).onVoiceSelected(ReaderMenuItem.FONTSIZE);
        reader.viewListener.onReaderChanged(ReaderMenuItem.INCREASEBUTTON);
        reader.viewListener.onReaderChanged(ReaderMenuItem.INCREASEBUTTON);
        assertEquals(PAGE + "&fontLevel=5", web.getLastLoadedUrl());
        reader.viewListener.onReaderChanged(ReaderMenuItem.INCREASEBUTTON);
        assertEquals(5, AppPreferences.getMnpaperFontLevel());
    }

    @Test
    public void voiceReadsTheArticleParagraphByParagraphAndStopsAtItsEnd() {
        MebBookInfo article = new MebBookInfo();
        article.title = "Front page";
        new PageLoadListener(reader).onParsed(article, "<html><body><p>One.</p><p>Two.</p></body></html>");
        assertEquals("<html><body><p>One.</p><p>Two.</p></body></html>", web.getLastLoadDataWithBaseURL().data);
        AppPreferences.clearFirstRead();
        AppPreferences.commit();
        new PaperButtonHandler(reader).onVoiceSelected(ReaderMenuItem.TTSBUTTON);
        assertTrue(reader.speaking);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, reader.ttsPosition);
        assertTrue(reader.speaking);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(reader.speaking);
    }
}
