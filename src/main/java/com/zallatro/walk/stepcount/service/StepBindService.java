/*
 * Counts today's steps from the hardware step counter and hands each new total to one listener.
 * The service registers for TYPE_STEP_COUNTER in onCreate and unregisters in onDestroy, and bound
 * clients get the instance itself through StepBinder. Each sensor event first resets steps when
 * the date stored under step_record_time is not today, then adds the rise since the previous
 * reading. syncStepCount reconciles steps with a count from the server and records a local surplus
 * in pendingSteps until clearPendingSteps or resetSteps clears it.
 */
package com.zallatro.walk.stepcount.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.format.DateUtils;

import app.walk.core.step.listener.StepCountListener;
import app.walk.core.util.SpHelper;

/**
 * 计步服务：由计步传感器统计今日步数，日期记在 "step_record_time"
 */
public class StepBindService extends Service implements SensorEventListener {

    private final StepBinder binder = new StepBinder();
    private StepCountListener stepListener;
    /**
     * Today's count, kept only in memory; the date it belongs to is stored through SpHelper.
     */
    private int steps;
    private int pendingSteps;
    /**
     * Counter value of the previous event. It is -1 until the first event, which only sets the
     * baseline and adds nothing.
     */
    private int lastCounter = -1;

    public class StepBinder extends Binder {
        public StepBindService getService() {
            return StepBindService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * 传感器给出开机以来的累计步数，今日步数按两次读数之差累加；换了一天从 0 开始
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int counter = (int) event.values[0];
        // A stored time of 0 (never set) counts as not today, so the first event after a reset
        // also stamps the date. Example: with a stamp from yesterday and counter 1650 after 1600,
        // steps goes to 0 and then to 50.
        if (!DateUtils.isToday(SpHelper.getInstance().getLong("step_record_time"))) {
            steps = 0;
            SpHelper.getInstance().putLong("step_record_time", System.currentTimeMillis());
        }
        // A counter that drops, as after a reboot, adds nothing but becomes the new baseline.
        if (lastCounter >= 0 && counter > lastCounter) {
            steps += counter - lastCounter;
        }
        lastCounter = counter;
        if (stepListener != null) {
            stepListener.onStepChanged(steps);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void registerStepListener(StepCountListener stepListener) {
        this.stepListener = stepListener;
    }

    public int getLocalStepCount() {
        return steps;
    }

    /**
     * 服务器步数更大时采用服务器的；本地更大时本地步数待上报
     */
    public void syncStepCount(int serverSteps) {
        // Example: local 300 and server 2000 gives steps 2000; local 300 and server 0 gives
        // pendingSteps 300; equal counts leave both unchanged.
        if (serverSteps > steps) {
            steps = serverSteps;
        } else if (steps > serverSteps) {
            pendingSteps = steps;
        }
    }

    public int getPendingSteps() {
        return pendingSteps;
    }

    public void clearPendingSteps() {
        pendingSteps = 0;
    }

    public void resetSteps() {
        steps = 0;
        pendingSteps = 0;
    }
}
