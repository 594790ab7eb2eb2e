/*
 * MVP base activity that gets its presenter in onCreate through a chain of overridable factory
 * methods, attaches itself as the view, and detaches it in onDestroy. It also provides the loading
 * dialog that BaseObserver drives. showLoading builds a ProgressDialog with a custom layout when
 * none exists and sizes it from the screen. hideLoading dismisses the dialog and drops it, so the
 * next show builds a new one. The stored loadingText and cancelable are applied only when a dialog
 * is built.
 */
package com.obvirio.common.base.view;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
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
 * @describe MVP 模式中 View 的基类
 */
public abstract class MvpActivity<P extends BasePresenterImpl> extends RxActivity implements BaseView<P> {
    /**
     * 该 Activity 的 Presenter
     */
    protected P presenter;

    private ProgressDialog loadingDialog;
    private String loadingText;
    /**
     * Starts false by field default and becomes true after a shown dialog is hidden; it is read
     * only when a new dialog is built.
     */
    private boolean cancelable;
    private TextView loadingTextView;
    private View loadingView;
    /**
     * Computed on the first show and reused for every later dialog of this activity.
     */
    private WindowManager.LayoutParams dialogParams;

    /**
     * 设置 Loading 提示文本
     *
     * @param loadingText Loading提示文本
     */
    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;

        // Updates a dialog that already exists; otherwise the text waits until the next build.
        if (loadingTextView != null) {
            loadingTextView.setText(loadingText);
        }
    }

    /**
     * 隐藏加载 Dialog
     */
    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
            loadingText = "";
            cancelable = true;
        }
    }

    /**
     * 获取 Loading Dialog
     * @return Loading Dialog
     */
    @Override
    public ProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * 显示加载 Dialog
     */
    @Override
    public void showLoading() {
        // hideLoading nulls loadingDialog, so a show after a hide inflates a fresh layout; a show
        // while the dialog exists reuses it.
        if (loadingDialog == null || loadingView == null) {
            loadingDialog = new ProgressDialog(this);

            loadingView = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);
            loadingTextView = (TextView) loadingView.findViewById(R.id.tv_load_dialog);
            if (!TextUtils.isEmpty(loadingText)) {
                loadingTextView.setText(loadingText);
            }
            loadingDialog.setCancelable(cancelable);
        }
        // Showing is skipped when the activity is finishing or the dialog has no window; the built
        // dialog stays unshown.
        if(isFinishing() || loadingDialog.getWindow() == null){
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
            // A square sized from the screen width, for example 1080 / 3.5 = 308.57, cast to 308
            // pixels per side.
            dialogParams.height = (int) (bx / 3.5);
            dialogParams.width = (int) (bx / 3.5);
            dialogParams.horizontalMargin = 0f;
            dialogParams.verticalMargin = 0f;
            dialogParams.gravity = Gravity.CENTER;
            dialogParams.dimAmount = 0.5f;
        }
        loadingDialog.getWindow().setAttributes(dialogParams);
        // Set after show, so the inflated layout replaces the content the ProgressDialog creates
        // when first shown.
        loadingDialog.setContentView(loadingView);
    }

    /**
     * Presenter 工厂：子类以 getPresenter、createPresenter、newPresenter 或 providePresenter 之一提供
     */
    @Override
    public BasePresenter getPresenter() {
        // Chain getPresenter, createPresenter, newPresenter, providePresenter: overriding any one
        // link supplies the presenter. If none is overridden the result is null and no presenter
        // is attached.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory result is cast to P; null leaves the activity without a presenter.
        presenter = (P) getPresenter();
        if(presenter != null){
            presenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            presenter.detachView();
            // The presenter clears its view and model references, and the field is nulled so the
            // destroyed activity drops it.
            presenter = null;
        }
    }

}
