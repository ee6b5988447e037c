/*
 * Ignores failed user-guide requests, so the last saved guide stays in use.
 */
package com.obletec.bplusc.bookshelf;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class UserGuideErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        // we do nothing here

    }

}
