/*
 * Runnable that closes the folder popup held by the owning animation listener if it is still
 * showing, then calls LocalFolderPopupWindow.onDismissFinished on it.
 */
package com.obletec.bplusc.bookshelf;

final class DismissDialogTask implements Runnable
{
	
	DismissDialogTask(final FolderDismissAnimationListener owner)
	{
		this.owner = owner;
	}
	
    @Override
    public final void run()
    {
        // The isShowing check avoids dismissing twice; the finish callback runs even when the
        // popup was already closed.
        if (this.owner.folderPopup.isShowing())
        {
        	owner.folderPopup.dismiss();
        }
        LocalFolderPopupWindow.onDismissFinished(owner.folderPopup);
    }
    
    private final FolderDismissAnimationListener owner;
}
