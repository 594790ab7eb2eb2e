/*
 * Stores XMPP chat data in a local SQLite database and exposes it through SqlBrite as RxJava
 * observables. Writers turn XmppMessage and XmppUser objects into ContentValues and insert or
 * update rows in the chat, message and contact tables. Readers build SQL with String.format and
 * hand each cursor row to a caller-supplied mapper. All writes go through the same BriteDatabase,
 * so a query not cut short with take(1) runs again and emits after each change to the table it
 * watches.
 */
package com.obvirio.xmpp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.obvirio.common.AppApplication;
import com.obvirio.xmpp.entity.XmppMessage;
import com.obvirio.xmpp.entity.XmppUser;
import com.obvirio.xmpp.mapper.ChatMapper;
import com.obvirio.xmpp.mapper.CountMapper;
import com.obvirio.xmpp.mapper.MessageMapper;
import com.obvirio.xmpp.mapper.UserMapper;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

import io.reactivex.Observable;

import java.util.List;
import java.util.Locale;

public class XmppDatabase {

    /**
     * Holds message.user in message and chat rows; contact rows use COLUMN_NAME for the contact's
     * own name instead.
     */
    private static final String COLUMN_USER_NAME = "user_name";

    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_REAL_NAME = "real_name";
    private static final String COLUMN_NICK_NAME = "nick_name";
    private static final String COLUMN_AVATAR = "avatar";
    private static final String COLUMN_TEL = "tel";
    private static final String COLUMN_GENDER = "gender";
    private static final String COLUMN_USER_ID = "user_id";


    /**
     * user_from and user_to follow the flow direction, while user_name and other_name hold
     * message.user and message.otherUser whichever way the message went.
     */
    private static final String COLUMN_USER_FROM = "user_from";
    private static final String COLUMN_USER_TO = "user_to";

    private static final String COLUMN_OTHER_NAME = "other_name";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_BODY_TYPE = "body_type";
    private static final String COLUMN_FLOW_TYPE = "flow_type";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_DURATION = "duration";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_RESULT = "result";

    private static final String TABLE_CHAT = "chat";
    private static final String TABLE_MESSAGE = "message";
    /**
     * Package-visible so XmppOpenHelper can rename and rebuild the contact table under the same
     * names during an upgrade.
     */
    static final String TABLE_CONTACT = "contact";
    static final String TABLE_TEMP_CONTACT = "old_contact";

    /*Singleton holder*/
    private static class SingletonHolder {
        /**
         * Built once, through class initialisation, on the first getInstance call, so every caller
         * shares one BriteDatabase.
         */
        private static XmppDatabase instance = new XmppDatabase();
    }

    public static XmppDatabase getInstance() {
        return SingletonHolder.instance;
    }

    private final BriteDatabase database;

    /**
     * AppApplication.getAppContext() must return a usable context by the time getInstance is first
     * called.
     */
    private XmppDatabase() {
        final Context context = AppApplication.getAppContext();
        final XmppOpenHelper xmppHelper = new XmppOpenHelper(context);
        final SqlBrite sqlBrite = new SqlBrite.Builder().build();
        // Queries answer on any free pooled thread: callers block on a query (blockingFirst) from
        // inside another one's answer, and io() can hand that query the caller's own busy thread.
        database = sqlBrite.wrapDatabaseHelper(xmppHelper,
                io.reactivex.schedulers.Schedulers.from(java.util.concurrent.Executors.newCachedThreadPool()));
    }

    /**
     * user_id is written only for a positive id, so an update with id 0 keeps the stored user_id
     * and an insert leaves it empty.
     */
    private ContentValues userToValues(XmppUser contact) {
        if (contact == null) return null;
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, contact.userName);
        values.put(COLUMN_AVATAR, contact.avatar);
        values.put(COLUMN_GENDER, contact.gender);
        values.put(COLUMN_NICK_NAME, contact.nickName);
        values.put(COLUMN_REAL_NAME, contact.realName);
        if (contact.id > 0) {
            values.put(COLUMN_USER_ID, contact.id);
        }
        values.put(COLUMN_TEL, contact.tel);
        values.put(COLUMN_TIME, contact.saveTime);
        return values;
    }

    /**
     * Throws IllegalArgumentException when type or flowType is null. For user "a", otherUser "b"
     * and RECEIVE, the row gets user_from "b" and user_to "a"; SEND gives "a" to "b". An id is
     * written only when positive, so a new message takes the autoincrement key.
     */
    private ContentValues messageToValues(XmppMessage message) {
        if (message == null) return null;
        ContentValues values = new ContentValues();
        if (message.type == null) {
            throw new IllegalArgumentException("The XmppMessage's type is null");
        }
        values.put(COLUMN_TYPE, message.type.getValue());
        if (message.flowType == null) {
            throw new IllegalArgumentException("The XmppMessage's flow type is null");
        }
        values.put(COLUMN_BODY_TYPE, message.bodyType);
        if (message.id > 0) {
            values.put("id", message.id);
        }
        if (message.flowType == XmppMessage.FlowType.RECEIVE) {
            values.put(COLUMN_USER_FROM, message.otherUser);
            values.put(COLUMN_USER_TO, message.user);
        } else {
            values.put(COLUMN_USER_FROM, message.user);
            values.put(COLUMN_USER_TO, message.otherUser);
        }
        values.put(COLUMN_FLOW_TYPE, message.flowType.getValue());
        values.put(COLUMN_USER_NAME, message.user);
        values.put(COLUMN_CONTENT, message.content);
        values.put(COLUMN_OTHER_NAME, message.otherUser);
        values.put(COLUMN_RESULT, message.result);
        values.put(COLUMN_TIME, message.time);
        values.put(COLUMN_DURATION, message.duration);
        return values;
    }

    /**
     * Uses the same direction rule as messageToValues, but writes no id, type or result. Any
     * message whose type is not CHAT, a null type included, yields null, and insertChat then
     * reports false.
     */
    private ContentValues chatToValues(XmppMessage message) {
        if (message == null) return null;
        if (message.type != XmppMessage.Type.CHAT) return null;
        if (message.flowType == null) {
            throw new IllegalArgumentException("The XmppMessage's flow type is null");
        }
        ContentValues values = new ContentValues();
        // 交换 send 和 receiver
        if (message.flowType == XmppMessage.FlowType.RECEIVE) {
            values.put(COLUMN_USER_FROM, message.otherUser);
            values.put(COLUMN_USER_TO, message.user);
        } else {
            values.put(COLUMN_USER_FROM, message.user);
            values.put(COLUMN_USER_TO, message.otherUser);
        }
        values.put(COLUMN_USER_NAME, message.user);
        values.put(COLUMN_OTHER_NAME, message.otherUser);
        values.put(COLUMN_TIME, message.time);
        values.put(COLUMN_DURATION, message.duration);
        values.put(COLUMN_BODY_TYPE, message.bodyType);
        values.put(COLUMN_FLOW_TYPE, message.flowType.getValue());
        values.put(COLUMN_CONTENT, message.content);
        return values;
    }

    /**
     * Rows for the start and end pair are sorted by time, newest first, and LIMIT 0, 1 keeps only
     * the newest. Without take(1), this emits again whenever the chat table changes.
     */
    public <T extends XmppMessage, F extends ChatMapper<T>>  Observable<T> getLatestChat(F mapper, String start, String end) {
        final String query = "SELECT * FROM %s WHERE %s ORDER BY %s %s LIMIT %d, %d";
        final String[] conditions = {
                COLUMN_USER_NAME + " = ? ",
                COLUMN_OTHER_NAME + " = ? "
        };
        final String sql = String.format(Locale.getDefault(),
                query,
                TABLE_CHAT,
                TextUtils.join("AND ", conditions),
                COLUMN_TIME,
                "DESC",
                0,
                1);
        return database.createQuery(TABLE_CHAT, sql, start, end).mapToOne(mapper);
    }

    /**
     * pageIndex goes straight into OFFSET as a row count, not a page number: pageSize 10 with
     * pageIndex 20 skips the 20 newest rows and returns the next 10.
     */
    public <T extends XmppMessage, F extends ChatMapper<T>> Observable<List<T>> getChatPage(F mapper, String start, String end, int pageIndex, int pageSize) {
        final String query = "SELECT * FROM %s WHERE %s ORDER BY %s %s LIMIT %d offset %d";
        final String[] conditions = {
                COLUMN_USER_NAME + " = ? ",
                COLUMN_OTHER_NAME + " = ? "
        };
        final String sql = String.format(Locale.getDefault(),
                query,
                TABLE_CHAT,
                TextUtils.join("AND ", conditions),
                COLUMN_TIME,
                "DESC",
                pageSize,
                pageIndex);
        return database.createQuery(TABLE_CHAT, sql, start, end).mapToList(mapper).take(1);
    }

    /**
     * Returns every message stored under user_name start, oldest first, and emits again after each
     * change to the message table.
     */
    public <T extends XmppMessage, F extends MessageMapper<T>> Observable<List<T>> getMessages(F mapper, String start) {
        final String query = "SELECT * FROM %s WHERE %s ORDER BY %s %s";
        final String[] conditions = {
                COLUMN_USER_NAME + " = ? "
        };
        final String sql = String.format(Locale.getDefault(),
                query,
                TABLE_MESSAGE,
                conditions[0],
                COLUMN_TIME,
                "ASC"
        );
        return database.createQuery(TABLE_MESSAGE, sql, start).mapToList(mapper);
    }

    /**
     * The default from mapper.newMessage() is created once, here, and is emitted whenever no row
     * matches the pair.
     */
    public <T extends XmppMessage, F extends MessageMapper<T>> Observable<T> getLatestMessage(F mapper, String start, String end) {
        final String query = "SELECT * FROM %s WHERE %s";
        final String[] conditions = {
                COLUMN_USER_NAME + " = ? ",
                COLUMN_OTHER_NAME + " = ? "
        };
        final String sql = String.format(Locale.getDefault(),
                query,
                TABLE_MESSAGE,
                TextUtils.join("AND ", conditions));
        return database.createQuery(TABLE_MESSAGE, sql, start, end).mapToOneOrDefault(mapper, mapper.newMessage());
    }

    /**
     * Emits one Integer, read by CountMapper, and then completes because of take(1).
     */
    public Observable<Integer> sumResult(String userName) {
        final String query = "SELECT SUM(%s) FROM %s WHERE %s";
        final String[] conditions = {
                COLUMN_USER_NAME + " = ? "
        };
        final String sql = String.format(Locale.getDefault(),
                query,
                COLUMN_RESULT,
                TABLE_MESSAGE,
                TextUtils.join("AND ", conditions));
        return database.createQuery(TABLE_CONTACT, sql, userName).mapToOneOrDefault(new CountMapper(), 0).take(1);
    }

    /**
     * True when at least one row with this id was removed.
     */
    public boolean deleteMessage(int id) {
        return database.delete(TABLE_MESSAGE, "id = ?", String.valueOf(id)) > 0;
    }

    /**
     * When message.id is positive it is written too, so the row's key becomes message.id. Returns
     * false for a null message or when no row has the given id.
     */
    public boolean updateMessage(long id, XmppMessage contact) {
        ContentValues values = messageToValues(contact);
        if (values == null) return false;
        return database.update(TABLE_MESSAGE, values, "id = ?", String.valueOf(id)) > 0;
    }

    /**
     * chatToValues never sets id, so each call adds a new row under the autoincrement key. insert
     * returns the new row id, or -1 on failure, which is why the result is tested with > 0.
     */
    public boolean insertChat(XmppMessage message) {
        ContentValues values = chatToValues(message);
        if (values == null) return false;
        long executed = database.insert(TABLE_CHAT, values, SQLiteDatabase.CONFLICT_REPLACE);
        return executed > 0;
    }

    /**
     * The contact table has no key or unique column, so inserting the same contact twice stores
     * two rows with the same name.
     */
    public boolean insertContact(XmppUser contact) {
        if (contact == null) return false;
        ContentValues values = userToValues(contact);
        if (values == null) return false;
        long executed = database.insert(TABLE_CONTACT, values);
        return executed > 0;
    }

    /**
     * Rows are matched on the name column, and every row with that name receives the new values.
     */
    public boolean updateContact(String name, XmppUser contact) {
        if (contact == null) return false;
        ContentValues values = userToValues(contact);
        if (values == null) return false;
        int executed = database.update(TABLE_CONTACT, values, COLUMN_NAME + " = ?", String.valueOf(name));
        return executed > 0;
    }

    public Observable<XmppUser> getContact(String name) {
        final String query = "SELECT * FROM %s WHERE %s";
        final String condition = COLUMN_NAME + " = ?";
        final String sql = String.format(Locale.getDefault(),
                query,
                TABLE_CONTACT,
                condition);
        // The id of -1 marks the default emitted when no contact row matches the name.
        XmppUser defValue = new XmppUser();
        defValue.id = -1;
        return database.createQuery(TABLE_CONTACT, sql, name).mapToOneOrDefault(new UserMapper<XmppUser>() {
            @Override
            public XmppUser newUser() {
                return new XmppUser();
            }
        }, defValue).take(1);
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }

    /**
     * With CONFLICT_IGNORE, a positive message.id that is already stored leaves that row
     * unchanged. insert then returns -1, so this method returns false.
     */
    public boolean insertMessage(XmppMessage message) {
        ContentValues values = messageToValues(message);
        if (values == null) return false;
        long executed = database.insert(TABLE_MESSAGE, values, SQLiteDatabase.CONFLICT_IGNORE);
        return executed > 0;
    }
}
