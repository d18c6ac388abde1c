/*
 * Presenter for the mine page. Each method sends one HttpHelper request and hands the typed result
 * to the attached IndexMineView. The inner Callback runs first on every reply, calling
 * view.complete and, on failure, showError. Only getMineInfo sets the requesting flag, but a reply
 * to any request clears it. attachView must come before any request, because replies call the view
 * without checking it.
 */
package app.walk.common.user.presenter;

import app.walk.common.support.callback.ResultCallback;
import app.walk.common.user.view.IndexMineView;
import app.walk.core.util.HttpHelper;

import com.zallatro.walk.user.bean.IndexMineBean;
import com.zallatro.walk.user.bean.MineTaskRewardBean;

public class IndexMinePresenter {

    private IndexMineView view;
    /**
     * Set by getMineInfo and cleared on the main thread by the next reply of any request, success
     * or failure.
     */
    private boolean requesting;

    public void attachView(IndexMineView view) {
        this.view = view;
    }

    public boolean isRequesting() {
        return requesting;
    }

    public void getMineInfo() {
        requesting = true;
        HttpHelper.request("user/mine", IndexMineBean.class, new Callback() {
            @Override
            public void onSuccess(Object object) {
                // super runs first, so the view's complete comes before the info is shown.
                super.onSuccess(object);
                view.showMineInfo((IndexMineBean) object);
            }
        });
    }

    public void bindInviteCode(String code) {
        HttpHelper.request("user/bind", Object.class, new Callback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                view.showBindSuccess();
            }
        }, "code", code);
    }

    public void receiveTaskReward(String receiveId) {
        HttpHelper.request("user/task/receive", MineTaskRewardBean.class, new Callback() {
            @Override
            public void onSuccess(Object object) {
                super.onSuccess(object);
                view.showTaskReward((MineTaskRewardBean) object);
            }
        }, "receive_id", receiveId);
    }

    /**
     * Shared base callback. Every subclass here overrides only onSuccess and calls super, so
     * failures always go through this body.
     */
    private class Callback implements ResultCallback {
        @Override
        public void onSuccess(Object object) {
            requesting = false;
            view.complete();
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            requesting = false;
            view.complete();
            view.showError(errCode, errMsg);
        }
    }
}
