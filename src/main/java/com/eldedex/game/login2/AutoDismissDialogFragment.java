/*
 * Shows a small dialog whose text is the tag passed to show, then closes it by itself. show starts
 * a daemon timer that posts a message to a main-thread handler after one second and then every 200
 * ms. The handler counts secondsLeft down and dismisses the dialog once the count has reached -1.
 * onDismiss stops the timer and then calls the optional listener.
 */
package com.eldedex.game.login2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.eldedex.game.R;

import java.util.Timer;
import java.util.TimerTask;

public class AutoDismissDialogFragment extends DialogFragment {
    /**
     * This counts ticks, not seconds: starting from 2, the ticks at 1000, 1200 and 1400 ms bring
     * it to -1, and the tick at 1600 ms dismisses the dialog.
     */
    private int secondsLeft = 2;
    private Timer timer;
    private String title;
    private final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (secondsLeft == -1) {
                try {
                    // If dismiss throws IllegalStateException, the state-loss variant still
                    // removes the dialog.
                    AutoDismissDialogFragment.this.dismiss();
                } catch (IllegalStateException e) {
                    AutoDismissDialogFragment.this.dismissAllowingStateLoss();
                }
            } else {
                --secondsLeft;
            }
        }
    };
    private DismissListener dismissListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.hw_activityDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.qg_view_modify_success, container, false);
        final TextView textView = view.findViewById(R.id.qg_txt_dialog_commit);

        if (!TextUtils.isEmpty(title)) {
            // At 20 characters or more, the first 20 are kept and "..." is added, so a tag of
            // exactly 20 characters also gets the ellipsis.
            if (title.length() >= 20) {
                textView.setText(title.substring(0, 20) + "...");
            } else {
                textView.setText(title);
            }
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.dismissListener == null) {
            return;
        }

        this.dismissListener.onDismissed();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The tag is stored before super.show so that onCreateView can read it as the dialog text.
        this.title = tag;
        super.show(manager, tag);
        this.secondsLeft = 2;
        // Cancelling any earlier timer keeps a repeated show from running two countdowns against
        // the same counter.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        this.timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                AutoDismissDialogFragment.this.countdownHandler.sendEmptyMessage(1);
            }
        };

        this.timer.scheduleAtFixedRate(timerTask, 1000L, 200L);
    }

    public static AutoDismissDialogFragment create() {
        return new AutoDismissDialogFragment();
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * 监听
     */
    public interface DismissListener {
        /**
         * 监听消失弹窗
         */
        void onDismissed();
    }
}
