package com.obletec.bplusc.reader;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

/**
 * A charge page template: the page title, the order of its blocks, the text shown for a bound
 * payment number, and one price tag per button line (title under the price, title at its right,
 * an outside link with its title, and whether the tag has a border).
 * <p>
 * Text form: &lt;template&gt;&lt;title/&gt;&lt;blockOrder/&gt;&lt;bindText/&gt;&lt;priceTag
 * bottomTitle rightTitle outLinkTitle outLinkUrl border="true"/&gt;...&lt;/template&gt;
 */
public final class ProductTemplate
{
    public static final class PriceTag
    {
        public String bottomTitle;
        public String rightTitle;
        public String outLinkTitle;
        public String outLinkUrl;
        public boolean hasBorder;
    }

    public String title;
    public String blockOrder;
    public String bindText;
    public PriceTag[] priceTags = new PriceTag[0];

    /**
     * Reads a template's text; a null or unreadable text gives a template with no values set.
     */
    public static ProductTemplate parse(String text)
    {
        ProductTemplate template = new ProductTemplate();
        if (text == null)
        {
            // Nothing is parsed: the strings stay null, and priceTags stays an empty array, never
            // null.
            return template;
        }
        ArrayList<PriceTag> tags = new ArrayList<PriceTag>();
        try
        {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(text));
            // Every start tag is visited at any depth, so a title nested anywhere counts. A
            // repeated element overwrites the earlier value.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event != XmlPullParser.START_TAG)
                {
                    continue;
                }
                String name = parser.getName();
                if ("title".equals(name))
                {
                    // nextText throws when the element holds child elements; the catch below then
                    // stops reading.
                    template.title = parser.nextText();
                }
                else if ("blockOrder".equals(name))
                {
                    template.blockOrder = parser.nextText();
                }
                else if ("bindText".equals(name))
                {
                    template.bindText = parser.nextText();
                }
                else if ("priceTag".equals(name))
                {
                    PriceTag tag = new PriceTag();
                    // An absent attribute gives null here.
                    tag.bottomTitle = parser.getAttributeValue(null, "bottomTitle");
                    tag.rightTitle = parser.getAttributeValue(null, "rightTitle");
                    tag.outLinkTitle = parser.getAttributeValue(null, "outLinkTitle");
                    tag.outLinkUrl = parser.getAttributeValue(null, "outLinkUrl");
                    // Only the exact text "true" sets a border; "TRUE" or "1" do not.
                    tag.hasBorder = "true".equals(parser.getAttributeValue(null, "border"));
                    tags.add(tag);
                }
            }
        }
        catch (Exception e)
        {
            // an unreadable template keeps what was read before the fault
        }
        // This also runs after a fault, so tags read before the fault are kept, in document order.
        template.priceTags = tags.toArray(new PriceTag[tags.size()]);
        return template;
    }
}
