package com.eldedex.game.mvp;

import android.os.Bundle;

import com.eldedex.game.base.BaseActivity;

/**
 * Base of the screens that hand their work to a presenter, made before the screen is created.
 */
public abstract class MvpBaseActivity<P> extends BaseActivity {
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }
}
