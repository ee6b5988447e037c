package com.obletec.bplusc.reader.ui.mainscreen;

import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import java.util.HashMap;

/**
 * A page of a SuperAbstractActivity, which hands it the activity's life cycle, keys and context
 * menu, and its saved variables when it shows again.
 */
public interface LoadingListener {

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /**
     * Tells the page whether the activity is resumed at this moment.
     */
    void setResumed(boolean resumed);

    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);

    boolean onContextItemSelected(MenuItem item);

    boolean dispatchKeyEvent(KeyEvent event);

    /**
     * Hands back the variables saved for the page; savePageVariables is where a page stores them.
     */
    void updatePageVariables(HashMap pageVariables);

    void savePageVariables();
}
