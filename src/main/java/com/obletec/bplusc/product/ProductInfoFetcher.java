/*
 * Requests product info by HTTP POST, with every parameter in the query string, and turns the JSON
 * reply into a ProductInfo. fetchProductInfo builds the URL from AppConfig's fcode URL, the user
 * id, the given token as bookID and AppConfig's token id. It logs the URL with the token masked
 * and passes the response body to parseProductInfo. Any exception, or any status other than 0 or
 * 2, gives null.
 */
package com.obletec.bplusc.product;

import android.text.TextUtils;

import com.obletec.bplusc.preferences.LoginPrefs;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.Logger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class ProductInfoFetcher {
	
    public static ProductInfo fetchProductInfo(String token) {
        StringBuilder params = new StringBuilder();
        params.append(AppConfig.getFcodeUrl());

        // 添加userId
        String userId = LoginPrefs.getIdentityId();
        // Falls back to the msisdn when no identity id is stored.
        if (TextUtils.isEmpty(userId)) {
        	userId = LoginPrefs.getMsisdn();
        }
        // Values are appended as they are, giving base?userID=..&bookID=..&token=.. with no
        // encoding step.
        params.append("?userID=" + userId);
        // 添加bookId
        params.append("&bookID=" + token);
        // 添加tokenId
        String tokenId = AppConfig.getTokenId();
        params.append("&token=" + tokenId);
        
        // the token is masked before the url is logged
        Logger.info("MiGuXingUtils", "Url: " + params.toString().replace("&token=" + tokenId, "&token=***"));

        try {
        	HttpPost httpPost = new HttpPost(params.toString());

			// 设置HTTP参数  
	        HttpParams httpParameters = new BasicHttpParams();  
	        // Connect and read timeouts are both 30000 ms, which is 30 seconds.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);   
	        HttpConnectionParams.setSoTimeout(httpParameters, 30000);  
	        
	        HttpClient httpClient = new DefaultHttpClient(httpParameters);  
			HttpResponse response = httpClient.execute(httpPost);
			// The body is read whatever the HTTP status code is. A non-JSON body makes
			// parseProductInfo return null.
			String responseText = EntityUtils.toString(response.getEntity());
			Logger.info("MiGuXingUtils", "Response content: " + responseText);
			
			return parseProductInfo(responseText);
		} catch (IOException e) {
			e.printStackTrace();
			Logger.info("MiGuXingUtils", "IOException e: " + e.getMessage());
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.info("MiGuXingUtils", "IOException e: " + ex.getMessage());
		}

        // Reached only after an exception, so the caller receives null.
        return null;
    }

    private static ProductInfo parseProductInfo(String json) {
    	ProductInfo productInfo = null;
		
		try {  
            JSONObject jsonObj = new JSONObject(json); 
            int status = jsonObj.getInt("status");
            
            // Only statuses 0 and 2 produce a result. {"status":1} returns null, and a status-0
            // reply without "FCode" or "productID" also returns null, because getString throws
            // before productInfo is assigned.
            if(status == 0 || status == 2) {
            	ProductInfo info = new ProductInfo();
            	info.setStatus(status);
            	info.setFCode(jsonObj.getString("FCode"));
            	info.setProductId(jsonObj.getString("productID"));
            	productInfo = info;
            }
        } catch (Exception e) {
		}
		
		return productInfo;
	}
}
