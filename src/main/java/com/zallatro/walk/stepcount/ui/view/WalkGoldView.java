/*
 * Shows one coin: an amount, an optional caption and a repeating 10 dp up-and-down float.
 * setRewardBean and setGoldText decide visibility from a reward entry or an amount. Both go
 * through updateGold, which starts and stops the animator and sets the enabled state; detaching
 * from the window stops the float.
 */
package com.zallatro.walk.stepcount.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.walk.core.util.DensityUtil;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.zallatro.walk.stepcount.bean.WalkIndexBean;
import com.yingyb.lljs.R;

/**
 * 走路金币视图
 */
public class WalkGoldView extends LinearLayout {

  public TextView goldText;
  public TextView descText;
  public ValueAnimator animator;

  public WalkGoldView(Context context) {
    this(context, null);
  }

  public WalkGoldView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public final void initView(Context context) {
    View.inflate(context, R.layout.view_walk_gold, this);
    goldText = findViewById(R.id.walk_gold_num);
    descText = findViewById(R.id.walk_gold_desc);
  }

  @Override public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
  }

  /**
   * An empty amount hides and disables the coin but leaves any running float in place.
   */
  public void setGoldText(String goldNum, int startDelay) {
    if (TextUtils.isEmpty(goldNum)) {
      setEnabled(false);
      setVisibility(INVISIBLE);
    } else {
      updateGold(goldNum, true, startDelay);
      descText.setVisibility(GONE);
      setVisibility(VISIBLE);
    }
  }

  public void setRewardBean(WalkIndexBean.TimeRewardConfigListBean rewardBean, int startDelay) {
    if (rewardBean == null) {
      if (animator != null) {
        animator.cancel();
        animator = null;
      }
      setEnabled(false);
      setVisibility(INVISIBLE);
    } else {
      // Any receive_state other than "0", including null, hides the coin and keeps its previous
      // enabled state and animator.
      if (!"0".equals(rewardBean.getReceive_state())) {
        setVisibility(INVISIBLE);
      } else {
        updateGold(rewardBean.getCoin(), true, startDelay);
        if ("2".equals(rewardBean.getData_type())) {
          descText.setText("步数兑换");
          descText.setVisibility(VISIBLE);
        } else {
          descText.setVisibility(GONE);
        }
      }
    }
  }

  /**
   * With anim true, the coin is shown, enabled and set floating, while a negative startDelay stops
   * the float instead. The delay only takes effect when the animator is created, because a running
   * one is kept. With anim false, the coin is disabled and stopped, but its visibility is left as
   * it is.
   */
  public void updateGold(String goldNum, boolean anim, int startDelay) {
    if (anim && getVisibility() == INVISIBLE) {
      setVisibility(VISIBLE);
    }
    goldText.setText(goldNum);
    if (anim) {
      setEnabled(anim);
      if (startDelay >= 0) {
        if (animator == null) {
          animator = ObjectAnimator.ofFloat(this, "translationY", 0, -DensityUtil.dpToPx(10.0f));
          animator.setDuration(1000);
          animator.setRepeatCount(ValueAnimator.INFINITE);
          animator.setRepeatMode(ValueAnimator.REVERSE);
          animator.setStartDelay(startDelay);
          animator.start();
        }
      } else {
        if (animator != null) {
          animator.cancel();
          animator = null;
        }
      }
    } else {
      setEnabled(anim);
      if (animator != null) {
        animator.cancel();
        animator = null;
      }
    }
  }
}
