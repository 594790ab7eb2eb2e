/*
 * Chat message that tells a list adapter which view type to use, based on its direction and body
 * type, and carries the sender and recipient users.
 */
package com.obvirio.usermodule.entity;

import android.text.TextUtils;

import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatEntity extends XmppMessage implements MultiItemEntity {

    public XmppUser fromUser;
    public XmppUser toUser;

    @Override
    public int getItemType() {
        // Received messages map to 6 for image, 7 for audio, 8 for video and 5 otherwise; any
        // other direction maps to 2, 3, 4 or 1. For example, a received "text" body gives 5, and a
        // null bodyType also falls through to 5 or 1.
        if (flowType == FlowType.RECEIVE)
            return TextUtils.equals(bodyType, "image") ? 6 :
                    TextUtils.equals(bodyType, "audio") ? 7 :
                            TextUtils.equals(bodyType, "video") ? 8 : 5;
        else return TextUtils.equals(bodyType, "image") ? 2 :
                TextUtils.equals(bodyType, "audio") ? 3 :
                        TextUtils.equals(bodyType, "video") ? 4 : 1;

    }
}
