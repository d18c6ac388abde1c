/*
 * Screen contract for the walk page. StepCountPresenter calls complete on every reply, before the
 * matching result method or showError.
 */
package app.walk.core.step.contract;

import com.zallatro.walk.ad.bean.GoldRewardBean;
import com.zallatro.walk.stepcount.bean.ReportStepBean;
import com.zallatro.walk.stepcount.bean.WalkIndexBean;

public interface StepCountView {

    /**
     * isLoadAd is the value that was passed to loadIndex, handed back unchanged.
     */
    void onIndexLoaded(WalkIndexBean indexBean, boolean isLoadAd);

    void onStepReportLoaded(ReportStepBean reportStepBean);

    void onGoldRewardReady(GoldRewardBean bean);

    void showError(int errCode, String errMsg);

    void complete();
}
