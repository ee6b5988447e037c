/*
 * Opens the PDF named by the activity's filePath on a worker thread, sets up the rendering
 * library, and stores the document, page count and page counter on the activity. Once the
 * background work ends, whether or not it succeeded, the UI thread sends an empty message to the
 * activity's imageHandler, which then reads these fields.
 */
package com.obletec.bplusc.reader.pdf;

import android.os.AsyncTask;

import com.obletec.bplusc.reader.pdf.toolbar.PageCounter;
import com.foxit.service.WrapPDFFunc;

/**
 * 加载文档的异步任务
 */
final class DocumentLoadTask extends AsyncTask<Void, Void, Void> {
	/**
	 * 阅读器主界面
	 */
	final PDFMainActivity activity;

	DocumentLoadTask(PDFMainActivity activi) {
		activity = activi;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return loadDocument();
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		activity.imageHandler.sendEmptyMessage(0);
	}

	private Void loadDocument() {
		String filePath = activity.filePath;
		try {
			activity.pdfFunc = new WrapPDFFunc();
			// 初始化内存分配空间
			activity.pdfFunc.InitFoxitFixedMemory(8388608);
			// 加载jbig2解码
			activity.pdfFunc.LoadJbig2Decoder();
			// 加载jpeg2000解码
			activity.pdfFunc.LoadJpeg2000Decoder();
			// 加载字库信息
			activity.pdfFunc.LoadCNSFontCMap();
			// 设置字体
			activity.pdfFunc.SetFontFileMap("/system/fonts/DroidSansFallback.ttf");
			activity.document = activity.pdfFunc.createFoxitDoc(filePath, "");
			// A null document or a zero handle means the open failed, and pageCount and
			// toolbarState are then left unchanged.
			if (activity.document == null || activity.document.GetDoc() == 0) {
				return null;
			}
			activity.pageCount = activity.document.CountPages();
			activity.toolbarState = new PageCounter(activity.fileName, activity.pageCount);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
