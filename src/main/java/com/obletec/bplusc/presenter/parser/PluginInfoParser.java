/*
 * Reads a plugin list from an XML file with an Android pull parser into PluginInfoData objects,
 * one for each PluginInfo element. A PluginInfo start tag opens a new object, its field tags fill
 * it, and the PluginInfo end tag adds it to the result, so field tags depend on being nested
 * inside a PluginInfo. Errors are printed, and the list collected so far is returned, never null.
 */
package com.obletec.bplusc.presenter.parser;

import android.util.Xml;

import com.obletec.bplusc.plugin.model.PluginInfoData;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public final class PluginInfoParser
{

    public static ArrayList<PluginInfoData> parsePluginInfos(String pFilePath)
    {
        InputStream is = null;
        InputStreamReader isr = null;
        // Created before the file is opened, so a missing or unreadable file gives an empty list.
        ArrayList<PluginInfoData> vecstPluginInfoData = new ArrayList<PluginInfoData>();
        XmlPullParser parser = Xml.newPullParser();

        // Holds the plugin being filled between its start and end tags, and is null outside them.
        PluginInfoData vec = null;
        try
        {
            is = new FileInputStream(pFilePath);
            isr = new InputStreamReader(is);
            parser.setInput(isr);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        // A field tag met while no PluginInfo is open finds vec null, and the
                        // resulting exception ends parsing with the plugins already added.
                        if (tagName.equals("PluginInfo")) //$NON-NLS-1$
                        {
                            vec = new PluginInfoData();
                        }
                        else if (tagName.equals("plugId")) //$NON-NLS-1$
                        {
                            vec.pluginId = parser.nextText();
                        }
                        else if (tagName.equals("plugName")) //$NON-NLS-1$ 
                        {
                            vec.pluginName = parser.nextText();
                        }
                        else if (tagName.equals("updateVersion")) //$NON-NLS-1$
                        {
                            vec.versionName = parser.nextText();
                        }
                        else if (tagName.equals("updateURL")) //$NON-NLS-1$
                        {
                            vec.updateUrl = parser.nextText();
                        }
                        else if (tagName.equals("updateMessage")) //$NON-NLS-1$
                        {
                            vec.updateMessage = parser.nextText();
                        }
                        else if (tagName.equals("packageName")) //$NON-NLS-1$
                        {
                            vec.packageName = parser.nextText();
                        }
                        else if (tagName.equals("size")) //$NON-NLS-1$
                        {
                            // size is kept as the raw text, with no conversion to a number.
                            vec.size = parser.nextText();
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Because adding happens at the end tag and not the start tag, a
                        // PluginInfo cut off before its end tag is never added.
                        if (parser.getName().equals("PluginInfo")) //$NON-NLS-1$
                        {
                            vecstPluginInfoData.add(vec);
                            vec = null;
                        }
                        break;
                    default:
                        break;
                }
                // nextText leaves the parser on the field's end tag, so next() moves on; that end
                // tag's name is not PluginInfo, so it is passed over.
                eventType = parser.next();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (is != null)
                    is.close();
                if (isr != null)
                    isr.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return vecstPluginInfoData;
    }
}
