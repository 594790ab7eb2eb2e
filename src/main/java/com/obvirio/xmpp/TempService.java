package com.obvirio.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

/**
 * Started by XmppService right after its startForeground: takes the same notification id into the
 * foreground and drops it again, so the chat service stays in the foreground without a visible
 * notification.
 */
public class TempService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(1, new NotificationCompat.Builder(this, "xmpp").build());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
