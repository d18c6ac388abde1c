package com.zallatro.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;

import app.walk.common.user.manager.UserManager;
import app.walk.core.util.SpHelper;

import com.yingyb.lljs.R;
import com.zallatro.walk.stepcount.service.StepPushService;
import com.zallatro.walk.stepcount.ui.StepCountFragment2;
import com.zallatro.walk.stepcount.ui.view.StepCountProgressView2;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Tests StepBindService through the step page and the notification. Counter readings become
 * today's steps, distance, time and calories. When signed in, new steps are reported, and a larger
 * count on the backend is adopted. The ongoing notification follows each reading, and both
 * sign-out and a new day restart the count from zero.
 */
public class StepServiceTest extends AppTest {

    View page() {
        return step.getView();
    }

    int ring() {
        // Reads the public progress field of the ring inside the step view.
        return ((StepCountProgressView2) page().findViewById(R.id.step_count_progress_view)).progressBar.progress;
    }

    Notification notification() {
        return shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(StepPushService.NOTIFICATION_ID);
    }

    @Test
    public void signedOutTheLocalCountShowsAndFollowsTheSensor() throws Exception {
        assertEquals("0", text(page(), R.id.walk_km));
        stepCounter(1000);
        // The reading of 1000 only sets the baseline. The reading of 1650 adds 650 steps, shown as
        // 0.42 km, 6 minutes, 20.82 kcal and a ring of 11.
        stepCounter(1650);
        sweep();
        assertEquals(11, ring());
        assertEquals("0.42", text(page(), R.id.walk_km));
        assertEquals("0", text(page(), R.id.walk_hour));
        assertEquals("6", text(page(), R.id.walk_minutes));
        assertEquals("20.82", text(page(), R.id.walk_calorie));

        controller.pause().stop().destroy();
        // The started service goes on counting; the closed page no longer hears it.
        stepCounter(1650);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        step = (StepCountFragment2) controller.get().stepFragment;
        idleFor(16);
        // The new page first shows 0, then after a second shows the service's 650 steps as 0.42
        // km.
        assertEquals("0", text(page(), R.id.walk_km));
        idleFor(1000);
        assertEquals("0.42", text(page(), R.id.walk_km));
    }

    @Test
    public void signedInNewStepsAreReportedAndTheReplyShows() throws Exception {
        login();
        stepCounter(5000);
        // Going from 5000 to 6200 gives 1200 steps, which the backend then returns as today's
        // walk_num.
        stepCounter(6200);
        until(() -> "0.78".equals(text(page(), R.id.walk_km)));
        sweep();
        assertEquals(21, ring());
        assertEquals("领取金币", text(page(), R.id.step_count_reward_btn));
        assertEquals("1200", call("walk/index?userid=" + UserManager.getInstance().getUserId())
                .getAsJsonObject("data").getAsJsonObject("today_data").get("walk_num").getAsString());
    }

    @Test
    public void eachLoadSyncsTheLocalCountWithTheBackend() throws Exception {
        stepCounter(1000);
        // 300 steps are counted while signed out. After login the page shows 9.61 kcal for them,
        // and nothing is left pending.
        stepCounter(1300);
        login();
        until(() -> "9.61".equals(text(page(), R.id.walk_calorie)));
        assertEquals(0, service.getPendingSteps());

        // Another client reports 2000 steps. On the next load the server is ahead, so the
        // service's count becomes 2000, as syncStepCount does when the server count is larger, and
        // pendingSteps stays 0.
        call("walk/report?userid=" + UserManager.getInstance().getUserId() + "&walk_num=2000");
        becomeVisibleAgain();
        until(() -> service.getLocalStepCount() == 2000);
        assertEquals(0, service.getPendingSteps());
    }

    @Test
    public void theOngoingNotificationFollowsTheSteps() throws Exception {
        stepCounter(1000);
        stepCounter(1650);
        Notification notification = notification();
        assertEquals("今日步数 650", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("0.42公里", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // 3000 after 1650 adds 1350, so the title reads 2000.
        stepCounter(3000);
        notification = notification();
        assertEquals("今日步数 2000", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1.30公里", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void logoutAndANewDayStartFromZero() throws Exception {
        login();
        stepCounter(1000);
        stepCounter(1500);
        until(() -> "0.33".equals(text(page(), R.id.walk_km)));
        signOutInSettings();
        assertEquals(0, service.getLocalStepCount());
        // A stamp of 0 is never today, so the next reading resets steps and stamps the date before
        // adding 1600 - 1500 = 100.
        assertEquals(0L, SpHelper.getInstance().getLong("step_record_time"));
        assertEquals("0", text(page(), R.id.walk_km));

        stepCounter(1600);
        assertEquals(100, service.getLocalStepCount());
        // A stamp a day old makes the 1650 reading restart from 0 and add only its 50 steps.
        SpHelper.getInstance().putLong("step_record_time", System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS);
        stepCounter(1650);
        assertEquals(50, service.getLocalStepCount());
    }
}
