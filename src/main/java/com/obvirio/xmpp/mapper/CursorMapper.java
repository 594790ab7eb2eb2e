/*
 * Lets any mapper be passed to SqlBrite's mapToOne or mapToList.
 */
package com.obvirio.xmpp.mapper;

import android.database.Cursor;

import io.reactivex.functions.Function;

public interface CursorMapper<T> extends Function<Cursor, T> {}
