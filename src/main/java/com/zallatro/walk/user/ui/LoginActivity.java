/*
 * Signs in by asking the backend's user/login endpoint for a new account, storing it in
 * UserManager and announcing the login. The button handler wired in initViews sends the request.
 * On success it logs in, posts true under user_login_success and closes; on failure it shows the
 * error message as a toast.
 */
package com.zallatro.walk.user.ui;

import android.os.Bundle;
import android.view.View;

import app.walk.common.support.callback.ResultCallback;
import app.walk.common.user.manager.UserManager;
import app.walk.common.util.ToastUtil;
import app.walk.core.util.HttpHelper;

import com.yingyb.lljs.R;
import com.zallatro.walk.base.BaseActivity;

import org.simple.eventbus.EventBus;

import java.util.Map;

/**
 * 登录：由后台创建新用户后登录
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpHelper.request("user/login", Map.class, new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        // The reply is read as a Map, and userid, nickname and avatar are each
                        // cast to String.
                        Map<?, ?> user = (Map<?, ?>) object;
                        // Logging in before posting the event lets subscribers of
                        // user_login_success already see the signed-in user.
                        UserManager.getInstance().login((String) user.get("userid"), (String) user.get("nickname"), (String) user.get("avatar"));
                        EventBus.getDefault().post(true, "user_login_success");
                        finish();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        ToastUtil.showToast(errMsg);
                    }
                });
            }
        });
    }
}
