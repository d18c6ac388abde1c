/*
 * Shows the walking screen (today's steps, distance, time, calories, reward buttons, banners and
 * an ad) and keeps it in line with both the server and a bound step-counting service. The
 * presenter loads the index data, and onIndexLoaded fills the progress view, banners and today
 * panel, then pushes the server's count into the service and reports any steps still pending
 * there. Live counts arrive from the service through stepListener and are queued on uiHandler.
 * From there they are either reported to the server when logged in or shown from local arithmetic
 * otherwise. EventBus login, logout and video-reward events switch between these modes, and a
 * CountDownTimer reloads the index once every timed reward has been claimed.
 */
package com.zallatro.walk.stepcount.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import app.walk.core.ad.manager.AdManager;
import app.walk.core.router.ActivityLauncher;
import app.walk.core.step.contract.StepCountView;
import app.walk.core.step.listener.StepCountListener;
import app.walk.core.step.presenter.StepCountPresenter;
import app.walk.common.user.manager.UserManager;
import app.walk.core.util.DensityUtil;
import app.walk.core.util.SpHelper;

import com.lushi.scratch.ad.view.PollStreamAdView;
import com.lushi.scratch.utils.ScreenUtils;
import com.zallatro.walk.ad.bean.GoldRewardBean;
import com.zallatro.walk.base.BaseFragment;
import com.zallatro.walk.coin.ui.NewGoldRewarActivity;
import com.zallatro.walk.common.model.BannerImageLoader;
import com.zallatro.walk.common.view.AutoBannerLayout;
import com.zallatro.walk.stepcount.bean.ReportStepBean;
import com.zallatro.walk.stepcount.bean.WalkIndexBean;
import com.zallatro.walk.stepcount.service.StepBindService;
import com.zallatro.walk.stepcount.service.StepPushService;
import com.zallatro.walk.stepcount.ui.view.StepCountProgressView2;
import com.zallatro.walk.user.ui.LoginActivity;
import com.yingyb.lljs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 计步
 */
public class StepCountFragment2 extends BaseFragment<StepCountPresenter> implements StepCountView, View.OnClickListener {


    /**
     * 顶部banner
     */
    public AutoBannerLayout topBanner;
    /**
     * 底部banner
     */
    public AutoBannerLayout bottomBanner;
    public SwipeRefreshLayout swipeRefresh;

    public StepCountProgressView2 progressView;

    // 公里数
    public TextView kmText;

    // 小时数
    public TextView hourText;

    // 分钟数
    public TextView minuteText;

    // 卡路里
    public TextView calorieText;

    /**
     * Help image URLs from the last loaded index; they stay null until the first load succeeds and
     * are passed to the introduction screen.
     */
    public List<String> helpImages;

    // 建立绑定
    public StepBindService stepBindService;
    // 判断是否绑定
    public boolean isServiceBound;

    /**
     * 计时器
     */
    public CountDownTimer countDownTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_step_count2;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //注册成为订阅者
        EventBus.getDefault().register(this);

        // The presenter must exist before onVisible or any refresh runs, since every load path
        // calls presenter.loadIndex.
        presenter = new StepCountPresenter();
        presenter.attachView(this);

        // Only a logged-in user gets a server load; otherwise the loading indicators are cleared
        // at once and the local count is shown from initViews.
        if (UserManager.getInstance().isLogin()) {
            showLoading("数据同步中...");
            presenter.loadIndex(false);
        } else {
            dismissProgressDialog();
            hideLoadingView();
            swipeRefresh.setRefreshing(false);
        }

        // 开启服务
        try {
            if (getActivity() != null) {
                Intent intent = new Intent(getContext(), StepBindService.class);
                // Binding is asynchronous: stepBindService stays null until onServiceConnected
                // runs, which is why every later use checks it for null.
                isServiceBound = getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                // Also starting the service keeps it running after this fragment unbinds, which is
                // standard Android behaviour for a started service.
                getActivity().startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        showLoading("数据同步中...");
        // Each time the fragment becomes visible the index is reloaded, so the counts shown are
        // refreshed from the server on every return to this tab.
        presenter.loadIndex(false);
    }

    @Override
    public void initViews() {
        swipeRefresh = (SwipeRefreshLayout) findView(R.id.swipe_fresh_layout);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.app_style));
        findView(R.id.walk_introduction_tips).setOnClickListener(this);
        progressView = (StepCountProgressView2) findView(R.id.step_count_progress_view);
        kmText = (TextView) findView(R.id.walk_km);
        hourText = (TextView) findView(R.id.walk_hour);
        minuteText = (TextView) findView(R.id.walk_minutes);
        calorieText = (TextView) findView(R.id.walk_calorie);
        topBanner = (AutoBannerLayout) findView(R.id.banner_layout1);
        bottomBanner = (AutoBannerLayout) findView(R.id.banner_layout2);
        // Pull-to-refresh only works when logged in; the login and logout subscribers toggle it
        // later.
        swipeRefresh.setEnabled(UserManager.getInstance().isLogin());
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadIndex(false);
            }
        });

        // Each reward button in the progress view maps onto presenter.receiveReward, which takes a
        // type, an exchange amount and a code, with empty strings for the parts a button does not
        // use.
        progressView.setGoldBtnLinsenter(new StepCountProgressView2.GoldClickListener() {
            @Override
            public void receiveReward(String type, String code) {
                presenter.receiveReward(type, "", code);
            }

            @Override
            public void exchangeWalk(String type, String exchange_walk) {
                presenter.receiveReward(type, exchange_walk, "");
            }

            @Override
            public void receiveWalkCoin(String type, String get_num, String receive_code) {
                // Builds the confirmation screen's data locally instead of calling the server;
                // nothing is shown when the user is not logged in, because requireLogin opens the
                // login screen instead.
                if (requireLogin()) {
                    GoldRewardBean bean = new GoldRewardBean();
                    bean.setTemplate_id("4");
                    bean.setSubmit_but_txt("确认领取" + get_num + "金币");
                    bean.setClear_but_txt("放弃金币");
                    bean.setMy_coin(UserManager.getInstance().getCoin());
                    bean.setMy_money(UserManager.getInstance().getMoney());
                    NewGoldRewarActivity.startVideoRewardActvity(bean, true);
                }
            }
        });

        // 未登录状态显示本地步数
        if (!UserManager.getInstance().isLogin()) {
            // The one-second delay gives the service binding time to complete; if it has still not
            // connected, the view shows 0 steps with empty reward configs.
            progressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int steps = 0;
                    if (stepBindService != null) {
                        steps = stepBindService.getLocalStepCount();
                    }
                    progressView.setWalkData(String.valueOf(steps), new WalkIndexBean.WalkRewardConfigBean(), new WalkIndexBean.TimeRewardConfigBean(), true);
                    updateStepViews(steps);
                }
            }, 1000);
        }

        // The stream ad is only configured and loaded when ads are not disabled; otherwise its
        // view is left untouched.
        if (!AdManager.getInstance().isAdDisabled()) {
            PollStreamAdView adView = (PollStreamAdView) findView(R.id.ad_view);
            adView.setAdType("2");
            adView.setAdCodeID("YOUR_AD_CODE_ID");
            adView.setAdWidth(ScreenUtils.getScreenWidth());
            adView.loadAd();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除订阅
        EventBus.getDefault().unregister(this);
        // Clearing the listener before unbinding stops the service from calling back into this
        // destroyed fragment.
        if (stepBindService != null) {
            stepBindService.registerStepListener(null);
        }
        if (isServiceBound && getActivity() != null) {
            getActivity().unbindService(connection);
        }
        // Cancelling the timer prevents onFinish from calling the presenter after the fragment is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onIndexLoaded(WalkIndexBean indexBean, boolean isLoadAd) {
        // isLoadAd is negated for setWalkData, so reloads triggered after a reward or a countdown
        // pass false there and the initial or user-triggered loads pass true.
        helpImages = indexBean.getHelp_img();
        String walk_num = "0";
        if (indexBean.getToday_data() != null) {
            walk_num = indexBean.getToday_data().getWalk_num();
        }
        progressView.setWalkData(walk_num, indexBean.getWalk_reward_config(),
                indexBean.getTime_reward_config(), !isLoadAd);

        setupBanner(topBanner, indexBean.getBanner_1());
        setupBanner(bottomBanner, indexBean.getBanner_2());

        showTodayData(indexBean.getToday_data());
        // The server's count is pushed into the service after 500 ms. Any steps the service has
        // collected but not yet sent are then reported and cleared, so the service and the server
        // agree on the baseline.
        if (!TextUtils.isEmpty(walk_num)) {
            try {
                final int steps = Integer.parseInt(walk_num);
                kmText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (stepBindService != null) {
                                stepBindService.syncStepCount(steps);
                                // 上报尚未上传的步数
                                if (stepBindService.getPendingSteps() > 0) {
                                    presenter.reportSteps(String.valueOf(stepBindService.getPendingSteps()));
                                    stepBindService.clearPendingSteps();
                                }
                            }
                        } catch (NumberFormatException e) {
                        } catch (NullPointerException e) {
                        }

                    }
                }, 500);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // 全部领取后开始倒计时，结束后刷新数据
        if (indexBean.getTime_reward_config() != null && "1".equals(indexBean.getTime_reward_config().getAll_receive())) {
            int time = 300;
            try {
                time = Integer.parseInt(indexBean.getTime_reward_config().getCount_down());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            startCountDown(time);
        }
    }

    /**
     * 步数的一些统计信息
     */
    public final void updateStepViews(int today_step) {
        // Computes the statistics locally from the step count, used when there is no server data.
        // For example, 2550 steps gives time 2550/100*60 = 1500 s (integer division drops the last
        // 50 steps), so 0 h 25 min. It also gives distance 1657.5, shown as "1.66", and calories
        // 60*1657.5*0.8214/1000, shown as "81.69".
        findView(R.id.step_today_data).setVisibility(View.VISIBLE);
        if (today_step > 0) {

            // 按照平均每分钟100步计算
            int time = today_step / 100 * 60;

            int hour = time / 3600;
            int minute = time % 3600 / 60;
            double distance = today_step * 0.65;
            String kmTextStr = String.format(Locale.CHINESE, "%.2f", distance / 1000);
            String calorieTextStr = String.format(Locale.CHINESE, "%.2f", 60 * distance * 0.8214 / 1000);
            // The ongoing notification is only updated for positive counts; zero or negative
            // counts just reset the four texts to "0".
            StepPushService.updateNotification(getContext(), String.valueOf(today_step), kmTextStr + "公里");
            kmText.setText(kmTextStr);
            hourText.setText(String.valueOf(hour));
            minuteText.setText(String.valueOf(minute));
            calorieText.setText(calorieTextStr);
        } else {
            kmText.setText("0");
            hourText.setText("0");
            minuteText.setText("0");
            calorieText.setText("0");
        }

    }

    /**
     * 步数变化监听
     */
    public StepCountListener stepListener = new StepCountListener() {
        // Routes each count through uiHandler as message type 1, so view updates happen on the
        // looper the handler was built with rather than on the caller's thread.
        @Override
        public void onStepChanged(int step) {
            // 更新 UI, 实时更新当前步数
            Message message = Message.obtain();
            message.what = 1;// 回调类型
            message.arg1 = step;
            uiHandler.sendMessage(message);
            Log.i("StepCountFragment", "updateUi" + "当前步数：" + step);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.walk_introduction_tips) {
            if (requireLogin()) {
                // The cast requires the index to have returned an ArrayList; before the first
                // successful load helpImages is null and a null extra is passed.
                StepIntroductionActivity.startIntroductionActivity((ArrayList<String>) helpImages);
            }

        }
    }

    /**
     * Returns true when logged in; otherwise opens the login screen and returns false, so callers
     * simply skip their action.
     */
    public final boolean requireLogin() {
        if (UserManager.getInstance().isLogin()) {
            return true;
        }
        ActivityLauncher.startActivityByName(LoginActivity.class.getName());
        return false;
    }

    @Override
    public void showError(int errCode, String errMsg) {
        showToast(errMsg);
    }

    @Override
    public void onStepReportLoaded(ReportStepBean reportStepBean) {
        // Called with the server's answer to reportSteps; the today panel is only updated when a
        // bean is present.
        progressView.setStepCountData(reportStepBean);
        // 同步后更新今日数据
        if (reportStepBean != null) {
            showTodayData(reportStepBean.getToday_data());
        }
    }

    @Override
    public void onGoldRewardReady(GoldRewardBean bean) {
        // Reloads the index so the progress view reflects the claimed reward, then opens the
        // reward screen with the server's bean.
        presenter.loadIndex(true);
        NewGoldRewarActivity.startVideoRewardActvity(bean, true);
    }

    @Override
    public void complete() {
        dismissProgressDialog();
        hideLoadingView();
        swipeRefresh.setRefreshing(false);
    }

    /**
     * 计步服务绑定
     */
    public ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Log.i("StepCountFragment", "onServiceConnected");
            StepBindService.StepBinder binder = (StepBindService.StepBinder) iBinder;
            // Once connected, the listener is registered so live step changes start flowing into
            // uiHandler.
            StepCountFragment2.this.stepBindService = binder.getService();
            stepBindService.registerStepListener(stepListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    /**
     * 看视频领取金币回调
     */
    @Subscriber(tag = "STEP_VIDEO_AD")
    private void goldGetVideoLinstener(String s) {
        // Only this exact payload on the STEP_VIDEO_AD tag triggers a claim, using reward type "3"
        // and the receive code currently held by the progress view.
        if ("看视频领取金币4".equals(s)) {
            showLoading("领取中...");
            presenter.receiveReward("3", "", progressView.getReceive_code());
        }
    }

    @Subscriber(tag = "user_logout_success")
    private void setLogOutStatus(boolean logined) {
        // Resets everything for a logged-out user: no refresh, no pending countdown, a zeroed
        // view, cleared service steps and a zeroed "step_record_time" preference.
        swipeRefresh.setEnabled(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        progressView.setWalkData("0", new WalkIndexBean.WalkRewardConfigBean(), new WalkIndexBean.TimeRewardConfigBean(), false);
        updateStepViews(0);
        if (stepBindService != null) {
            stepBindService.resetSteps();
        }
        SpHelper.getInstance().putLong("step_record_time", 0L);
    }

    @Subscriber(tag = "user_login_success")
    private void setLoginStatus(boolean logined) {
        // Re-enables refresh and loads the user's server data immediately after login.
        swipeRefresh.setEnabled(true);
        showLoading("数据同步中...");
        presenter.loadIndex(false);
    }

    /**
     * 更新今日数据
     */
    public final void showTodayData(WalkIndexBean.TodayDataBean todayDataBean) {
        // A null bean hides the whole today panel. run_time is read as seconds, so "5430" shows 1
        // h 30 min, and unparsable or empty values show 0 and 0.
        if (todayDataBean != null) {
            StepPushService.updateNotification(getContext(), todayDataBean.getWalk_num(), todayDataBean.getWalk_mileage() + "公里");
            findView(R.id.step_today_data).setVisibility(View.VISIBLE);
            kmText.setText(todayDataBean.getWalk_mileage());
            int hour = 0, minute = 0;
            if (!TextUtils.isEmpty(todayDataBean.getRun_time())) {
                try {
                    int time = Integer.parseInt(todayDataBean.getRun_time());
                    hour = time / 3600;
                    minute = time % 3600 / 60;
                } catch (NumberFormatException e) {
                }
            }

            hourText.setText(String.valueOf(hour));
            minuteText.setText(String.valueOf(minute));
            calorieText.setText(TextUtils.isEmpty(todayDataBean.getWalk_calorie()) ? "0" : todayDataBean.getWalk_calorie());
        } else {
            findView(R.id.step_today_data).setVisibility(View.GONE);
        }
    }

    /**
     * Any running timer is cancelled first, so at most one countdown exists. A non-positive time
     * leaves no timer at all; otherwise, for example, 300 runs 300000 ms and then reloads the
     * index.
     */
    public final void startCountDown(long time) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (time <= 0) {
            return;
        }
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                presenter.loadIndex(true);
            }
        };
        countDownTimer.start();
    }

    public final void setupBanner(AutoBannerLayout autoBannerLayout, final List<WalkIndexBean.BannerBean> bannerBeans) {
        // A null or empty list hides the banner. Otherwise the first banner's size sets the aspect
        // ratio for all of them.
        if (bannerBeans != null && bannerBeans.size() > 0) {
            autoBannerLayout.setVisibility(View.VISIBLE);
            autoBannerLayout.setImageLoader(new BannerImageLoader()).setAutoPlay(true).setOnBannerClickListener(new AutoBannerLayout.OnBannerClickListener() {
                @Override
                public void onBannerClick(View view, int position) {
                    if (!TextUtils.isEmpty(bannerBeans.get(position).getJump_url())) {
                        ActivityLauncher.openUrl(bannerBeans.get(position).getJump_url());
                    }
                }
            });
            List<String> images = new ArrayList<>();

            int width;
            int height = 108;
            WalkIndexBean.BannerBean bannerBean = bannerBeans.get(0);
            // If either dimension fails to parse, width becomes 343. Height stays 108 when its own
            // parse never ran or failed, and keeps the parsed value only if both parse.
            try {
                width = Integer.parseInt(bannerBean.getWidth());
                height = Integer.parseInt(bannerBean.getHeight());
            } catch (NumberFormatException e) {
                width = 343;
            }
            int bannerWidth = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(32f);
            // Height is scaled to the on-screen width. For example, a 686x216 banner on a 1000 px
            // content width gives 216*1000/686 = 314 px.
            autoBannerLayout.setBannerSize(bannerWidth, height * bannerWidth / width);
            for (int i = 0; i < bannerBeans.size(); i++) {
                images.add(bannerBeans.get(i).getImg_url());
            }
            autoBannerLayout.setImages(images);
        } else {
            autoBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 消息处理（步数更新与上报结果）
     */
    public Handler uiHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    int step = msg.arg1;
                    // 已登录时上报步数，否则直接更新界面
                    if (step > 0 && UserManager.getInstance().isLogin()) {
                        presenter.reportSteps(String.valueOf(step));
                    } else {
                        progressView.setStepNum(step);
                        updateStepViews(step);
                    }

                    break;
                }

                // Type 2 carries a ReportStepBean in the message bundle under "ReportStepBean" and
                // applies it just like onStepReportLoaded.
                case 2: {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        // 界面不存在时直接返回
                        if (progressView == null) {
                            return;
                        }
                        ReportStepBean bean = bundle.getParcelable("ReportStepBean");
                        progressView.setStepCountData(bean);
                        if (bean != null) {
                            // 同步后更新今日数据
                            showTodayData(bean.getToday_data());
                        }
                    }
                    break;

                }

            }
        }
    };
}
