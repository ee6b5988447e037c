/*
 * Hosts the listening catalogue. The fragment inflates its layout, then, once the activity exists,
 * adds the catalogue view kept on ListeningBookActivity's single instance into its container.
 * clearContainer takes that view back out.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public final class CatalogueFragment extends Fragment {
	
	private RelativeLayout catalogueContainer;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
		View contentView = inflater.inflate(com.taltato.prein.R.layout.listening_page_catalogue, container, false);
		this.catalogueContainer = (RelativeLayout) contentView.findViewById(com.taltato.prein.R.id.listen_page_catalogue);
		return contentView;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The add is skipped when clearContainer has already nulled the container or no activity
		// instance is set. Android throws if catalogueView still has another parent.
		if ((this.catalogueContainer != null) && (ListeningBookActivity.getInstance() != null)) {
			this.catalogueContainer.addView(ListeningBookActivity.getInstance().catalogueView);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
	}
	
	protected final void clearContainer() {
		if (this.catalogueContainer != null) {
			this.catalogueContainer.removeAllViews();
			this.catalogueContainer.setBackgroundDrawable(null);
			// Nulling the field makes repeat calls do nothing.
			this.catalogueContainer = null;
		}
	}
}
