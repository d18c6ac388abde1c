/*
 * Shows walking progress on a round bar that 6000 steps fill, a reward button, and up to four
 * floating coin views, and passes taps to a GoldClickListener. setWalkData does the full load: it
 * sets the bar, can start a Handler-driven sweep, sets the button from login and receive state,
 * and hands the first four time-reward entries to the coin views, keeping the data_type "2" one as
 * goldView. setStepCountData and setStepNum later refresh the bar and button. Coin taps read each
 * view's tag, so they do nothing until setWalkData has run.
 */
package com.zallatro.walk.stepcount.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.walk.core.router.ActivityLauncher;
import app.walk.common.user.manager.UserManager;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zallatro.walk.stepcount.bean.ReportStepBean;
import com.zallatro.walk.stepcount.bean.WalkIndexBean;
import com.zallatro.walk.user.ui.LoginActivity;
import com.yingyb.lljs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 进度条
 */
public class StepCountProgressView2 extends FrameLayout implements View.OnClickListener {
    public RoundProgressBar progressBar;
    public TextView rewardButton;
    public AnimatorSet animatorSet;
    public WalkGoldView goldView;
    /**
     * Bar value the sweep settles on: 1 to 100 for parsed steps. A value of 0 leaves the bar at 0
     * when a sweep ends, so after a parse failure a sweep replaces the earlier progress with 0.
     */
    public int progressTarget = 0;
    /**
     * Current sweep position, moved in steps of 2 from 0, so it lands exactly on 100 and back on
     * 0. It is never reset between loads, so a restarted sweep resumes from wherever the last one
     * stopped.
     */
    public int animatedProgress = 0;
    /**
     * Walk count sent to GoldClickListener.exchangeWalk when the data_type "2" coin is tapped;
     * setWalkData sets it and setStepCountData overwrites it.
     */
    public String exchangeWalk;
    /**
     * In setStepCountData, "1" here keeps the exchange coin enabled and floating.
     */
    public String exchangeReceiveState;
    /**
     * Code and amount sent by the reward button. They are replaced only when a load reports
     * receive_state "1", so a non-claimable load leaves the old values in place.
     */
    public String receiveCode;
    public String receiveCoin;

    public String getReceive_code() {
        return receiveCode;
    }
    /**
     * Set through setGoldBtnLinsenter; while null, every tap is ignored.
     */
    public GoldClickListener goldClickListener;
    /**
     * Coin view ids in slot order: slot i receives time-reward entry i and a float delay of i *
     * 300 ms.
     */
    public static final int[] GOLD_IDS = {R.id.walk_gold_1, R.id.walk_gold_2, R.id.walk_gold_3, R.id.walk_gold_4};

    /**
     * Makes the turn at 100 happen once per load; setWalkData clears it.
     */
    public boolean finished;
    // 进度先涨到 100 再回落到 0，最后停在目标进度
    public Handler animHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 is the up phase and 2 the down phase, and each step reposts itself after 1
            // ms. A full sweep from 0 to 100 and back takes 50 up and 50 down messages before the
            // bar shows progressTarget.
            switch (msg.what) {
                case 1:
                    animatedProgress += 2;
                    if (animatedProgress < 100) {
                        progressBar.setProgress(animatedProgress);
                        Message message = animHandler.obtainMessage(1);
                        animHandler.sendMessageDelayed(message, 1);
                    } else if (animatedProgress == 100) {
                        progressBar.setProgress(animatedProgress);
                        if (!finished) {
                            Message message = animHandler.obtainMessage(2);
                            animHandler.sendMessageDelayed(message, 1);
                            finished = true;
                        }
                    }
                    break;
                case 2:
                    animatedProgress -= 2;
                    if (animatedProgress > 0) {
                        progressBar.setProgress(animatedProgress);
                        Message message = animHandler.obtainMessage(2);
                        animHandler.sendMessageDelayed(message, 1);
                    } else if (animatedProgress == 0) {
                        progressBar.setProgress(animatedProgress);
                        // For example, 3000 steps gives a target of 51, so the bar drops to 0 and
                        // then jumps to 51.
                        if (progressTarget > 0) {
                            progressBar.setProgress(progressTarget);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The first argument is a fixed type tag per action: "1" for step exchange, "2" for a time
     * reward, "3" for the step reward button.
     */
    public interface GoldClickListener {
        void exchangeWalk(String type, String exchange_walk);

        void receiveReward(String type, String code);

        void receiveWalkCoin(String type, String get_num, String receive_code);
    }

    public StepCountProgressView2(@NonNull Context context) {
        this(context, null);
    }

    public StepCountProgressView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        View.inflate(context, R.layout.view_step_count_progress2, this);
        progressBar = findViewById(R.id.progressbar);
        rewardButton = findViewById(R.id.step_count_reward_btn);
        rewardButton.setOnClickListener(this);
        for (int id : GOLD_IDS) {
            findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Both config beans are dereferenced only for a logged-in user. A logged-out user stops at the
     * login prompt, and the coins and exchange fields keep their previous state.
     */
    public void setWalkData(String walkNum, WalkIndexBean.WalkRewardConfigBean walkRewardConfigBean,
                            WalkIndexBean.TimeRewardConfigBean timeRewardConfigBean, boolean show_anim) {
        progressTarget = 0;
        finished = false;
        try {
            // Missing or non-numeric step text is swallowed, and the bar keeps its previous progress.
            double steps = Double.parseDouble(walkNum);
            if (steps >= 6000) {
                progressTarget = 100;
            } else {
                // Below 6000 the percentage is truncated, then raised by one unless that would
                // pass 99. So 0 steps gives 1, 3000 gives 51 and 5950 gives 99; only 6000 or more
                // shows a full bar.
                progressTarget = (int) (steps / 6000d * 100);
                if (progressTarget < 99) {
                    progressTarget++;
                }
            }
            progressBar.setProgress(progressTarget);
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
        }

        if (show_anim && animHandler != null) {
            // One sweep at a time: a load during a sweep restarts it instead of running a second one
            animHandler.removeMessages(1);
            animHandler.removeMessages(2);
            Message message = animHandler.obtainMessage(1);
            animHandler.sendMessageDelayed(message, 100);
        }

        // Logged out: the button stays enabled with the login text and stops pulsing.
        if (!UserManager.getInstance().isLogin()) {
            rewardButton.setText("去登录");
            rewardButton.setEnabled(true);
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
            return;
        }

        // A receive_state of "1" stores the code and coin and enables the button. It also starts a
        // pulse that scales the button to 85% and back every 600 ms; that pulse is built once and
        // kept across loads until it is cancelled.
        if ("1".equals(walkRewardConfigBean.getReceive_state())) {
            receiveCode = walkRewardConfigBean.getReceive_code();
            receiveCoin = walkRewardConfigBean.getReceive_coin();
            rewardButton.setTag(walkRewardConfigBean);
            rewardButton.setText("领取金币");
            rewardButton.setEnabled(true);
            if (animatorSet == null) {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(rewardButton, "scaleX", 1f, 0.85f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(rewardButton, "scaleY", 1f, 0.85f);
                scaleX.setDuration(600);
                scaleX.setRepeatCount(ValueAnimator.INFINITE);
                scaleX.setRepeatMode(ValueAnimator.REVERSE);
                scaleY.setDuration(600);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);
                scaleY.setRepeatMode(ValueAnimator.REVERSE);
                animatorSet = new AnimatorSet();
                animatorSet.playTogether(scaleX, scaleY);
                animatorSet.start();
            }
        } else {
            rewardButton.setText("继续努力");
            rewardButton.setEnabled(false);
            if (animatorSet != null) {
                animatorSet.cancel();
                animatorSet = null;
            }
        }

        // A null list is replaced on the bean itself, so later reads of that bean also see an
        // empty list.
        if (timeRewardConfigBean.getList() == null) {
            timeRewardConfigBean.setList(new ArrayList<WalkIndexBean.TimeRewardConfigListBean>());
        }
        List<WalkIndexBean.TimeRewardConfigListBean> timeRewardConfigListBeans = timeRewardConfigBean.getList();
        if (timeRewardConfigListBeans == null) {
            timeRewardConfigListBeans = new ArrayList<>();
        }
        // Among the first four entries, the last one with data_type "2" supplies exchangeWalk and
        // exchangeReceiveState; if there is none, the earlier values stay.
        if (timeRewardConfigListBeans.size() > 0) {
            WalkIndexBean.TimeRewardConfigListBean timeRewardConfigListBean = timeRewardConfigListBeans.get(0);
            if ("2".equals(timeRewardConfigListBean.getData_type())) {
                exchangeWalk = timeRewardConfigListBean.getWalk_num();
                exchangeReceiveState = timeRewardConfigListBean.getReceive_state();
            }
        }
        if (timeRewardConfigListBeans.size() > 1) {
            WalkIndexBean.TimeRewardConfigListBean timeRewardConfigListBean = timeRewardConfigListBeans.get(1);
            if ("2".equals(timeRewardConfigListBean.getData_type())) {
                exchangeWalk = timeRewardConfigListBean.getWalk_num();
                exchangeReceiveState = timeRewardConfigListBean.getReceive_state();
            }
        }
        if (timeRewardConfigListBeans.size() > 2) {
            WalkIndexBean.TimeRewardConfigListBean timeRewardConfigListBean = timeRewardConfigListBeans.get(2);
            if ("2".equals(timeRewardConfigListBean.getData_type())) {
                exchangeWalk = timeRewardConfigListBean.getWalk_num();
                exchangeReceiveState = timeRewardConfigListBean.getReceive_state();
            }
        }
        if (timeRewardConfigListBeans.size() > 3) {
            WalkIndexBean.TimeRewardConfigListBean timeRewardConfigListBean = timeRewardConfigListBeans.get(3);
            if ("2".equals(timeRewardConfigListBean.getData_type())) {
                exchangeWalk = timeRewardConfigListBean.getWalk_num();
                exchangeReceiveState = timeRewardConfigListBean.getReceive_state();
            }
        }
        // 前四项依次交给 walk_gold_1..4，步数兑换那一项即 goldView
        for (int i = 0; i < GOLD_IDS.length; i++) {
            WalkGoldView gold = findViewById(GOLD_IDS[i]);
            // Slots past the end of the list get null, which hides and disables that coin.
            WalkIndexBean.TimeRewardConfigListBean bean = i < timeRewardConfigListBeans.size() ? timeRewardConfigListBeans.get(i) : null;
            gold.setTag(bean);
            gold.setRewardBean(bean, i * 300);
            // goldView is not cleared first, so a load with no data_type "2" entry leaves it
            // pointing at the earlier coin.
            if (bean != null && "2".equals(bean.getData_type())) {
                goldView = gold;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (animHandler != null) {
            animHandler.removeMessages(1);
            animHandler.removeMessages(2);
            animHandler = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.step_count_reward_btn:
                if (null != goldClickListener) {
                    // A missing coin amount is sent as "0".
                    goldClickListener.receiveWalkCoin("3", TextUtils.isEmpty(receiveCoin) ? "0" : receiveCoin, receiveCode);
                }
                break;
            case R.id.walk_gold_1:
            case R.id.walk_gold_2:
            case R.id.walk_gold_3:
            case R.id.walk_gold_4:
                if (null != goldClickListener) {
                    // Coin taps need a login; logged-out users are sent to LoginActivity. The tag
                    // from setWalkData chooses the action, and a null tag or any other data_type
                    // does nothing.
                    if (UserManager.getInstance().isLogin()) {
                        WalkIndexBean.TimeRewardConfigListBean bean = (WalkIndexBean.TimeRewardConfigListBean) v.getTag();
                        if (null != bean && "2".equals(bean.getData_type())) {
                            goldClickListener.exchangeWalk("1", exchangeWalk);
                        } else if (null != bean && "1".equals(bean.getData_type())) {
                            goldClickListener.receiveReward("2", bean.getCode());
                        }
                    } else {
                        ActivityLauncher.startActivity(LoginActivity.class.getName());
                    }
                }
                break;
        }
    }

    public void setGoldBtnLinsenter(GoldClickListener goldClickListener) {
        this.goldClickListener = goldClickListener;
    }

    /**
     * A null report does nothing. Unlike setWalkData, this method starts no sweep and does not
     * check login.
     */
    public void setStepCountData(ReportStepBean stepBean) {
        if (null != stepBean) {
            String stepStr = stepBean.getWalk_num();
            try {
                double steps = Double.parseDouble(stepStr);
                if (steps >= 6000) {
                    progressBar.setProgress(100);
                } else {
                    progressTarget = (int) (steps / 6000d * 100);
                    if (progressTarget < 99) {
                        progressTarget++;
                    }
                    progressBar.setProgress(progressTarget);
                }
            } catch (NumberFormatException | NullPointerException e) {
                e.printStackTrace();
            }

            exchangeWalk = stepBean.getExchange_walk();
            exchangeReceiveState = stepBean.getExchange_receive_state();
          // The exchange coin floats and stays tappable only while the exchange state is "1", with
          // a 20 ms delay if its animator is new. goldView exists only after setWalkData has found
          // an exchange entry.
          if (goldView != null) {
            goldView.updateGold(stepBean.getExchange_coin(), "1".equals(exchangeReceiveState), 20);
          }
            if ("1".equals(stepBean.getReceive_state())) {
                receiveCode = stepBean.getReceive_code();
                receiveCoin = stepBean.getReceive_coin();
                rewardButton.setText("领取金币");
                rewardButton.setEnabled(true);
                if (animatorSet == null) {
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(rewardButton, "scaleX", 1f, 0.85f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(rewardButton, "scaleY", 1f, 0.85f);
                    scaleX.setDuration(600);
                    scaleX.setRepeatCount(ValueAnimator.INFINITE);
                    scaleX.setRepeatMode(ValueAnimator.REVERSE);
                    scaleY.setDuration(600);
                    scaleY.setRepeatCount(ValueAnimator.INFINITE);
                    scaleY.setRepeatMode(ValueAnimator.REVERSE);
                    animatorSet = new AnimatorSet();
                    animatorSet.playTogether(scaleX, scaleY);
                    animatorSet.start();
                }
            } else {
                rewardButton.setText("继续努力");
                rewardButton.setEnabled(false);
                if (animatorSet != null) {
                    animatorSet.cancel();
                    animatorSet = null;
                }
            }
        }
    }

    /**
     * Uses the same scaling as setWalkData (1200 steps gives 20, then 21) but starts no sweep and
     * leaves the button unchanged.
     */
    public void setStepNum(int steps) {
        progressTarget = 0;
        if (steps >= 6000) {
            progressTarget = 100;
        } else {
            progressTarget = (int) (steps / 6000d * 100);
            if (progressTarget < 99) {
                progressTarget++;
            }
        }
        progressBar.setProgress(progressTarget);
    }

}
