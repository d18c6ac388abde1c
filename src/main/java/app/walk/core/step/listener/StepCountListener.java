/*
 * Single-method callback that receives a new step count.
 */
package app.walk.core.step.listener;

public interface StepCountListener {

    void onStepChanged(int step);
}
