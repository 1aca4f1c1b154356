/*
 * Keeps one flag per mem_id in member_flag, stored as 1 or 0 and replaced on each setFlag; each
 * instance takes the shared helper from SdkDbHelper.get when it is built.
 */
package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.db.SdkDbHelper;

/**
 * 每个玩家的问卷标记：提交过问卷后不再显示悬浮球
 */
public class MemberFlagDao {
    private final SdkDbHelper helper;

    public MemberFlagDao(Context context) {
        helper = SdkDbHelper.get(context);
    }

    /**
     * 该玩家的标记，没记录时为false
     */
    public boolean getFlag(String memId) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT flag FROM " + SdkDbHelper.TABLE_MEMBER_FLAG + " WHERE mem_id = ?", new String[]{memId})) {
            // Both a missing row and a stored 0 read as false.
            return c.moveToFirst() && c.getInt(0) != 0;
        }
    }

    public void setFlag(String memId, boolean value) {
        ContentValues values = new ContentValues();
        values.put("mem_id", memId);
        // Stored as an integer because the column is INTEGER NOT NULL.
        values.put("flag", value ? 1 : 0);
        helper.getWritableDatabase().insertWithOnConflict(SdkDbHelper.TABLE_MEMBER_FLAG, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
