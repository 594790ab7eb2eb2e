/*
 * Reads the first column of the current row as an Integer, and gives 0 for a null or empty cursor.
 */
package com.obvirio.xmpp.mapper;

import android.database.Cursor;

public class CountMapper implements CursorMapper<Integer> {
    public Integer map(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            return cursor.getInt(0);
        } else {
            return 0;
        }
    }

    @Override
    public Integer apply(Cursor cursor) {
        return map(cursor);
    }
}
