/*
 * Home screen with two tabs that switch between a walk fragment and a mine fragment in one
 * container. Both fragments are added once and after that only shown or hidden, so each keeps its
 * state, and BaseFragment turns the hidden changes into visibility hooks. The tab for the page on
 * screen is disabled, so tapping it again sends no click.
 */
package com.zallatro.walk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.yingyb.lljs.R;
import com.zallatro.walk.base.BaseActivity;
import com.zallatro.walk.stepcount.ui.StepCountFragment2;
import com.zallatro.walk.user.ui.fragment.IndexMineFragment2;

/**
 * 首页：走路、我的两个页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public final Fragment stepFragment = new StepCountFragment2();
    public final Fragment mineFragment = new IndexMineFragment2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.setContentView calls initViews, so the fragments are added during this
        // call.
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initViews() {
        // The mine fragment starts hidden, matching the disabled walk tab set below.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, stepFragment)
                .add(R.id.main_content, mineFragment)
                .hide(mineFragment)
                .commit();
        findViewById(R.id.main_tab_walk).setOnClickListener(this);
        findViewById(R.id.main_tab_mine).setOnClickListener(this);
        findViewById(R.id.main_tab_walk).setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // Any id other than the walk tab selects the mine page.
        boolean walk = v.getId() == R.id.main_tab_walk;
        findViewById(R.id.main_tab_walk).setEnabled(!walk);
        findViewById(R.id.main_tab_mine).setEnabled(walk);
        getSupportFragmentManager().beginTransaction()
                .show(walk ? stepFragment : mineFragment)
                .hide(walk ? mineFragment : stepFragment)
                .commit();
    }
}
