/*
 * Builds parse-tree nodes for the HTML layout engine. A static block registers element classes
 * under the tag name each one publishes in its ELEMENT field. elementFromName later looks up the
 * lowercased tag name and calls the registered three-argument constructor reflectively. Text, data
 * and comment nodes are created directly, without the registry. A single static observer, set
 * through registDocumentObserver, receives background and img images, and the handle methods do
 * nothing until one is registered.
 */
package com.neusoft.html.elements;

import com.neusoft.html.elements.content.semantic.HtmlAnnotation;
import com.neusoft.html.elements.content.semantic.HtmlDataNode;
import com.neusoft.html.elements.presentation.HtmlBody;
import com.neusoft.html.elements.presentation.HtmlBr;
import com.neusoft.html.elements.presentation.HtmlDiv;
import com.neusoft.html.elements.presentation.HtmlHead;
import com.neusoft.html.elements.presentation.HtmlHr;
import com.neusoft.html.elements.presentation.HtmlHtml;
import com.neusoft.html.elements.presentation.HtmlImg;
import com.neusoft.html.elements.presentation.HtmlP;
import com.neusoft.html.elements.presentation.HtmlSpan;
import com.neusoft.html.elements.presentation.HtmlTextNode;
import com.neusoft.html.elements.presentation.HtmlVideo;
import com.neusoft.html.elements.presentation.math.MathRoot;
import com.neusoft.html.elements.special.HtmlAudio;
import com.neusoft.html.elements.special.HtmlBase;
import com.neusoft.html.elements.special.HtmlBaseFont;
import com.neusoft.html.elements.special.HtmlBgSound;
import com.neusoft.html.elements.special.HtmlLink;
import com.neusoft.html.elements.special.HtmlMeta;
import com.neusoft.html.elements.special.HtmlNoFrames;
import com.neusoft.html.elements.special.HtmlScriptData;
import com.neusoft.html.elements.special.HtmlStyle;
import com.neusoft.html.elements.special.HtmlTitle;
import com.neusoft.html.elements.special.HtmlXmlData;
import com.neusoft.html.elements.support.attributes.BackgroundImage;
import com.neusoft.html.parser.nodes.Attributes;
import com.neusoft.html.parser.nodes.Comment;
import com.neusoft.html.parser.nodes.Node;
import com.neusoft.html.parser.nodes.TextNode;
import com.neusoft.html.parser.tree.Tag;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class HtmlElementFactory {
    public static String TAG = "HtmlElementFactory";
    /**
     * Maps each ELEMENT string to that class's (Tag, String, Attributes) constructor. It is filled
     * once in the static block and only read afterwards.
     */
    private static final Map IMPL_CLASSES = new HashMap();
    private static DocumentObserver mObserver;

    static {
        // Registration order matters only for duplicates: if two classes publish the same ELEMENT
        // value, the later put replaces the earlier entry.
        addClass(ForeignELement.class);
        addClass(HtmlBody.class);
        addClass(HtmlHead.class);
        addClass(HtmlHtml.class);

        addClass(HtmlP.class);
        addClass(HtmlSpan.class);

        addClass(HtmlImg.class);
        addClass(HtmlVideo.class);
        addClass(HtmlAudio.class);

        addClass(HtmlDiv.class);
        addClass(HtmlHr.class);
        addClass(HtmlBr.class);

        addClass(MathRoot.class);

        addClass(HtmlBaseFont.class);
        addClass(HtmlBase.class);
        addClass(HtmlBgSound.class);
        addClass(HtmlLink.class);
        addClass(HtmlMeta.class);
        addClass(HtmlNoFrames.class);
        addClass(HtmlStyle.class);
        addClass(HtmlTitle.class);
        addClass(HtmlScriptData.class);
        addClass(HtmlXmlData.class);

    }

    private static void addClass(Class<?> cls) {
        try {
            // Reads the public static ELEMENT field. A class lacking that field or the public
            // three-argument constructor throws here, the stack trace is printed, and the class is
            // left out of the map.
            String element = (String) cls.getField("ELEMENT").get(null);
            IMPL_CLASSES.put(element,
                    cls.getConstructor(Tag.class, String.class,
                            Attributes.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one observer for the whole process. A second call replaces the first, and passing null
     * turns the image callbacks off again.
     */
    public static void registDocumentObserver(DocumentObserver observer) {
        mObserver = observer;
    }

    public static Node elementFromName(Tag tag, String url,
                                       Attributes attributes) {
        if (tag != null) {
            // Only the tag side is lowercased, so "BODY" and "Body" both reach the entry keyed
            // "body"; registered keys must be lowercase to ever match.
            Constructor c = (Constructor) IMPL_CLASSES.get(tag.getName().toLowerCase());
            if (c == null)
                c = (Constructor) IMPL_CLASSES.get("null");
            try {
                return (Node) c.newInstance(new Object[]{tag, url, attributes});
            } catch (Exception e) {
                // Any reflective failure, including an exception thrown by the element's own
                // constructor, is printed and turned into a null result, the same result as a null
                // tag.
                e.printStackTrace();
            }
        }
        return null;
    }

    public static TextNode createTextNode(String text, String url) {
        return new HtmlTextNode(text, url);
    }

    public static HtmlDataNode createDataNode(String data, String url) {
        return new HtmlDataNode(data, url);
    }

    public static Comment createComment(String data, String url) {
        return new HtmlAnnotation(data, url);
    }

    public static void handleBackgroundImage(BackgroundImage image) {
        if (mObserver != null) {
            mObserver.handleBackgroundImage(image);
        }
    }

    public static void handleHtmlImage(HtmlImg image) {
        if (mObserver != null) {
            mObserver.handleHtmlImg(image);
        }
    }
}
