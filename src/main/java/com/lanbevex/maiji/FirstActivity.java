package com.lanbevex.maiji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.hyfoursc.qk.R;

/**
 * Full-screen splash that hands over to MainActivity.
 */
public class FirstActivity extends Activity {

    private static final String TAG = "FirstActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The display cutout mode field exists only from API 28, so older devices skip this and
        // keep the default layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode =  WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        View _decorView  =getWindow().getDecorView();
        _decorView.setSystemUiVisibility(
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        // Keep the app content behind the bars even if user swipes them up.
                        // rather than the default behavior of shoving everything else away.
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
        // ① 加载 splash 布局
        setContentView(R.layout.splash_screen);

        // The Handler below binds to this thread's looper, so the runnable runs on the UI thread
        // 1500 ms after onCreate.
        Log.d(TAG, "onCreate: 开始加载闪屏");

        // ② 延迟一段时间后跳转到主 Activity
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onCreate: 准备跳转到主界面");
                // Finishing after starting MainActivity removes the splash from the back stack, so
                // Back never returns to it.
                Intent intent = new Intent(FirstActivity.this, MainActivity.class);
                startActivity(intent);
                finish(); // 关闭 splash
            }
        }, 1500); // 1.5 秒
    }
}
