package com.obletec.bplusc.reader;

import com.obletec.bplusc.login.LoginCallback;

/** Inner class that listens resend commands for chapter list manager.
 * 
 */
final class ChapterListResendListener implements LoginCallback 
{
	final ChapterListView view;
    
    private final int requestCode;
	
    /** Constructor for data and request code.
     * @param aView
     * 		the object view.
     * @param aRequestCode
     * 		the code for the request.
     */
	ChapterListResendListener(ChapterListView aView, int aRequestCode)
	{
		this.view = aView;
		this.requestCode = aRequestCode;
	}
	
	@Override
	public final void resendRequest(boolean successLogin) 
	{ 
	    if (successLogin) 
	    {
	    	// Without a queue, nothing is resent even after a successful login.
	    	if(this.view.requestQueue == null){
				return;
			 }
			// Only request code 67 is resent. Other codes do nothing after login.
			if(requestCode == 67){
				// The queue key is contentId_pageIndex; for example, content 123 on page 3 gives
				// "123_3".
				this.view.requestQueue.add(
						new StringBuilder()
				        .append(this.view.contentId).append("_")
				        .append(this.view.pageIndex)
				        .toString()); 
	            // Pages hold 200 chapters, so page 3 starts at (3-1)*200+1 = 401.
	            this.view.startIndex = (this.view.pageIndex-1) * 200 + 1;
	            this.view.requestChapters();
	            
	        }
	    }    
	}
}
