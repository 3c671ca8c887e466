/*
 * Deletes the current account, either through a confirmation screen or silently. start opens the
 * confirmation step, while startSilently sets the NO_UI extra so onCreate calls trashAccount
 * straight away behind a loading indicator. The two steps are built lazily, cached in fields and
 * swapped by showFragment, which adds each fragment at most once and afterwards only hides or
 * shows it, tracking the visible one in currentFragment. The presenter reports back through
 * onTrashSuccess or onTrashFailed, and both finish the activity.
 */
package com.eldedex.game.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.eldedex.game.R;
import com.eldedex.game.GameSdk;
import com.eldedex.game.mvp.MvpBaseActivity;
import com.eldedex.game.login2.ToastHelper;
import com.eldedex.game.login2.TrashAccountDialog;
import com.eldedex.game.login2.TrashAccountFragment;
import com.eldedex.game.login2.TrashAccountPresenter;

public class TrashAccountActivity extends MvpBaseActivity<TrashAccountPresenter> implements TrashAccountPresenter.TrashAccountView {

    public String logTag = "GSTrashAccountActivity";
    private Fragment confirmFragment;
    private Fragment doneFragment;
    /**
     * The fragment now visible in the container; showFragment compares against it to decide
     * between add, show and hide.
     */
    private Fragment currentFragment;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TrashAccountActivity.class));
    }

    public static void startSilently(Activity activity) {
        Intent intent = new Intent(activity, TrashAccountActivity.class);
        intent.putExtra("NO_UI", true);
        activity.startActivity(intent);
    }

    @Override
    protected TrashAccountPresenter createPresenter() {
        return new TrashAccountPresenter(this);
    }

    @Override
    public void onTrashSuccess() {
        dismissLoading();
        ToastHelper.INSTANCE.showToast(this, getString(R.string.hw_account_trash_success_content_1));
        // The SDK is notified before finish, while this activity can still be passed as the
        // context.
        GameSdk.getInstance().notifyAccountTrashed(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Not restored: the steps take their listeners in their constructors, so they start anew.
        super.onCreate(null);
        setContentView(R.layout.qg_activity_main);
        boolean noUI = getIntent().getBooleanExtra("NO_UI", false);
        if (noUI) {
            showLoading("");
            presenter.trashAccount();
        } else {
            showFragment(getConfirmFragment());
        }
    }

    private Fragment getDoneFragment() {
        if (doneFragment == null) {
            // Built once; its callback only finishes the activity.
            doneFragment = new TrashAccountFragment(() -> finish());
        }
        return doneFragment;
    }

    private Fragment getConfirmFragment() {
        if (confirmFragment == null) {
            // Confirming moves to the done step and cancelling closes the activity.
            confirmFragment = new TrashAccountDialog(new TrashAccountDialog.TrashAccountListener() {
                @Override
                public void onConfirm() {
                    showFragment(getDoneFragment());
                }

                @Override
                public void onCancel() {
                    finish();
                }
            });
        }
        return confirmFragment;
    }


    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Switching to another fragment hides the current one and then either adds the new one or
        // shows it if already added; asking for the fragment that is already current matches no
        // branch, so the transaction is never committed.
        if (currentFragment != null && currentFragment != fragment) {
            if (!fragment.isAdded()) {
                ft.hide(currentFragment).add(R.id.qg_main_content, fragment).commit();
            } else {
                ft.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        } else if (currentFragment == null) {
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                // 第一次使用add()方法添加到容器中.
                ft.add(R.id.qg_main_content, fragment).commit();
            } else {
                ft.show(fragment).commit();
            }
        }
    }


    @Override
    public void onTrashFailed(int code, String msg) {
        dismissLoading();
        ToastHelper.INSTANCE.showToast(this, msg);
        finish();
    }

}
