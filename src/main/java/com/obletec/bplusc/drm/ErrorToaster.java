/*
 * Maps numeric error codes to string resources and shows the matching message in a long Toast. One
 * shared instance is kept, and each getInstance call after the first replaces its Context, so
 * showError uses whichever Context was supplied last.
 */
package com.obletec.bplusc.drm;

import android.content.Context;
import android.widget.Toast;

import com.taltato.prein.R;

/**
 * Class name : ErrorToaster
 */
public final class ErrorToaster
{
    /**
     * Replaced on every getInstance call after the first, so a Context passed earlier is not kept.
     */
    private Context context;
    private static ErrorToaster instance;
    
    public static ErrorToaster getInstance(Context ctx)
    {
        if (instance == null)
        {
            instance = new ErrorToaster(ctx);
        }
        else
        {
            instance.context = ctx;
        }
        return instance;
    }
    
    private ErrorToaster(Context ctx)
    {
        context = ctx;
    }
    
	/**
	 * Codes 2, 8, 90 and 104 share the parser-failed message, and 100, 101 and 103 share the
	 * file-error message. Any code not listed, such as 0 or 4, falls to the unknown-failure
	 * message.
	 */
	public final void showError(int errorCode)
	{
		String msg = null;
		switch(errorCode)
		{
		case 1:
			msg = getErrorString(R.string.meb_sale_not_avaliable);
			break;
		case 2:
			msg = getErrorString(R.string.meb_parser_failed);
			break;
		case 3:
			msg = getErrorString(R.string.meb_busy);
			break;
		case 8:
			msg = getErrorString(R.string.meb_parser_failed);
			break;
		case 90:
			msg = getErrorString(R.string.meb_parser_failed);
			break;
		case 91:
			msg = getErrorString(R.string.meb_invoke_failed);
			break;
		case 92:
			msg = getErrorString(R.string.meb_invalid_invokecode);
			break;
		case 100:
	    case 101:
		    msg = getErrorString(R.string.meb_file_error);
		    break;
		case 102:
		    msg = getErrorString(R.string.meb_cant_find_chapter);
		    break;
		case 103:
		    msg = getErrorString(R.string.meb_file_error);
		    break;
		case 104:
			msg = getErrorString(R.string.meb_parser_failed);
			break;
		case 105:
			msg = getErrorString(R.string.meb_tourist_function_limited);//未登录状态下功能受限
			break;
		default:
			msg = getErrorString(R.string.meb_unknown_failed);
			break;
		}
		// msg is null only when the resource lookup threw; in that case nothing is shown.
		if (msg != null)
		{
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}	
	}
	
    /**
     * Returns null instead of throwing when the lookup fails, for example when the stored Context
     * is null.
     */
    private String getErrorString(int nResId)
    {
        String s = null;
        try
        {
            s = context.getString(nResId);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return s;
    }

}
