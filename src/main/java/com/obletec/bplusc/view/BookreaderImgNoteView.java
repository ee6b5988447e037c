/*
 * Shows an illustration note in a bar whose text area is held to three lines, and toggles that
 * area between shown and folded. The constructor taking the note reads the display size, and init
 * inflates the layout and fills in the text. dispatchTouchEvent sorts each gesture by raw screen
 * coordinates: touches in the text band go to the ScrollView, and an ACTION_UP whose press began
 * in the bottom-right corner toggles the fold. The hit areas come from the full screen size, not
 * from where this view sits.
 */
package com.obletec.bplusc.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltato.prein.R;

/**
 * 插图注释操作对话框
 */
public class BookreaderImgNoteView extends RelativeLayout {
    private Context context;
    private TextView noteTextView;
    private TextView foldButton;
    private ScrollView scrollView;
    private String note;
    private int screenWidth;
    private int screenHeight;
    private float downX;
    private float downY;
    public BookreaderImgNoteView(Context context, String note) {
        super(context);
        this.context = context;
        this.note = note;
        // The context must be an Activity, because the display metrics are read through its window
        // manager; any other context fails the cast.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        init();
    }

    /**
     * Built from XML, the view gets no note and leaves screenWidth and screenHeight at 0, and the
     * hit tests in dispatchTouchEvent then work with those zeros.
     */
    public BookreaderImgNoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BookreaderImgNoteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.bookreader_img_note, this);
        scrollView = (ScrollView) view.findViewById(R.id.img_note_scrollview);
        noteTextView = (TextView) view.findViewById(R.id.img_note_textview);
        foldButton = (TextView) view.findViewById(R.id.showorhide_img_note_button);
        
        setBackgroundColor(context.getResources().getColor(R.color.bookreader_img_note));
        
        noteTextView.setText(note);
        float lineHeight = noteTextView.getLineHeight();
        //默认显示3行
        RelativeLayout.LayoutParams scrollViewLayoutParams = (RelativeLayout.LayoutParams)scrollView.getLayoutParams();
        // getLineHeight comes from the font metrics, so it is known before layout; with a 40 px
        // line height the scroll area is fixed at 120 px and longer notes scroll.
        scrollViewLayoutParams.height = (int)(lineHeight * 3);
        scrollView.setLayoutParams(scrollViewLayoutParams);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        // The press position is kept for the whole gesture, so later events are routed by where
        // the finger went down, not by where it is now.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
        }

        // The text band starts at four fifths of the screen height, in integer arithmetic, and
        // spans the scroll view's height plus twice its top padding. For a 1920 px screen, a 150
        // px scroll view and 10 px padding, presses with 1536 < y < 1706 go to the ScrollView.
        if (downY > screenHeight * 4/5 && (downY - screenHeight * 4/5) < scrollView.getHeight() + scrollView.getPaddingTop() * 2) {
            // 纵坐标在scrollView范围内是，把事件传给scrollView进行处理
           result = scrollView.dispatchTouchEvent(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The fold corner is the button's size plus twice its padding, measured in from
                // the screen's right and bottom edges: on a 1080 px wide screen, a 120 px button
                // with 10 px right padding accepts x above 940.
                if (downX > screenWidth - foldButton.getWidth() - foldButton.getPaddingRight() * 2
                        && downY > screenHeight - foldButton.getHeight() - foldButton.getPaddingBottom() * 2) {
                    // 坐标在foldButton范围内时，触发展开或合拢事件
                    if(scrollView.getVisibility() == View.VISIBLE) {
                        scrollView.setVisibility(View.GONE);
                        foldButton.setText(getResources().getString(R.string.bookreader_img_note_unfold));
                        setBackgroundColor(context.getResources().getColor(R.color.dialog_transparent));
                    } else {
                        scrollView.setVisibility(View.VISIBLE);
                        foldButton.setText(getResources().getString(R.string.bookreader_img_note_fold));
                        setBackgroundColor(context.getResources().getColor(R.color.bookreader_img_note));
                    }
                }
            }
        }
       // Only touches handed to the ScrollView can report true; fold toggles and all other touches
       // report false.
       return result;
    }
}
