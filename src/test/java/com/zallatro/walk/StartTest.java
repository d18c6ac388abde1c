/*
 * Checks what a signed-out user sees at start: a login button and an ad on the step page, the
 * signed-out mine page with the default head, and tabs that hide one page while showing the other.
 */
package com.zallatro.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yingyb.lljs.R;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void newUserSeesStepPageThenMinePageAndBack() throws Exception {
        View stepView = step.getView();
        assertEquals("去登录", text(stepView, R.id.step_count_reward_btn));
        // The ad view's first child carries the ad label text.
        assertEquals("广告", ((TextView) ((ViewGroup) stepView.findViewById(R.id.ad_view)).getChildAt(0)).getText());

        main.findViewById(R.id.main_tab_mine).performClick();
        // The 100 ms idle lets the tab switch's fragment changes run before hidden states are
        // checked.
        idleFor(100);
        assertTrue(step.isHidden());
        assertFalse(mine.isHidden());
        assertEquals("未登录", text(mine.getView(), R.id.mine_user_name));
        ImageView head = mine.getView().findViewById(R.id.mine_user_icon);
        assertEquals(R.drawable.ic_default_user_head, shadowOf(head.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.main_tab_walk).performClick();
        idleFor(100);
        assertFalse(step.isHidden());
        assertTrue(mine.isHidden());
    }
}
