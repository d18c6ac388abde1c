/*
 * Tests the mine page end to end. Signing in loads the user's name, balances and task grid; the ID
 * row copies the invite code; rows open their screens; signing out resets the page; and the
 * version row reports updates. The two tasks either bind an inviter code or pay for an invitation,
 * and each reward can be claimed once. Helpers switch to the mine tab, log in, wait for the page,
 * and tap or inspect grid rows by position.
 */
package com.zallatro.walk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.walk.common.user.manager.UserManager;

import backend.WalkBackend;

import com.yingyb.lljs.R;
import com.zallatro.walk.coin.ui.CoinRewardDetailActivity;
import com.zallatro.walk.coin.ui.NewGoldRewarActivity;
import com.zallatro.walk.invite.ui.InviteActivity;
import com.zallatro.walk.user.ui.SettingActivity;
import com.zallatro.walk.user.ui.WithdrawalSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import org.simple.eventbus.EventBus;

public class MineTest extends AppTest {

    View page() {
        return mine.getView();
    }

    RecyclerView grid() {
        return page().findViewById(R.id.mine_task_recycler);
    }

    /**
     * The description row starting with "ID" marks that the signed-in data has been shown.
     */
    void loggedInAndLoaded() throws Exception {
        main.findViewById(R.id.main_tab_mine).performClick();
        login();
        until(() -> text(page(), R.id.mine_user_desc).startsWith("ID"));
    }

    void tapTask(int position) throws Exception {
        // Waits until the row is laid out; a position the grid has not bound yet has no holder.
        until(() -> grid().findViewHolderForAdapterPosition(position) != null);
        grid().findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    boolean claimable(int position) {
        // A row counts as claimable when its receive badge is visible; a row that is not bound is
        // never claimable.
        RecyclerView.ViewHolder holder = grid().findViewHolderForAdapterPosition(position);
        return holder != null && holder.itemView.findViewById(R.id.mine_task_receive).getVisibility() == View.VISIBLE;
    }

    @Test
    public void signInLoadsThePage() throws Exception {
        SwipeRefreshLayout swipe = page().findViewById(R.id.mint_swipe_container);
        // Pull to refresh stays off until a user is signed in.
        assertFalse(swipe.isEnabled());
        loggedInAndLoaded();
        String id = UserManager.getInstance().getUserId();
        assertEquals("用户" + id, text(page(), R.id.mine_user_name));
        // A new user starts at 0.00 money and 0 coins, with two tasks in the grid.
        assertEquals("0.00", text(page(), R.id.mine_sum));
        assertEquals("0", text(page(), R.id.mine_gold_sum));
        assertEquals("ID(邀请码)：" + id, text(page(), R.id.mine_user_desc));
        assertEquals(View.VISIBLE, grid().getVisibility());
        assertEquals(2, grid().getAdapter().getItemCount());
        assertTrue(swipe.isEnabled());
        assertTrue(((SwipeRefreshLayout) step.getView().findViewById(R.id.swipe_fresh_layout)).isEnabled());
    }

    @Test
    public void tappingTheIdCopiesIt() throws Exception {
        loggedInAndLoaded();
        page().findViewById(R.id.mine_user_desc).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(UserManager.getInstance().getUserId(), clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals("邀请码已复制", toast());
    }

    @Test
    public void rowsOpenTheirScreensAndSignOutResetsThePage() throws Exception {
        loggedInAndLoaded();
        page().findViewById(R.id.mine_amount_layout).performClick();
        // next() consumes each started intent in order, so every click is checked before the next
        // one is made.
        next(WithdrawalSelectActivity.class);
        page().findViewById(R.id.mine_gold_layout).performClick();
        next(CoinRewardDetailActivity.class);
        page().findViewById(R.id.mine_setting_itemLy).performClick();
        next(SettingActivity.class).findViewById(R.id.setting_logout).performClick();

        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("未登录", text(page(), R.id.mine_user_name));
        ImageView head = page().findViewById(R.id.mine_user_icon);
        assertEquals(R.drawable.ic_default_user_head, shadowOf(head.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, grid().getVisibility());
        assertEquals(0, grid().getAdapter().getItemCount());
        assertFalse(((SwipeRefreshLayout) page().findViewById(R.id.mint_swipe_container)).isEnabled());
    }

    @Test
    public void versionCheckTellsUpToDateOrTheNewerVersion() throws Exception {
        assertEquals("1.0.0", text(page(), R.id.index_version));
        page().findViewById(R.id.mine_version_itemLy).performClick();
        // The progress dialog appears at once; the answer arrives later as a toast.
        assertEquals("检测更新中...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        until(() -> "已是最新版本".equals(toast()));

        // Restarting the backend with version 1.1.0 makes the same check report an update. The
        // finally block restores 1.0.0 even when an assertion fails.
        WalkBackend.start("2", "1.1.0");
        try {
            page().findViewById(R.id.mine_version_itemLy).performClick();
            until(() -> "发现新版本 1.1.0".equals(toast()));
            // A freshly built MainActivity shows the update tip at start. controller is replaced
            // so that stopApp destroys this instance.
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(View.VISIBLE, controller.get().findViewById(R.id.index_version_tips).getVisibility());
        } finally {
            WalkBackend.start("1", "1.0.0");
        }
    }

    @Test
    public void inviterCodeBindsAndItsRewardIsClaimedOnce() throws Exception {
        // Created first so that its id is an existing invite code.
        String other = newUser();
        loggedInAndLoaded();
        tapTask(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.invite_code_submit).performClick();
        // An empty code is rejected before any request is sent, and the dialog stays open.
        assertEquals("请输入邀请码", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.invite_code_input)).setText("999");
        dialog.findViewById(R.id.invite_code_submit).performClick();
        until(() -> "邀请码不存在".equals(toast()));

        tapTask(1);
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.invite_code_input)).setText(other);
        dialog.findViewById(R.id.invite_code_submit).performClick();
        // The dialog closes as soon as a code is submitted, before the reply arrives.
        assertFalse(dialog.isShowing());
        until(() -> "绑定成功".equals(toast()));
        until(() -> claimable(1));

        tapTask(1);
        until(() -> "300".equals(text(page(), R.id.mine_gold_sum)));
        // Claiming the 300 coins opens the reward screen and clears the badge, so the reward
        // cannot be claimed a second time.
        assertEquals("收下300金币", text(next(NewGoldRewarActivity.class), R.id.gold_reward_submit));
        assertFalse(claimable(1));
    }

    @Test
    public void inviteTaskOpensInviteAndPaysOnceSomeoneBinds() throws Exception {
        loggedInAndLoaded();
        tapTask(0);
        next(InviteActivity.class);
        // Another user binds with this user's code directly on the backend. The event then makes
        // the page load again and find the 500 coin reward.
        call("user/bind?userid=" + newUser() + "&code=" + UserManager.getInstance().getUserId());
        EventBus.getDefault().post("", "balance_has_changed");
        until(() -> claimable(0));
        tapTask(0);
        until(() -> "500".equals(text(page(), R.id.mine_gold_sum)));
        next(NewGoldRewarActivity.class);
    }
}
