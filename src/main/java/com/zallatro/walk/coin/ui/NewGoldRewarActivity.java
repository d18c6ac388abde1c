/*
 * Reward popup started with a GoldRewardBean and an isVideo flag as intent extras. initViews reads
 * the bean back and fills in the coin total, the money amount and both button labels from it.
 * Launching goes through ActivityLauncher, so the popup starts in a new task from the application
 * context.
 */
package com.zallatro.walk.coin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.walk.core.router.ActivityLauncher;

import com.yingyb.lljs.R;
import com.zallatro.walk.ad.bean.GoldRewardBean;
import com.zallatro.walk.base.BaseActivity;

import org.simple.eventbus.EventBus;

/**
 * 金币奖励：确认按钮在 isVideo 时发出 STEP_VIDEO_AD，然后关闭；另一个按钮直接关闭
 */
public class NewGoldRewarActivity extends BaseActivity {

    public static void startVideoRewardActvity(GoldRewardBean bean) {
        // Defaults isVideo to false, so the submit button only closes the screen.
        startVideoRewardActvity(bean, false);
    }

    public static void startVideoRewardActvity(GoldRewardBean bean, boolean isVideo) {
        Intent intent = ActivityLauncher.buildIntent(NewGoldRewarActivity.class.getName());
        intent.putExtra("bean", bean);
        intent.putExtra("isVideo", isVideo);
        ActivityLauncher.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity runs initViews inside this call, so the extras are read there.
        setContentView(R.layout.activity_gold_reward);
    }

    @Override
    public void initViews() {
        // The screen needs this extra; the bean is used below without a null check.
        final GoldRewardBean bean = (GoldRewardBean) getIntent().getSerializableExtra("bean");
        ((TextView) findViewById(R.id.gold_reward_coin)).setText("我的金币：" + bean.getMy_coin());
        ((TextView) findViewById(R.id.gold_reward_money)).setText("约" + bean.getMy_money() + "元");
        TextView submit = findViewById(R.id.gold_reward_submit);
        submit.setText(bean.getSubmit_but_txt());
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read from the intent at click time, not cached.
                if (getIntent().getBooleanExtra("isVideo", false)) {
                    // The payload is a fixed prefix followed by the template id, posted under the
                    // STEP_VIDEO_AD tag.
                    EventBus.getDefault().post("看视频领取金币" + bean.getTemplate_id(), "STEP_VIDEO_AD");
                }
                finish();
            }
        });
        TextView clear = findViewById(R.id.gold_reward_clear);
        clear.setText(bean.getClear_but_txt());
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
