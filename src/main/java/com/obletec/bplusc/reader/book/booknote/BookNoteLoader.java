/*
 * Downloads every note of one book from the server in pages and hands the full list to a
 * LoadCallback. The constructor starts the first request at once. LoadHandler receives each reply,
 * calls parseNotes and appends the result to notes, then requests the rest until totalCount is
 * reached and calls onLoadFinished. release sets released so that late replies are dropped, and it
 * clears the callback and the other references.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.obletec.bplusc.httpservice.network.NetState;
import com.obletec.bplusc.login.LoginModel;
import com.obletec.bplusc.presenter.GetContentNotesPresenter;
import com.obletec.bplusc.presenter.xml.XmlDocument;
import com.obletec.bplusc.presenter.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 笔记加载器。
 **/
public final class BookNoteLoader {

	/**
	 * Replies from GetContentNotesPresenter arrive here, and the handler reads and writes this
	 * loader's fields directly.
	 */
	private Handler handler = new LoadHandler(this);

	/** 笔记加载回调接口 */
	LoadCallback callback;

	/**
	 *
	 * @param context 当前应用程序上下文
	 * @param contentId 电子书ID
	 * @param cb 笔记加载回调接口
	 **/
	public BookNoteLoader(Context context, String contentId, LoadCallback cb) {
		this.context = context;
		this.contentId = contentId;
		callback = cb;
		
		finished = false;
		loading = false;
		released = false;
		
		//无网络或用户无权限时，直接通知回调.
		if (NetState.getInstance().isConnected() && LoginModel.hasUserPermission()){
			// The first page asks for 200 notes from index 0, and LoadHandler asks for the
			// remainder. For example, a totalCount of 450 gives a second request for 250 notes
			// starting at 200.
			loadPage(0, 200);
		}else{
			if (callback != null){
				callback.onLoadFailed(null);
			}
		}
	}

	/** 电子书ID */
	private String contentId;
	/** 所属应用程序上下文 */
	private Context context;
	/** 总笔记数 */
	int totalCount = 0;
	/** 已经加载的笔记数量 */
	int loadedCount = 0;
	/** 当前加载到的列表 */
	List notes = new ArrayList();

	/** 判断是否完成完成 */
	boolean finished = false;
	/** 是否正在加载 */
	boolean loading = false;
	/** 是否释放了资源 */
	boolean released = false;

	/**
	 * 加载页面
	 * @param start 开始加载的笔记
	 * @param count 加载的数目
	 **/
	final void loadPage(int start, int count) {
		// loading marks a request in flight, and LoadHandler clears it on failure or after the
		// last page.
		loading = true;
		finished = false;

		//查询笔记
		GetContentNotesPresenter pre = new GetContentNotesPresenter(handler);
		Bundle args = new Bundle();
		args.putString("contentId", contentId);
		args.putInt("start", start);
		args.putInt("count", count);
		pre.send(args);
		finished = false;	
	}

	/**
	 * 解析笔记数据
	 * @param document 带解析的文档
	 **/
	final List parseNotes(XmlDocument document) {
		// Besides building the list, this updates totalCount, which LoadHandler uses to decide
		// whether to fetch another page. A null document yields an empty list.
		List rst = new ArrayList();
		if (document != null) {
			
			ArrayList e = document
					.getElementList("Response.GetUserNotesRsp.totalCount");
			
			// 获取总数量.
			if (e != null) {
				XmlElement ele = (XmlElement) e.get(0);
				if (ele != null) {
					// If the text is not a number, totalCount keeps its previous value.
					try {
						totalCount = Integer.valueOf(ele.getText());
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}

			ArrayList notes = document
					.getElementList("Response.GetUserNotesRsp.NoteInfoList.NoteInfo");		

			if(notes == null || "".equals(notes)){
				return rst;
			}
			for (int i = 0; i < notes.size(); i++) {
				XmlElement ele = (XmlElement) notes.get(i);
				BookNote note = new BookNote();
				String bookId = contentId;

				String startl = "";
				String endl = "";
				String noteId = "";
				String noteTitle = "";
				String noteContent = "";
				String chapterId = null;
				String clientVerType = null;
				String quote = "";
				String content = "";

				// Each child is optional and only the first element of each child list is read.
				// Absent children keep the defaults set above.
				if (ele.getChildList("noteId") != null) {
					noteId = ((XmlElement) ele.getChildList("noteId").get(0))
							.getText();
				}
				if (ele.getChildList("noteContent") != null) {
					noteTitle = ((XmlElement) ele.getChildList("noteContent")
							.get(0)).getText();
				}
				if (ele.getChildList("createTime") != null) {
					noteContent = ((XmlElement) ele.getChildList("createTime")
							.get(0)).getText();
					//格式化时间
					try {
					// Turns the first eight characters into year.month.day, so 20130105123000
					// becomes 2013.01.05. Text shorter than eight characters throws, and the raw
					// text is kept.
					noteContent = (new StringBuilder(String.valueOf(noteContent
							.subSequence(0, 4)))).append(".")
							.append(noteContent.subSequence(4, 6)).append(".")
							.append(noteContent.subSequence(6, 8)).toString();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				if (ele.getChildList("quote") != null) {
					quote = ((XmlElement) ele.getChildList("quote").get(0))
							.getText();
				}
				if (ele.getChildList("content") != null) {
					content = ((XmlElement) ele.getChildList("content").get(0))
							.getText();
				}		

				if (ele.getChildList("startPosition") != null) {
					startl = ((XmlElement) ele.getChildList("startPosition")
							.get(0)).getText();
				}
				if (ele.getChildList("endPosition") != null) {
					endl = ((XmlElement) ele.getChildList("endPosition").get(0))
							.getText();
				}
				if (ele.getChildList("chapterId") != null) {
					chapterId = ((XmlElement) ele.getChildList("chapterId").get(0))
					.getText();
				}
				if (ele.getChildList("clientVerType") != null) {
					clientVerType = ((XmlElement) ele.getChildList("clientVerType").get(0))
					.getText();
				}
				
				//笔记ID保存到Content
				note.setContent(noteId);
				//摘要
				note.setDigest(noteTitle);
				//创建时间，保存到Remark的位置.
				note.setRemark(noteContent);
				//引用内容，保存到修改时间的位置.
				note.setModifyTime(quote);
				//被标注笔记内容
				note.setAuthor(content);
				//客户端版本类型，保存到创建时间的位置.
				note.setCreateTime(clientVerType);
				//被标注笔记开始位置
				if (startl.length() > 0) {
					// When the text is empty or not a number the setter is skipped, leaving the
					// index untouched.
					try {
						note.setStartIndex(Integer.parseInt(startl));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				//被标注笔记结束位置
				if (endl.length() > 0) {
					try {
						note.setEndIndex(Integer.parseInt(endl));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
				// 对应电子书 ID
				note.setBookId(bookId);
				// 所属章节标题
				note.setChapterTitle(chapterId != null ? chapterId : null);

				rst.add(note);
			}
		}

		return rst;
	}

	/**
	 * 释放资源
	 **/
	public final void release() {
		// This is set first so that LoadHandler ignores any reply still queued for this loader.
		released = true;

		callback = null;
		contentId = null;
		context = null;
		notes = null;
	}
}
