/*
 * Receiver that turns a page number and page count from a matching broadcast into a percentage. It
 * records that percentage, with the page number and file path, as the bookshelf's recent-read
 * entry.
 */
package com.obletec.bplusc.reader.office;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletec.bplusc.bookshelf.BookshelfManager;

import java.math.BigDecimal;

public class OfficeBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int pageCount = intent.getIntExtra("OFFICEPAGECOUNT", 0);
        int pageNum = intent.getIntExtra("PAGENUM", 1);
        String pathname = intent.getStringExtra("FILEPATH");
        // A page count of 0 is skipped, which also avoids dividing by zero below.
        if ("office_broadcast_receivercom.andreader.prein".equals(action) && pageCount != 0) {
            // Example: page 3 of 7 gives about 42.857143, which rounds half-even to one decimal as
            // "42.9%".
            float rate = (float) pageNum / (float) pageCount * 100;
            // Building the BigDecimal from String.valueOf keeps the float's short decimal form
            // rather than its exact binary value.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(rate));
            String rateStr = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_EVEN).toString() + "%";

            BookshelfManager.getInstance().updateRecentRead(pathname, "",
                    null, String.valueOf(pageNum), rateStr);

        }
    }
}
