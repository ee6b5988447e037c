/*
 * Shows a loading indicator dialog whose hint view animates from onStart until onStop, with an
 * optional message applied at start. Key events are routed by the host context type: volume keys
 * go to BookReader or LocalBookReader, key-ups go to AlipayOperaActivity, and back is consumed on
 * key-down and acted on at key-up by cancelling the registered Cancellable and calling the
 * BackKeyHandler. RadioFMActivity hosts are left out of that back handling. reset drops both
 * callbacks and releases the hint view, and setMessage takes effect only at the next onStart.
 */
package com.obletec.bplusc.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.taltato.prein.R;
import com.obletec.bplusc.alipay.AlipayOperaActivity;
import com.obletec.bplusc.reader.book.BookReader;
import com.obletec.bplusc.reader.fm.RadioFMActivity;
import com.obletec.bplusc.reader.localbook.LocalBookReader;
import com.obletec.bplusc.view.Cancellable;
import com.obletec.bplusc.view.LoadingHintView;

public final class LoadingDialog extends Dialog
{
	// when true the dialog window is stretched to fill the screen
	private boolean cancelable = true;

	protected Cancellable cancelTask;

	protected BackKeyHandler backHandler;

	private LoadingHintView hintView;

	private Context context;

	public LoadingDialog(Context context, int theme)
	{
		// A theme of 0 falls back to the CMModelessDialog style.
		super(context, theme == 0 ? R.style.CMModelessDialog : theme);
		this.context = context;
	}
	
	/**
	 * Clears the cancel task and back handler so later back presses do nothing, and releases and
	 * forgets the hint view.
	 */
	public final void reset()
	{
		cancelTask = null;
		backHandler = null;
		if (hintView != null)
		{
			hintView.release();
			hintView = null;
		}
	}

	public LoadingDialog(Context context)
	{
		this(context, 0);
	}

	/**
	 * The byte argument is ignored and serves only to pick this overload, which turns off the
	 * full-screen window layout.
	 */
	public LoadingDialog(Context context, byte b)
	{
		this(context, 0);
		cancelable = false;
	}

	protected final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the window size is set afterward rather than taken from
		// the layout root.
		hintView = (LoadingHintView) inflater.inflate(R.layout.loading_data_hint, null);
		setContentView(hintView);
		if (cancelable)
		{
			getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		}
		// Kept so onStart can apply the pending message.
		loadingText = (TextView) hintView.findViewById(R.id.loading_data_view_text);
	}

	public final boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Defaults to true so the back branch consumes the event without calling super.
		boolean result = true;
		if (context != null && context instanceof BookReader && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
		{
			result = ((BookReader) context).dispatchKeyEvent(event);
		}
		else if (context != null && context instanceof LocalBookReader && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
		{
			result = ((LocalBookReader) context).dispatchKeyEvent(event);
		}
		else if (context != null && context instanceof AlipayOperaActivity)
		{
			result = ((AlipayOperaActivity) context).dispatchKeyEvent(event);
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !(context instanceof RadioFMActivity))
		{
			// The cancel task only runs on ACTION_UP, but the back handler is called whenever this
			// branch is taken.
			if (event.getAction() == KeyEvent.ACTION_UP && cancelTask != null)
			{
				cancelTask.cancel();
			}
			if (backHandler != null)
			{
				backHandler.onBackKey();
			}
		}
		else
		{
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}

	public final boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		boolean result = true;

		if (context != null && context instanceof BookReader && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
		{
			result = ((BookReader) context).dispatchKeyEvent(event);
		}
		else if (context != null && context instanceof LocalBookReader && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
		{
			result = ((LocalBookReader) context).dispatchKeyEvent(event);
		}
		else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			// consume the back key press; it is handled in onKeyUp
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public final void setCancelTask(Cancellable cancelTask)
	{
		this.cancelTask = cancelTask;
	}

	public final void setBackHandler(BackKeyHandler handler)
	{
		this.backHandler = handler;
	}

	protected final void onStart()
	{
		// A message set before show is applied here; a null message leaves the layout's own text.
		hintView.startLoading();
		if (message != null)
			loadingText.setText(message);
		super.onStart();
	}

	protected final void onStop()
	{
		// Checked because reset may already have released the view.
		if (hintView != null)
		{
			hintView.stopLoading();
		}
		super.onStop();
	}

	private TextView loadingText;
	private CharSequence message;

	public final void setMessage(CharSequence message)
	{
		this.message = message;
	}

	public final boolean dispatchKeyEvent(final KeyEvent event)
	{
		boolean result = true;

		// Volume keys are passed to the reader host before normal dialog dispatch, so the reader
		// still gets them while the dialog is showing.
		if (context != null && context instanceof BookReader && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
		{
			result = ((BookReader) context).dispatchKeyEvent(event);
		}
		else if (context != null && context instanceof LocalBookReader && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP))
		{
			result = ((LocalBookReader) context).dispatchKeyEvent(event);
		}
		else
		{
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	public final void setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener)
	{
		super.setOnDismissListener(onDismissListener);
	}

}
