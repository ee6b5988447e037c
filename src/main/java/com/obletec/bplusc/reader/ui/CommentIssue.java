/*
 * Screen that either posts a comment or sends user feedback, chosen once in onCreate by whether
 * the CONTENTID intent extra is present. The submit listener and the message handler are given
 * this activity. submitContent picks one of three presenters (feedback, physical-book comment when
 * ISPHYBOOK is set, or ordinary comment), releases any earlier presenter of that kind, and hands
 * the new one the activity's handler. Back presses with non-blank text open a confirmation dialog
 * instead of leaving. A static instance reference is set in onCreate and cleared in onDestroy, and
 * keyboard callbacks from the root layout shift the edit area.
 */
package com.obletec.bplusc.reader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.bookshelf.LocalMainActivity;
import com.obletec.bplusc.dragview.SupportActivity;
import com.obletec.bplusc.layout.ErrorDialogManager;
import com.obletec.bplusc.presenter.AddPhbCommentPresenter;
import com.obletec.bplusc.presenter.FeedbackPresenter;
import com.obletec.bplusc.presenter.ShareContentWiboPresenter;
import com.obletec.bplusc.presenter.SubmitCommentPresenter;
import com.obletec.bplusc.reader.book.booknote.AdjustResizedLayout;
import com.obletec.bplusc.reader.book.booknote.KeyboardStateListener;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.view.LoadingDialog;
import com.neusoft.track.log.TrackLogger;

//评论发表/用户反馈界面
public class CommentIssue extends SupportActivity implements KeyboardStateListener
{
    //评论发表/用户反馈 this
    static CommentIssue instance = null;

    //内容
    EditText contentEdit;
    //需要评论的contentId 如果为null 则为用户反馈
    String contentId;
    String commentType;
    /**
     * Text to submit; it starts null and must be set before submitContent runs, and in the
     * feedback branch a null becomes the string "null" through String.valueOf.
     */
    String commentText = null;

    //评论提交
    SubmitCommentPresenter commentPresenter;
    ShareContentWiboPresenter presenter;

    //Presenter
    AddPhbCommentPresenter phyBookPresenter;
    //意见反馈
    FeedbackPresenter feedbackPresenter;
    ShareContentWiboPresenter secondPresenter;
    //评论的评论 commentId
    String sourceCommentId = "";
    String pendingText = "";
    //退出标记
    private boolean exitPending = false;
    //程序状态
    private int activeState = 0;
    //加载提示框
    LoadingDialog loadingDialog;
    int counter = 0;
    //分辨率
    private DisplayMetrics metrics;
    float offsetX = 0;
    float offsetY = 0;
    //描述
    private TextView descView;
    //评论提交/意见反馈按钮
    private Button issueButton;
    //内容容器
    private View editContentLayout;
    //外容器
    private AdjustResizedLayout rootLayout;
    //错误提示模块对象
    ErrorDialogManager pageLayout;
    //提交按钮监听
    private View.OnClickListener issueClickListener = new CommentSubmitClickListener(this);
    /**
     * Read from ISPHYBOOK; it only matters when contentId is non-null, because submitContent
     * checks the feedback case first.
     */
    boolean isPhyBook = false;
    //内部消息句柄
    Handler handler = new CommentIssueHandler(this);

    //create方法
    protected void onCreate(Bundle savedInstanceState)
    {
        //去标题
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //获取分辨率
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Published for getInstance and kept until onDestroy clears it.
        instance = this;
        // Stays 1 while the screen exists; onDestroy resets it to 0.
        activeState = 1;
        contentId = getIntent().getStringExtra("CONTENTID");
        // getStringExtra returns null when the extra is absent, so this replaces the empty-string
        // initializer, and srcCommentID can then be sent as null.
        sourceCommentId = getIntent().getStringExtra("COMMENTID");
        commentType = getIntent().getStringExtra("COMMENTTYPE");
        isPhyBook = getIntent().getBooleanExtra("ISPHYBOOK", false);
        // A missing COMMENTTYPE extra falls back to "1", so the comment request never carries a
        // null type.
        if (commentType == null)
        {
            commentType = "1";
        }

        //设置内容
        setContentView(R.layout.commentissue);

        //外容器
        rootLayout = (AdjustResizedLayout) findViewById(R.id.commentissue);
        // Registers this activity as the KeyboardStateListener, so the layout calls
        // onKeyboardVisibilityChanged.
        rootLayout.setListener(this);

        //内容容器
        editContentLayout = findViewById(R.id.comment_edit_content_layout);
        //评论提交/意见反馈按钮
        issueButton = (Button) findViewById(R.id.commentissue_issue);
        //评论提交/意见反馈事件监听
        issueButton.setOnClickListener(issueClickListener);
        //内容
        contentEdit = (EditText) findViewById(R.id.commentissue_info);
        //描述信息
        descView = (TextView) findViewById(R.id.commentissue_desc);
        // A null contentId selects feedback mode, with feedback texts and a 462-character input
        // limit; otherwise comment mode applies a 512-character limit and a different edit height.
        if (contentId == null)
        {
            //反馈意见
            setTitleBarText(R.string.comment_issue_title2);
            TrackLogger.log("Weilan", "setTitle : " + String.valueOf(getClass()));
            issueButton.setText(R.string.comment_issue_issue);
            descView.setText(R.string.user_feedback_profix);
            contentEdit.setHint(getString(R.string.feedback_hint));
            contentEdit.setFilters(new InputFilter[]
            { new InputFilter.LengthFilter(462) });
            contentEdit.setHeight((int) getResources().getDimension(R.dimen.CommentIssue_Edit_SizeY));
        }
        else
        {
            //提交评论
            setTitleBarText(R.string.comment_issue_title);
            TrackLogger.log("Weilan", "setTitle : " + String.valueOf(getClass()));
            issueButton.setText(R.string.comment_issue_submit);
            descView.setText(R.string.comment_issue_desc);
            contentEdit.setHint(getString(R.string.comment_issue_hint));
            contentEdit.setFilters(new InputFilter[]
            { new InputFilter.LengthFilter(512) });
            contentEdit.setHeight((int) getResources().getDimension(R.dimen.CommentIssue2_Edit_SizeY));
        }
        contentEdit.setOnTouchListener(new CommentScrollTouchListener(this));
    }

    protected void onPause()
    {
        super.onPause();
        // Hides the soft keyboard tied to the edit box every time the activity pauses.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 2);
        imm.hideSoftInputFromInputMethod(contentEdit.getWindowToken(), 2);
    }

    //销毁资源
    public void onDestroy()
    {
        super.onDestroy();
        // After this, getInstance returns null.
        instance = null;

        issueButton = null;
        descView = null;
        contentEdit = null;

        // Each presenter is released before its reference is dropped; any of them is still null if
        // that kind of request was never sent.
        if (commentPresenter != null)
        {
            commentPresenter.release();
            commentPresenter = null;
        }
        if (presenter != null)
        {
            presenter.release();
            presenter = null;
        }
        if (phyBookPresenter != null)
        {
            phyBookPresenter.release();
            phyBookPresenter = null;
        }
        if (feedbackPresenter != null)
        {
            feedbackPresenter.release();
            feedbackPresenter = null;
        }
        if (secondPresenter != null)
        {
            secondPresenter.release();
            secondPresenter = null;
        }

        // Dismisses the loading dialog here too, because hideLoadingDialog keeps its reference.
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (pageLayout != null)
        {
            pageLayout = null;
        }

        if (rootLayout != null)
        {
            rootLayout.removeAllViews();
            rootLayout = null;
        }

        activeState = 0;
    }

    //显示退出对话框
    private void showExitDialog()
    {
        CustomAlertDialog exitDlg = new CustomAlertDialog(this, 2);
        LayoutInflater lif = LayoutInflater.from(this);
        View exitView = lif.inflate(R.layout.bookstore_dialog, null);
        TextView titleTv = (TextView) exitView.findViewById(R.id.TitleText);
        titleTv.setText(getResources().getString(R.string.book_reader_exit_remind));
        // The title, divider and checkbox row are hidden so only the message and
        // buttons remain.
        titleTv.setVisibility(View.GONE);
        LinearLayout lv = (LinearLayout) exitView.findViewById(R.id.line_layout);
        lv.setVisibility(View.GONE);
        TextView textTv = (TextView) exitView.findViewById(R.id.DialogText);
        textTv.setTextColor(ResourceHelper.getColor(R.color.content_text_color));
        textTv.setPadding(5, 0, 0, 0);
        RelativeLayout tmpRl = (RelativeLayout) exitView.findViewById(R.id.DialogLinearLayout_checkbox);
        tmpRl.setVisibility(View.GONE);
        // The message matches the mode: the feedback text when contentId is null, the comment text
        // otherwise.
        if (contentId == null)
        {
            textTv.setText(R.string.alert_quit_feedback);
        }
        else
        {
            textTv.setText(R.string.alert_quit_comment);
        }
        exitDlg.setContentLayout(exitView);
        // Confirm goes to ExitCommentListener and cancel to CommentDismissListener; both receive
        // the activity and the dialog.
        exitDlg.setConfirmButton(R.string.button_confirm, new ExitCommentListener(this, exitDlg)).setCancelButton(
                R.string.button_cancel, new CommentDismissListener(this, exitDlg));
        exitDlg.show();
    }

    /**
     * Returns the live screen, or null before onCreate and after onDestroy.
     */
    public static CommentIssue getInstance()
    {
        return instance;
    }

    // 监听 KeyDown
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key is always consumed here, so the superclass never sees a back key-down.
        boolean consumed = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                // Only non-blank text counts; whitespace-only input trims to empty and leaves
                // without the dialog.
                String st = contentEdit.getText().toString().trim();
                if (st != null && st.length() > 0)
                {
                    showExitDialog();
                }
                else
                {
                    // Action 0 is ACTION_DOWN. Only the press marks the exit, and onKeyUp carries
                    // it out, so a key-up with no prior press does nothing.
                    if ((event.getAction() == 0) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK))
                    {
                        exitPending = true;
                    }
                }
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    // 监听 KeyUp
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean consumed = true;
        // 抬起 back 键时，如已标记退出则关闭界面
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == 1))
        {
            if (exitPending)
            {
                exitPending = false;
                finish();
                // After finishing, a main activity that exists and is in book store mode is
                // switched back to its book store tab.
                if (null != LocalMainActivity.getInstance())
                {
                    if (LocalMainActivity.getInstance().isBookStoreMode())
                    {
                        LocalMainActivity.getInstance().showBookStoreTab();
                    }
                }
            }
        }
        else
        {
            consumed = super.onKeyUp(keyCode, event);
        }

        return consumed;
    }

    //显示加载提示框
    static void showLoadingDialog(CommentIssue issue)
    {
        // Each call creates and shows a new dialog and overwrites the stored reference.
        issue.loadingDialog = new LoadingDialog(issue, false);
        issue.loadingDialog.show();
    }

    //关闭加载提示框
    static void hideLoadingDialog(CommentIssue issue)
    {
        // Only a dialog that exists and is showing is dismissed; the reference is kept until
        // onDestroy drops it.
        if (issue.loadingDialog != null && issue.loadingDialog.isShowing())
        {
            issue.loadingDialog.dismiss();
        }
    }

    //提交意见反馈/实体书评论/评论
    static void submitContent(CommentIssue issue)
    {
        // Feedback branch: the text is sent with the user agent appended. For example, "slow load"
        // is sent as "slow load(" + AppConfig.getUserAgent() + ")".
        if (issue.contentId == null)
        {
            if (issue.feedbackPresenter != null)
            {
                issue.feedbackPresenter.release();
                issue.feedbackPresenter = null;
            }
            issue.feedbackPresenter = new FeedbackPresenter(issue.handler);
            Bundle bundle = new Bundle();
            bundle.putString("content",
                    String.valueOf(issue.commentText) + "(" + AppConfig.getUserAgent() + ")");
            issue.feedbackPresenter.send(bundle);
        }
        else if (issue.isPhyBook)
        {
            // Physical-book comments send only the content id and the text.
            if (issue.phyBookPresenter != null)
            {
                issue.phyBookPresenter.release();
                issue.phyBookPresenter = null;
            }
            issue.phyBookPresenter = new AddPhbCommentPresenter(issue.handler);
            Bundle bundle = new Bundle();
            bundle.putString("contentID", issue.contentId);
            bundle.putString("content", issue.commentText);
            issue.phyBookPresenter.send(bundle);
        }
        else
        {
            if (issue.commentPresenter != null)
            {
                issue.commentPresenter.release();
                issue.commentPresenter = null;
            }
            issue.commentPresenter = new SubmitCommentPresenter(issue.handler);
            Bundle bundle = new Bundle();
            bundle.putString("contentID", issue.contentId);
            // count is fixed at -1 and weiboList is empty. srcCommentID carries the id of the
            // comment being answered, which is empty or null for a top-level comment.
            bundle.putInt("count", -1);
            bundle.putString("comment", issue.commentText);
            bundle.putString("commentType", issue.commentType);
            bundle.putString("srcCommentID", issue.sourceCommentId);
            bundle.putString("weiboList", "");
            issue.commentPresenter.send(bundle);
        }
    }

    //内部消息句柄
    public final Handler getHandler()
    {
        return handler;
    }

    public final void onKeyboardVisibilityChanged(boolean keyboardVisible)
    {
        // rootLayout is null after onDestroy, so callbacks that arrive late are ignored.
        if (rootLayout != null)
        {
            int rootArray[] = new int[2];
            rootLayout.getLocationOnScreen(rootArray);
            int contentArray[] = new int[2];
            editContentLayout.getLocationOnScreen(contentArray);
            int descViewHeight = descView.getHeight();
            if (keyboardVisible)
            {
                // A negative top padding equal to the description height moves the edit area up.
                // For example, a 48-pixel description gives a top padding of -48, and hiding the
                // keyboard restores 0.
                editContentLayout.setPadding(0, 0 - descViewHeight, 0, 0);
            }
            else
            {
                editContentLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onBackClickListener()
    {
        // Title-bar back uses the same non-blank check as the back key, but it leaves at once
        // through the superclass instead of waiting for a key-up.
        String st = contentEdit.getText().toString().trim();
        if (st != null && st.length() > 0)
        {
            showExitDialog();
        }
        else
        {
            super.onBackClickListener();
            if (null != LocalMainActivity.getInstance())
            {
                if (LocalMainActivity.getInstance().isBookStoreMode())
                {
                    LocalMainActivity.getInstance().showBookStoreTab();
                }
            }
        }
    }
}
