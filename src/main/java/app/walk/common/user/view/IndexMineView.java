/*
 * Screen contract for the mine page. The presenter calls complete on every reply, before
 * showMineInfo, showBindSuccess, showTaskReward or showError.
 */
package app.walk.common.user.view;

import com.zallatro.walk.user.bean.IndexMineBean;
import com.zallatro.walk.user.bean.MineTaskRewardBean;

public interface IndexMineView {

    void showMineInfo(IndexMineBean bean);

    void showBindSuccess();

    void showTaskReward(MineTaskRewardBean taskRewardBean);

    void showError(int errCode, String errMsg);

    void complete();
}
