/*
 * Handler that reacts only to message code 777 by launching the owner's receiveRewardTask with the
 * current user's msisdn as its single argument. It skips the launch when the task is null or its
 * status is RUNNING, and it ignores other message codes.
 */
package com.obletec.bplusc.bookshelf;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.obletec.bplusc.presenter.parser.UserInfo;

final class TaskRetryHandler extends Handler
{

    TaskRetryHandler(LocalLoginUtil owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 777)
        {
            // A PENDING task is executed; a FINISHED task also reaches execute and ends up in the
            // catch.
            if (owner.receiveRewardTask != null
                    && AsyncTask.Status.RUNNING != owner.receiveRewardTask
                            .getStatus())
            {
                try
                {
                    String mobileMDN = UserInfo.getInstance().msisdn;
                    // AsyncTask.execute throws if the task already ran; the catch cancels and drops it
                    // and shows the connect dialog with an empty message.
                    owner.receiveRewardTask.execute(new String[]
                    { mobileMDN });
                }
                catch (Exception e)
                {
                    if (owner.receiveRewardTask != null)
                    {
                        owner.receiveRewardTask.cancel(true);
                    	// With the reference cleared, later 777 messages skip the launch until the
                    	// owner assigns a new task.
                    	owner.receiveRewardTask = null;
                        if(owner.connectDialog != null)
                        {
                            owner.connectDialog.setMessage("");
                            owner.connectDialog.show();
                        }
                    }
                }
            }
        }
    }
    
    private final LocalLoginUtil owner;
    
}
