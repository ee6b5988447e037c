package com.obletec.bplusc.reader;

// Job: a charge request from the listening-book player (PlayerService's intent) opens this screen; a reader
// without REQUEST_TAG is finished at once; the product answer names a template, kept in PathUtil.getTemplatePath()
// where the page links its style sheet, and the page takes its title and block order from it.

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obletec.bplusc.presenter.parser.ProductInfoParser;
import com.obletec.bplusc.util.PathUtil;
import com.taltato.prein.R;

import java.io.File;
import java.io.FileWriter;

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

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileWriter out = new FileWriter(file);
        out.write(text);
        out.close();
    }

    @Test
    public void pageTakesTitleFromTheAnswersTemplate() throws Exception {
        write(new File(PathUtil.getTemplatePath(), "month_2.xml"),
                "<template><title>Month offer</title><blockOrder>2|1</blockOrder></template>");
        File answer = new File(RuntimeEnvironment.getApplication().getCacheDir(), "product.xml");
        write(answer, "<Response><templateName>month</templateName><templateVersion>2</templateVersion></Response>");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChapterProductRichInfo.class);
        intent.putExtra("CONTENT_TYPE_TAG", "1");
        intent.putExtra("REQUEST_TAG", 9);
        intent.putExtra("CONTENT_PRODUCT_INFO", ProductInfoParser.parseProductInfo(answer.getPath()));
        ChapterProductRichInfo screen = Robolectric.buildActivity(ChapterProductRichInfo.class, intent)
                .create().get();

        assertEquals("Month offer", ((TextView) screen.findViewById(R.id.titlebar_text)).getText().toString());
        // an answer without any offer leaves nothing to order: the page closes
        assertTrue(screen.isFinishing());
    }
}
