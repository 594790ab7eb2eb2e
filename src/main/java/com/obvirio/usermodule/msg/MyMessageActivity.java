/*
 * Shows the signed-in user's chat conversations in a pull-to-refresh list. A header above the list
 * previews the newest system message and opens the system-message screen. MyMessagePresenter does
 * the loading: onResume and each swipe ask it for both the system preview and the conversation
 * list, and it calls back into showSysMessages, showChatMessages, openChat, showLoading and
 * hideLoading. Tapping a row opens a chat straight away when the row's cached contact is fresh,
 * otherwise after the presenter refetches it; a long press offers deletion. onCreate must build
 * the header before the list, because initList attaches that header view.
 */
package com.obvirio.usermodule.msg;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.base.contract.BasePresenter;
import com.obvirio.common.base.view.ReloginActivity;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.recyclerview.DividerItemDecoration;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.MyMessageAdapter;
import com.obvirio.usermodule.entity.ChatMessageEntity;
import com.obvirio.usermodule.entity.SysMessageEntity;
import com.obvirio.usermodule.general.ChatActivity;
import com.obvirio.usermodule.msg.presenter.MyMessagePresenter;
import com.obvirio.xmpp.db.XmppDatabase;
import com.obvirio.xmpp.entity.XmppUser;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * MVP：我的消息
 */
public class MyMessageActivity extends ReloginActivity {
    private MyMessageAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView emptyText;

    private View headerView;
    private ImageView headerIcon;
    private TextView headerContent;

    /**
     * Row index of the last tapped conversation, or -1 before any tap; openChat falls back to this
     * row's contact when a refetch fails.
     */
    private int selectedPosition = -1;


    /**
     * Deletes by the message id stored at the given row, so the position must still match the
     * adapter data when the user confirms.
     */
    private void showDeleteDialog(final int position){
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认删除该聊天")
                .setCancelable(false)
                .setPositiveButton(R.string.user_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The id is read when the user confirms, not when the dialog
                                // opens.
                                int messageId = adapter.getData().get(position).id;
                                XmppDatabase.getInstance().deleteMessage(messageId);
                                // The row goes from the list too, not only from the database.
                                adapter.remove(position);
                            }
                        }
                ).setNegativeButton(R.string.user_cancel, null).show();
    }
    /**
     * Opens this screen through the ARouter path it is registered under, so callers need no
     * Context.
     */
    public static final void start() {
        ARouter.getInstance().build("/user/messagelistactivity")
                .navigation()
        ;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.tool_bar);
        ((TextView) findViewById(R.id.tv_toolbar_title)).setText(R.string.user_message);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Both requests run on every call, so one refresh updates the header preview and the
     * conversation rows together.
     */
    private void loadChatMessages() {
        ((MyMessagePresenter) presenter).loadSysMessages(getUserToken());
        ((MyMessagePresenter) presenter).loadChatMessages(getUserToken(), UserPrefs.getAccount());
    }

    @SuppressLint("InflateParams")
    private void initHeader() {
        // Inflated with no parent because the adapter, not this layout, becomes its parent in
        // initList.
        headerView = LayoutInflater.from(this).inflate(R.layout.my_message_header, null);

        ConstraintLayout headerRoot = headerView.findViewById(R.id.my_message_sys_root);
        headerIcon = headerView.findViewById(R.id.iv_my_message_sys);
        headerContent = headerView.findViewById(R.id.tv_my_message_sys_content);

        headerRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysMessageActivity.start();
            }
        });
    }

    /**
     * Requires initHeader to have run first, since headerView is attached here.
     */
    private void initList() {
        adapter = new MyMessageAdapter(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(ScreenUtils.dpToPx(1.0F)));

        // A view can have only one parent, so the header is detached from any earlier parent
        // before the adapter adds it.
        ViewGroup headerGroup = (ViewGroup) headerView.getParent();
        if (headerGroup != null) {
            headerGroup.removeView(headerView);
        }

        adapter.addHeaderView(headerView);
        // Keeps the system-message header visible when the empty view shows, so that preview stays
        // reachable with no chats.
        adapter.setHeaderAndEmpty(true);

        // Inflated against the RecyclerView without attaching, so its layout params fit the list;
        // showChatMessages later changes its text.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view, recyclerView, false);
        emptyText = emptyView.findViewById(R.id.tv_empty_view_desc);

        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                ChatMessageEntity message = MyMessageActivity.this.adapter.getData().get(position);

                // A saveTime of 0 means the contact was never stamped by a network fetch. Example:
                // stamped 10 minutes ago gives 600000 ms, under 1800000, so the chat opens at
                // once; 40 minutes ago forces fetchChatUser, which ends in openChat.
                long saveTime = message.chatUser.saveTime;

                // cached contact info is reused for 30 minutes
                if (saveTime != 0 && System.currentTimeMillis() - saveTime < 30 * 60 * 1000) {
                    ChatActivity.startChat(message.chatUser);
                } else {
                    ((MyMessagePresenter) presenter).fetchChatUser(getUserToken(), message.chatUser.userName);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the dialog confirmation deletes; the long press itself changes nothing.
                showDeleteDialog(position);
            }
        });
    }

    /**
     * Returns a new MyMessagePresenter, which the presenter's casts elsewhere in this class rely
     * on.
     */
    @Override
    public BasePresenter getPresenter() {
        return newPresenter();
    }

    /**
     * Called by the presenter after a contact fetch. A null user means the fetch failed, so the
     * tapped row's older cached contact is used instead; with no row tapped, a toast is shown.
     */
    public void openChat(XmppUser user) {
        if (user != null) {
            ChatActivity.startChat(user);
        } else {
            if (selectedPosition > -1) {
                ChatActivity.startChat(adapter.getData().get(selectedPosition).chatUser);
            } else {
                ToastUtils.showShortToast(getString(R.string.unknown_exception_pls_try_again_later));
            }
        }
    }

    /**
     * A null or empty list sets the empty view's text to the no-chats message; the adapter then
     * shows that empty view below the header.
     */
    public void showChatMessages(List<ChatMessageEntity> chatMessageEntities) {
        if (chatMessageEntities == null || chatMessageEntities.isEmpty()) {
            emptyText.setText(R.string.user_no_chat_message);
        }
        adapter.setNewData(chatMessageEntities);
    }

    /**
     * Only the first entry is previewed; with no entries the header keeps its previous text.
     */
    public void showSysMessages(List<SysMessageEntity> sysMessageEntities) {
        if (sysMessageEntities != null && !sysMessageEntities.isEmpty()) {
            headerContent.setText(sysMessageEntities.get(0).text);
        }
    }

    /**
     * Also stops the swipe spinner, because a pull-to-refresh load ends through this same
     * callback.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * While the swipe spinner is already turning, the base loading indicator is skipped so two
     * indicators never show at once.
     */
    @Override
    public void showLoading() {
        if (!refreshLayout.isRefreshing()) {
            super.showLoading();
        }
    }

    public MyMessagePresenter newPresenter() {
        return new MyMessagePresenter();
    }

    public void showLoadFailed() {
        ToastUtils.showShortToast(getString(R.string.user_get_chat_msg_failed));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);

        initToolbar();

        refreshLayout = findViewById(R.id.refresh_my_message);
        recyclerView = findViewById(R.id.rv_my_message);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Signed out, no load starts, so nothing would call hideLoading; the spinner is
                // stopped here after 200 ms.
                if (UserPrefs.isLogin()) {
                    loadChatMessages();
                } else {
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    }, 200);
                }
            }
        });

        // Order matters: initList adds the view created by initHeader.
        initHeader();
        initList();
    }

    /**
     * Reloads each time the screen returns to the foreground, so conversations changed in a chat
     * appear on return; nothing loads when signed out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (UserPrefs.isLogin()) {
            loadChatMessages();
        }
    }
}
