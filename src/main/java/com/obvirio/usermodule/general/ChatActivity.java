/*
 * Runs a one-to-one chat screen with a single XMPP user: it resolves the peer from the launch
 * intent, builds the title and input controls, and hands all loading and sending to ChatPresenter.
 * The presenter reports back through onHistoryLoaded, onMoreHistoryLoaded, onNewMessage,
 * onSendSuccess and onSendFailed. Those callbacks grow the messages list shared with ChatAdapter
 * and the loadedCount offset that paging relies on. Voice notes go from a touch on the record
 * button to showRecordDialog and startRecording; a RecordThread then polls the recorder and posts
 * level, timer and time-limit messages to MessageHandler, which updates the dialog on the main
 * thread. Lifecycle methods broadcast a notification flag and release the player and recorder.
 */
package com.obvirio.usermodule.general;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obvirio.common.FileConstants;
import com.obvirio.common.base.view.MvpActivity;
import com.obvirio.common.entity.BaseUserEntity;
import com.obvirio.common.util.FileUtils;
import com.obvirio.common.util.KeyboardUtils;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.SystemUtils;
import com.obvirio.common.util.ToastUtils;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.common.util.UriUtils;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.common.widget.ImagePagerDialog;
import com.obvirio.common.widget.recyclerview.pullrecyclerview.PullRecyclerView;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.adapter.ChatAdapter;
import com.obvirio.usermodule.entity.ChatEntity;
import com.obvirio.usermodule.general.presenter.ChatPresenter;
import com.obvirio.xmpp.entity.XmppUser;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;
import me.nereo.multi_image_selector.MultiImageSelector;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the view for ChatPresenter and as the click, emoji-click and emoji-backspace listener
 * for its own widgets, so most input arrives through onClick and the two emoji callbacks.
 */
public class ChatActivity extends MvpActivity<ChatPresenter> implements View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
    private LinearLayout rootLayout;
    private ImageView emojiButton;
    private ImageView voiceButton;
    private ImageView sendButton;
    private ImageView attachButton;

    private PullRecyclerView recyclerView;
    private EmojiconEditText inputEdit;
    private FrameLayout attachedPanel;
    private TextView recordButton;

    /**
     * True while the emoji panel is meant to be open; onStop reads it to decide whether to close
     * the panel.
     */
    private boolean panelOpen;

    private MediaPlayer player;
    private MediaRecorder recorder;
    private List<ChatEntity> messages;
    private ChatAdapter messageAdapter;
    /**
     * Created as a field on the main thread, so messages that RecordThread posts to it are handled
     * on the main thread.
     */
    private MessageHandler handler = new MessageHandler(this);
    private boolean voiceMode;
    /**
     * Visible window height seen on the first layout pass; later heights are compared with it to
     * detect the soft keyboard.
     */
    private int maxLayoutHeight;
    /**
     * Visible height from the previous layout pass, so the list scrolls only once for each new
     * height.
     */
    private int lastLayoutHeight;

    private TextView titleView;
    /**
     * Y of the finger when recording began; -1 marks a press that was debounced or whose recorder
     * failed, which the release handler then does not send.
     */
    private int touchStartY;
    /**
     * Time of the last press or release on the record button, used both for the one-second
     * debounce and for the too-short check.
     */
    private long lastRecordClickTime;
    private TextView recordTimeView;
    private TextView recordTipView;
    private AlertDialog recordDialog;
    private ImageView recordMicView;
    /**
     * Pending cancellation for a recording released too quickly; it is run early if a new press
     * arrives before it fires.
     */
    private Runnable cancelRunnable;

    private View footerView;

    /**
     * Target file for the camera app's photo, saved and restored across recreation so
     * onActivityResult can still find it.
     */
    private File cameraImageFile;
    private RecordThread recordThread;
    private String recordFilePath;

    private enum PanelState {NONE, ATTACHED, EMOJI}

    /**
     * Number of messages already held, used as the offset when the next older page is requested.
     */
    private int loadedCount;
    /**
     * Whole seconds recorded so far, updated by the timer message and sent as the voice note's
     * duration.
     */
    private int recordSeconds;
    private long recordStartTime;
    private PanelState panelState;
    /**
     * Ensures the newest message is handed to the presenter for storage only once during teardown.
     */
    private boolean lastChatRequested;
    private TextView cameraOptionView;
    private TextView photoOptionView;
    private TextView videoOptionView;
    private XmppUser chatUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera app can take the foreground long enough for this activity to be recreated;
        // this restores the file path written by onSaveInstanceState.
        if (savedInstanceState != null) {
            cameraImageFile = (File) savedInstanceState.getSerializable("_camera_image_file");
        }

        setContentView(R.layout.activity_chat);

        initToolbar();
        // The peer may arrive either as an XmppUser or as a BaseUserEntity, which is converted;
        // any other value leaves chatUser null.
        Serializable obj = getIntent().getSerializableExtra("_chat_user");
        if (obj instanceof XmppUser) {
            chatUser = (XmppUser) obj;
        } else  if (obj instanceof BaseUserEntity) {
            chatUser = new XmppUser();
            chatUser = XmppUser.fromBaseUserEntity((BaseUserEntity) obj);
        }
        // Without a peer the method shows a toast and returns before views are wired, so no
        // listeners, adapter or presenter chat are set up.
        if (chatUser == null) {
            ToastUtils.showShortToast(getString(R.string.intent_data_transfer_error));
            return;
        }
        // The title uses nickName first, then realName, and falls back to userName; if all are
        // empty a generic title is shown.
        String name = chatUser.userName;
        if (!TextUtils.isEmpty(chatUser.nickName)) {
            name = chatUser.nickName;
        } else if (!TextUtils.isEmpty(chatUser.realName)) {
            name = chatUser.realName;
        }
        if (!TextUtils.isEmpty(name)) {
            titleView.setText(String.format(Locale.getDefault(), getString(R.string.user_chat_with_format), name));
        } else {
            titleView.setText(R.string.user_chat);
        }

        // Views must be looked up before listeners and the adapter use them, and initChat must run
        // before the first history page is requested.
        initViews();
        bindListeners();
        initAdapter();
        presenter.initChat(chatUser);
        // 15 is the page size; onHistoryLoaded and onMoreHistoryLoaded treat a shorter result as
        // the end of history.
        presenter.loadHistory(15);
    }

    public ChatPresenter newPresenter() {
        return new ChatPresenter();
    }

    /**
     * Returns a new ChatPresenter on every call.
     */
    @Override
    public ChatPresenter getPresenter() {
        return newPresenter();
    }

    public void reloadMessages() {
        presenter.observeIncomingMessages();
    }




    /**
     * Appends a message pushed by the presenter; the first message ever creates the list and hands
     * it to the adapter with setNewData.
     */
    public void onNewMessage(final ChatEntity message) {
        Logger.debug("dddddd", "onGetLastChatSuccess\uff0c id= " + message.id);
        Logger.debug("dddddd", "dataSize = " + (messages == null ? 0 : messages.size()));
        if (messages == null) {
            messages = new ArrayList<>();
            messages.add(message);
            messageAdapter.setNewData(messages);
        } else {
            // Only the newest held message is compared, so a repeat of the latest id is dropped
            // while older repeats would still be added.
            if (!messages.isEmpty() && messages.get(messages.size() - 1).id == message.id) {
                Logger.debug(messages.get(messages.size() - 1).id + "dddddd" + message.id);
                return;
            }
            messageAdapter.addData(message);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }, 100);

        }
        // Counting live messages keeps the paging offset in step, so older pages do not return
        // messages already shown.
        loadedCount++;

        // If the last visible row was the one just before the new message, the user was at the
        // bottom and is smoothly scrolled to it; with 10 messages after the add, a last visible
        // index of 8 triggers a scroll to 9.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int index = layoutManager.findLastVisibleItemPosition();
        if (index == messages.size() - 2) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(messages.size() - 1);
                }
            }, 100);
        }
    }


    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(inputEdit, emojicon);
    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(inputEdit);
    }

    /**
     * 加载历史消息异步回调
     */
    public void onHistoryLoaded(List<ChatEntity> list) {
        // A null list is ignored and leaves the list and refresh state untouched.
        if (list != null) {
            // A page shorter than 15 means no older messages, so pull-to-refresh stays off; a full
            // page installs the refresh view as a header so pulling can request more.
            if (list.size() < 15) {
                recyclerView.setRefreshEnable(false);
            } else {
                messageAdapter.addHeaderView(recyclerView.getRefreshView());
                recyclerView.setRefreshEnable(true);
            }
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.addAll(list);
            messageAdapter.setNewData(messages);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The header count is included in the target position; 15 messages plus one
                    // header scroll to position 15, the last message.
                    recyclerView.scrollToPosition(messages.size() + messageAdapter.getHeaderLayoutCount() - 1);
                }
            });

            loadedCount += 15;
        }

    }

    /**
     * 加载更多历史消息异步回调
     */
    public void onMoreHistoryLoaded(List<ChatEntity> list) {
        if (list != null) {
            // The refresh header's visible height is read before refreshComplete collapses it, so
            // the scroll below can cancel the jump caused by inserting rows above.
            int height = recyclerView.getRefreshView().getVisibleHeight();
            recyclerView.refreshComplete();
            // The header is removed before the older page is inserted at data index 0 and is
            // re-added only when another full page may exist.
            messageAdapter.removeAllHeaderView();

            messageAdapter.addData(0, list);
            recyclerView.scrollBy(0, -height);
            if (list.size() < 15) {
                recyclerView.setRefreshEnable(false);
            } else {
                messageAdapter.addHeaderView(recyclerView.getRefreshView());
            }
            // The offset grows by the real number of rows returned, so the next request starts
            // just past the oldest one held.
            loadedCount += list.size();
        }
    }

    /**
     * Re-enables the send button that onClick disabled and clears the sent text.
     */
    public void onSendSuccess(ChatEntity message) {
        sendButton.setEnabled(true);
        inputEdit.setText("");
    }

    /**
     * An empty error text is replaced by a fixed failure message; the button is re-enabled so the
     * user can retry.
     */
    public void onSendFailed(String e) {
        String msg = e;
        if (TextUtils.isEmpty(msg)) {
            msg = "发送失败";
        }
        sendButton.setEnabled(true);
        ToastUtils.showShortToast(msg);
    }

    private void initViews() {
        sendButton = (ImageView) findViewById(R.id.iv_send);
        emojiButton = (ImageView) findViewById(R.id.iv_emoji);
        voiceButton = (ImageView) findViewById(R.id.iv_voice_or_txt);
        attachButton = (ImageView) findViewById(R.id.iv_add_attached);
        recyclerView = (PullRecyclerView) findViewById(R.id.mlv_chat);
        inputEdit = (EmojiconEditText) findViewById(R.id.eet_input);
        attachedPanel = (FrameLayout) findViewById(R.id.fl_attached);
        recordButton = (TextView) findViewById(R.id.tv_audio_recode);
        rootLayout = (LinearLayout) findViewById(R.id.ll_chat_root);

        initFooterViews();
    }

    /**
     * The footer is inflated with no parent, hence the lint suppression; only its three option
     * views are kept and they are routed through onClick.
     */
    @SuppressLint("InflateParams")
    private void initFooterViews() {
        footerView = getLayoutInflater().inflate(R.layout.chat_footer_add_attached, null);
        photoOptionView = (TextView) footerView.findViewById(R.id.tv_chat_photo);
        cameraOptionView = (TextView) footerView.findViewById(R.id.tv_chat_camera);
        videoOptionView = (TextView) footerView.findViewById(R.id.tv_chat_video);
    }

    private void bindListeners() {
        // A pull waits 500 ms and then asks for the next 15 older messages, starting at
        // loadedCount.
        recyclerView.setCompleteListener(new PullRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.loadHistoryRange(loadedCount, 15);
                    }
                }, 500);
            }
        });
        setupKeyboardListener();

        inputEdit.setOnClickListener(this);
        attachButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        photoOptionView.setOnClickListener(this);
        cameraOptionView.setOnClickListener(this);
        videoOptionView.setOnClickListener(this);

        setupVoiceTouch();
    }

    private void setupKeyboardListener() {
        // Detects the soft keyboard by comparing the window's visible frame with the full root
        // height on every layout pass.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                int keyboardHeight = screenHeight - rect.bottom;
                int visibleHeight = screenHeight - rect.top - keyboardHeight;

                // The first pass records the keyboard-free height as the baseline.
                if (maxLayoutHeight == 0) {
                    maxLayoutHeight = visibleHeight;
                }

                // When the visible area is below the baseline and has changed, the list scrolls up
                // by the difference; a baseline of 1800 px and a visible height of 1100 px scroll
                // it by 700 px so the latest messages stay above the keyboard.
                if (maxLayoutHeight > visibleHeight && lastLayoutHeight != visibleHeight) {
                    int height = maxLayoutHeight - visibleHeight;
                    recyclerView.scrollBy(0, height);
                }
                lastLayoutHeight = visibleHeight;
            }
        });
    }

    private void initAdapter() {
        // messages is still null here; data reaches the adapter later through setNewData in the
        // history and new-message callbacks.
        messageAdapter = new ChatAdapter(messages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setChatItemListener(new ChatAdapter.ChatItemListener() {
            @Override
            public void openVideo(String data) {

            }

            @Override
            public void playVoice(String path) {
                playAudio(path);
            }

            @Override
            public void viewImage(String imagePath) {
                new ImagePagerDialog(ChatActivity.this, imagePath).show();
            }
        });
        // Pull-to-refresh stays off until onHistoryLoaded sees a full first page.
        recyclerView.setRefreshEnable(false);
        recyclerView.setAdapter(messageAdapter);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_toolbar_title);
    }

    @Override
    public void onClick(View v) {
        // Only opening the emoji panel sets this; every other path that reaches the end of the
        // method closes the panel.
        boolean modifyView = false;
        int id = v.getId();
        if (id == R.id.iv_send) {
            // Leading and trailing whitespace is trimmed, so a message of only spaces is rejected
            // with a toast and the panel is left as it is.
            String msg = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showShortToast("消息不能为空");
                return;
            }
            // The button stays disabled until onSendSuccess or onSendFailed, which prevents a
            // second send of the same text.
            sendButton.setEnabled(false);
            sendText(msg);

        } else if (id == R.id.eet_input) {


        } else if (id == R.id.iv_add_attached) {
            // Opens the multi-image selector, whose result arrives under request code 1003, and
            // leaves voice mode so the text input returns.
            openImageSelector();
            if (voiceMode) {
                setVoiceMode(false);
            }
        } else if (id == R.id.iv_voice_or_txt) {
            // Toggles voice mode, hiding the keyboard when switching to recording and focusing the
            // input and showing the keyboard when switching back.
            setVoiceMode(!voiceMode);
            if (voiceMode) {
                KeyboardUtils.hideKeyboard(this);
            } else { // 打开键盘
                inputEdit.setFocusable(true);
                inputEdit.requestFocus();
                KeyboardUtils.showKeyboard(this, inputEdit);
            }
        } else if (id == R.id.iv_emoji) {
            // If the emoji panel is already visible, modifyView stays false and hidePanel below
            // closes it, so the button works as a toggle.
            if (!(panelState == PanelState.EMOJI && attachedPanel.getVisibility() == View.VISIBLE)) {
                showEmojiPanel(false);
                modifyView = true;
            }
            if (voiceMode) {
                setVoiceMode(false);
                inputEdit.requestFocus();
            }
        } else if (id == R.id.tv_chat_photo) {
            pickImage();
        } else if (id == R.id.tv_chat_camera) {
            openCamera();
        }
        if (!modifyView) {
            hidePanel();
        }
    }

    private void openCamera() {
        // The photo always goes to the same file name in the temp directory, so each capture
        // overwrites the previous one.
        String tempDir = FileUtils.getStorageDir().getAbsolutePath()
                + File.separator
                + FileConstants.FilePaths.TEMP_DIR
                + File.separator;
        if (FileUtils.ensureDir(tempDir)) {
            String fileName = "image.jpg";
            cameraImageFile = new File(tempDir + fileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Below API 24 a file URI is passed to the camera app; from 24 on, file URIs given to
            // other apps are rejected, so a FileProvider content URI with the authority package
            // name plus ".fileProvider" is used.
            if (Build.VERSION.SDK_INT < 24) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
                startActivityForResult(intent, 1);
            } else {
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", cameraImageFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, 1);
            }
        } else {
            ToastUtils.showShortToast("调用相机失败，请重试!");
        }
    }

    private void pickImage() {
        // Opens a picker for any image type; the result arrives under request code 2.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");//选择图片
        startActivityForResult(intent, 2);
    }

    private void openImageSelector() {
        // 打开多选图片
        MultiImageSelector.create()
                .showCamera(true)
                .count(5)
                .multi()
                .start(this, 1003);
    }

    /**
     * Holds the activity through a weak reference so queued recording messages do not keep a
     * destroyed activity alive; each case does nothing once it has been collected.
     */
    static class MessageHandler extends Handler {
        WeakReference<ChatActivity> activityRef;

        MessageHandler(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = activityRef.get();
            switch (msg.what) {
                // 100 carries a decibel value from RecordThread for the microphone icon.
                case 100:
                    if (activity != null) {
                        activity.updateRecordLevel((Integer) msg.obj);
                    }
                    break;
                case 101:
                    if (activity != null) {
                        // Elapsed time is truncated to whole seconds and shown as mm:ss; 75,300 ms
                        // gives 75 s, which shows as 01:15.
                        activity.recordSeconds = (int) (System.currentTimeMillis() - activity.recordStartTime) / 1000;
                        int ss = activity.recordSeconds % 60;
                        int mm = activity.recordSeconds / 60;
                        activity.recordTimeView.setText(String.format(Locale.getDefault(), "%1$02d:%2$02d", mm, ss));
                    }
                    break;
                // 102 means the recording reached MAX_TIME; it shows a toast and stops the
                // recording without sending it.
                case 102:
                    if (activity != null) {
                        ToastUtils.showCenterToast(activity.getString(R.string.user_record_too_long, RecordThread.MAX_TIME));
                        activity.dismissRecordDialog();
                    }

                    break;
            }

        }
    }

    private void updateRecordLevel(int level) {
        if (recordMicView != null) {
            // Maps the decibel level onto the drawable's level as 3000 plus 60 per dB; 0 dB gives
            // 3000 and 50 dB gives 6000.
            recordMicView.getDrawable().setLevel(6000 * level / 100 + 3000);
        }
    }

    private void sendImages(List<String> data) {
        presenter.sendImages(data);
    }

    private void setVoiceMode(boolean voice) {
        // Switches between the text input and the hold-to-record button and changes the toggle
        // icon to match.
        if (voice) {
            voiceMode = true;
            voiceButton.setImageResource(R.drawable.ic_user_chat_keyboard);
            inputEdit.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
        } else {
            voiceMode = false;
            voiceButton.setImageResource(R.drawable.ic_user_chat_voice);
            recordButton.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
        }
    }

    private void sendAudio(String path) {
        // The duration is the last whole-second value written by the timer message, so it rounds
        // down.
        presenter.sendMessage("audio", path, recordSeconds);
    }

    private void playAudio(String path) {
        // A clip already playing is stopped and released so the new path starts in a fresh player.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
        if (player == null) {
            player = new MediaPlayer();
            // The completion and error listeners both release the player and null the field, so
            // the next call builds a new one, and both tell the adapter to clear its playing
            // state.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    messageAdapter.stopVoice();

                    player.release();
                    player = null;

                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    ToastUtils.showShortToast("抱歉，文件可能被损坏，无法播放");
                    player.release();
                    player = null;
                    if (messageAdapter != null) {
                        messageAdapter.stopVoice();
                    }
                    // Returning true marks the error as handled, so the completion listener is not
                    // also called for it.
                    return true;
                }
            });
        }
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }

    private void sendText(String text) {
        presenter.sendMessage("text", text, 0);
    }

    private void sendVideo(String path) {
        presenter.sendMessage("video", path, 0);
    }

    /**
     * 发送图片消息
     */
    private void sendPicture(String path) {
        // Pictures go through the presenter's prepareImage step rather than straight to
        // sendMessage.
        presenter.prepareImage(path);
    }

    @Override
    protected void onDestroy() {
        // Sends the XMPP notification broadcast to the package returned by
        // SystemUtils.getPackageName2 with the flag set to true, the reverse of the false value
        // sent in onResume.
        sendBroadcast(new Intent("com.obvirio.palmteacher.XMPP_NOTIFICATION")
                .setPackage(SystemUtils.getPackageName2())
                .putExtra("_is_xmpp_noti", true)
        );
        // The flag makes sure the newest message is handed over only once, even if this path is
        // reached again.
        if (!lastChatRequested) {
            lastChatRequested = true;
            syncLastMessage();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (messageAdapter != null) {
            messageAdapter.stopVoice();
        }

        super.onDestroy();
    }

    private void syncLastMessage() {

        // With no messages loaded nothing is stored.
        if (messages != null && messages.size() > 0) {
            presenter.queryAndStoreMessage(messages.get(messages.size() - 1));
        }
    }


    /**
     * Builds the route registered as "/user/chatactivity" and puts the peer under the same
     * "_chat_user" key that onCreate reads.
     */
    public static final void startChat(XmppUser chatUser) {
        ARouter.getInstance().build("/user/chatactivity")
                .withSerializable("_chat_user", chatUser)
                .navigation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: // 相机拍摄照片的返回
                    // Relies on cameraImageFile set by openCamera or restored in onCreate after
                    // recreation.
                    sendPicture(cameraImageFile.getAbsolutePath());
                    break;
                case 2: // 相册选择的返回
                    if (data != null) {
                        Uri originalUri;
                        originalUri = data.getData();
                        if (originalUri != null) {
                            String img_path = UriUtils.getFilePath(ChatActivity.this, originalUri);
                            // The path helper may give null or the literal text "null"; both count
                            // as an image that cannot be found.
                            if (img_path == null || img_path.equals("null")) {
                                ToastUtils.showShortToast(getString(R.string.user_cannot_find_pic));
                            } else {
                                try {
                                    sendPicture(img_path);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    break;

                case 103: // 视频录制返回
                    // The recorded file path is read from the "_video_path" extra; an empty value
                    // shows a retry message.
                    String videoPath = data.getStringExtra("_video_path");
                    if (!TextUtils.isEmpty(videoPath)) {
                        sendVideo(videoPath);
                    } else {
                        ToastUtils.showShortToast("抱歉，视频录制失败，请重新录制");
                    }

                    break;
                case 1003: // 多图选择返回
                    if (data != null) {
                        List<String> list = data.getStringArrayListExtra("select_result");
                        if (list != null && !list.isEmpty()) {
                            sendImages(list);
                            // This break skips the failure toast below, which is reached only when
                            // there is no data or no selection.
                            break;
                        }
                    }
                    ToastUtils.showShortToast(getString(R.string.user_falied_to_select_img));
                    break;

                default:
                    break;
            }
        }

    }

    public void sendImage(final String imgPath) {
        presenter.sendMessage("image", imgPath, 0);
    }



    /**
     * panelOpen is cleared on every call, but views are removed and the state reset only when the
     * panel is actually visible.
     */
    private void hidePanel() {
        panelOpen = false;
        if (attachedPanel.getVisibility() == View.VISIBLE) {
            attachedPanel.setVisibility(View.GONE);
            attachedPanel.removeAllViews();
            panelState = PanelState.NONE;
        }
    }

    /**
     * Hides the keyboard first and waits 150 ms before sizing the panel to 220 dp and attaching
     * the emoji fragment, so the keyboard and panel are not both taking space during the switch.
     */
    private void showEmojiPanel(final boolean delay) {
        panelOpen = true;
        panelState = PanelState.EMOJI;
        KeyboardUtils.hideKeyboard(this);
        attachedPanel.removeAllViews();
        final EmojiconsFragment emojiFragment = EmojiconsFragment.newInstance(delay);
        int delayTime = 150;
        attachedPanel.postDelayed(new Runnable() {
            @Override
            public void run() {

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) attachedPanel.getLayoutParams();
                layoutParams.height = ScreenUtils.dpToPx(220.0F);
                attachedPanel.setLayoutParams(layoutParams);


                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fl_attached, emojiFragment)
                        .commit();

                attachedPanel.setVisibility(View.VISIBLE);
                // Scrolls to the last row so the newest message stays visible above the enlarged
                // panel.
                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);

            }
        }, delayTime);

    }


    /**
     * An inner class so it can read the activity's recorder, recordStartTime and handler; it only
     * posts messages and never touches views itself.
     */
    private class RecordThread extends Thread {
        /**
         * 最大录制时间60秒
         */
        static final long MAX_TIME = 60 * 1000;

        /**
         * Volatile so a stopRunning call from the main thread is seen by the polling loop.
         */
        private volatile boolean running = true;

        void stopRunning() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    // Polls every 200 ms; the same interval drives the timer text and the level
                    // icon.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (recorder != null && running) {
                    // Past 60,000 ms it posts 102 on every tick until the main thread releases the
                    // recorder.
                    if (System.currentTimeMillis() - recordStartTime >= MAX_TIME) {
                        handler.sendEmptyMessage(102);
                    }
                    handler.sendEmptyMessage(101);

                    int amplitude = recorder.getMaxAmplitude();
                    if (amplitude != 0) {
                        // Converts peak amplitude to decibels as 20·log10(amplitude); 1000 gives
                        // 60 dB. A zero amplitude is skipped because its logarithm is negative
                        // infinity.
                        int db = (int) (20 * Math.log10(amplitude));

                        Message message = handler.obtainMessage();
                        message.obj = db;
                        message.what = 100;
                        handler.sendMessage(message);
                    }
                } else {
                    // The loop ends as soon as the recorder is released or running is cleared.
                    break;
                }
            }
        }
    }

    private void setupVoiceTouch() {
        recordButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    // A press at least one second after the last press or release starts
                    // recording; a quicker press only updates the time and marks the gesture as
                    // ignored with touchStartY -1.
                    case MotionEvent.ACTION_DOWN:
                        touchStartY = (int) event.getY();

                        long time = System.currentTimeMillis();
                        if (lastRecordClickTime == 0L || time - lastRecordClickTime >= 1000) {
                            lastRecordClickTime = time;
                            // A cancellation still pending from a too-short recording is run now,
                            // so the old recorder is released before a new one starts.
                            if (cancelRunnable != null) {
                                handler.removeCallbacks(cancelRunnable);
                                cancelRunnable.run();
                            }
                            showRecordDialog();
                        } else {
                            lastRecordClickTime = time;
                            touchStartY = -1;
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        int moveY = (int) event.getY();
                        if (touchStartY >= 0) {
                            // Moving more than 200 px above the start point switches the tip to
                            // the cancel message, matching the check on release.
                            if (moveY - touchStartY < -200) {
                                recordTipView.setText("松开手指，取消发送");
                            } else {
                                recordTipView.setText("松开发送，上滑取消");
                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP:

                        long curTime = System.currentTimeMillis();
                        // A release within 50 ms also reports a click, for accessibility.
                        if (curTime - lastRecordClickTime < 50) {
                            v.performClick();
                        }
                        // Under one second counts as too short: the dialog closes at once but the
                        // recorder keeps running until the cancellation fires one second later, or
                        // earlier if a new press runs it.
                        if (curTime - lastRecordClickTime < 1000) { // 录制时间过短
                            if (recordDialog != null) {
                                recordDialog.dismiss();
                            }
                            if (cancelRunnable != null) {
                                handler.removeCallbacks(cancelRunnable);
                            }
                            cancelRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    cancelRunnable = null;
                                    cancelRecording();
                                }
                            };
                            handler.postDelayed(cancelRunnable, 1000);
                            break;
                        }
                        int touchEndY = (int) event.getY();
                        if (touchStartY >= 0) {
                            // Releasing more than 200 px above the start cancels and deletes the
                            // file; pressing at y 500 and releasing at y 250 gives -250, which
                            // cancels.
                            if (touchEndY - touchStartY < -200) { // 取消录制
                                cancelRecording();
                            } else { // 发送语音
                                dismissRecordDialog();
                                sendAudio(recordFilePath);
                            }
                        } else {
                            // Ignored gestures only close the dialog and release resources, so
                            // nothing is sent.
                            dismissRecordDialog();
                        }
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture, for example when a parent takes over the touch,
                        // discards the recording like an upward swipe.
                        cancelRecording();

                        break;
                }
                // Consumes every event so the button receives the whole gesture stream.
                return true;
            }
        });
    }

    private void cancelRecording() {
        // Resources are released before the file is deleted, so the recorder is no longer writing
        // to it.
        releaseRecordingResources();

        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
        File file = new File(recordFilePath);
        if (file.exists()) {
           if (file.delete()) {
               Logger.debug(getClass().getSimpleName(), "取消录音，删除文件");
           }
        }
    }

    private void releaseRecordingResources() {
        // The polling thread is stopped before the recorder is released, so its loop stops
        // querying the recorder.
        if (recordThread != null) {
            recordThread.stopRunning();
            recordThread = null;
        }
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    private void dismissRecordDialog() {
        // Unlike cancelRecording this keeps the recorded file, which the send path or the
        // time-limit message relies on.
        releaseRecordingResources();

        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
    }

    private void startRecording() {
        // The file name joins the peer's userName, the current account and the start time in
        // milliseconds, with no extension, and is stored under the app's internal files directory.
        String voiceName = chatUser.userName + UserPrefs.getAccount() + System.currentTimeMillis();
        String dirs = getFilesDir().getAbsolutePath() + File.separator + "/chatAudio" + File.separator;
        if (FileUtils.ensureDir(dirs)) {
            recordFilePath = dirs + voiceName;
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
            // Records from the microphone with the AMR narrow-band encoder in the default
            // container.
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFilePath);
            try {
                recorder.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                recorder.release();
                recorder = null;
                // Marking the gesture as ignored makes the release handler just close the dialog
                // instead of sending a file that was never written.
                touchStartY = -1;
                ToastUtils.showShortToast("抱歉，录音出现异常，请稍后再试!");
                return;
            }
            recorder.start();

            // The polling thread starts only after the recorder is running, so its first tick
            // finds a live recorder.
            recordThread = new RecordThread();
            recordThread.start();
        } else {
            ToastUtils.showShortToast("抱歉，录音出现异常，请稍后再试!");
        }


    }

    private void showRecordDialog() {
        // The start time is set before recording begins and is read by both RecordThread and the
        // timer message.
        recordStartTime = System.currentTimeMillis();
        // The dialog and its three views are built once and reused for later recordings.
        if (recordDialog == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_recode, null);
            recordTipView = (TextView) contentView.findViewById(R.id.tv_recode_dialog_tip);
            recordTimeView = (TextView) contentView.findViewById(R.id.tv_recode_dialog_time);
            recordMicView = (ImageView) contentView.findViewById(R.id.iv_recode_dialog_microphone);
            recordDialog = new AlertDialog.Builder(this, R.style.NoTitleAndBgDialogTheme)
                    .setView(contentView)
                    .create();
        }
        startRecording();

        recordDialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so a capture still in progress survives recreation.
        outState.putSerializable("_camera_image_file", cameraImageFile);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the same broadcast as onDestroy with the flag set to false while the chat screen
        // is in the foreground.
        sendBroadcast(new Intent("com.obvirio.palmteacher.XMPP_NOTIFICATION")
                .setPackage(SystemUtils.getPackageName2())
                .putExtra("_is_xmpp_noti", false)
        );
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the emoji panel when leaving the screen so it is not left open on return.
        if (panelOpen) {
            hidePanel();
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Releases the recorder without stopping it; on its next tick RecordThread sees the null
        // field and exits.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (messageAdapter != null) {
            messageAdapter.stopVoice();
        }
    }

}
