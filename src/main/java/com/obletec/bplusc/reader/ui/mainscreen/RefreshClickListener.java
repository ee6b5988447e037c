/*
 * Click handler that calls refresh on the page it was built with; BasePageView attaches it to the
 * host's cancel button.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener
{
    final BasePageView owner;

    RefreshClickListener(BasePageView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view)
    {
        owner.refresh();
    }
   
}
