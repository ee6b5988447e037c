/*
 * A bottom bar for bookshelf arranging with delete and classify buttons that forward clicks to a
 * FolderActionListener. All three constructors inflate the same layout through initView. The
 * delete button label carries the selected count. show resets that count to 0 before making the
 * bar visible.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.taltato.prein.R;

public class ArrangerBookshelfBottomBar extends RelativeLayout implements View.OnClickListener
{
    private Button deleteButton;
    private Button classifyButton;
    private FolderActionListener actionListener;
    
    public Context context;

    public ArrangerBookshelfBottomBar(Context context)
    {
        super(context);
        this.context = context;
        initView();
    }

    public ArrangerBookshelfBottomBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ArrangerBookshelfBottomBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }
    
    private void initView()
    {
        LayoutInflater.from(context).inflate(R.layout.arranger_bookshelf_bottom_bar_layout, this, true);
        
        deleteButton = (Button) findViewById(R.id.arranger_bookshelf_delete);
        classifyButton = (Button) findViewById(R.id.arranger_bookshelf_classify);
        
        deleteButton.setOnClickListener(this);
        classifyButton.setOnClickListener(this);
        
        // Starts the delete label at a count of 0 before any selection is reported.
        setSelectedCount(0);
    }

    @Override
    public void onClick(View view)
    {
        // setActionListener must be called before either button is clicked, since actionListener
        // is used without a null check.
        switch (view.getId())
        {
            case R.id.arranger_bookshelf_delete:
                actionListener.onDeleteFolder();
                break;
            case R.id.arranger_bookshelf_classify:
                actionListener.onMoveFolder();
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
        setSelectedCount(0);
        setVisibility(View.VISIBLE);
    }

    public final void setSelectedCount(int count) 
    {
        // The resource string is used as a format pattern; for example, setSelectedCount(3)
        // formats it with the argument 3.
        deleteButton.setText(String.format(getResources().getString(R.string.arranger_bookshelf_delete), count));
    }
}
