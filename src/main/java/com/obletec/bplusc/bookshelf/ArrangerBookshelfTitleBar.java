/*
 * A title bar for bookshelf arranging with a finish button and a two-state select button,
 * forwarding clicks to a FolderActionListener. The select button's own label is the toggle state:
 * it flips between the select and cancel strings on each click. Which label is showing decides
 * whether onNewFolder or onRenameFolder is called. show puts the label back to the select string.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltato.prein.R;

public class ArrangerBookshelfTitleBar extends RelativeLayout implements View.OnClickListener
{
    private Button finishButton;
    private Button selectButton;
    private TextView titleView;
    private FolderActionListener actionListener;
    
    public Context context;

    public ArrangerBookshelfTitleBar(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public ArrangerBookshelfTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ArrangerBookshelfTitleBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    private void initView()
    {
        LayoutInflater.from(context).inflate(R.layout.arranger_bookshelf_title_bar_layout, this, true);
        
        finishButton = (Button) findViewById(R.id.arranger_bookshelf_finish);
        selectButton = (Button) findViewById(R.id.arranger_bookshelf_select);
        titleView = (TextView) findViewById(R.id.arranger_bookshelf_title);
        
        finishButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        // The toggle starts in the select state.
        setSelectText(getResources().getString(R.string.arranger_bookshelf_select));
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.arranger_bookshelf_finish:
                // Like the select branch, this needs a listener set beforehand because
                // actionListener is not null-checked.
                actionListener.onFinishArrange();
                break;
            case R.id.arranger_bookshelf_select:
                Button b = (Button)view;
                String text = (String)b.getText();
                // Example: with the select label showing, a click calls onNewFolder and switches
                // to cancel; the next click calls onRenameFolder and switches back to select.
                if (getResources().getString(R.string.arranger_bookshelf_select).equals(text))
                {
                    actionListener.onNewFolder();
                    setSelectText(getResources().getString(R.string.arranger_bookshelf_cancel));
                }
                else
                {
                    actionListener.onRenameFolder();
                    setSelectText(getResources().getString(R.string.arranger_bookshelf_select));
                }
                break;
            default:
                break;
        }
        
    }

    public final void setActionListener(FolderActionListener l)
    {
        actionListener = l;
    }
    
    public final void hide()
    {
        setVisibility(View.GONE);
    }

    public final void show()
    {
        // Resets the toggle so a reshown bar always starts in the select state.
        setSelectText(getResources().getString(R.string.arranger_bookshelf_select));
        setVisibility(View.VISIBLE);
    }

    public final void setSelectText(String type) 
    {
        selectButton.setText(type);
    }
}
