/*
 * Keeps one process-wide Smack TCP connection and the objects tied to it: connection, reconnection
 * manager, chat manager and a single connection listener. The call order is init(), then
 * createConnection(), then setConnectionListener(), connect() and login(). init() builds a static
 * configuration that every connection here shares. connect() and getConnection() also create a
 * connection lazily, but without the reconnection manager that createConnection() attaches.
 * setPresence turns a PresenceState into presence stanzas, and login() calls it to announce the
 * user as available.
 */
package com.obvirio.xmpp.client;

import com.obvirio.common.util.Logger;
import com.obvirio.xmpp.entity.PresenceState;
import com.obvirio.xmpp.exception.XmppInitException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.offline.OfflineMessageManager;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.FullJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class XmppConnectionManager {
    /**
     * The one listener this manager registered, kept so setConnectionListener can remove it before
     * adding a replacement.
     */
    private ConnectionListener connectionListener;

    /**
     * Built once by init() and shared by every connection created here; it stays null until init()
     * succeeds.
     */
    private static XMPPTCPConnectionConfiguration config;

    /**
     * Set only when the whole configuration builds without an exception; createConnection()
     * refuses to run while it is false.
     */
    private static boolean initialized;

    /**
     * Null until createConnection() runs; connections made by connect() or getConnection() never
     * get one.
     */
    private ReconnectionManager reconnectionManager;

    /**
     * Supplied from outside through setChatManager and set back to null by resetListeners().
     */
    private ChatManager chatManager;

    /**
     * The single current connection: createConnection() replaces it, and connect() and
     * getConnection() create it when it is null.
     */
    private XMPPTCPConnection connection;

    private XmppConnectionManager() {

    }

    /**
     * Holder idiom: the instance is built when the nested holder class is first loaded, which
     * happens on the first call.
     */
    public static XmppConnectionManager getInstance() {
        return XmppConnectionManagerHolder.instance;
    }

    /**
     * If the domain fails stringprep or xmpp.host does not resolve, the exception is only printed
     * and initialized stays false, so a later createConnection() throws. When xmpp.host is unset,
     * a null host address is passed to the builder.
     */
    public static void init() {
        try {
            // im.chat.example is the server's host; the XMPP domain is the one the JIDs are built
            // with (getDomainpart()). The setting xmpp.host (an address) points at another server
            String hostAddress = System.getProperty("xmpp.host");
            DomainBareJid serviceName = JidCreate.domainBareFrom(Domainpart.from("chat.example"));
            // Requires TLS, uses port 5222 and a 5000 ms connect timeout, and does not send
            // presence on login. login() sends the available presence itself through setPresence.
            config = XMPPTCPConnectionConfiguration.builder()
                    .setHost("im.chat.example")
                    .setHostAddress(hostAddress == null ? null : InetAddress.getByName(hostAddress))
                    .setPort(5222)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setConnectTimeout(5000)
                    .setSendPresence(false).setDebuggerEnabled(true)
                    .setCompressionEnabled(true)
                    .setXmppDomain(serviceName)
                    .setResource("Android")
                    .build();
            initialized = true;
        } catch (XmppStringprepException | UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same domain as the configuration's service name, so the JIDs built here belong to the
     * server's XMPP domain.
     */
    private Domainpart getDomainpart() throws XmppStringprepException {
        return Domainpart.from("chat.example");
    }

    /**
     * Fetches every stored offline message and then deletes them on the server. It returns null
     * when the manager is null or either call throws, so callers must check for null. If the
     * delete throws after the fetch, the fetched list is not returned.
     */
    public List<Message> drainMessages(OfflineMessageManager offlineMessageManager) {
        if (offlineMessageManager != null) {
            try {
                List<Message> messages = offlineMessageManager.getMessages();
                offlineMessageManager.deleteMessages();
                return messages;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public ChatManager getChatManager() {
        return chatManager;
    }

    public EntityBareJid createBareJid(String localpart) {
        EntityBareJid entityBareJid = null;
        try {
            entityBareJid = JidCreate.entityBareFrom(Localpart.from(localpart), getDomainpart());

        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return entityBareJid;
    }

    /**
     * Every state except UNAVAILABLE sends one available presence with a mode: DO_NOT_DISTURB uses
     * xa, BUSY uses dnd, AWAY uses away, QME uses chat, and AVAILABLE sets no mode.
     */
    public void setPresence(PresenceState state) throws SmackException.NotConnectedException, InterruptedException {
        switch (state) {
            case AVAILABLE:
                Presence p = new Presence(Presence.Type.available);
                connection.sendStanza(p);
                Logger.log("设置在线");
                break;
            case UNAVAILABLE:
                // Instead of one broadcast, each roster entry gets its own unavailable presence
                // addressed to it, with from set to the logged-in user. An empty roster sends
                // nothing.
                for (RosterEntry rosterEntry : Roster.getInstanceFor(connection).getEntries()) {
                    Presence presence = new Presence(Presence.Type.unavailable);
                    presence.setFrom(connection.getUser());
                    presence.setTo(rosterEntry.getJid());
                    connection.sendStanza(presence);
                    Logger.log(presence.toXML().toString());
                }
                Logger.log("告知其他用户隐私");
                break;
            case DO_NOT_DISTURB:
                Presence pre = new Presence(Presence.Type.available);
                pre.setMode(Presence.Mode.xa);
                connection.sendStanza(pre);
                Logger.log("勿扰");
                Logger.log(pre.toXML().toString());
                break;
            case BUSY:
                Presence pr = new Presence(Presence.Type.available);
                pr.setMode(Presence.Mode.dnd);
                connection.sendStanza(pr);
                Logger.log("忙碌");
                Logger.log(pr.toXML().toString());
                break;
            case AWAY:
                Presence per = new Presence(Presence.Type.available);
                per.setMode(Presence.Mode.away);
                connection.sendStanza(per);
                Logger.log("离开");
                Logger.log(per.toXML().toString());
                break;
            case QME:
                Presence qPre = new Presence(Presence.Type.available);
                qPre.setMode(Presence.Mode.chat);
                connection.sendStanza(qPre);
                Logger.log("Q我吧");
                Logger.log(qPre.toXML().toString());
                break;
        }
    }

    /**
     * Replaces rather than adds: the earlier listener is removed first, so at most one listener
     * from this manager stays registered. Throws when no connection exists yet.
     */
    public void setConnectionListener(ConnectionListener listener) {
        if (connection == null) {
            throw new XmppInitException("Please call createConnection() first");
        }

        if (connectionListener != null) {
            connection.removeConnectionListener(connectionListener);
        }

        connection.addConnectionListener(listener);
        connectionListener = listener;
    }

    public void setChatManager(ChatManager chatManager) {
        this.chatManager = chatManager;
    }

    /**
     * Returns false when there is no connection. Credentials are sent only when the connection is
     * connected and not yet authenticated. Otherwise it goes straight to sending presence, so a
     * disconnected connection fails with NotConnectedException and ends in false.
     */
    public boolean login(String userName, String password) {
        try {
            if (connection == null) {
                return false;
            }
            if (connection.isConnected() && !connection.isAuthenticated()) {
                connection.login(userName, password);
            }
            setPresence(PresenceState.AVAILABLE);
            return true;
        } catch (XMPPException e) {
            e.printStackTrace();
        } catch (SmackException e) {
            e.printStackTrace();

            // Being logged in already counts as success.
            if (e instanceof SmackException.AlreadyLoggedInException) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public FullJid createFullJid(String localpart) {
        FullJid fullJid = null;

        try {
            fullJid = JidCreate.fullFrom(Localpart.from(localpart), getDomainpart(), Resourcepart.from("Android"));
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return fullJid;
    }

    /**
     * Throws unless init() succeeded. Each call builds a fresh connection with automatic
     * reconnection enabled.
     */
    public XMPPTCPConnection createConnection() {
        if (!initialized) {
            throw new XmppInitException("Please call init() first");
        }

        // A connected predecessor has its acknowledgement listeners and chat manager cleared and
        // is disconnected before it is replaced. A predecessor that is not connected is simply
        // replaced.
        if (connection != null && connection.isConnected()) {
            resetListeners();
            connection.disconnect();
        }

        connection = new XMPPTCPConnection(config);
        reconnectionManager = ReconnectionManager.getInstanceFor(this.connection);
        reconnectionManager.enableAutomaticReconnection();
        return connection;
    }

    public ReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    /**
     * Returns true when the connection is already connected, connects successfully, or reports
     * AlreadyConnectedException. Returns false on any other failure.
     */
    public boolean connect() {
        if (connection == null) {
            connection = new XMPPTCPConnection(config);
        }

        if (!connection.isConnected()) {
            try {
                connection.connect();
                return true;
            } catch (SmackException e) { //已经连接过
                e.printStackTrace();
                if (e instanceof SmackException.AlreadyConnectedException) {
                    return true;
                }
            } catch (IOException | InterruptedException | XMPPException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null-safe: false when no connection has been created.
     */
    public boolean isConnected() {
        return connection != null ? connection.isConnected() : false;
    }

    public boolean isAuthenticated() {
        return connection != null ? connection.isAuthenticated() : false;
    }

    /**
     * Keeps the connection object, so a later connect() reconnects the same instance.
     */
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Lazily created from the shared configuration, so init() must have run or config is null.
     */
    public XMPPTCPConnection getConnection() {
        if (connection == null) {
            connection = new XMPPTCPConnection(config);
        }
        return connection;
    }

    /**
     * Clears stanza acknowledgement listeners and ack-request predicates and drops the ChatManager
     * reference. Connection listeners stay registered. Does nothing when there is no connection.
     */
    public void resetListeners() {
        if (connection != null) {
            connection.removeAllStanzaAcknowledgedListeners();
            connection.removeAllStanzaIdAcknowledgedListeners();
            connection.removeAllRequestAckPredicates();
            chatManager = null;
        }
    }

    private static class XmppConnectionManagerHolder {
        private static XmppConnectionManager instance = new XmppConnectionManager();
    }
}
