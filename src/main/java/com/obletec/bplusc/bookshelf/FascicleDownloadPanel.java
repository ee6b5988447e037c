package com.obletec.bplusc.bookshelf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.reader.ItemData;

import java.util.List;

/**
 * One volume of a series on the volume list: its name, size and price, and a button that orders
 * it ("download" once ordered). The order goes out with the series, catalogue, volume and product
 * ids; the list screen downloads the volume when the reply comes (token 24).
 */
final class FascicleDownloadPanel implements View.OnClickListener {

    final LocalBookShelfFascicleList activity;
    private final Dialog progressDialog;
    private final String contentId;
    private final String catalogId;
    private final String fascicleId;
    private final String productId;
    final BaseAdapter adapter;

    /**
     * @param fascicleId the volume's id (ItemData.title)
     * @param fee its price text (ItemData.coverUrl)
     * @param productId its product id (ItemData.author)
     */
    FascicleDownloadPanel(LocalBookShelfFascicleList activity, Dialog progressDialog,
            String contentId, String catalogId, String fascicleId, String fee, String productId,
            boolean ordered, List fascicles) {
        this.activity = activity;
        this.progressDialog = progressDialog;
        this.contentId = contentId;
        this.catalogId = catalogId;
        this.fascicleId = fascicleId;
        this.productId = productId;
        this.adapter = new VolumeAdapter(fascicles);
    }

    /** Orders this volume. */
    @Override
    public final void onClick(View view) {
        // The progress dialog shows before the request goes out; it is not dismissed here.
        progressDialog.show();
        Bundle params = new Bundle();
        params.putString("contentId", contentId);
        params.putString("catalogId", catalogId);
        params.putString("fascicleId", fascicleId);
        params.putString("productId", productId);
        // The ids are always this panel's, whichever row's button was pressed.
        activity.cnPresenter.send(params);
    }

    /** Rows of the volumes; the row of this panel's volume carries its button. */
    private final class VolumeAdapter extends BaseAdapter {
        private final List fascicles;

        VolumeAdapter(List fascicles) {
            this.fascicles = fascicles;
        }

        public int getCount() {
            return fascicles.size();
        }

        public Object getItem(int position) {
            return fascicles.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ItemData volume = (ItemData) fascicles.get(position);
            // A new row is built for each call; convertView is not reused.
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            TextView text = new TextView(activity);
            // path is the shown name when present; otherwise title (the volume id) is shown.
            StringBuilder label = new StringBuilder(volume.path != null ? volume.path : volume.title);
            if (volume.subtitle != null) {
                label.append("  ").append(volume.subtitle);
            }
            // The price shows only while the volume is not yet ordered (selected false).
            if (!volume.selected && volume.coverUrl != null) {
                label.append("  ").append(volume.coverUrl);
            }
            text.setText(label);
            // Width 0 with weight 1: the text takes the space the button leaves.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button order = new Button(activity);
            // selected true means ordered, so the button reads download.
            order.setText(volume.selected ? R.string.button_download : R.string.boutique_reserve_confirm);
            order.setOnClickListener(FascicleDownloadPanel.this);
            row.addView(order);
            return row;
        }
    }
}
