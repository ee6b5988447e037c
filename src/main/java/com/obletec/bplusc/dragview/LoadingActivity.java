/*
 * Splash screen that shows a loading animation and then opens the Intent passed in the
 * "loadingIntent" extra. The loading view starts animating in onStart, stops in onStop and is
 * released in onDestroy. The image is sized from the screen's shorter side, and screen transitions
 * are forced to one fixed animation.
 */
package com.obletec.bplusc.dragview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltato.prein.R;
import com.obletec.bplusc.view.LoadingHintView;

/**
 * loading提示界面
 *
 *
 */
public class LoadingActivity extends Activity {
    private LoadingHintView loadingHintView;
    private ImageView ballImageView = null;
    private View loadingLayout;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_activity_layout);
        loadingLayout = findViewById(R.id.loading_activity_layout);
        loadingHintView = (LoadingHintView) findViewById(R.id.loading_data_view_layout);
        loadingLayout.setBackgroundColor(Color.parseColor("#f7efe6"));
        
        //按比例获取显示的imageView大小
        ballImageView = (ImageView) findViewById(R.id.migu_ball_imageview);
        ViewGroup.LayoutParams params = ballImageView.getLayoutParams();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Sized from the shorter side, so rotation does not change the result: a 720 px short side
        // gives 376 × 96.
        if (width <= height) {
            params.width = width * 376/720;
            params.height = params.width * 96/376;
        } else {
            params.width = height * 376/720;
            params.height = params.width * 96/376;
        }
        ballImageView.setLayoutParams(params);
        
        // Without this extra no handler is posted and the activity stays on screen.
        Intent intent = (Intent) getIntent().getParcelableExtra("loadingIntent");
        if (intent != null) {
            // After 400 ms the handler starts the target activity and finishes this one.
            new LoadingHandler(this, intent).sendEmptyMessageDelayed(0, 400L);
        }
    }
    
    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        super.overridePendingTransition(R.anim.anim_out_none, R.anim.anim_out_none);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        loadingHintView.startLoading();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        loadingHintView.stopLoading();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        loadingHintView.release();
    }
}
