package com.obletec.bplusc.presenter.parser;

import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;
import com.obletec.bplusc.presenter.xml.XmlParser;
import com.obletec.bplusc.reader.ReaderInfo;
import com.obletec.bplusc.util.StringUtils;

import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * 解析查询余额（getUserTicketInfo）的返回结果
 */
public final class TicketInfoParser {

	/**
	 * Reads the cached answer file. The balance in cents (totalAmount) comes back in startOffset,
	 * e.g. 1250 for 12.5; null when the file cannot be read or holds no balance.
	 */
	public static ReaderInfo parseTicketInfo(String filePath) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(filePath);
			XmlDocument doc = new XmlParser().parseStream(in, filePath);
			// Only the first totalAmount element counts. A missing document or element gives null.
			ArrayList list = doc == null ? null : doc.getElementList("Response.GetUserTicketInfoRsp.totalAmount");
			if (list == null || list.isEmpty()) {
				return null;
			}
			ReaderInfo info = new ReaderInfo();
			// ReaderInfo is used here as a holder. startOffset carries the balance, not an offset.
			info.startOffset = StringUtils.parseInt(((XmlElement) list.get(0)).getText(), 0);
			return info;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// A close error is only logged. The value already returned stands.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
