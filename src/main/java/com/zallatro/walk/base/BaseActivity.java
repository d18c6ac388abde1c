/*
 * The hooks run synchronously inside setContentView, so anything a subclass's initViews uses must
 * be ready before it calls setContentView.
 */
package com.zallatro.walk.base;

import android.support.v4.app.FragmentActivity;

/**
 * 设置布局后依次调用 initViews 和 initData
 */
public class BaseActivity extends FragmentActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        initData();
    }

    public void initViews() {
    }

    public void initData() {
    }
}
