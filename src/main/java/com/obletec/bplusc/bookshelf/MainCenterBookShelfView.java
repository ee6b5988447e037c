/*
 * Root bookshelf layout that intercepts touches while the attached menu is open. A finger-down
 * whose Y position, plus the menu height and its bottom margin, still fits on the screen collapses
 * the menu and is consumed. Any other touch passes on normally.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.taltato.prein.R;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.view.BookshelfMenuLayout;

public class MainCenterBookShelfView extends RelativeLayout {
    
    /**
     * menu
     */
    private BookshelfMenuLayout menu = null;
    private int dispatch = 0;
    private Context context = null;
    public MainCenterBookShelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }
    
    public final void setMenu(BookshelfMenuLayout menuLayout) {
        menu = menuLayout;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        if (ev.getAction() == MotionEvent.ACTION_DOWN && menu != null) {
            
            if (menu.isMenuShown() && !menu.isAnimating()) {
                
                int menuLayoutHeight = (int) menu.getMenuHeight();
                int menuLayoutMarginBottom = (int) context.getResources()
                        .getDimension(R.dimen.menu_switch_margin_bottom);
                
                // The test holds when the touch lies above the menu's top edge. For example, with
                // a screen of 1280, a menu of 300 and a margin of 20, rawY 900 collapses the menu
                // (1220 ≤ 1280) but rawY 1000 does not (1320).
                if (0 != menuLayoutHeight
                        && (menuLayoutHeight + (int) ev.getRawY() + menuLayoutMarginBottom <= AppConfig
                                .getScreenHeight())) {
                    menu.collapse();
                    
                    return true;
                }
            }
        }
        
        return super.dispatchTouchEvent(ev);
    }
}
