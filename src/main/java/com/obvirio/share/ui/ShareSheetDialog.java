/*
 * Bottom sheet with six share targets whose clicks become integer type codes for one
 * OnShareSelectedListener. The constructor inflates the layout, registers the dialog as click
 * listener on every target view and sets the root as content. onClick maps the clicked view id to
 * a code and forwards it only when a listener is set and the id matched.
 */
package com.obvirio.share.ui;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.victor.sharemodule.R;

/**
 * Implements OnClickListener itself, so a single onClick handles all six targets.
 */
public class ShareSheetDialog extends BottomSheetDialog implements View.OnClickListener {

    private OnShareSelectedListener listener;
    private int selectedType;

    /**
     * Theme 0 lets BottomSheetDialog fall back to its default theme.
     */
    public ShareSheetDialog(Context context) {
        this(context, 0);
    }

    public ShareSheetDialog(Context context, int theme) {
        super(context, theme);
        initView(context, theme);
    }

    private void initView(Context context, int theme) {
        // Inflated with a null parent because setContentView attaches the root to the dialog
        // afterwards.
        View root = LayoutInflater.from(context).inflate(R.layout.share_sheet_dialog, null);

        TextView community = (TextView) root.findViewById(R.id.tv_share_community);
        View wechat = root.findViewById(R.id.tv_share_wechat);
        View wechatMoment = root.findViewById(R.id.tv_share_wechat_moments);
        View qq = root.findViewById(R.id.tv_share_qq);
        View qzone = root.findViewById(R.id.tv_share_qzone);
        View weibo = root.findViewById(R.id.tv_share_sina_weibo);

        wechat.setOnClickListener(this);
        wechatMoment.setOnClickListener(this);
        qq.setOnClickListener(this);
        qzone.setOnClickListener(this);
        weibo.setOnClickListener(this);
        community.setOnClickListener(this);

        setContentView(root);
    }

    public void setListener(OnShareSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 0 未选择, 1 社区, 2 QQ, 3 QQ空间, 4 微信, 5 朋友圈, 6 新浪微博
        selectedType = 0;
        // The check order differs from the numeric order: tv_share_wechat yields 4 while
        // tv_share_qq yields 2. The codes follow the mapping above, not this chain.
        if (id == R.id.tv_share_community) {
            selectedType = 1;
        } else if (id == R.id.tv_share_wechat) {
            selectedType = 4;
        } else if (id == R.id.tv_share_wechat_moments) {
            selectedType = 5;
        } else if (id == R.id.tv_share_qq) {
            selectedType = 2;
        } else if (id == R.id.tv_share_qzone) {
            selectedType = 3;
        } else if (id == R.id.tv_share_sina_weibo) {
            selectedType = 6;
        }

        // An unmatched id leaves 0, so nothing is sent. The dialog is not dismissed here, so
        // closing it is left to the caller.
        if (listener != null && selectedType != 0) {
            listener.onShareSelected(selectedType);
        }
    }

    /**
     * Receives one of the codes 1 to 6 from onClick.
     */
    public interface OnShareSelectedListener {
        void onShareSelected(int type);
    }
}
