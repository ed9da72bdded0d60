/*
 * Stores goods rows in the YiXin table of Business.db through DatabaseHelper. Each call opens the
 * database, runs one statement and closes it, so no connection outlives a method. Writes are
 * wrapped in a transaction whose outcome becomes the return value, 1 or 0. Rows are matched only
 * by ProductID, which the table does not make unique.
 */
package com.example.android.shopkeeper.dbutil;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.android.shopkeeper.bean.Insert_DB;

import java.util.ArrayList;
import java.util.List;

/**
 * 未添加订单时使用
 *
 */
public class DatabaseManager {
    int index = 0;
    private DatabaseHelper dbHelper;

    public DatabaseManager(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 添加商品
     */
    public int insert(Insert_DB goods) {
        // Left at 1 unless the insert throws; the caught exception is discarded, so 0 is the only
        // sign of failure.
        int result=1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "insert into YiXin(ProductID ," +
                    "Cost , " +
                    "Title ," +
                    "TypeName2 ," +
                    "Count ," +
                    "Price) VALUES(?,?,?,?,?,?);";
            // A repeated ProductID is appended as another row, and later update and delete calls
            // then hit all such rows together.
            db.execSQL(sql, new Object[]{goods.getProductID(),
                    goods.getCost(), goods.getTitle(),
                    goods.getTypeName2(), goods.getCount(), goods.getPrice()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result=0;
        } finally {
            // If setTransactionSuccessful has not run, endTransaction rolls the statement back.
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * 根据id删除相对应的商品
     */
    public int delete(String ProductID) {
        int result=1;
        Log.e("SQLite","----delete----");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // A ProductID that matches nothing still counts as success and returns 1.
            db.execSQL("delete from YiXin where ProductID=?", new Object[]{ProductID});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result=0;
        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * 删除全部商品
     */
    public int DeleteAll() {
        int result=0;
        Log.e("SQLite","----deleteAll----");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            //清空表中的所有数据
            db.execSQL("delete from YiXin", new Object[0]);
            db.setTransactionSuccessful();
            // The finally block runs before this value reaches the caller, committing and closing
            // first; result keeps 0 only on the caught-exception path.
            return 1;
        } catch (Exception e) {
            Log.d("我是错误内容",""+e);
        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * 根据id更新相应的个数
     */
    public int update(int count, String ProductID) {
        int result=1;
        Log.e("SQLite", "----update----");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Overwrites Count with the given value rather than adding to it; for example
            // update(3, id) leaves 3 whatever was stored.
            db.execSQL("update YiXin set Count=? where ProductID=?",
                    new Object[]{count,ProductID});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result=0;
        } finally {
            db.endTransaction();
            db.close();
        }
        return result;
    }
    /**
     * 查询全部该表
     */
    public List<Insert_DB> SelectAll() {
        Log.e("SQLite","----query----");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from YiXin",null);
        List<Insert_DB> list = new ArrayList<Insert_DB>();
        while (cursor.moveToNext()) {
            Insert_DB car = new Insert_DB();
            car.ProductID=cursor.getString(cursor.getColumnIndex("ProductID"));
            car.Cost=cursor.getString(cursor.getColumnIndex("Cost"));
            car.Title=cursor.getString(cursor.getColumnIndex("Title"));
            car.Price=cursor.getString(cursor.getColumnIndex("Price"));
            car.Count=cursor.getInt(cursor.getColumnIndex("Count"));
            car.TypeName2=cursor.getString(cursor.getColumnIndex("TypeName2"));
            list.add(car);
        }
        cursor.close();
        db.close();

        // No rows gives an empty list, not null, plus a log line.
        if (list.size()==0){
            Log.e("SQLite","****表中无数据****");
        }
        return list;
    }

    /**
     * 根据id查询count数
     */
    public int SelectOne(String goods) {
        Log.e("SQLite", "----query----");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select Count from YiXin where ProductID=?", new String[]{goods});
        int count=0;
        // Zero comes back both for a missing ProductID and for a stored Count of 0; with duplicate
        // rows the last one read sets the result.
        while (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("Count"));
        }
        cursor.close();
        db.close();
        Log.e("查询出来的值",""+count);
        return count;
    }
}
