/*
 * Runs ProductInfoFetcher.fetchProductInfo off the UI thread with params[0] as the token. It
 * stamps that token onto a non-null result and hands the result, which may be null, to the
 * callback on the UI thread.
 */
package com.obletec.bplusc.product;

import android.os.AsyncTask;

public final class ProductInfoTask extends AsyncTask<String, Integer, Integer> {
	
    private ProductInfoCallback callback;
    
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work.
     */
    private ProductInfo info;

    public ProductInfoTask(ProductInfoCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Integer doInBackground(String... params) {
        Integer result = 0;
        try {
        	String token = params[0];
			info = ProductInfoFetcher.fetchProductInfo(token);
			// 添加token
			if (info != null) {
				info.setToken(token);
			}
        } catch (Exception e) {
        	e.printStackTrace();
            // 1000 marks a failure, such as an empty params array. The callback never sees this
            // code, only info.
            result = 1000;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        callback.onProductInfo(info);
    }

}
