/*
 * Owns the SDK's SQLite file at version 1 and creates the account and member_flag tables when it
 * is first opened; AccountDao and MemberFlagDao reach it only through get().
 */
package com.game.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK本地数据库：保存的账号（account）和玩家的问卷标记（member_flag）
 */
public class SdkDbHelper extends SQLiteOpenHelper {
    public static final String TABLE_ACCOUNT = "account";
    public static final String TABLE_MEMBER_FLAG = "member_flag";

    private static SdkDbHelper instance;
    private final Context app;

    private SdkDbHelper(Context app) {
        super(app, "huo_sdk.db", null, 1);
        this.app = app;
    }

    /**
     * 同一个Application共用一个实例；Application换了（如测试中）就重新打开
     */
    public static synchronized SdkDbHelper get(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new SdkDbHelper(app);
        }
        return instance;
    }

    /**
     * name is UNIQUE, so a replace on an existing name deletes that row and inserts a new one with
     * the largest _id, which AccountDao.latest then finds first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id 越大保存得越晚
        db.execSQL("CREATE TABLE " + TABLE_ACCOUNT + " (_id INTEGER PRIMARY KEY, name TEXT UNIQUE NOT NULL,"
                + " password TEXT, phone TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MEMBER_FLAG + " (mem_id TEXT PRIMARY KEY, flag INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
