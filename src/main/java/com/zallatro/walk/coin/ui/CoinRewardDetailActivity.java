package com.zallatro.walk.coin.ui;

import com.zallatro.walk.base.BaseActivity;

/**
 * 跳转目标，其内容不在本代码中：只显示标题（见 AndroidManifest 的 label）
 */
public class CoinRewardDetailActivity extends BaseActivity {
}
