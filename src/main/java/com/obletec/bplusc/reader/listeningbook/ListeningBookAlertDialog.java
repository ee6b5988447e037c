/*
 * DialogFragment that builds one of two CustomAlertDialog prompts, chosen by the integer "type"
 * argument. Type 1 is a listen-again view whose optional recommendation rows, layout and free
 * icons depend on the chapter returned by the host ListeningBookActivity's getBookInfo(). Type 2
 * is a plain question with two buttons. Each click and key listener receives both this fragment
 * and the activity. The built dialog is kept in a package-visible field, and any other type makes
 * onCreateDialog return null.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ui.CustomAlertDialog;
import com.obletec.bplusc.util.Logger;

/**
 * 听书章节推荐及重新收听的提示弹框
 * 
 *
 */
public final class ListeningBookAlertDialog extends android.support.v4.app.DialogFragment
{

    private final String tag = "AlertDialogForListeningBook";

    /**
     * Chapter read from the activity on every onCreateDialog call; its fields decide which rows,
     * titles and icons appear.
     */
    private ChapterInfo currentChapter;

    /**
     * Set only when a type-1 dialog is built.
     */
    CustomAlertDialog readAgainDialog;

    /**
     * Set only when a type-2 dialog is built.
     */
    CustomAlertDialog readAgainQuestionDialog;

    /**
     * The only factory here, and it always sets type 1.
     */
    public static ListeningBookAlertDialog newInstance()
    {
        ListeningBookAlertDialog f = new ListeningBookAlertDialog();
        Bundle args = new Bundle();
        args.putInt("type", 1);
        f.setArguments(args);
        return f;
    }

    /**
     * 根据类型创建对话框
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Logger.debug(tag, "onCreateDialog...");
        // getArguments() must be non-null, which newInstance ensures; a missing "type" key reads
        // as 0, matches no case and leaves the result null.
        int type = getArguments().getInt("type");
        // Both casts throw ClassCastException unless getActivity() returns a ListeningBookActivity.
        currentChapter = ((ListeningBookActivity) getActivity()).getBookInfo();
        Dialog dialogAbout = null;
        final ListeningBookActivity activity = ((ListeningBookActivity) getActivity());

        Logger.debug(tag, "type:" + type);
        switch (type)
        {
            case 1:
                LayoutInflater factory = LayoutInflater.from(activity);
                final View textEntryView = factory.inflate(R.layout.alert_dialog_no_title_comic, null);

                TextView titleView = (TextView) textEntryView.findViewById(R.id.title);
                TextView endWithoutTitle = (TextView) textEntryView.findViewById(R.id.end_without_title);
                TextView titleInMiddle = (TextView) textEntryView.findViewById(R.id.title_in_middle);
                TextView prevText = (TextView) textEntryView.findViewById(R.id.alert_text_content_prv);
                TextView nextText = (TextView) textEntryView.findViewById(R.id.alert_text_content_next);
                LinearLayout preAndNext = (LinearLayout) textEntryView.findViewById(R.id.pre_and_next);
                RelativeLayout endWithTitleLayout = (RelativeLayout) textEntryView
                        .findViewById(R.id.end_with_title_layout);

                // 焦点设为不可用
                prevText.setFocusable(false);
                nextText.setFocusable(false);

                // isPrev and isNext record whether the first and second rows received text; they
                // drive the visibility, row heights and icon placement below.
                boolean isPrev = false;
                boolean isNext = false;
                // The literal text "null" is treated the same as a missing name, so no first row
                // appears.
                if (currentChapter.getChapterName() != null && !currentChapter.getChapterName().equals("null"))
                {
                    isPrev = true;
                    // Row text is the localized label, a run of spaces and then the name, wrapped
                    // in html and body tags and parsed by Html.fromHtml, so any markup inside the
                    // name is interpreted.
                    prevText.setText(Html.fromHtml("<html>"
                            + "<body>"
                            + (getString(R.string.comic_recommend_prev) + "       " + currentChapter.getChapterName())
                            + "</body>" + "</html>"));
                }
                // The second row takes its text from getSpeakerName(), with the same null and
                // "null" rule as the first row.
                if (currentChapter.getSpeakerName() != null && !currentChapter.getSpeakerName().equals("null"))
                {
                    isNext = true;
                    nextText.setText(Html.fromHtml("<html>"
                            + "<body>"
                            + (getString(R.string.comic_recommend_next) + "       " + currentChapter.getSpeakerName())
                            + "</body>" + "</html>"));
                }
                if (currentChapter == null)
                {
                    currentChapter = new ChapterInfo();
                }
                if (currentChapter.getContentName() != null)
                {
                    titleView.setText(currentChapter.getContentName());
                    titleInMiddle.setText(currentChapter.getContentName());
                }
                // With at least one row, the title bar and the rows show; with no rows, the
                // centered title and the end-without-title view show instead.
                if (isPrev || isNext)
                {
                    endWithTitleLayout.setVisibility(View.VISIBLE);
                    preAndNext.setVisibility(View.VISIBLE);
                    endWithoutTitle.setVisibility(View.GONE);
                    titleInMiddle.setVisibility(View.GONE);
                }
                else
                {
                    endWithTitleLayout.setVisibility(View.GONE);
                    preAndNext.setVisibility(View.GONE);
                    endWithoutTitle.setVisibility(View.VISIBLE);
                    titleInMiddle.setVisibility(View.VISIBLE);
                }
                // 设置内容的高度和padding
                int contentHeight = (int) getResources().getDimension(R.dimen.end_dialog_content_height);
                int paddingDim = (int) getResources().getDimension(R.dimen.end_dialog_chapter_item_margin);
                // Example: with both rows and a content height of 200px, each row gets 100px. The
                // first row's text sits at the bottom with paddingDim below it, and the second
                // row's text sits at the top with paddingDim above it, so the two texts are
                // 2×paddingDim apart.
                if (isPrev && isNext)
                {
                    ViewGroup.LayoutParams layoutParams = prevText.getLayoutParams();
                    layoutParams.height = contentHeight / 2;
                    prevText.setPadding(0, 0, 0, paddingDim);
                    prevText.setGravity(Gravity.BOTTOM);
                    prevText.setLayoutParams(layoutParams);

                    layoutParams = nextText.getLayoutParams();
                    layoutParams.height = contentHeight / 2;
                    nextText.setPadding(0, paddingDim, 0, 0);
                    nextText.setGravity(Gravity.TOP);
                    nextText.setLayoutParams(layoutParams);
                }
                else if (isPrev && !isNext)
                {
                    ViewGroup.LayoutParams layoutParams = prevText.getLayoutParams();
                    layoutParams.height = contentHeight;
                    prevText.setGravity(Gravity.CENTER_VERTICAL);
                    prevText.setLayoutParams(layoutParams);
                    nextText.setVisibility(View.GONE);
                }
                else if (!isPrev && isNext)
                {
                    ViewGroup.LayoutParams layoutParams = nextText.getLayoutParams();
                    layoutParams.height = contentHeight;
                    nextText.setGravity(Gravity.CENTER_VERTICAL);
                    nextText.setLayoutParams(layoutParams);
                    prevText.setVisibility(View.GONE);
                }

                // 设置右侧的免费图标位置
                int iconWidth = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_width);
                int iconHeight = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_height);
                int marginLeft = (int) getResources().getDimension(R.dimen.end_dialog_free_icon_margin_left);
                // A value of "0" from getSmallLogoUrl() marks the first row as free and puts the
                // icon on its right. setBounds must come first because setCompoundDrawables draws
                // using the drawable's own bounds.
                if (currentChapter.getSmallLogoUrl() != null && currentChapter.getSmallLogoUrl().equals("0"))
                {
                    Drawable freeIcon = getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
                    if (isNext)
                    {
                        // Example: with paddingDim 10, an icon height of 30 and a second row
                        // present, the bounds run from top 10 to bottom 40; without a second row
                        // they run from 0 to 30.
                        freeIcon.setBounds(0, paddingDim, iconWidth, iconHeight + paddingDim);
                    }
                    else
                    {
                        freeIcon.setBounds(0, 0, iconWidth, iconHeight);
                    }

                    prevText.setCompoundDrawablePadding(marginLeft);
                    prevText.setCompoundDrawables(null, null, freeIcon, null);
                }
                // A value of "0" from getAuthorName() does the same for the second row, with
                // bounds based on nextText's current height.
                if (currentChapter.getAuthorName() != null && currentChapter.getAuthorName().equals("0"))
                {
                    int height = nextText.getHeight();
                    Drawable freeIcon = getResources().getDrawable(R.drawable.cmcc_reader_icon_free);
                    if (isPrev)
                    {
                        // Example: with a height of 80, iconHeight 30 and paddingDim 10, the
                        // bounds run from top 60 to bottom 90; in the branch without a first row
                        // they run from 40 to 70.
                        freeIcon.setBounds(0, height - iconHeight + paddingDim, iconWidth, height + paddingDim);
                    }
                    else
                    {
                        freeIcon.setBounds(0, height / 2, iconWidth, height / 2 + iconHeight);
                    }

                    nextText.setCompoundDrawablePadding(marginLeft);
                    nextText.setCompoundDrawables(null, null, freeIcon, null);
                }

                // Click handlers check only that a name is non-null, unlike the text checks above,
                // which also exclude "null".
                if (currentChapter.getChapterName() != null)
                {
                    prevText.setOnClickListener(new ClosePopupClickListener(this, activity));
                }
                if (currentChapter.getSpeakerName() != null)
                {
                    nextText.setOnClickListener(new RecommendedChapterClickListener(this, activity));
                }

                // The builder chains the content, a confirm button, a cancel button and a back-key
                // listener; each listener receives this fragment and the activity.
                readAgainDialog = new CustomAlertDialog(getActivity());
                readAgainDialog
                        .setContentLayout(textEntryView)
                        .setConfirmButton(R.string.listen_read_again_button_yes,
                                new ListenAgainClickListener(this, activity))
                        .setCancelButton(R.string.listen_read_again_button_no,
                                new CloseClickListener(this, activity))
                        .setOnKeyListener(new BackKeyListener(this));

                // With setCancelable(false), back presses and outside touches do not cancel the
                // dialog, so closing it depends on the buttons and the key listener.
                readAgainDialog.setCancelable(false);
                readAgainDialog.initLayout();
                readAgainDialog.adjustWindowSize();
                dialogAbout = readAgainDialog;
                break;
            // The confirm button carries the "no" label and is handled by
            // FirstActionClickListener; the cancel button carries the "yes" label and is handled
            // by SecondActionClickListener.
            case 2:
                readAgainQuestionDialog = new CustomAlertDialog(getActivity());
                readAgainQuestionDialog
                        .setMessageResId(R.string.listen_read_again_question)
                        .setConfirmButton(R.string.listen_read_again_button_no,
                                new FirstActionClickListener(this, activity))
                        .setCancelButton(R.string.listen_read_again_button_yes,
                                new SecondActionClickListener(this, activity))
                        .setOnKeyListener(new SearchKeyListener(this));

                readAgainQuestionDialog.setCancelable(false);
                WindowManager.LayoutParams layoutParams = readAgainQuestionDialog.getWindow().getAttributes();

                readAgainQuestionDialog.getWindow().setAttributes(layoutParams);

                dialogAbout = readAgainQuestionDialog;
                break;
        }

        // Null when type is neither 1 nor 2.
        return dialogAbout;
    }
}
