package com.obvirio.xmpp.mapper;

import android.database.Cursor;

import io.reactivex.c.h;

/**
 * Every mapper turns the current Cursor row into one T through apply.
 */
public interface CursorMapper<T> extends h<Cursor, T> {}
