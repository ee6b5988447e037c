/*
 * Grid view for a menu that reports its full content height and can draw a filled circle in place
 * of its children. onDraw either draws normally or, when circleReveal is set, adds a circle to
 * clipPath sized from ringOffset and scrollOffset, clips to it and fills it with paint.
 * setMenuState only stores an InOutMode. release clears child backgrounds, detaches the adapter
 * and children, removes pending handler messages, and drops its drawing objects and context,
 * leaving the view unusable for drawing.
 */
package com.obletec.bplusc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.taltato.prein.R;


public class MenuGridView extends GridView {

    
    /**
     * Menu item height in pixels, read from a dimension resource in the constructor.
     */
    private float itemHeight = 0;

    private float scrollOffset = 0;

    private int ringOffset = 0;

    private InOutMode menuState = InOutMode.OUT;

    private boolean circleReveal = false;

    private Handler handler = new Handler();

    private Paint paint = null;

    private Path clipPath = null;

    private MenuItemAdapter adapterCleaner = null;

    private Context context = null;

    public MenuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        // Fully opaque fill color for the circle.
        paint.setColor(0xFFE8ECEF);
        clipPath = new Path();
        itemHeight = this.context.getResources().getDimension(R.dimen.menu_item_height);
    }

    public final void setMenuState(InOutMode state) {
        menuState = state;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with a very large AT_MOST height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    

    @Override
    protected void onDraw(Canvas canvas) {
        if (!circleReveal) {
            super.onDraw(canvas);
        } else {
            int w = this.getWidth();
            int h = this.getHeight();
            // The center sits below the bottom edge by ringOffset*scrollOffset, with radius
            // (10+ringOffset)*scrollOffset. With ringOffset 20, scrollOffset 0.5 and height 400,
            // the center y is 410 and the radius 15. With both at their defaults of 0, the radius
            // is 0.
            clipPath.addCircle(w / 2, h + ringOffset * scrollOffset, (10 + ringOffset) * scrollOffset, Path.Direction.CW);
            canvas.clipPath(clipPath);
            // Only the circle is drawn in this mode; the grid's children are not.
            canvas.drawPath(clipPath, paint);
        }
    }


    public final void release() {
        
        // For each child, the thumbnail background, when the thumbnail is found, and the item's
        // own background are cleared.
        for( int i = 0; i< getChildCount(); i++ ) {
            
            View item = getChildAt( i );
            
            View thumb =   item.findViewById( R.id.menu_thumb_image);
            item.findViewById( R.id.menu_name);
            
            if ( thumb != null ) {
                ViewUtils.setViewBackground(thumb, null);
            }
            
            ViewUtils.setViewBackground(item, null);
        }
        
        // Detaching the adapter comes before removing the child views.
        this.setAdapter( null );
        
        this.removeAllViewsInLayout();
        
        this.setBackgroundDrawable( null );
        
        menuState = null;
        
        if ( handler != null ) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages( null );
            handler = null;
        }
        paint = null;
        
        clipPath = null;
        
        // Releases the adapter helper only if one was set.
        if( adapterCleaner != null ) {
            adapterCleaner.release();
            adapterCleaner = null;
        }
        
        context = null;
        
    }

}
