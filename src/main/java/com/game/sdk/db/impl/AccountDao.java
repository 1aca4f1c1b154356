/*
 * Reads and writes the account table by account name; latest picks the row with the highest _id,
 * which save makes the one written most recently. get() rebuilds its singleton whenever
 * SdkDbHelper.get returns a different helper, so the DAO follows the current application.
 */
package com.game.sdk.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.game.sdk.db.SdkDbHelper;
import com.game.sdk.domain.SavedAccount;

/**
 * 本地保存的账号（用户名、密码、手机号），最近保存的用于快速登录
 */
public class AccountDao {
    private static AccountDao instance;
    private final SdkDbHelper helper;

    private AccountDao(SdkDbHelper helper) {
        this.helper = helper;
    }

    public static synchronized AccountDao get(Context context) {
        SdkDbHelper helper = SdkDbHelper.get(context);
        if (instance == null || instance.helper != helper) {
            instance = new AccountDao(helper);
        }
        return instance;
    }

    /**
     * 是否保存过该账号
     */
    public boolean contains(String name) {
        try (Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM " + SdkDbHelper.TABLE_ACCOUNT + " WHERE name = ?", new String[]{name})) {
            // moveToFirst is true only when a row matched; the cursor is closed on every path.
            return c.moveToFirst();
        }
    }

    /**
     * 保存账号（同名的覆盖），它成为最近保存的账号
     */
    public void save(String name, String password, String phone) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("password", password);
        values.put("phone", phone);
        // CONFLICT_REPLACE deletes the row with the same name before inserting, so saving a, b,
        // then a again makes a the latest.
        helper.getWritableDatabase().insertWithOnConflict(SdkDbHelper.TABLE_ACCOUNT, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 删除账号
     */
    public void delete(String name) {
        helper.getWritableDatabase().delete(SdkDbHelper.TABLE_ACCOUNT, "name = ?", new String[]{name});
    }

    /**
     * 最近保存的账号，没有时为null
     */
    public SavedAccount latest() {
        try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT name, password, phone FROM "
                + SdkDbHelper.TABLE_ACCOUNT + " ORDER BY _id DESC LIMIT 1", null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            SavedAccount user = new SavedAccount();
            // Columns come back in SELECT order, and password or phone may be null.
            user.name = c.getString(0);
            user.password = c.getString(1);
            user.phone = c.getString(2);
            return user;
        }
    }
}
