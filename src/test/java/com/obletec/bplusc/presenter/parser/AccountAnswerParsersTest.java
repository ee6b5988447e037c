/*
 * Feeds account answers, written to temporary files or streams, into TicketInfoParser,
 * UserTokenParser and MemberInfoParser and checks what each one reads. TicketInfoParser returns
 * null both when totalAmount is missing and when the file does not exist. UserTokenParser returns
 * null for a missing file but still returns a result for a blank payMsisdn. MemberInfoParser
 * writes into the shared MemberInfo.getCurrent(), so the order of its two calls matters.
 */
package com.obletec.bplusc.presenter.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.obletec.bplusc.login.MemberInfo;
import com.obletec.bplusc.presenter.xml.UserTokenParser;
import com.obletec.bplusc.reader.ReaderInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountAnswerParsersTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void ticketAnswerGivesTheBalanceInCents() throws Exception
    {
        File answer = folder.newFile("ticket.xml");
        Files.write(answer.toPath(), "<Response><GetUserTicketInfoRsp><totalAmount>1250</totalAmount></GetUserTicketInfoRsp></Response>"
                .getBytes("UTF-8"));
        ReaderInfo info = TicketInfoParser.parseTicketInfo(answer.getPath());
        // The totalAmount 1250 comes back as the int startOffset of ReaderInfo.
        assertEquals(1250, info.startOffset);

        // an answer without a balance, or no file at all, is a failed query
        Files.write(answer.toPath(), "<Response><GetUserTicketInfoRsp/></Response>".getBytes("UTF-8"));
        assertNull(TicketInfoParser.parseTicketInfo(answer.getPath()));
        assertNull(TicketInfoParser.parseTicketInfo(new File(folder.getRoot(), "gone.xml").getPath()));
    }

    @Test
    public void ticketAnswerTellsWhetherAPaymentNumberIsBound() throws Exception
    {
        File answer = folder.newFile("token.xml");
        Files.write(answer.toPath(), "<Response><GetUserTicketInfoRsp><payMsisdn>13800000000</payMsisdn></GetUserTicketInfoRsp></Response>"
                .getBytes("UTF-8"));
        assertTrue(UserTokenParser.parse(answer.getPath()).paymentNumberBound);

        // A payMsisdn that holds only a space counts as not bound, so blank text is treated like
        // an empty number.
        Files.write(answer.toPath(), "<Response><GetUserTicketInfoRsp><payMsisdn> </payMsisdn></GetUserTicketInfoRsp></Response>"
                .getBytes("UTF-8"));
        assertFalse(UserTokenParser.parse(answer.getPath()).paymentNumberBound);
        assertNull(UserTokenParser.parse(new File(folder.getRoot(), "gone.xml").getPath()));
    }

    @Test
    public void memberAnswerSetsTheCurrentStatusAndABrokenOneKeepsIt() throws Exception
    {
        MemberInfoParser.getInstance().parse(new ByteArrayInputStream(
                "<member><status>2</status></member>".getBytes("UTF-8")));
        assertEquals("2", MemberInfo.getCurrent().getStatus());

        // This stream ends in the middle of a tag, so parsing fails. The status 2 set by the call
        // above must survive it.
        MemberInfoParser.getInstance().parse(new ByteArrayInputStream("<member><sta".getBytes("UTF-8")));
        assertEquals("2", MemberInfo.getCurrent().getStatus());
    }
}
