/*
 * Creates and upgrades the version 3 schema of Xmpp.db that XmppDatabase reads and writes.
 * onCreate builds the chat, message and contact tables. An upgrade ending at version 3 or lower
 * rebuilds the contact table and keeps its rows.
 */
package com.obvirio.xmpp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class XmppOpenHelper extends SQLiteOpenHelper {

    public XmppOpenHelper(Context context) {
        super(context, "Xmpp.db", null, 3);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table chat(id integer primary key autoincrement, user_name TEXT,other_name TEXT,user_from TEXT,user_to TEXT,content TEXT,body_type TEXT,flow_type TEXT,duration INTEGER,time INTEGER)");
        db.execSQL("create table message( id integer primary key autoincrement, user_name TEXT,other_name TEXT,user_from TEXT,user_to TEXT,flow_type TEXT,content TEXT,type TEXT,body_type TEXT,time INTEGER,duration INTEGER,result INTEGER);");
        db.execSQL("create table contact(user_id INTEGER, name TEXT,real_name TEXT,nick_name TEXT,avatar TEXT,tel TEXT,time INTEGER,gender INTEGER)");
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade from 1 or 2 to 3 runs the migration exactly once.
        if (newVersion <= 3) {
            if (oldVersion < newVersion) {
                migrateContactTable(db);
            }
        }
    }

    /**
     * Moves contact aside under a new name, recreates it and copies the rows back. SELECT * copies
     * by column position, so the old table must have the same eight columns in this order.
     */
    private void migrateContactTable(SQLiteDatabase db) {
        db.execSQL("BEGIN TRANSACTION;");
        db.execSQL("ALTER TABLE " + XmppDatabase.TABLE_CONTACT + " RENAME TO " + XmppDatabase.TABLE_TEMP_CONTACT + ";");
        db.execSQL("create table contact(user_id INTEGER, name TEXT,real_name TEXT,nick_name TEXT,avatar TEXT,tel TEXT,time INTEGER,gender INTEGER);");
        db.execSQL("INSERT INTO " + XmppDatabase.TABLE_CONTACT + " SELECT * FROM " + XmppDatabase.TABLE_TEMP_CONTACT + ";");
        db.execSQL("COMMIT;");
        db.execSQL("DROP TABLE " + XmppDatabase.TABLE_TEMP_CONTACT + ";");
    }
}
