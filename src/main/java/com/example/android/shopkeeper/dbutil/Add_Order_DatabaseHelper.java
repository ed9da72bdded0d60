/*
 * Opens the user.db SQLite file and creates its YiXin_Order table, which Add_Order_DatabaseManager
 * reads and writes.
 */
package com.example.android.shopkeeper.dbutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 添加订单时候使用
 *
 */
public class Add_Order_DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME="user.db";
    //数据库的版本
    private static final int DATABASE_VERSION = 1;

    public Add_Order_DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 创建表
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns declared as string get SQLite numeric affinity, so number-like text such as
        // "12.50" is kept as the number 12.5.
        String sql="create table YiXin_Order(ProductID string,Cost string, Title string,TypeName2 string,Count INTEGER,Price string);";
        db.execSQL(sql);
        Log.d("DatabaseHelper","数据库的创建");
    }
    /**
     * 修改表
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sqlup="create table YiXin_Order(ProductID string,Cost string, Title string,TypeName2 string,Count INTEGER,Price string);";
        // Dropping first lets the create succeed but discards every stored row; this runs only
        // once DATABASE_VERSION rises above the installed 1.
        db.execSQL("DROP TABLE IF EXISTS YiXin_Order");
        db.execSQL(sqlup);
        Log.d("DatabaseHelper", "数据库的修改");
    }
}
