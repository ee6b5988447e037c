/*
 * Routes each message to BuyMonthticket.handleResult3 on this handler's thread, turning arg1 into
 * a String and passing what unchanged.
 */
package com.obletec.bplusc.reader;

import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.xml.XmlDocument;

/** Inner handler of {@link BuyMonthticket}.
 * 
 */
final class BuyMonthticketHandler extends Handler
{
	final BuyMonthticket monthticket;

	BuyMonthticketHandler(BuyMonthticket aMonthticket)
	{
		this.monthticket = aMonthticket;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// obj must be an XmlDocument or null; any other type throws ClassCastException in this
		// cast.
		this.monthticket.handleResult3(
				String.valueOf(msg.arg1), msg.what, (XmlDocument) msg.obj);
	}
}
