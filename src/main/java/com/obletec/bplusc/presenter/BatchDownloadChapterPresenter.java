/*
 * Handles the "batchDownloadChapter" reply and always posts what 94 with the code in arg2. A code
 * of 2013 also shows a toast with the server's message. Code 2016 parses product info into obj and
 * deletes the response file; every other code stores the cached document in the bundle under
 * "doc". Any code other than "0" and "2016", including null, broadcasts DOWNLOADCHAPTER_ACK_ACTION
 * with ids from the ShelfBook found under "datas". This handler checks neither active nor a null
 * handler.
 */
package com.obletec.bplusc.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.parser.ProductInfoParser;
import com.obletec.bplusc.util.AppConfig;

public final class BatchDownloadChapterPresenter extends AbsPresenter
{
	public BatchDownloadChapterPresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	protected final String getRequestName()
	{
		return "batchDownloadChapter";
	}
	
	@Override
	public final void handleResult(String resultCode, Bundle bundle)
	{
		// The bundle is dereferenced here and later attached as the message data, so it must not
		// be null.
		ShelfBook shelfBook = (ShelfBook) bundle.getSerializable("datas");
		Message msg = Message.obtain();
		
		if("2013".equals(resultCode) && CMActivity.getCurrentActivity() != null){
			Toast.makeText(CMActivity.getCurrentActivity(), AppConfig.getServerResponseMessage(resultCode), Toast.LENGTH_SHORT).show();
		}
		if ("2016".equals(resultCode))
		{
			String path = this.getCachePath();
			msg.obj = ProductInfoParser.parseProductInfo(path);
			HttpUtils.deleteFile(path);
		}
		else
		{
			bundle.putSerializable("doc", this.readCachedDoc()); //查询回来的服务器返回数据
		}
		msg.what = 94;
		// A null or empty code gives arg2 -1; "2013" gives 2013.
		if (null == resultCode || "".equals(resultCode))
		{
			msg.arg2 = -1;
		}
		else
		{
			try
			{
				msg.arg2 = Integer.parseInt(resultCode);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// "0".equalsIgnoreCase(null) is false, so a null code passes this test and an ack is
		// broadcast.
		if (!"0".equalsIgnoreCase(resultCode)
				&& !"2016".equalsIgnoreCase(resultCode))
		{
			Intent i = new Intent();
			i.setAction("DOWNLOADCHAPTER_ACK_ACTION");
			Bundle b = new Bundle();
			// Without a ShelfBook each id is sent as the literal string "null".
			if (shelfBook == null)
			{
				b.putString("transactionId", "null");
				b.putString("contentId", "null");
				b.putString("chapterId", "null");
			}
			else
			{
				b.putString("transactionId", shelfBook.shelfId);
				b.putString("contentId", shelfBook.bookId);
				// The chapter id is read from the ShelfBook's author field.
				b.putString("chapterId", shelfBook.author);
			}
			i.putExtras(b);
			// 发送回执广播
			if (HttpUtils.getContext() != null)
			{
				HttpUtils.getContext().sendBroadcast(i);
			}
		}

		// The message carries the incoming bundle, which may now also hold "doc".
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
