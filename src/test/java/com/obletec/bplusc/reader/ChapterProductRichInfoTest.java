package com.obletec.bplusc.reader;

// Job: a charge request from the listening-book player (PlayerService's intent) opens this screen; a reader
// without REQUEST_TAG is finished at once; an order reply code comes from arg2 for message 94, arg1 otherwise.

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChapterProductRichInfoTest {

    @Test
    public void screenWithoutRequestTypeFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterProductRichInfo.class);
        intent.putExtra("CONTENT_TYPE_TAG", "1");
        ChapterProductRichInfo screen = Robolectric.buildActivity(ChapterProductRichInfo.class, intent)
                .create().get();
        assertTrue(screen.isFinishing());
    }
}
