/*
 * Click handler for the bottom navigation tabs. It reads the clicked view's tag and, when
 * CMTrack.enabled is set, reports it through startEvent. When the tag differs from the focused
 * tab, it stores the tag, updates the selection and passes the tag to the listener if one is set.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.View;

import com.obletec.bplusc.util.CMTrack;

final class TabClickListener implements View.OnClickListener
{
    final BottomNavigationView navigationView;

    TabClickListener(BottomNavigationView navigationView)
    {
        this.navigationView = navigationView;
    }

    @Override
    public final void onClick(View view)
    {
        // The clicked view must carry a tag; a missing tag throws when toString is called.
        String tabTag = view.getTag().toString();
        if (CMTrack.enabled)
        {
        	BottomNavigationView.startEvent(navigationView, tabTag);
        }
        // Clicking the already focused tab changes nothing and sends no navigation.
        if (!navigationView.focusTab.equals(tabTag))
        {
            navigationView.focusTab = tabTag;
            navigationView.updateSelection(tabTag);
            if (navigationView.listener != null)
            {
            	navigationView.listener.onNavigate(tabTag);
            }
        }
    }
}
