/*
 * Tests how PushMessageParser turns push JSON into a list of GexinPush objects, and which JSON
 * field lands in which slot. A single message is read from the top level. A total above one makes
 * the parser read each entry of the messages array instead.
 */
package com.obletec.bplusc.gexin;

import static org.junit.Assert.assertEquals;

import com.obletec.bplusc.daoframework.GexinPush;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMessageParserTest
{
    @Test
    public void singleMessageFieldsGoToTheirGexinPushSlots() throws Exception
    {
        LinkedList messages = new PushMessageParser("{\"Title\":\"T\",\"Msg\":\"M\",\"url\":\"u\","
                + "\"extra\":{\"bType\":\"5\",\"contentType\":\"http://x\",\"effectId\":\"3\",\"recommendId\":\"r\"}}")
                .getMessages();
        assertEquals(1, messages.size());
        GexinPush item = (GexinPush) messages.get(0);
        // The slots do not match their names: Title goes to messageId, bType to sendTime,
        // contentType to clientId and recommendId to imageUrl.
        assertEquals("T", item.getMessageId());
        assertEquals("5", item.getSendTime());
        assertEquals("http://x", item.getClientId());
        assertEquals("r", item.getImageUrl());
        assertEquals("effectId 3 marks the item with task id 1", "1", item.getTaskId());
    }

    @Test
    public void totalAboveOneReadsTheMessagesArray() throws Exception
    {
        LinkedList messages = new PushMessageParser("{\"total\":2,\"messages\":["
                + "{\"Title\":\"a\",\"extra\":{\"effectId\":\"1\"}},{\"Title\":\"b\",\"extra\":{}}]}").getMessages();
        assertEquals(2, messages.size());
        assertEquals("b", ((GexinPush) messages.get(1)).getMessageId());
        // The second message has an empty extra with no effectId, and its taskId comes out as 2.
        assertEquals("2", ((GexinPush) messages.get(1)).getTaskId());
    }

    @Test
    public void aMessageWithoutExtraKeepsItsTitleWithEmptyExtraFields() throws Exception
    {
        LinkedList messages = new PushMessageParser("{\"Title\":\"T\",\"Msg\":\"M\"}").getMessages();
        assertEquals(1, messages.size());
        assertEquals("T", ((GexinPush) messages.get(0)).getMessageId());
        // Without extra the item is still built, and a field read from extra, such as sendTime,
        // comes back as an empty string.
        assertEquals("", ((GexinPush) messages.get(0)).getSendTime());
    }
}
