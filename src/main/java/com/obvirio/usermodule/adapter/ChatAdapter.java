/*
 * Shows a chat conversation as a list with eight row types: sent or received, each as text, image,
 * audio or video, and each type has its own layout. The library calls convert, which calls
 * bindChatItem; that method first binds the time label and avatar through bindTime, then picks a
 * binder by view type. The audio rows share the playback fields and two lazily built animations,
 * so only the recorded row shows the moving indicator. A tap calls stopVoice first to reset the
 * previous row. Taps on images, videos and voice go to ChatItemListener, and nothing happens while
 * no listener is set.
 */
package com.obvirio.usermodule.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvirio.common.util.DateUtils;
import com.obvirio.common.util.ImageLoader;
import com.obvirio.common.util.ScreenUtils;
import com.obvirio.usermodule.R;
import com.obvirio.usermodule.entity.ChatEntity;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatAdapter extends BaseMultiItemQuickAdapter<ChatEntity, BaseViewHolder> {

    /**
     * Built on first use and then reused for every sent (to) or received (from) audio row; since
     * there is one instance of each, only one row can show it at a time.
     */
    private AnimationDrawable toAnimation;
    private AnimationDrawable fromAnimation;
    /**
     * Holder, view id and adapter position of the row whose voice is playing; null and -1 mean
     * nothing is playing, and stopVoice restores these values.
     */
    private BaseViewHolder playingHolder;

    private int playingViewId = -1;
    private int playingPosition = -1;

    private ChatItemListener listener;

    public ChatAdapter(List<ChatEntity> data) {
        super(data);

        // Types 1 to 4 are sent and 5 to 8 are received; bindChatItem switches on these same
        // numbers, and stopVoice treats 3 as the sent audio row.
        addItemType(1, R.layout.item_chat_send_txt);
        addItemType(2, R.layout.item_chat_send_image);
        addItemType(3, R.layout.item_chat_send_audio);
        addItemType(4, R.layout.item_chat_send_video);

        addItemType(5, R.layout.item_chat_receive_txt);
        addItemType(6, R.layout.item_chat_receive_image);
        addItemType(7, R.layout.item_chat_receive_audio);
        addItemType(8, R.layout.item_chat_receive_video);
    }


    /**
     * The first row shows its time whenever the time is nonzero. A later row shows it only when
     * its time is at least 300000 ms past the previous row's; for example, a previous time of
     * 1,000,000 hides 1,250,000 but shows 1,300,000. The position is an index into mData, with
     * headers already taken off.
     */
    private void bindTime(BaseViewHolder helper, ChatEntity item, int position) {
        if (position == 0) {
            if (item.time == 0) {
                helper.setGone(R.id.tv_time, false);
            } else {
                helper.setGone(R.id.tv_time, true);
                helper.setText(R.id.tv_time, DateUtils.formatTime(item.time));
            }
        } else {
            // A time of 0 on the current item always hides the label, whatever the previous row
            // holds.
            ChatEntity last = mData.get(position - 1);
            long lastTime = last.time;
            // show the time only when five minutes or more have passed since the previous message
            if (item.time == 0 || item.time - lastTime < 300000) {
                helper.setGone(R.id.tv_time, false);
            } else {
                helper.setGone(R.id.tv_time, true);
                helper.setText(R.id.tv_time, DateUtils.formatTime(item.time));
            }
        }

        // The avatar is bound here as well, from item.fromUser, so fromUser must not be null; an
        // empty avatar path falls back to the default icon.
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        if (TextUtils.isEmpty(item.fromUser.avatar)) {
            ivIcon.setImageResource(R.drawable.ic_default_avatar);
        } else {
            ImageLoader.displayImage(mContext, item.fromUser.avatar, ivIcon, R.drawable.ic_default_avatar);
        }
    }

    /**
     * The sent video row shows a fixed label, and a tap passes item.content to openVideo.
     */
    private void bindSendVideo(BaseViewHolder helper, ChatEntity item) {
        helper.setText(R.id.tv_content, "视频");
        helper.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openVideo(item.content);
                }
            }
        });
    }

    /**
     * item.content is decoded as a local file path at full size on each bind. A bitmap larger than
     * 150 x 300 dp is shrunk by the larger of its two ratios, so both sides fit and the aspect
     * ratio is kept, with the result rounded. At 3x density, a 900 x 600 bitmap against 450 x 900
     * px gives ratios of 2.0 and 0.67, so the scale is 2 and the view is 450 x 300. A bitmap that
     * already fits keeps the view's current params.
     */
    private void bindSendImage(BaseViewHolder helper, ChatEntity item) {
        ImageView ivPic = helper.getView(R.id.iv_chat_pic);
        Bitmap bitmap = BitmapFactory.decodeFile(item.content);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int maxWidth = ScreenUtils.dpToPx(150);
            int maxHeight = ScreenUtils.dpToPx(300);

            if (width > maxWidth || height > maxHeight) {
                float scale;
                if (width * 1.0f / maxWidth > height * 1.0f / maxHeight) {
                    scale = width * 1.0f/ maxWidth;
                } else {
                    scale = height * 1.0f / maxHeight;
                }

                int imgWidth = (int) (width / scale + 0.5f);
                int imgHeight = (int) (height / scale + 0.5f);

                // These params replace the layout's own, so the position rules are added again:
                // below the time label and left of the avatar for sent images.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                params.addRule(RelativeLayout.BELOW, R.id.tv_time);
                params.addRule(RelativeLayout.LEFT_OF, R.id.iv_icon);
                ivPic.setLayoutParams(params);
            }

            ivPic.setImageBitmap(bitmap);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.viewImage(item.content);
                    }
                }
            });
        } else {
            // When the file can't be decoded, the default image is shown and no click listener is
            // set.
            ivPic.setImageResource(R.drawable.image_null_default);
        }
    }

    /**
     * holderPosition is the raw adapter position, and the click handler stores that same value in
     * playingPosition, so the comparison below uses one scale on both sides. When rows are
     * rebound, only the row that matches gets the running animation; every other row gets the
     * static icon on the right.
     */
    private void bindSendAudio(final BaseViewHolder helper, final ChatEntity item) {
        helper.setText(R.id.tv_content, "语音");

        final int holderPosition = helper.getAdapterPosition();
        final TextView contentView = helper.getView(R.id.tv_content);

        // A positive duration is shown with a quote mark after it (12 becomes '12 "'); zero or
        // less leaves the text blank.
        if (item.duration > 0) {
            helper.setText(R.id.tv_audio_duration, item.duration + " \"");
        } else {
            helper.setText(R.id.tv_audio_duration, "");
        }

        if (playingPosition == holderPosition) {
            if (toAnimation == null) {
                toAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.chat_voice_to_play);
                toAnimation.setBounds(0, 0, toAnimation.getMinimumWidth(), toAnimation.getMinimumHeight());
            }
            contentView.setCompoundDrawables(null, null, toAnimation, null);
            toAnimation.start();
        } else {
            Drawable imageSrc = mContext.getResources().getDrawable(R.drawable.icon_chat_item_voice_mark_to);
            imageSrc.setBounds(0, 0, imageSrc.getMinimumWidth(), imageSrc.getMinimumHeight());
            contentView.setCompoundDrawables(null, null, imageSrc, null);


        }

        // The order matters. stopVoice first resets the previously playing row and stops both
        // animations. Then this row is recorded, its animation starts, and the listener is asked
        // to play. If stopVoice did not run first, the old row would keep the shared animated
        // drawable.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    stopVoice();
                    playingPosition = holderPosition;
                    playingHolder = helper;
                    playingViewId = contentView.getId();

                    if (toAnimation == null) {
                        toAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.chat_voice_to_play);
                        toAnimation.setBounds(0, 0, toAnimation.getMinimumWidth(), toAnimation.getMinimumHeight());
                    }
                    contentView.setCompoundDrawables(null, null, toAnimation, null);
                    toAnimation.start();
                    listener.playVoice(item.content);
                }
            }
        });
    }

    /**
     * This binds received video the same way as sent video: a fixed label, and a tap passes
     * item.content to openVideo.
     */
    private void bindReceiveVideo(BaseViewHolder helper, ChatEntity item) {
        helper.setText(R.id.tv_content, "视频");
        helper.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.openVideo(item.content);
                }
            }
        });
    }

    /**
     * Uses the same decoding and 150 x 300 dp fitting as bindSendImage, but places the image right
     * of the avatar.
     */
    private void bindReceiveImage(BaseViewHolder helper, ChatEntity item) {
        ImageView ivPic = helper.getView(R.id.iv_chat_pic);
        Bitmap bitmap = BitmapFactory.decodeFile(item.content);
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            int maxWidth = ScreenUtils.dpToPx(150);
            int maxHeight = ScreenUtils.dpToPx(300);
            if (width > maxWidth || height > maxHeight) {
                float scale;
                if (width * 1.0f / maxWidth > height * 1.0f / maxHeight) {
                    scale = width * 1.0f / maxWidth;
                } else {
                    scale = height * 1.0f / maxHeight;
                }

                int imgWidth = (int) (width / scale + 0.5f);
                int imgHeight = (int) (height / scale + 0.5f);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
                params.addRule(RelativeLayout.BELOW, R.id.tv_time);
                params.addRule(RelativeLayout.RIGHT_OF, R.id.iv_icon);
                ivPic.setLayoutParams(params);
            }

            ivPic.setImageBitmap(bitmap);
            ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.viewImage(item.content);
                    }
                }
            });
        } else {
            ivPic.setImageResource(R.drawable.image_null_default);
        }
    }

    /**
     * This mirrors bindSendAudio, but uses fromAnimation and the received icon in the left
     * compound drawable slot.
     */
    private void bindReceiveAudio(final BaseViewHolder helper, final ChatEntity item) {

        final TextView contentView = helper.getView(R.id.tv_content);
        final int holderPosition = helper.getAdapterPosition();

        helper.setText(R.id.tv_content, "语音");
        if (item.duration > 0) {
            helper.setText(R.id.tv_audio_duration, item.duration + " \"");
        } else {
            helper.setText(R.id.tv_audio_duration, "");
        }

        if (playingPosition == holderPosition) {
            if (fromAnimation == null) {
                fromAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.chat_voice_from_play);
                fromAnimation.setBounds(0, 0, fromAnimation.getMinimumWidth(), fromAnimation.getMinimumHeight());
            }
            contentView.setCompoundDrawables(fromAnimation, null, null, null);
            fromAnimation.start();
        } else {
            Drawable imageSrc = mContext.getResources().getDrawable(R.drawable.icon_chat_item_voice_mark_from);
            imageSrc.setBounds(0, 0, imageSrc.getMinimumWidth(), imageSrc.getMinimumHeight());
            contentView.setCompoundDrawables(imageSrc, null, null, null);
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    stopVoice();
                    playingPosition = holderPosition;
                    playingHolder = helper;
                    playingViewId = contentView.getId();

                    if (fromAnimation == null) {
                        fromAnimation = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.chat_voice_from_play);
                        fromAnimation.setBounds(0, 0, fromAnimation.getMinimumWidth(), fromAnimation.getMinimumHeight());
                    }
                    contentView.setCompoundDrawables(fromAnimation, null, null, null);
                    fromAnimation.start();
                    listener.playVoice(item.content);
                }
            }
        });
    }

    /**
     * The recorded row gets its static icon back: view type 3 gets the sent icon on the right, and
     * any other type gets the received icon on the left. The fields are then cleared and any
     * running animation is stopped, even when no row was recorded. It is public so code outside
     * the adapter can reset playback too.
     */
    public void stopVoice() {
        if (playingViewId != -1 && playingHolder != null && playingPosition != -1) {
            TextView tv = playingHolder.getView(playingViewId);
            if (playingHolder.getItemViewType() == 3) {
                Drawable imageSrc = mContext.getResources().getDrawable(R.drawable.icon_chat_item_voice_mark_to);
                imageSrc.setBounds(0, 0, imageSrc.getMinimumWidth(), imageSrc.getMinimumHeight());
                tv.setCompoundDrawables(null, null, imageSrc, null);
            } else {
                Drawable imageSrc = mContext.getResources().getDrawable(R.drawable.icon_chat_item_voice_mark_from);
                imageSrc.setBounds(0, 0, imageSrc.getMinimumWidth(), imageSrc.getMinimumHeight());
                tv.setCompoundDrawables(imageSrc, null, null, null);
            }
        }

        playingHolder = null;
        playingViewId = -1;
        playingPosition = -1;

        if (toAnimation != null && toAnimation.isRunning()) {
            toAnimation.stop();
        }

        if (fromAnimation != null && fromAnimation.isRunning()) {
            fromAnimation.stop();
        }
    }

    public void setChatItemListener(ChatItemListener listener) {
        this.listener = listener;
    }



    /**
     * Taking off the header count turns the adapter position into an mData index, which bindTime
     * needs to find the previous message. Text types set their content directly. A type outside 1
     * to 8 gets only the time and avatar.
     */
    protected void bindChatItem(BaseViewHolder helper, ChatEntity item) {

        int holderPosition = helper.getAdapterPosition() - getHeaderLayoutCount();
        bindTime(helper, item, holderPosition);

        int itemViewType = helper.getItemViewType();
        switch (itemViewType) {
            case 1:
                helper.setText(R.id.tv_content, item.content);
                break;
            case 3:
                bindSendAudio(helper, item);
                break;

            case 2:
                bindSendImage(helper, item);
                break;

            case 4:
                bindSendVideo(helper, item);
                break;

            case 5:
                helper.setText(R.id.tv_content, item.content);
                break;

            case 7:
                bindReceiveAudio(helper, item);
                break;

            case 6:
                bindReceiveImage(helper, item);
                break;

            case 8:
                bindReceiveVideo(helper, item);
                break;
            default:
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatEntity item) {
        bindChatItem(helper, item);
    }

    /**
     * Each callback receives item.content; for images, that is the same local path that
     * bindSendImage and bindReceiveImage decode.
     */
    public interface ChatItemListener {
        void viewImage(String url);

        void openVideo(String url);

        void playVoice(String url);
    }
}
