package com.obvirio.xmpp.client;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.obvirio.common.util.FileUtils;
import com.obvirio.common.util.Logger;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.xmpp.entity.XmppMessage;

import java.io.File;
import java.io.IOException;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;

/**
 * Stateless singleton reached through getInstance(), created lazily by the nested holder.
 */
public class XmppMessageParser {

    private XmppMessageParser() {

    }

    public static XmppMessageParser getInstance() {
        return XmppMessageParserHolder.instance;
    }

    /**
     * Fields are filled only for a non-empty body. time is the moment of parsing, not of sending,
     * and the sender is always the remote user while the receiver is the local account.
     */
    public XmppMessage parseMessage(Context context, Message message) {
        Logger.log("XmppService", message.getType().toString());
        XmppMessage chatMsg = new XmppMessage();
        if (!TextUtils.isEmpty(message.getBody())) {
            String localUser = UserPrefs.getAccount();
            // Throws if the sender JID has no localpart.
            String fromUser = message.getFrom().getLocalpartOrThrow().toString();
            String content;
            String type = "text";
            String fileName;
            int duration = 0;
            if (message.hasExtension("customelement", "http://im.pt.com")) {
                // The cast assumes the extension was parsed as a StandardExtensionElement.
                StandardExtensionElement extensionElement = (StandardExtensionElement) message.getExtension("customelement", "http://im.pt.com");
                if (extensionElement != null) {
                    // Reads the text of the messageType child; empty text falls back to text.
                    type = extensionElement.getFirstElement("messageType").getText();
                    if (TextUtils.isEmpty(type)) {
                        type = "text";
                    }
                    // media bodies are saved to a file named after both users and the receive time
                    if (TextUtils.equals(type, "image")) {
                        // The file name joins local user, sender and current milliseconds, so
                        // local alice, sender bob at time 123 gives alicebob123.
                        fileName = localUser + fromUser + System.currentTimeMillis();
                        String imgDir = context.getFilesDir().getAbsolutePath() + File.separator + "/chatImg" + File.separator;
                        // If the directory cannot be ensured, nothing is saved and content becomes
                        // the empty string.
                        if (FileUtils.ensureDir(imgDir)) {
                            content = imgDir + fileName;
                            FileUtils.saveToFile(message.getBody(), content);
                        } else {
                            content = "";
                        }
                    } else if (TextUtils.equals(type, "audio")) {
                        fileName = localUser + fromUser + System.currentTimeMillis();
                        String audioDir = context.getFilesDir().getAbsolutePath() + File.separator + "/chatAudio" + File.separator;
                        if (FileUtils.ensureDir(audioDir)) {
                            String path = audioDir + fileName;
                            FileUtils.saveToFile(message.getBody(), path);
                            // Opens the saved file to read its length in milliseconds and divides
                            // by 1000, truncating, so 4500 ms gives 4 seconds. On IOException the
                            // duration stays 0, but the path is still stored.
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(path);
                                mediaPlayer.prepare();
                                duration = mediaPlayer.getDuration() / 1000;
                                mediaPlayer.release();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            content = path;
                        } else {
                            content = "";
                        }
                    } else if (TextUtils.equals(type, "video")) {
                        fileName = localUser + fromUser + System.currentTimeMillis();
                        String videoDir = context.getFilesDir().getAbsolutePath() + "/chatVideo" + File.separator;
                        if (FileUtils.ensureDir(videoDir)) {
                            content = videoDir + fileName;
                            FileUtils.saveToFile(message.getBody(), content);
                        } else {
                            content = "";
                        }
                    } else {
                        content = message.getBody();
                    }
                } else {
                    content = message.getBody();
                }
            } else {
                content = message.getBody();
            }
            chatMsg.user = localUser;
            chatMsg.otherUser = fromUser;
            chatMsg.type = XmppMessage.Type.CHAT;
            chatMsg.bodyType = type;
            chatMsg.content = content;
            chatMsg.time = System.currentTimeMillis();
            chatMsg.duration = duration;
            chatMsg.result = 1;
            chatMsg.flowType = XmppMessage.FlowType.RECEIVE;
            chatMsg.sender = fromUser;
            chatMsg.receiver = localUser;
        } else {
            // Returns an empty record; the caller gets none of the fields set here.
            chatMsg = new XmppMessage();
        }
        return chatMsg;
    }

    private static class XmppMessageParserHolder {
        private static XmppMessageParser instance = new XmppMessageParser();
    }
}
