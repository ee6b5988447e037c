package com.obletec.bplusc.view;

final class LoadingUpdateListener implements com.d.a.at{
	final LoadingView loadingView;
	
	LoadingUpdateListener(final LoadingView loadingView) {
		this.loadingView	=	loadingView;
	}

	@Override
	public final void a(com.d.a.am animation) {
		// The cast needs g() to return a Float. postInvalidate also works off the UI thread.
		this.loadingView.rotation = (Float)animation.g();
		this.loadingView.postInvalidate();
	}
}
