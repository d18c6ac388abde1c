/*
 * Base for fragments with a presenter slot. It wraps the subclass layout in a FrameLayout with a
 * centred progress bar on top, calls initViews once the view exists, and turns hidden changes into
 * onVisible and onInvisible. It also holds at most one blocking ProgressDialog at a time and
 * forwards toasts to ToastUtil.
 */
package com.zallatro.walk.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.walk.common.util.ToastUtil;

public abstract class BaseFragment<P> extends Fragment {

    /**
     * Type and creation are left to subclasses; nothing here assigns it.
     */
    public P presenter;
    private View loadingView;
    private ProgressDialog progressDialog;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getContext());
        // The layout is inflated straight into root, so the progress bar added next is drawn above
        // it.
        inflater.inflate(getLayoutId(), root);
        // 页面上的加载中视图，加载完成后隐藏
        loadingView = new ProgressBar(getContext());
        root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned, so findView works inside initViews.
        initViews();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    public View findView(int id) {
        // getView is null before onCreateView returns and after the view is destroyed.
        return getView().findViewById(id);
    }

    public View findViewById(int id) {
        return findView(id);
    }

    public void showLoading(String msg) {
        // Any earlier dialog is dismissed first, so only one is ever held and none is left open
        // without a reference.
        dismissLoading();
        progressDialog = ProgressDialog.show(getActivity(), null, msg);
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void dismissProgressDialog() {
        dismissLoading();
    }

    public void hideLoadingView() {
        // loadingView exists only after onCreateView has run.
        loadingView.setVisibility(View.GONE);
    }

    public void finishLoad() {
        hideLoadingView();
    }

    public void showToast(String msg) {
        ToastUtil.showToast(msg);
    }
}
