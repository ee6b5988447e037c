package com.obletec.bplusc.fasciclemanagement;

/**
 * The delete action of the volume menu removes the volume that was long-pressed.
 */
final class ManagerMenuListener implements DeleteCallback {
    final FascicleListView fascicleView;

    ManagerMenuListener(FascicleListView fascicleView) {
        this.fascicleView = fascicleView;
    }

    @Override
    public final void onDelete() {
        // Reads selectedPosition when delete is tapped, so it must still hold the long-pressed
        // row.
        fascicleView.deleteItem(fascicleView.selectedPosition);
    }
}
