/*
 * MVP base fragment that gets its presenter from the same four-step factory chain as MvpActivity,
 * attaches it in onCreate and detaches it in onDestroy. showLoading shows the dialog only when
 * this fragment and every ancestor fragment report a true user-visible hint. This keeps hidden
 * pages from raising dialogs. showLoadingDialog builds a ProgressDialog on the host activity when
 * needed and does nothing if one is already showing. dismissLoadingDialog drops the dialog so the
 * next show rebuilds it.
 */
package com.obvirio.common.base.view;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvirio.common.R;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.contract.BaseView;
import com.obvirio.common.base.presenter.BasePresenterImpl;

/**
 * @describe MVP 模式中 RxFragment 的基类
 */
public abstract class MvpFragment<P extends BasePresenterImpl> extends RxFragment implements BaseView<P>{
    protected P presenter;

    private ProgressDialog loadingDialog;
    private String loadingText;
    /**
     * Only a false value changes a newly built dialog; true leaves the ProgressDialog's own cancel
     * setting.
     */
    private boolean cancelable;
    private TextView loadingTextView;
    private View loadingView;
    private WindowManager.LayoutParams dialogParams;

    @Override
    public void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public ProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * 仅当本 Fragment 及其所有父 Fragment 均对用户可见时显示加载 Dialog
     */
    @Override
    public void showLoading() {
        Fragment fragment = this;

        // Starts from this fragment's hint and is ANDed with each parent's hint going up. For
        // example, self true, parent true, grandparent false gives false. Once false, it stays
        // false.
        boolean visible = getUserVisibleHint();
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
            if (visible && fragment.getUserVisibleHint()) {
                visible = true;
            } else {
                visible = false;
            }
        }

        if (visible) {
            showLoadingDialog();
        }
    }

    /**
     * 显示加载 Dialog
     */
    protected void showLoadingDialog() {
        // A call while the dialog is showing does nothing, so overlapping requests share one
        // dialog.
        if(loadingDialog == null || !loadingDialog.isShowing()){
            if(loadingDialog == null || loadingView == null){
                // Uses the host activity as context, so this must run while the fragment is
                // attached.
                loadingDialog = new ProgressDialog(getActivity());
                loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.loading_dialog, null);
                loadingTextView = (TextView) loadingView.findViewById(R.id.tv_load_dialog);
                if (!TextUtils.isEmpty(loadingText)) {
                    loadingTextView.setText(loadingText);
                }
                if (!cancelable) {
                    loadingDialog.setCancelable(false);
                }
            }
            // Showing is skipped when the host activity is finishing or the dialog has no window.
            if(getActivity().isFinishing() || loadingDialog.getWindow() == null){
                return;
            }
            loadingDialog.show();
            if(dialogParams == null){
                Point size = new Point();
                loadingDialog.getWindow().getWindowManager().getDefaultDisplay().getSize(size);
                int bx = size.x;
                int by = size.y;
                dialogParams = loadingDialog.getWindow().getAttributes();
                dialogParams.alpha = 0.8f;
                // Square from the screen width, for example 720 / 3.5 = 205.71, cast to 205
                // pixels.
                dialogParams.height = (int) (bx / 3.5);
                dialogParams.width = (int) (bx / 3.5);
                dialogParams.horizontalMargin = 0f;
                dialogParams.verticalMargin = 0f;
                dialogParams.gravity = Gravity.CENTER;
                dialogParams.dimAmount = 0.5f;
            }
            loadingDialog.getWindow().setAttributes(dialogParams);
            // Set after show so the inflated layout replaces the ProgressDialog's default content.
            loadingDialog.setContentView(loadingView);
        }
    }

    /**
     * 隐藏加载 Dialog
     */
    protected void dismissLoadingDialog() {
        // State resets only if a dialog was showing; the next dialog is then built non-cancelable.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
            loadingText = "";
            cancelable = false;
        }
    }

    /**
     * Presenter 工厂：子类以 getPresenter、createPresenter、newPresenter 或 providePresenter 之一提供
     */
    @Override
    public BasePresenter getPresenter() {
        // Same factory chain as MvpActivity; with no override the presenter is null and nothing is
        // attached.
        return createPresenter();
    }

    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected BasePresenter newPresenter() {
        return providePresenter();
    }

    protected BasePresenter providePresenter() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = (P) getPresenter();
        if(presenter != null){
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            // Clears the presenter's view and model references.
            presenter.detachView();
        }
    }
}
