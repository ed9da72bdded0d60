/*
 * Opens Business.db and creates the YiXin table that DatabaseManager works on, a file separate
 * from the user.db order table.
 */
package com.example.android.shopkeeper.dbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 未添加订单时候使用
 *
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME="Business.db";
    //数据库的版本
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Count is the only INTEGER column; the string-typed ones get numeric affinity, so a
        // ProductID like "007" is stored as 7.
        String sql="create table YiXin(ProductID string,Cost string, Title string,TypeName2 string,Count INTEGER,Price string);";
        db.execSQL(sql);
        Log.d("DatabaseHelper","数据库的创建");
    }
    /**
     * 修改表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sqlup="create table YiXin(ProductID string,Cost string, Title string,TypeName2 string,Count INTEGER,Price string);";
        // Recreating after the drop leaves the table empty; this only runs once DATABASE_VERSION
        // exceeds the stored 1.
        db.execSQL("DROP TABLE IF EXISTS YiXin");
        db.execSQL(sqlup);
        Log.d("DatabaseHelper", "数据库的修改");
    }
}
