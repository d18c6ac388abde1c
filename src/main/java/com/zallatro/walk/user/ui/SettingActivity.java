/*
 * Offers sign-out: the button clears the session in UserManager, posts true under
 * user_logout_success and closes the screen.
 */
package com.zallatro.walk.user.ui;

import android.os.Bundle;
import android.view.View;

import app.walk.common.user.manager.UserManager;

import com.yingyb.lljs.R;
import com.zallatro.walk.base.BaseActivity;

import org.simple.eventbus.EventBus;

/**
 * 设置：退出登录
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void initViews() {
        findViewById(R.id.setting_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout comes before the event so that subscribers read the signed-out state.
                UserManager.getInstance().logout();
                EventBus.getDefault().post(true, "user_logout_success");
                finish();
            }
        });
    }
}
