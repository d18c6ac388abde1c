/*
 * Presenter for the walk page that sends three requests through HttpHelper: load the index, report
 * steps and claim rewards. Each reply first runs the inner Callback, which calls view.complete
 * and, on failure, showError. The subclass then passes the typed result to the attached
 * StepCountView. A successful reward claim also posts an EventBus event under the tag
 * balance_has_changed.
 */
package app.walk.core.step.presenter;

import app.walk.common.support.callback.ResultCallback;
import app.walk.core.step.contract.StepCountView;
import app.walk.core.util.HttpHelper;

import com.zallatro.walk.ad.bean.GoldRewardBean;
import com.zallatro.walk.stepcount.bean.ReportStepBean;
import com.zallatro.walk.stepcount.bean.WalkIndexBean;

import org.simple.eventbus.EventBus;

public class StepCountPresenter {

    private StepCountView view;

    public void attachView(StepCountView view) {
        this.view = view;
    }

    /**
     * The flag is captured by the callback and returned with the result, so the view can tell
     * which kind of load answered.
     */
    public void loadIndex(final boolean isLoadAd) {
        HttpHelper.request("walk/index", WalkIndexBean.class, new Callback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                view.onIndexLoaded((WalkIndexBean) object, isLoadAd);
            }
        });
    }

    /**
     * 上报今日总步数
     */
    public void reportSteps(String steps) {
        // The step total is sent as the query parameter walk_num.
        HttpHelper.request("walk/report", ReportStepBean.class, new Callback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                view.onStepReportLoaded((ReportStepBean) object);
            }
        }, "walk_num", steps);
    }

    /**
     * type: "1" 步数兑换（num 步），"2" 定时金币，"3" 走路奖励（code）
     */
    public void receiveReward(String type, String num, String code) {
        // All three name/value pairs are always passed, whatever the type is.
        HttpHelper.request("walk/receive", GoldRewardBean.class, new Callback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                view.onGoldRewardReady((GoldRewardBean) object);
                // Posted after the view has the reward, with an empty payload, so subscribers
                // match on the tag alone.
                EventBus.getDefault().post("", "balance_has_changed");
            }
        }, "type", type, "num", num, "code", code);
    }

    /**
     * Shared base callback; only onSuccess is overridden by the subclasses, and each calls super
     * first.
     */
    private class Callback implements ResultCallback {
        @Override
        public void onSuccess(Object object) {
            view.complete();
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            view.complete();
            view.showError(errCode, errMsg);
        }
    }
}
