package com.zallatro.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.walk.common.user.manager.UserManager;
import app.walk.core.util.DensityUtil;

import backend.WalkBackend;

import com.yingyb.lljs.R;
import com.zallatro.walk.coin.ui.NewGoldRewarActivity;
import com.zallatro.walk.common.view.AutoBannerLayout;
import com.zallatro.walk.common.view.CommentTitleView;
import com.zallatro.walk.stepcount.bean.WalkIndexBean;
import com.zallatro.walk.stepcount.ui.StepIntroductionActivity;
import com.zallatro.walk.stepcount.ui.view.StepCountProgressView2;
import com.zallatro.walk.stepcount.ui.view.WalkGoldView;
import com.zallatro.walk.user.ui.LoginActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class StepTest extends AppTest {

    View page() {
        return step.getView();
    }

    StepCountProgressView2 progress() {
        return page().findViewById(R.id.step_count_progress_view);
    }

    TextView rewardButton() {
        return page().findViewById(R.id.step_count_reward_btn);
    }

    WalkGoldView gold(int i) {
        return page().findViewById(StepCountProgressView2.GOLD_IDS[i]);
    }

    /** Steps that reached the backend from this user's other phone; the page sees them on its next load. */
    void report(int steps) throws Exception {
        call("walk/report?userid=" + UserManager.getInstance().getUserId() + "&walk_num=" + steps);
    }

    void loggedInWith(int steps) throws Exception {
        login();
        report(steps);
        becomeVisibleAgain();
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void signedInThePageLoadsTheIndex() throws Exception {
        login();
        assertEquals("数据同步中...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertEquals("继续努力", rewardButton().getText());
        assertFalse(rewardButton().isEnabled());
        sweep();

        report(3000);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page().findViewById(R.id.swipe_fresh_layout))).onRefresh();
        until(() -> "1.95".equals(text(page(), R.id.walk_km)));
        sweep();
        assertEquals(51, progress().progressBar.progress);
        assertEquals("领取金币", rewardButton().getText());
        assertTrue(rewardButton().isEnabled());
        assertNotNull(progress().animatorSet);
        assertEquals("0", text(page(), R.id.walk_hour));
        assertEquals("30", text(page(), R.id.walk_minutes));
        assertEquals("96.10", text(page(), R.id.walk_calorie));

        report(4000);
        becomeVisibleAgain();
        until(() -> "2.60".equals(text(page(), R.id.walk_km)));
    }

    @Test
    public void aGuestIndexHidesTodayDataAndBanners() throws Exception {
        becomeVisibleAgain();
        until(() -> page().findViewById(R.id.step_today_data).getVisibility() == View.GONE);
        assertEquals(View.GONE, page().findViewById(R.id.banner_layout1).getVisibility());
        assertEquals(View.GONE, page().findViewById(R.id.banner_layout2).getVisibility());
        assertEquals("去登录", rewardButton().getText());
    }

    @Test
    public void theWalkRewardIsClaimedFromTheRewardScreen() throws Exception {
        rewardButton().performClick();
        next(LoginActivity.class);

        loggedInWith(1000);
        until(() -> "领取金币".equals(rewardButton().getText()));
        rewardButton().performClick();
        NewGoldRewarActivity offer = next(NewGoldRewarActivity.class);
        assertEquals("确认领取100金币", text(offer, R.id.gold_reward_submit));
        assertEquals("放弃金币", text(offer, R.id.gold_reward_clear));
        offer.findViewById(R.id.gold_reward_clear).performClick();
        assertTrue(offer.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        rewardButton().performClick();
        offer = next(NewGoldRewarActivity.class);
        offer.findViewById(R.id.gold_reward_submit).performClick();
        assertTrue(offer.isFinishing());
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals("收下100金币", text(next(NewGoldRewarActivity.class), R.id.gold_reward_submit));
        until(() -> "继续努力".equals(rewardButton().getText()));
        until(() -> "100".equals(text(mine.getView(), R.id.mine_gold_sum)));
    }

    @Test
    public void aRefusedClaimShowsItsMessage() throws Exception {
        loggedInWith(1000);
        until(() -> "领取金币".equals(rewardButton().getText()));
        rewardButton().performClick();
        rewardButton().performClick();
        next(NewGoldRewarActivity.class).findViewById(R.id.gold_reward_submit).performClick();
        next(NewGoldRewarActivity.class).findViewById(R.id.gold_reward_submit).performClick();
        until(() -> "该奖励已领取".equals(toast()));
    }

    @Test
    public void bubblesClaimExchangeAndFollowReports() throws Exception {
        loggedInWith(500);
        assertEquals("10", text(gold(0), R.id.walk_gold_num));
        assertEquals("30", text(gold(2), R.id.walk_gold_num));
        assertEquals("5", text(gold(3), R.id.walk_gold_num));
        assertEquals("步数兑换", text(gold(3), R.id.walk_gold_desc));
        assertEquals(View.GONE, gold(0).findViewById(R.id.walk_gold_desc).getVisibility());

        gold(0).performClick();
        until(() -> gold(0).getVisibility() == View.INVISIBLE);
        gold(3).performClick();
        until(() -> gold(3).getVisibility() == View.INVISIBLE);

        step.stepListener.onStepChanged(800);
        until(() -> gold(3).getVisibility() == View.VISIBLE && "3".equals(text(gold(3), R.id.walk_gold_num)));
    }

    @Test
    public void afterAllTimedBubblesTheCountdownReloadsUntilLogout() throws Exception {
        loggedInWith(0);
        for (int i = 0; i < 3; i++) {
            final WalkGoldView gold = gold(i);
            gold.performClick();
            until(() -> gold.getVisibility() == View.INVISIBLE);
        }
        until(() -> step.countDownTimer != null);
        report(700);
        idleFor(61000);
        until(() -> "7".equals(text(gold(3), R.id.walk_gold_num)));

        signOutInSettings();
        assertNull(step.countDownTimer);
    }

    @Test
    public void bannersShowPlayAndOpenTheirLinks() throws Exception {
        loggedInWith(0);
        AutoBannerLayout top = page().findViewById(R.id.banner_layout1);
        AutoBannerLayout bottom = page().findViewById(R.id.banner_layout2);
        int width = DensityUtil.getScreenWidth() - DensityUtil.dpToPx(32f);
        assertEquals(width, top.getLayoutParams().width);
        assertEquals(108 * width / 343, top.getLayoutParams().height);
        assertEquals(2, bottom.viewPager.getAdapter().getCount());
        idleFor(3000);
        assertEquals(1, bottom.viewPager.getCurrentItem());
        assertEquals(0, top.viewPager.getCurrentItem());

        ImageView image = (ImageView) top.viewPager.getChildAt(0);
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            idleFor(100);
            Thread.sleep(20);
        }
        assertNotNull(image.getDrawable());
        image.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(WalkBackend.BASE + "activity/1", intent.getDataString());
    }

    @Test
    public void viewsMadeInCodeAndAMissingStepCountStillShow() throws Exception {
        WalkGoldView gold = new WalkGoldView(main);
        gold.setGoldText("5", 0);
        assertEquals("5", text(gold, R.id.walk_gold_num));
        StepCountProgressView2 view = new StepCountProgressView2(main);
        view.setStepNum(3000);
        assertEquals(51, view.progressBar.progress);

        sweep();
        progress().setWalkData(null, new WalkIndexBean.WalkRewardConfigBean(), new WalkIndexBean.TimeRewardConfigBean(), false);
        assertEquals(1, progress().progressBar.progress);
    }

    @Test
    public void theWalkIntroductionShowsTheHelpImages() throws Exception {
        page().findViewById(R.id.walk_introduction_tips).performClick();
        next(LoginActivity.class);

        loggedInWith(0);
        page().findViewById(R.id.walk_introduction_tips).performClick();
        StepIntroductionActivity intro = next(StepIntroductionActivity.class);
        assertEquals(2, ((LinearLayout) intro.findViewById(R.id.introduction_content_ly)).getChildCount());
        assertFalse(intro.isFinishing());
        ((CommentTitleView) intro.findViewById(R.id.title_view)).backView.performClick();
        assertTrue(intro.isFinishing());

        assertTrue(Robolectric.buildActivity(StepIntroductionActivity.class).setup().get().isFinishing());
    }
}
