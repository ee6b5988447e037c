/*
 * Carries the parameters of a batch chapter download and builds the XML body for its POST request.
 * setRequestParams copies the book ID, chapter IDs, volume ID, audio rate, download flags, a data
 * list and a DownloadMode from the Bundle. getXMLParam sends the book ID, the chapter IDs, an
 * optional catalogId and voiceCodeRate, a cartoon version and a fixed RTF flag. The flags, the
 * datas list and the DownloadMode are not sent; they are exposed only through getters.
 */
package com.obletec.bplusc.presenter.nativerequest;

import android.os.Bundle;

import com.obletec.bplusc.httpservice.crypto.DownloadAction;
import com.obletec.bplusc.httpservice.download.DownloadMode;
import com.obletec.bplusc.httpservice.request.HttpMethod;
import com.obletec.bplusc.reader.comic.ComicReader;

import java.util.ArrayList;

/**
 *
 * 批量下载章节，入参：内容ID、章节ID列表、卷ID（可选）
 *
 *
 */
public class batchDownloadChapter extends NativeRequest
{
	private static final long serialVersionUID = 1L;

	public boolean isOrdered()
	{
		return isOrdered;
	}

	public boolean isCloudHandler()
	{
		return isCloudHandler;
	}

	private ArrayList chapterId; // 多个
	private String bookId;
	private String catalogId;
	private String versionCartoon;
	private String voiceCodeRate; // 有声小说语音码率
	private boolean isCloudHandler;
	private boolean isOrdered;
	private ArrayList datas;
	/**
	 * Null when the Bundle gave -1 as user_behaviour; otherwise the DownloadMode at that ordinal.
	 */
	private DownloadMode _behaviour;

	@Override
	public void setRequestParams(Bundle b)
	{
		bookId = b.getString("bookId");
		// Read under the key chapterId as any serializable ArrayList; each element is later
		// written out through its string form.
		chapterId = (ArrayList) b.getSerializable("chapterId"); // 多个
		catalogId = b.getString("catalogId");
		versionCartoon = b.getString("versionCartoon"); // 漫画版本号
		voiceCodeRate = b.getString("voiceCodeRate"); // 有声小说语音码率
		isCloudHandler = b.getBoolean("isCloudHandler");
		isOrdered = b.getBoolean("isHaveOrdered");//是否已订购
		datas = (ArrayList) b.getSerializable("datas"); // 批量下载时候传递过来的data
		int user_behaviour = b.getInt("user_behaviour"); // 用户的行为，-1表示无

		if (user_behaviour != -1)
		{
			DownloadMode[] arr = DownloadMode.values();

			// user_behaviour is an ordinal into DownloadMode.values(). Bundle.getInt yields 0 when
			// the key is absent, so a missing value picks the first constant. An index past the
			// last constant throws ArrayIndexOutOfBoundsException.
			_behaviour = arr[user_behaviour];
		}
    }

	@Override
	public DownloadAction getRequestMsgType()
	{
		return DownloadAction.GENERALIZATION_HTTP;
	}

	@Override
	public String getXMLParam()
	{
		StringBuilder xmlstrbuilder = new StringBuilder();
		xmlstrbuilder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlstrbuilder.append("<Request>");
		xmlstrbuilder.append("<BatchDownloadChapterReq>");

		xmlstrbuilder.append("<bookId>");
		xmlstrbuilder.append(bookId);
		xmlstrbuilder.append("</bookId>");

		// 多个chapterId
		{
			xmlstrbuilder.append("<ChapterIdList>");
			// A null or empty chapter list still writes an empty ChapterIdList element; otherwise
			// one chapterId element is written per entry, in list order.
			if (chapterId != null && chapterId.size() > 0)
			{
				for (Object id : chapterId)
				{
					xmlstrbuilder.append("<chapterId>");
					xmlstrbuilder.append(id);
					xmlstrbuilder.append("</chapterId>");
				}
			}
			xmlstrbuilder.append("</ChapterIdList>");
		}
		// catalogId is optional and is left out when it is null or empty.
		if (null != catalogId && !"".equals(catalogId))
		{
			xmlstrbuilder.append("<catalogId>");
			xmlstrbuilder.append(catalogId);
			xmlstrbuilder.append("</catalogId>");
		}

		xmlstrbuilder.append("<versionCartoon>");
		// The value comes from the static ComicReader.cartoonVersion as it stands when the XML is
		// built, not from the Bundle.
		xmlstrbuilder.append(ComicReader.cartoonVersion);
		xmlstrbuilder.append("</versionCartoon>");

		// 传入有声小说 语音码率字段
		if (null != voiceCodeRate && !"".equals(voiceCodeRate))
		{
			xmlstrbuilder.append("<voiceCodeRate>");
			xmlstrbuilder.append(voiceCodeRate);
			xmlstrbuilder.append("</voiceCodeRate>");
		}

		// isSupportRTF is always sent as 1, whatever the Bundle held.
		xmlstrbuilder.append("<isSupportRTF>1</isSupportRTF>");

		xmlstrbuilder.append("</BatchDownloadChapterReq>");
		xmlstrbuilder.append("</Request>");

		return xmlstrbuilder.toString();
	}

	@Override
	public String getRequestURL()
	{
		return null;
	}

	@Override
	public HttpMethod getRequestType()
	{
		return HttpMethod.HTTP_POST;
	}

	/**
	 * Returns the list stored under the datas key as it came from the Bundle; it is not part of
	 * the XML.
	 */
	public ArrayList getBatchDownloadDatas()
	{
		return datas;
	}

	public DownloadMode get_behaviour()
	{
		return _behaviour;
	}

	/**
	 * @return the chapterId
	 */
	public ArrayList getChapterIdList()
	{
		return chapterId;
	}

}
