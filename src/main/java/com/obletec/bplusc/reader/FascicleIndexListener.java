/*
 * Applies a page chosen in the jump dialog to FascicleList, converting the dialog's one-based page
 * number to the list's zero-based index.
 */
package com.obletec.bplusc.reader;

final class FascicleIndexListener implements PageJumpCallback {
    final FascicleList host;
    private final PageJumpAlertDialog source;

    FascicleIndexListener(FascicleList host, PageJumpAlertDialog jumpDialog) {
        this.host = host;
        this.source = jumpDialog;
    }

    @Override
    public final void onJumpAction() {
        int pageNumber = this.source.getPageNumber();
        // For example, page 5 with currentIndex 4 is already shown, so nothing redraws.
        if (this.host.currentIndex + 1 != pageNumber) {
            this.host.currentIndex = pageNumber - 1;
            this.host.refreshView();
        }
    }
}
