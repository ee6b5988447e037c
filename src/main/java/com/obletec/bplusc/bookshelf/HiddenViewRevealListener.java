/*
 * Click handler that shows the owner's local search layout only when that layout exists and is
 * currently GONE; otherwise the click does nothing.
 */
package com.obletec.bplusc.bookshelf;

import android.view.View;

final class HiddenViewRevealListener implements View.OnClickListener
{
    final LocalSearchBarPopup owner;
    
    HiddenViewRevealListener(LocalSearchBarPopup owner)
    {
        this.owner = owner;
    }

    public void onClick(View v)
    {
        if(this.owner.localSearchLayout != null && 
                this.owner.localSearchLayout.getVisibility() == View.GONE)
        {
            this.owner.showLocalSearchLayout();
        }
    }
}
