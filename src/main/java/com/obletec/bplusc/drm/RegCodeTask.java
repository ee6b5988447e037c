/*
 * Runs RegCodeService.fetchRegCode off the main thread, taking the background flag from its first
 * parameter and returning the code as the task result. It registers itself as the progress
 * listener but ignores every progress code.
 */
package com.obletec.bplusc.drm;

import android.os.AsyncTask;

import com.obletec.bplusc.file.listener.MebProgressListener;

/**
 * Class name : RegCodeTask
 */
public final class RegCodeTask extends AsyncTask implements MebProgressListener
{
    @Override
    protected final Object doInBackground(Object... params)
    {
        // An empty argument list returns null without contacting the service.
        Boolean[] args = (Boolean[]) params;
        if(args.length > 0)
        {
            return (Object) fetchRegCode(args[0].booleanValue());
        }
        return null;
    }
    
    @Override
    public final void onProgress(int progress)
    {
        
    }
    
    /**
     * Exceptions from the service are logged and turned into a null result.
     */
    private String fetchRegCode(boolean isBackground)
    {
        String regCode = null;
        try
        {
            regCode = RegCodeService.getInstance().fetchRegCode(this, isBackground);
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return regCode;
    }
}
