/*
 * Writes one full GetContentProductInfoRsp answer to a temporary file and checks the values
 * ProductInfoParser.parseProductInfo maps into ContentProductInfo. These are the ids from feeInfo
 * and feeConfig, the template name, the escaped productHtml read back as markup, the numeric
 * fields, and one BatchOrderItem for each batchOrder element in document order.
 */
package com.obletec.bplusc.presenter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obletec.bplusc.presenter.model.ContentProductInfo;
import com.obletec.bplusc.presenter.xml.BatchOrderItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoParserTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void productAnswerGivesTheOrderPageOffers() throws Exception
    {
        File answer = folder.newFile("product.xml");
        Files.write(answer.toPath(), ("<Response><GetContentProductInfoRsp>"
                + "<feeInfo><productID>p1</productID><fee>200</fee></feeInfo>"
                + "<feeConfig><catalogId>c9</catalogId><cataLogDesc>monthly</cataLogDesc></feeConfig>"
                + "<templateName>t</templateName><productHtml>&lt;b&gt;2 yuan&lt;/b&gt;</productHtml>"
                + "<productButtonType>1</productButtonType><productLines>x</productLines>"
                + "<prepayType>2</prepayType>"
                + "<batchOrder><lines>2</lines><html>ten chapters</html></batchOrder>"
                + "<batchOrder><html>all</html></batchOrder>"
                + "</GetContentProductInfoRsp></Response>").getBytes("UTF-8"));
        ContentProductInfo info = ProductInfoParser.parseProductInfo(answer.getPath());

        assertEquals("p1", info.getProductId());
        assertEquals("c9", info.getCatalogId());
        assertEquals("monthly", info.getCatalogDescription());
        assertEquals("t", info.templateName);
        // The file holds &lt;b&gt;, which XML parsing unescapes, so the stored html has real tags.
        assertEquals("<b>2 yuan</b>", info.getProductHtml());
        assertEquals(1, info.getProductButtonType());
        // a count that is no number counts as none
        assertEquals(0, info.getProductLines());
        assertEquals("2", info.getPrepayType());
        // The answer has no fascicle element, so the id stays null.
        assertNull(info.getFascicleId());
        assertEquals(2, info.getBatchOrders().size());
        BatchOrderItem first = (BatchOrderItem) info.getBatchOrders().get(0);
        assertEquals(2, first.lines);
        assertEquals("ten chapters", first.html);
        assertEquals("all", ((BatchOrderItem) info.getBatchOrders().get(1)).html);
    }
}
