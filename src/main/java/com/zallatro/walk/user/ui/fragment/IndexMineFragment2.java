/*
 * Shows the signed-in user's profile page: name, avatar, cash and coin balances, an ID that can be
 * copied, and a two-column grid of tasks. Data is requested through IndexMinePresenter and comes
 * back through the IndexMineView callbacks showMineInfo, showError, showBindSuccess and
 * showTaskReward. Event bus messages for login, logout and balance changes start a reload or reset
 * the page. Loading is lazy: pendingLoad is set when the view is created and cleared only by a
 * successful showMineInfo, so onVisible retries until one load succeeds. Every automatic reload
 * goes through refreshData, which drops the call if there is no presenter, a request is already
 * running, or the user id is empty.
 */
package com.zallatro.walk.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.walk.common.account.provider.UserProvider;
import app.walk.core.ad.manager.AdManager;
import app.walk.common.manager.config.VersionManager;
import app.walk.common.manager.update.VersionChecker;
import app.walk.core.router.ActivityLauncher;
import app.walk.common.support.callback.ResultCallback;
import app.walk.common.support.dialog.InviterDialog;
import app.walk.common.user.adapter.MineTaskAdapter;
import app.walk.common.user.view.IndexMineView;
import app.walk.common.user.manager.UserManager;
import app.walk.common.user.presenter.IndexMinePresenter;
import app.walk.core.util.ImageLoader;
import app.walk.common.util.ToastUtil;
import app.walk.core.util.DensityUtil;

import com.lushi.scratch.ad.view.PollStreamAdView;
import com.lushi.scratch.utils.ScreenUtils;
import com.zallatro.walk.base.BaseFragment;
import com.zallatro.walk.coin.ui.CoinRewardDetailActivity;
import com.zallatro.walk.coin.ui.NewGoldRewarActivity;
import com.zallatro.walk.invite.ui.InviteActivity;
import com.zallatro.walk.user.bean.IndexMineBean;
import com.zallatro.walk.user.bean.MineTaskRewardBean;
import com.zallatro.walk.user.ui.SettingActivity;
import com.zallatro.walk.user.ui.WithdrawalSelectActivity;
import com.yingyb.lljs.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class IndexMineFragment2 extends BaseFragment<IndexMinePresenter> implements IndexMineView{

    private SwipeRefreshLayout swipeContainer;
    private RecyclerView taskRecycler;
    private MineTaskAdapter taskAdapter;

    /**
     * Set in onViewCreated and cleared only by showMineInfo, so a failed load (showError) leaves
     * it true and the next onVisible tries again with a spinner.
     */
    private boolean pendingLoad = false;
    /**
     * When true, the next onVisible clears it and only dismisses the loading indicator, skipping
     * the lazy-load check.
     */
    private boolean pendingDismiss = false;

    /**
     * The event value is ignored. This turns off pull-to-refresh, puts the header back to the
     * default name and avatar, and hides and empties the task grid until the next login.
     */
    @Subscriber(tag = "user_logout_success")
    private void setLogOutStatus(boolean needNotifyServer) {
        swipeContainer.setEnabled(false);
        updateUserInfo(null, null);
        taskRecycler.setVisibility(View.GONE);
        if(taskAdapter != null){
            taskAdapter.setNewData(null);
        }
    }

    /**
     * Quiet reload with no spinner; refreshData ignores it while a request is already running.
     */
    @Subscriber(tag = "balance_has_changed")
    private void userChanged(String empty) {
        refreshData(false, false);
    }

    /**
     * Pull-to-refresh follows UserManager's current login state, not the boolean carried by the
     * event.
     */
    @Subscriber(tag = "user_login_success")
    private void userLoginStatus(boolean logined) {
        refreshData(false, false);
        swipeContainer.setEnabled(UserManager.getInstance().isLogin());

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_index_mine2;
    }

    /**
     * Called by the presenter when a request finishes, whatever the outcome, so both the loading
     * dialog and the load state are cleared.
     */
    @Override
    public void complete() {
        dismissLoading();
        finishLoad();
    }

    /**
     * Returns early so no dialog is shown on a missing or finishing activity.
     */
    private void showInviterDialog(){
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        InviterDialog dialog = InviterDialog.create(getActivity());
        View viewBind = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bind_inviter, null);
        viewBind.findViewById(R.id.invite_code_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        EditText inputView = viewBind.findViewById(R.id.invite_code_input);
        // A blank or whitespace-only code shows a toast and keeps the dialog open. Otherwise the
        // trimmed code is sent to the presenter and the dialog closes, and success is reported
        // later through showBindSuccess.
        viewBind.findViewById(R.id.invite_code_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = inputView.getText().toString().trim();
                if(TextUtils.isEmpty(code)){
                    ToastUtil.showToast("请输入邀请码");
                } else {
                    presenter.bindInviteCode(code);
                    dialog.dismiss();
                }
            }
        });
        dialog.setDialogView(viewBind);
        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the register call in onViewCreated, so no more bus events reach this fragment.
        EventBus.getDefault().unregister(this);
        if (swipeContainer != null) {
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads without a spinner each time the page resumes, unless a request is still running.
        if (presenter != null && !presenter.isRequesting()) {
            refreshData(false, false);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EventBus.getDefault().register(this);
        // The presenter is only created here, so refreshData and onResume do nothing before this
        // point because of their null checks.
        presenter = new IndexMinePresenter();
        presenter.attachView(this);

        // Loads now only if the page is visible and a user id exists. Otherwise it clears the
        // indicators and leaves pendingLoad set so onVisible does the first load.
        pendingLoad = true;
        if(getUserVisibleHint() && !TextUtils.isEmpty(UserManager.getInstance().getUserId())){
            refreshData(true, false);
        } else {
            dismissLoading();
            finishLoad();
        }

        if(!AdManager.getInstance().isAdDisabled()) {
            PollStreamAdView ad_view = (PollStreamAdView) findViewById(R.id.ad_view);
            ad_view.setAdType("3");
            ad_view.setAdCodeID("YOUR_AD_CODE_ID");
            ad_view.setAdWidth(ScreenUtils.getScreenWidth());
            ad_view.loadAd();
        }
    }

    @Override
    public void initViews() {
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.mint_swipe_container);
        swipeContainer.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.app_style));
        // The swipe spinner moves between offsets 0 and 200 pixels from the top.
        swipeContainer.setProgressViewOffset(false, 0, 200);
        // Pull-to-refresh is allowed only for a logged-in user; the login and logout handlers
        // change this later.
        swipeContainer.setEnabled(UserManager.getInstance().isLogin());
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes showLoading false because the swipe gesture already shows its own
                // spinner.
                refreshData(false, true);
            }
        });

        // One listener serves four views, chosen by view id; any other id does nothing.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.mine_amount_layout:
                        ActivityLauncher.startActivity(WithdrawalSelectActivity.class.getName());
                        break;
                    case R.id.mine_gold_layout:
                        ActivityLauncher.startActivity(CoinRewardDetailActivity.class.getName());
                        break;
                    case R.id.mine_version_itemLy:
                        showLoading("检测更新中...");
                        // The loading dialog shown just before is dismissed in both callbacks; on
                        // failure the error message is shown as a toast.
                        VersionChecker.checkUpdate(1, new ResultCallback() {
                            @Override
                            public void onSuccess(Object object) {
                                dismissLoading();
                                ToastUtil.showToast("已是最新版本");
                            }

                            @Override
                            public void onFailure(int errCode, String errMsg) {
                                dismissLoading();
                                ToastUtil.showToast(errMsg);
                            }
                        });
                        break;
                    case R.id.mine_setting_itemLy:
                        ActivityLauncher.startActivity(SettingActivity.class.getName());
                        break;
                }
            }
        };
        findViewById(R.id.mine_amount_layout).setOnClickListener(click);
        findViewById(R.id.mine_gold_layout).setOnClickListener(click);
        findViewById(R.id.mine_version_itemLy).setOnClickListener(click);
        findViewById(R.id.mine_setting_itemLy).setOnClickListener(click);

        updateUserInfo(UserManager.getInstance().getNickname(), UserManager.getInstance().getAvatar());

        taskRecycler = (RecyclerView) findViewById(R.id.mine_task_recycler);
        // Nested scrolling is off so the grid does not scroll apart from its parent; the
        // GridLayoutManager arranges tasks in two vertical columns.
        taskRecycler.setNestedScrollingEnabled(false);
        taskRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
        // Starts empty; showMineInfo fills it with bean.getTask().
        taskAdapter = new MineTaskAdapter(null);
        taskRecycler.setAdapter(taskAdapter);
        taskAdapter.setOnTaskClickListener(new MineTaskAdapter.TaskClickListener() {
            @Override
            public void onTaskClick(IndexMineBean.TaskBean bean) {
                // Routing depends on the task id and is_receive. For example, id "2" with
                // is_receive "1" claims the reward using receive_id, and id "2" with any other
                // is_receive opens the invite-code dialog. Id "1" opens InviteActivity instead of
                // the dialog, and any other id is ignored.
                if(bean == null){
                    return;
                }
                if("1".equals(bean.getId())){
                    if("1".equals(bean.getIs_receive())){
                        presenter.receiveTaskReward(bean.getReceive_id());
                    } else {
                        ActivityLauncher.startActivity(InviteActivity.class.getName());
                    }
                } else if("2".equals(bean.getId())){
                    if("1".equals(bean.getIs_receive())){
                        presenter.receiveTaskReward(bean.getReceive_id());
                    } else {
                        showInviterDialog();
                    }
                }
            }
        });

        ((TextView) findViewById(R.id.index_version)).setText(DensityUtil.getVersionName());
        // The new-version marker is shown only when VersionManager reports a newer version, and is
        // hidden otherwise.
        if(VersionManager.getInstance().hasNewVersion()){
            findViewById(R.id.index_version_tips).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.index_version_tips).setVisibility(View.GONE);
        }
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Loads the data lazily once the page becomes visible
        if (pendingDismiss){
            pendingDismiss = false;
            dismissLoading();
        }else if (pendingLoad && presenter != null && !presenter.isRequesting() && !TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            refreshData(true, false);
        }
    }

    private void updateUserInfo(String nickName, String userIcon) {
        TextView nickNameView = (TextView) findViewById(R.id.mine_user_name);
        ImageView userIconView = (ImageView) findViewById(R.id.mine_user_icon);
        // Only null falls back to the default nickname; an empty string is shown as it is.
        if(nickName != null){
            nickNameView.setText(nickName);
        }else{
            nickNameView.setText(UserProvider.getInstance().getDefaultNickname());
        }

        // A null or empty avatar URL uses the built-in head drawable. Otherwise the loader gets
        // the URL and that drawable as its default image.
        if(TextUtils.isEmpty(userIcon)){
            userIconView.setImageResource(R.drawable.ic_default_user_head);
        }else{
            ImageLoader.getInstance().load(userIconView, userIcon, R.drawable.ic_default_user_head);
        }
    }

    private synchronized void refreshData(final boolean showLoading, boolean clicked) {
        if (presenter != null && !presenter.isRequesting() && !TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            // The spinner change is posted to the view's message queue, so it runs on the UI
            // thread after the current work.
            if(showLoading && swipeContainer != null){
                swipeContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeContainer.setRefreshing(true);
                    }
                });
            }
            // The answer comes back through showMineInfo on success or showError on failure.
            presenter.getMineInfo();
        }
    }

    @Override
    public void showMineInfo(IndexMineBean bean) {
        // Clearing this ends the lazy-load retries from onVisible.
        pendingLoad = false;
        if (swipeContainer != null) {
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(false);
                }
            });
        }
        updateUserInfo(bean.getNickname(), bean.getAvatar());

        TextView amount_text = (TextView) findViewById(R.id.mine_sum);
        TextView user_id = (TextView) findViewById(R.id.mine_user_desc);
        // The balance block depends only on whether the mine_sum view is found. Coin values are
        // stored in UserManager before the texts are set, so other screens can read them.
        if(amount_text != null){
            UserManager.getInstance().setCoin(bean.getCoin());
            UserManager.getInstance().setCoinMoney(bean.getCoin_money());
            amount_text.setText(bean.getMoney());
            TextView gold_sum = (TextView) findViewById(R.id.mine_gold_sum);
            gold_sum.setText(bean.getCoin());
            // For user id 1024 this shows "ID(邀请码)：1024". Tapping it copies the bare id, not the
            // label.
            user_id.setText(String.format("ID(邀请码)：%s", UserManager.getInstance().getUserId()));
            user_id.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtil.copyText(getContext(), UserManager.getInstance().getUserId());
                    ToastUtil.showToast("邀请码已复制");
                }
            });
        }

        // Shows the grid again, because the logout handler hides it.
        taskRecycler.setVisibility(View.VISIBLE);
        taskAdapter.setNewData(bean.getTask());
    }

    @Override
    public void showError(int errCode, String errMsg) {
        // Stops the spinner and shows a toast; pendingLoad stays as it was, so a first load that
        // failed is retried on the next onVisible.
        if (swipeContainer != null) {
            swipeContainer.post(new Runnable() {
                @Override
                public void run() {
                    swipeContainer.setRefreshing(false);
                }
            });
        }
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void showBindSuccess() {
        ToastUtil.showToast("绑定成功");
        // Calls the presenter directly, skipping refreshData's checks, with a blocking loading
        // dialog that complete() dismisses.
        showLoading("数据请求中...");
        presenter.getMineInfo();
    }

    @Override
    public void showTaskReward(MineTaskRewardBean taskRewardBean) {
        // The reward screen opens only when the response has a settlement template. The page data
        // is reloaded either way so balances and task states are current.
        if(taskRewardBean.getSettlement_template() != null){
            NewGoldRewarActivity.startVideoRewardActvity(taskRewardBean.getSettlement_template());
        }
        showLoading("数据更新中...");
        presenter.getMineInfo();
    }
}
