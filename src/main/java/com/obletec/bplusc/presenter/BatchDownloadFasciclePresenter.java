/*
 * Handles the "batchDownloadFascicle" reply and posts what 77 with the code in both arg1 and arg2
 * and the incoming bundle as data. Code 2013 first shows a toast with the server's message. Code 0
 * parses a fascicle list from the response file into obj, and 2016 parses product info instead.
 * Other codes broadcast DOWNLOADFASCICLE_ACK_ACTION with ids from the ShelfBook under
 * "downloadData". The response file at the cache path is deleted at the end of every call that
 * returns normally.
 */
package com.obletec.bplusc.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.obletec.bplusc.app.CMActivity;
import com.obletec.bplusc.bookmark.model.DownloadRecord;
import com.obletec.bplusc.bookmark.model.ShelfBook;
import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.presenter.parser.FascicleListParser;
import com.obletec.bplusc.presenter.parser.ProductInfoParser;
import com.obletec.bplusc.util.AppConfig;

public final class BatchDownloadFasciclePresenter extends AbsPresenter
{
	/**
	 * 构造
	 * @param handler
	 */
	public BatchDownloadFasciclePresenter(Handler handler)
	{
		super(handler);
	}

	@Override
	protected final String getRequestName()
	{
		return "batchDownloadFascicle";
	}
	
	@Override
	public final void handleResult(String resultCode, Bundle bundle)
	{
		// 返回出错的时候弹出提示框
		if ("2013".equals(resultCode) && CMActivity.getCurrentActivity() != null)
		{
			Toast.makeText(CMActivity.getCurrentActivity(), AppConfig.getServerResponseMessage(resultCode), Toast.LENGTH_SHORT).show();
		}
		
		ShelfBook downloadData = (ShelfBook) bundle.getSerializable("downloadData");
		//读取缓存目录中的回包文件，处理完后删除文件
		String path = this.getCachePath();
		// With no handler or a null code, neither the message nor the ack broadcast is sent; only
		// the toast and the file deletion happen.
		if(handler != null)
		{
			if (resultCode != null)
			{
				Message msg = Message.obtain();

				try
				{
					msg.arg1 = Integer.parseInt(resultCode);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				msg.arg2 = msg.arg1;

				// Only 0 and 2016 fill obj; other codes leave it null.
				if (msg.arg1 == 0)
				{
					msg.obj = FascicleListParser.parseFascicles(path); //解析出来的相关数据
				}
				else if (msg.arg1 == 2016){
					msg.obj = ProductInfoParser.parseProductInfo(path);
				}
						
				//发送分册下载回执
				if (!"0".equalsIgnoreCase(resultCode)
						&& !"2016".equalsIgnoreCase(resultCode))
				{
					Intent intent = new Intent();
					intent.setAction("DOWNLOADFASCICLE_ACK_ACTION");
					Bundle downloadAckBundle = new Bundle();
					// Without a ShelfBook each of the four ids is the literal string "null".
					if (downloadData == null)
					{
						downloadAckBundle.putString("transactionId", "null");
						downloadAckBundle.putString("contentId", "null");
						downloadAckBundle.putString("chapterId", "null");
						downloadAckBundle.putString("fascicleId", "null");
					}
					else
					{
						downloadAckBundle.putString("transactionId", downloadData.shelfId);
						downloadAckBundle.putString("contentId", downloadData.bookId);
						// The chapter id is read from the ShelfBook's author field.
						downloadAckBundle.putString("chapterId", downloadData.author);
						// The fascicle id is the fileName of the first chapter entry, so chapters
						// must hold at least one DownloadRecord here.
						downloadAckBundle.putString("fascicleId", ((DownloadRecord) downloadData.chapters.get(0)).fileName);
					}
					intent.putExtras(downloadAckBundle);
					// 发送回执广播
					if (HttpUtils.getContext() != null)
					{
						HttpUtils.getContext().sendBroadcast(intent);
					}
				}

				msg.setData(bundle);
				msg.what = 77;
				handler.sendMessage(msg);
			}
		}
		// The response file is deleted whether or not it was parsed.
		HttpUtils.deleteFile(path);
	}

	@Override
	public final void adjustParams(Bundle params) {
		super.adjustParams(params);
	}
}
