/*
 * Feeds XML GetUserInfoRsp replies, built by reply and parameter, through UserInfoParser. It
 * checks the name-value table that parse returns, and the visit count and new-message flag that
 * the parser keeps between calls. The same parser object parses twice, so the second set of checks
 * sees the state left by the first.
 */
package com.obletec.bplusc.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obletec.bplusc.presenter.xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class UserInfoParserTest {

    private static String reply(String parameters) {
        return "<Response><GetUserInfoRsp><UserInfo><ParameterList>" + parameters
                + "</ParameterList></UserInfo></GetUserInfoRsp></Response>";
    }

    private static String parameter(String name, String value) {
        return "<Parameter><name>" + name + "</name><value>" + value + "</value></Parameter>";
    }

    @Test
    public void userInfoParametersSetVisitCountAndNewMessageFlag() {
        UserInfoParser parser = UserInfoParser.getInstance();
        Hashtable parameters = parser.parse(new XmlParser().parseString(
                reply(parameter("visitCount", "12") + parameter("hasNewMsg", "1") + parameter("nick", "R"))));
        assertEquals("R", parameters.get("nick"));
        // The text "12" is read as the number 12.
        assertEquals(12, parser.getVisitCount());
        assertEquals("1", parser.getHasNewMsg());

        // A visit count that is not a number keeps the last one; a missing flag clears it.
        parser.parse(new XmlParser().parseString(reply(parameter("visitCount", "many"))));
        assertEquals(12, parser.getVisitCount());
        // Only visitCount is sent in the second reply, so hasNewMsg reads null.
        assertNull(parser.getHasNewMsg());
    }
}
