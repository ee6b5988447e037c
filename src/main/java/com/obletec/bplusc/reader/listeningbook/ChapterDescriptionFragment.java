/*
 * Shows the listening activity's description text in a fragment and refreshes it when the activity
 * is created and on each resume. The TextView is kept from onCreateView until releaseView clears
 * it.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltato.prein.R;

public final class ChapterDescriptionFragment extends Fragment {
	private TextView descriptionView;
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
		View view = inflater.inflate(R.layout.listening_page_description, parent, false);
		descriptionView = (TextView) view.findViewById(R.id.description_text);
		
		// Creating the view also asks the activity, if one exists, to refresh its side views.
		if (ListeningBookActivity.getInstance() != null) {
            ListeningBookActivity.getInstance().refreshSideViews();
        }
		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateDescription();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		updateDescription();
	}
	
	public final void updateDescription() {
		// Calls made before onCreateView, after releaseView, or before the activity and its
		// description exist do nothing.
		if (descriptionView != null && ListeningBookActivity.getInstance() != null && ListeningBookActivity.getInstance().description != null) {
			descriptionView.setText(ListeningBookActivity.getInstance().description);
	    }
	}
	
	protected final void releaseView() {
		descriptionView = null;
	}

}
