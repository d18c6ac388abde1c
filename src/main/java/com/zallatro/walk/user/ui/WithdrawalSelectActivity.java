package com.zallatro.walk.user.ui;

import com.zallatro.walk.base.BaseActivity;

/**
 * 跳转目标，其内容不在本代码中：只显示标题（见 AndroidManifest 的 label）
 */
public class WithdrawalSelectActivity extends BaseActivity {
}
