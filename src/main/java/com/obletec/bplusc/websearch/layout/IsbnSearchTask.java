package com.obletec.bplusc.websearch.layout;

import android.os.AsyncTask;

import com.obletec.bplusc.web.CommonWebPage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the portal which book a scanned ISBN is and hands the answer to the page as task 7:
 * code 0 with a QrScanResult (null when the portal knows no book), 1 on a network failure and
 * 2 when the answer is not the expected json ({"bookId":..,"resultType":..}).
 */
public final class IsbnSearchTask extends AsyncTask<Void, Void, Object> {

    /**
     * The ISBN is appended URL-encoded after "isbn=".
     */
    static String ISBN_URL = "http://wap.reader.example/rbc/p/isbnSearch.jsp?vt=3&isbn=";

    private final CommonWebPage page;
    private final String isbn;
    private int resultCode;

    public IsbnSearchTask(CommonWebPage page, String isbn) {
        this.page = page;
        this.isbn = isbn;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(ISBN_URL
                    + URLEncoder.encode(isbn, "UTF-8")).openConnection();
            // The connect and read limits are 20 s each. Running out throws an IOException, which
            // gives code 1.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            connection.disconnect();
            // Set before parsing, so a json failure in parse overwrites it with 2.
            resultCode = 0;
            return parse(out.toString("UTF-8"));
        } catch (JSONException e) {
            resultCode = 2;
        } catch (IOException e) {
            resultCode = 1;
        }
        // A failure gives null with code 1 or 2. Code 0 with null means the portal knows no book.
        return null;
    }

    /** The result of an answer; null when it names no book. */
    static QrScanResult parse(String answer) throws JSONException {
        JSONObject object = new JSONObject(answer);
        // A missing or empty "bookId" counts as no book.
        if (object.optString("bookId", "").length() == 0) {
            return null;
        }
        QrScanResult result = new QrScanResult();
        result.bookId = object.getString("bookId");
        // Null when the answer has no "resultType".
        result.resultType = object.optString("resultType", null);
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        // This runs on the UI thread; AsyncTask makes the resultCode set in doInBackground visible
        // here.
        page.onTaskResult(7, resultCode, result);
    }
}
