/*
 * Base class for the app's Robolectric tests. Each test starts the backend, adds a step counter
 * sensor, builds StepBindService and routes bindService to it, then sets up MainActivity and
 * exposes its step and mine fragments. Answers from the backend come from other threads, so the
 * helpers alternate real sleeps with advancing the paused main looper. Further helpers feed
 * counter readings, read text, open the next started activity, call the backend as another client,
 * and drive login and sign-out through the screens.
 */
package com.zallatro.walk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.walk.common.user.manager.UserManager;

import backend.WalkBackend;

import com.yingyb.lljs.R;
import com.zallatro.walk.stepcount.service.StepBindService;
import com.zallatro.walk.stepcount.ui.StepCountFragment2;
import com.zallatro.walk.stepcount.ui.view.StepCountProgressView2;
import com.zallatro.walk.user.ui.LoginActivity;
import com.zallatro.walk.user.ui.SettingActivity;
import com.zallatro.walk.user.ui.fragment.IndexMineFragment2;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a person would: the backend stand-in, the real step service behind bindService,
 * then MainActivity. Background requests answer on the main looper, so tests wait with until().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Reassigned by tests that rebuild MainActivity, so that stopApp destroys the current one.
     */
    public ActivityController<MainActivity> controller;
    public MainActivity main;
    public StepBindService service;
    public StepCountFragment2 step;
    public IndexMineFragment2 mine;

    @Before
    public void startApp() throws Exception {
        WalkBackend.start("1", "1.0.0");
        // The pulse and the bubbles animate forever: frames come only when a test moves the clock.
        ShadowChoreographer.setPaused(true);
        // Must come before the service is created: onCreate looks up the default step counter,
        // which would otherwise be absent.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        service = Robolectric.buildService(StepBindService.class).create().get();
        // Any bindService call to StepBindService receives this instance's binder, so the app and
        // the test share one service object.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), StepBindService.class), service.onBind(null));
        // setup() runs create, start and resume, and makes the activity visible.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        step = (StepCountFragment2) main.stepFragment;
        mine = (IndexMineFragment2) main.mineFragment;
        // The first frame, then a person looks at the step page for a second.
        idleFor(16);
        idleFor(1000);
    }

    @After
    public void stopApp() throws InterruptedException {
        // Answers still on their way arrive before the page goes.
        for (int i = 0; i < 10; i++) {
            // The real sleep lets other threads post their answers; the idle then runs what they
            // posted.
            Thread.sleep(20);
            idleFor(16);
        }
        controller.pause().stop().destroy();
    }

    public static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The step counter reads this many steps since boot. */
    public static void stepCounter(int counter) {
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Delivered to every listener registered for the sensor, here the service. The frame after
        // it runs any main-looper work the reading triggers.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {counter}).build());
        idleFor(16);
    }

    /** Waits for the ring's sweep, which moves in steps of 2 from 100 ms after a load. */
    public void sweep() {
        StepCountProgressView2 view = step.getView().findViewById(R.id.step_count_progress_view);
        // Polls at most 5000 ms of looper time, one millisecond at a time, for as long as message
        // 1 or 2 is pending.
        for (int i = 0; i < 5000 && (view.animHandler.hasMessages(1) || view.animHandler.hasMessages(2)); i++) {
            idleFor(1);
        }
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 250 rounds of one 16 ms frame plus a 20 ms real sleep, about 5 s of wall
        // time. The final assert reports a condition that never held.
        for (int i = 0; i < 250; i++) {
            idleFor(16);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(Object root, int id) {
        // The root may be an Activity or a View, and the view found must be a TextView.
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** The next activity the app started, built and shown. */
    public static <T extends Activity> T next(Class<T> type) {
        // Takes the intent off the queue, so each started activity can be checked only once and in
        // the order it was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        // Built with the intent that started it, so any extras in that intent reach the new
        // activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Calls the backend directly, as another phone would. */
    public static JsonObject call(String pathAndQuery) throws IOException {
        // Reaches the same backend over HTTP, bypassing the app's own client and session.
        try (InputStream in = new URL(WalkBackend.BASE + pathAndQuery).openStream()) {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), JsonObject.class);
        }
    }

    public static String newUser() throws IOException {
        // Each user/login call yields a userid; tests use it as another user or as an invite code.
        return call("user/login").getAsJsonObject("data").get("userid").getAsString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The step page is hidden behind the mine page, then shown again. */
    public void becomeVisibleAgain() {
        main.findViewById(R.id.main_tab_mine).performClick();
        main.findViewById(R.id.main_tab_walk).performClick();
        idleFor(10);
    }

    public void signOutInSettings() {
        main.findViewById(R.id.main_tab_mine).performClick();
        mine.getView().findViewById(R.id.mine_setting_itemLy).performClick();
        next(SettingActivity.class).findViewById(R.id.setting_logout).performClick();
    }

    public void login() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn).performClick();
        until(() -> login.isFinishing());
        assertTrue(UserManager.getInstance().isLogin());
        // Returns only once the most recently shown dialog has closed.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
