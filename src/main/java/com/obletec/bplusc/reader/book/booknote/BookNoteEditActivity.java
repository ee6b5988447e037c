/*
 * Screen for writing a note on a selected passage of a book, used both to add a note and to change
 * one. onCreate reads the passage, ids, positions and mode from the launching intent.
 * SaveClickListener then sends an add, delete or update request through presenters that all reply
 * to the shared BookNoteEditHandler. When the screen was opened from the reader in add mode, the
 * reader's current notes are deleted one at a time, each reply starting the next, and the add
 * request goes out last. finish and clear set state that the handler checks, so replies that
 * arrive after closing are ignored.
 */
package com.obletec.bplusc.reader.book.booknote;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.presenter.AddUserNotesPresenter;
import com.obletec.bplusc.presenter.DeleteUserNotesPresenter;
import com.obletec.bplusc.presenter.UpdateUserNotePresenter;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.view.LoadingDialog;

import java.util.Iterator;
import java.util.List;

/**
 * 用户笔记编辑对话框,添加和修改笔记公用
 */
public class BookNoteEditActivity extends SupportActivity implements KeyboardStateListener {

    private final String TAG = "BookNoteEditActivity";

    private TextView titleView;

    /**
     * Set to this activity in onCreate and to null in clear; the callbacks and the handler use it
     * as the context for their toasts.
     */
    Context context;

    private TextView digestView;

    private TextView noteTextView;

    private View contentLayout;

    /**
     * Editable note text. At save time the text is read from here, not from the content field.
     */
    TextView contentView;

    private AdjustResizedLayout rootLayout;

    private BookNoteEditActivity currentInstance;

    /**
     * Book id from the CONTENT_ID_TAG extra, sent with every add, update and delete request.
     */
    String contentId;

    String chapterId;

    /**
     * Set by finish and by clear. BookNoteEditHandler drops any reply that arrives once this is
     * true.
     */
    boolean finished = false;

    /**
     * Id of the note being changed. When it is empty in modify mode from the reader,
     * SaveClickListener looks it up by chapter and positions.
     */
    String noteId;

    // 摘要，即选中的内容
    String digest;

    /**
     * Start and end of the selected passage, read from the intent (0 when absent) and sent to the
     * server as decimal strings.
     */
    int startPosition;

    int endPosition;

    private Button saveButton;

    // 备注
    String content;

    String clientVerType;

    /**
     * Notes at the reader's current position, filled only in add mode from the reader. Each entry
     * with non-null content is deleted before the new note is added, and entries leave this list
     * as delete replies arrive.
     */
    private List notes;

    /**
     * Chooses between the add path and the update path in SaveClickListener.
     */
    BookNoteOperation operation;

    private String source;

    private DisplayMetrics displayMetrics;

    /**
     * Created on the first save click and reused on later clicks; released in clear.
     */
    LoadingDialog loadingDialog = null;

    /**
     * Holds the last update presenter, so SendNoteLoginCallback can resend that same request after
     * login.
     */
    UpdateUserNotePresenter requestPresenter;

    /**
     * Receives every presenter reply. clear sets it to null, which the handler also treats as a
     * closed screen.
     */
    Handler handler = new BookNoteEditHandler(this);

    /*
     * (non-Javadoc)
     * 
     * @see com.obletec.bplusc.dragview.SupportActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.booknote_edit_activity_layout); // set the view

        // 获取分辨率
        displayMetrics = new DisplayMetrics();
        // Screen size is read once here; onKeyboardVisibilityChanged checks it for the 320 by 480
        // case.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 确保只有一个实例
        if (currentInstance != null && currentInstance != this) {
            currentInstance.finish();
            currentInstance = null;
        }
        currentInstance = this;
        finished = false;
        context = this;

        rootLayout = (AdjustResizedLayout) findViewById(R.id.booknote_edit_root_layout);
        // The root layout reports soft keyboard changes back through onKeyboardVisibilityChanged.
        rootLayout.setListener(this);
        contentLayout = findViewById(R.id.booknote_edit_content_layout);
        titleView = (TextView) findViewById(R.id.booknote_edit_title);
        noteTextView = (TextView) findViewById(R.id.booknote_text);
        digestView = (TextView) findViewById(R.id.booknote_edit_digest_text);
        digestView.setLineSpacing(0, 1.25F); // 设置行间距
        contentView = (TextView) findViewById(R.id.booknote_edit_conent_text);
        saveButton = (Button) findViewById(R.id.booknote_edit_save_button);
        saveButton.setOnClickListener(new SaveClickListener(this));

        // 初始化变量
        Intent intent = getIntent();
        contentId = intent.getStringExtra("CONTENT_ID_TAG");
        chapterId = intent.getStringExtra("CHAPTER_ID_TAG");
        startPosition = intent.getIntExtra("startPosition", 0);
        endPosition = intent.getIntExtra("endPosition", 0);
        noteId = intent.getStringExtra("NOTE_ID_TAG");
        digest = intent.getStringExtra("digest");
        content = intent.getStringExtra("content");
        clientVerType = intent.getStringExtra("clientVerType");
        source = intent.getStringExtra("from_Where");
        String operate = intent.getStringExtra("operate");

        // The operate extra must name a BookNoteOperation constant exactly. Null, empty or an
        // unknown name all fall back to add, so a plain launch adds a note.
        if ((operate == null) || (operate.length() == 0)) {
            operation = BookNoteOperation.add;
        } else {
            try {
                operation = Enum.valueOf(BookNoteOperation.class, operate);
            } catch (Exception e) {
                operation = BookNoteOperation.add;
            }
        }

        // Only add mode from the reader loads the notes to delete. Modify mode leaves notes null,
        // so sendDeleteNoteRequest returns false there.
        if (operation == BookNoteOperation.add) {
            // 设置列表
            if (isFromBookReader()) {
                notes = BookReader.getInstance().getCurrentNote().getItems();
            }

            if (titleView != null) {
                titleView.setText(context.getString(R.string.booknote_edit_title));
            }
        } else {
            if (titleView != null) {
                titleView.setText(context.getString(R.string.booknote_edit_modify));
            }
        }

        if (digestView != null) {
            digestView.setText(digest);
        }

        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.obletec.bplusc.dragview.SupportActivity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear runs after the framework's teardown and drops the views, strings, presenters and
        // the handler.
        clear();
    }

    // 软键盘弹起收起时处理
    @Override
    public final void onKeyboardVisibilityChanged(boolean keyboardVisibility) {
        // While the keyboard is shown, a negative top padding moves the content area up so the
        // input box stays in view.
        if (rootLayout != null) {
            // 输入框的坐标
            int rootLocation[] = new int[2];
            rootLayout.getLocationOnScreen(rootLocation);
            int contentLocation[] = new int[2];
            contentLayout.getLocationOnScreen(contentLocation);

            // Example: a 40 px note label and a 100 px digest give 140 px on a 320 by 480 screen.
            // Elsewhere the booknote_move_len dimension is added; at 20 px that makes 160, and the
            // top padding becomes -160.
            int moveLen = 0;
            if ((displayMetrics.widthPixels == 320) && (displayMetrics.heightPixels == 480)) {
                moveLen = noteTextView.getHeight() + digestView.getHeight();
            } else {
                moveLen = noteTextView.getHeight() + digestView.getHeight()
                        + this.getResources().getDimensionPixelSize(R.dimen.booknote_move_len);
            }
            // Hiding the keyboard restores zero padding, which fully undoes the shift.
            if (keyboardVisibility) {
                contentLayout.setPadding(0, -moveLen, 0, 0);
            } else {
                contentLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 发送添加笔记请求
     */
    final void sendAddNoteRequest() {
        // The reply goes to the shared handler. Its add branch builds the new BookNote from the
        // digest and content fields that this method sets.
        AddUserNotesPresenter presenter = new AddUserNotesPresenter(this.handler);
        // The note text comes from the edit box, not from the content field, so text typed since
        // onCreate is what gets saved.
        String contentTmp = contentView.getText().toString();
        if (contentTmp == null) {
            contentTmp = "";
        }
        // 如果过长，截断后保存
        if (digest.length() > 256) {
            digest = digest.substring(0, 255);
        }
        if (contentTmp.length() > 256) {
            content = contentTmp.substring(0, 255);
        } else {
            content = contentTmp;
        }
        // The & replacement runs first, so the entities added after it are not escaped twice;
        // "a<b" becomes "a&lt;b". noteContent is the escaped quote followed directly by the
        // escaped content.
        String digestTmp = digest.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
        contentTmp = content.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
        // Every value travels as a string, the positions included; a startPosition of 12 is sent
        // as "12".
        Bundle bundle = new Bundle();
        bundle.putString("contentId", contentId);
        bundle.putString("chapterId", chapterId);
        bundle.putString("startPosition", String.valueOf(startPosition));
        bundle.putString("endPosition", String.valueOf(endPosition));
        bundle.putString("clientVerType", clientVerType);
        bundle.putString("quote", digestTmp);
        bundle.putString("content", contentTmp);
        bundle.putString("noteContent", digestTmp + contentTmp);

        presenter.send(bundle);

        Logger.debug("CMActivity", "zxc sendAddUserNoteRequest() quoteCount = " + digest.length() + " contentContent = " + content.length());
    }

    /**
     * 发送删除笔记请求
     * 
     */
    final boolean sendDeleteNoteRequest() {
        // Returns false when there is nothing to delete. Callers take that as the signal to send
        // the add request instead.
        if ((notes == null) || (notes.size() == 0)) {
            return false;
        }
        // Only the first entry with non-null content is sent, because the loop returns after one
        // request. The next delete goes out from processDeleteNoteResult when this reply arrives.
        // Null entries and entries with null content are skipped and never deleted.
        Iterator iterator = notes.iterator();

        while (iterator.hasNext()) {
            BookNote note = (BookNote) iterator.next();
            if (note == null) {
                continue;
            }
            String content = note.getContent();
            if (content == null) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("type", 3);
            bundle.putString("contentId", contentId);
            // A note's content field holds its server id, so that value is sent as noteId.
            bundle.putString("noteId", content);

            BookNoteEditActivity activity = currentInstance;
            new DeleteUserNotesPresenter(this.handler).send(bundle);
            Logger.debug("CMActivity", "sendGetDeleteUserNoteRequest");
            return true;
        }
        return false;
    }

    /**
     * 删除笔记后处理回调
     * 
     */
    void processDeleteNoteResult(String result) {
        // 删除掉主的笔记，
        if (notes != null) {
            // Runs on each delete reply. The first entry with content, the one the delete was sent
            // for, is always dropped from the list, but it is removed from the reader only when the
            // status is "0". The next delete is then sent, or the add request once no note is left.
            BookNote note = null;
            for (Object item : notes) {
                if ((item != null) && (((BookNote) item).getContent() != null)) {
                    note = (BookNote) item;
                    break;
                }
            }
            if (note != null) {
                if (isFromBookReader()) {
                    if ((result != null) && (result.equalsIgnoreCase("0"))) {
                        BookReader.getInstance().removeBookNote(note);
                    }
                }
                notes.remove(note);
            }
        }
        if (!sendDeleteNoteRequest()) {
            sendAddNoteRequest();
        }
    }

    /**
     * 隐藏LoadingDialog
     */
    final void hideLoadingDialog() {
        // Does nothing when no dialog was created or when it is already hidden, so every reply
        // branch can call it.
        if ((loadingDialog != null) && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // The flag is set after the framework's finish, so the handler ignores replies that are
        // still on the way.
        super.finish();
        finished = true;
    }

    /**
     * 是否从阅读器来
     * 
     */
    final boolean isFromBookReader() {
        // True only when the screen was launched with from_Where equal to BookReader, in any
        // letter case, and a reader instance exists. It gates every change made to the reader's
        // note list.
        return ((source != null) && (source.equalsIgnoreCase("BookReader")) && (BookReader.getInstance() != null));
    }

    @Override
    public void clear() {
        // Clearing the handler field also makes BookNoteEditHandler discard later replies, because
        // it checks that field for null.
        currentInstance = null;
        finished = true;

        context = null;

        contentLayout = null;
        if (this.rootLayout != null) {
            rootLayout.reset();
            rootLayout = null;
        }
        rootLayout = null;
        if (loadingDialog != null) {
            loadingDialog.release();
            loadingDialog = null;
        }
        if (this.saveButton != null) {
            this.saveButton.setBackgroundDrawable(null);
            this.saveButton = null;
        }
        this.titleView = null;
        this.digestView = null;
        this.noteTextView = null;
        this.contentView = null;
        contentId = null;
        chapterId = null;
        noteId = null;
        digest = null;
        content = null;
        clientVerType = null;
        this.notes = null;
        this.operation = null;
        this.source = null;
        this.displayMetrics = null;
        this.handler = null;
        // Once the update presenter is released and nulled, SendNoteLoginCallback takes its
        // failure path, since it finds the field null.
        if (this.requestPresenter != null) {
            this.requestPresenter.release();
            requestPresenter = null;
        }
    }

    @Override
    public void onBackClickListener() {
        // The back click only closes the screen; pending requests are left to the handler's
        // finished check.
        finish();
    }

}
