/*
 * Refreshes the monthly list in the background. It posts to the monthly list service with the
 * terminal id and auth parameters, then logs the response as a service event. If the body differs
 * from the cached file, it rewrites the file, reloads MonthlyCache and broadcasts a bookshelf
 * refresh. The result is 0 on success or a non-I/O failure, and 1001 after an IOException.
 */
package com.obletec.bplusc.bookshelf.monthly;

import android.content.Intent;
import android.os.AsyncTask;

import com.obletec.bplusc.httpservice.download.HttpUtils;
import com.obletec.bplusc.util.AppConfig;
import com.obletec.bplusc.util.AppConstants;
import com.obletec.bplusc.util.ErrorInfo;
import com.obletec.bplusc.util.FileUtils;
import com.obletec.bplusc.util.Logger;
import com.obletec.bplusc.util.TrackLogger;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class MonthlyRequestTask extends AsyncTask
{
    private final String TAG = "MonthlyTask";

    @Override
    protected final Object doInBackground(Object[] o)
    {
        return fetchMonthlyList();
    }

    private static Integer fetchMonthlyList()
    {
        Integer flag = 0;
        // The terminal id fills the cm parameter through format, and appendAuthParam then adds the
        // auth parameters.
        String url = AppConfig.appendAuthParam(String.format("http://wap.bookservice.example/rbc/p/UserMonthListDataPage.jsp?vt=9&cm=%1$s", HttpUtils.getTerminalId()));
        Logger.debug("MonthlyTask", "Url: " + url);
        String content = "";
        boolean fetched = false;
        try {
            HttpPost request = new HttpPost(url);
            BasicHttpParams params = new BasicHttpParams();
            // 30000 ms gives 30 seconds for both the connection and each socket read.
            int timeoutMillis = 30000;
            HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
            HttpConnectionParams.setSoTimeout(params, timeoutMillis);
            HttpClient client = new DefaultHttpClient(params);
            HttpUtils.addRequestHeaders(request);
            content = EntityUtils.toString(client.execute(request).getEntity());
            // This is set only once the whole body has been read, so any earlier failure leaves it
            // false and nothing is written.
            fetched = true;
            Logger.debug("MonthlyTask", "monthlyServer: " + content);
            // Report the response under a service event code
            String eventName = new StringBuilder(String.valueOf(AppConstants.CODE_PREFIX)).append((AppConstants.SERVICE_ERROR_BASE + 28)).toString();
            TrackLogger logger = TrackLogger.getInstance();
            AppConfig.getAppContext();
            ErrorInfo info = new ErrorInfo("Service", eventName);
            logger.logEvent(info, null, content);
        } catch(IOException ioException) {
            ioException.printStackTrace();
            flag = 1001;
            Logger.debug("MonthlyTask", "IOException e: " + ioException.getMessage());
        } catch(Exception e) {
            Logger.error("MonthlyTask", (new StringBuilder("[MonthlyRequestTask] doInBackground Exception = ")).append(e.toString()).toString());
        }
        // The cached file is read even after a failed request, for the debug log.
        String cache = FileUtils.readFile("/data/data/com.taltato.prein/monthly");
        Logger.debug("MonthlyTask", new StringBuilder("monthlyCache: ").append(cache).toString());
        // An identical body means no write, no reload and no broadcast.
        if (fetched && !content.equals(cache))
        {
            // The old file is deleted first, so the write starts from an empty file.
            FileUtils.deleteFile("/data/data/com.taltato.prein/monthly");
            try
            {
                FileOutputStream fos = new FileOutputStream("/data/data/com.taltato.prein/monthly");
                fos.write(content.getBytes());
                fos.close();
            }
            catch(FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
            // The reload comes before the broadcast, so a bookshelf redraw triggered by it reads
            // the new list.
            MonthlyCacheHolder.INSTANCE.loadData();
            String action = "refresh_bookshelf_broadcast";
            Intent intent = new Intent(action);
            AppConfig.getAppContext().sendBroadcast(intent);
            Logger.debug("MonthlyTask", "monthly server != local cache");
        } else
        {
            Logger.debug("MonthlyTask", "monthly server == local cache");
        }
        return flag;
    }

}
