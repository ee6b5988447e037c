/*
 * Timer for the welcome page that runs 3000 ms with 1000 ms ticks and does nothing on each tick.
 * When it finishes, a first start or an empty interest selection opens the new-function remind
 * page for a result with request code 0; otherwise the welcome activity returns result 1 and
 * finishes.
 */
package com.obletec.bplusc.bookshelf;

import android.content.Intent;
import android.os.CountDownTimer;

import com.obletec.bplusc.httpservice.block.NewFunctionRemindPageActivity;
import com.obletec.bplusc.preferences.AppPreferences;
import com.obletec.bplusc.util.AppConfig;

final class WelcomePageCountDownTimer extends CountDownTimer {
  final WelcomePageActivity activity;

  public WelcomePageCountDownTimer(WelcomePageActivity activity) {
    super(3000, 1000);
    this.activity = activity;
  }

  @Override
  public final void onTick(long millisUntilFinished) {
  }

  @Override
  public final void onFinish() {
    if (AppConfig.isFirstStart() || AppPreferences.getInterestSelection().equals("")) {
       NewFunctionRemindPageActivity.isShowing = true;
       Intent intent = new Intent(activity.context, NewFunctionRemindPageActivity.class);
       activity.startActivityForResult(intent, 0);
    } else {
      //欢迎页显示完毕，仅结束欢迎页的Activity
      activity.setResult(1);
      activity.finish();
    }
  }
}
