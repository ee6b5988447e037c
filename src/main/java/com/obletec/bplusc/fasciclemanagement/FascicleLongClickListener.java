/*
 * Opens the chapter management menu on a long press and records the pressed position in the view's
 * selectedPosition, after the menu has been shown.
 */
package com.obletec.bplusc.fasciclemanagement;

import android.view.View;
import android.widget.AdapterView;

final class FascicleLongClickListener implements AdapterView.OnItemLongClickListener
{
    final FascicleListView fascicleView;

    FascicleLongClickListener(FascicleListView view)
    {
        fascicleView = view;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id)
    {
        FascicleListView fascicle = fascicleView;
        fascicleView.items.get(position);
        fascicle.showMenu();
        fascicleView.selectedPosition = position;
        // Returning true consumes the long press, so the list does not go on to open the context
        // menu registered for it.
        return true;
    }
}
