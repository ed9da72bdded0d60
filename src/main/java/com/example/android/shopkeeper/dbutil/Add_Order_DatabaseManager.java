/*
 * Reads and writes order lines in the YiXin_Order table of user.db. Each method gets the database
 * from Add_Order_DatabaseHelper and closes it before returning. Writes run in a transaction and
 * return 1 on success or 0 when an exception is caught, while reads map rows into Insert_DB
 * objects. The table has no key, so ProductID is the only way rows are found.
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
 * 订单详情
 *
 */
public class Add_Order_DatabaseManager {
    int index = 0;
    private Add_Order_DatabaseHelper dbHelper;

    public Add_Order_DatabaseManager(Context context) {
        dbHelper = new Add_Order_DatabaseHelper(context);
    }

    /**
     * 添加订单详情
     */
    public int insert(Insert_DB goods) {
        // Starts at 1 and drops to 0 only if the insert throws; the exception itself is not passed
        // on.
        int result=1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "insert into YiXin_Order(ProductID ," +
                    "Cost , " +
                    "Title ," +
                    "TypeName2 ," +
                    "Count ," +
                    "Price) VALUES(?,?,?,?,?,?);";
            // Count is bound as a number and the other five values as given; with no key,
            // inserting an existing ProductID adds a second row rather than replacing the first.
            db.execSQL(sql, new Object[]{goods.getProductID(),
                    goods.getCost(), goods.getTitle(),
                    goods.getTypeName2(), goods.getCount(), goods.getPrice()});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            result=0;
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, otherwise it
            // rolls the insert back.
            db.endTransaction();
            db.close();
        }
        return result;
    }

    /**
     * 根据商品id删除订单详情
     */
    public int delete(String ProductID) {
        int result=1;
        Log.e("SQLite","----delete----");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Returns 1 even when no row has this ProductID, since execSQL reports no row count.
            db.execSQL("delete from YiXin_Order where ProductID=?", new Object[]{ProductID});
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
     * 删除所有订单详情
     */
    public int DeleteAll() {
        int result=0;
        Log.e("SQLite","----deleteAll----");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.execSQL("delete from YiXin_Order", new Object[0]);
            db.setTransactionSuccessful();
            // Returning here still runs the finally block, so the commit and close happen before
            // the caller sees 1; result's 0 is reached only after a caught exception.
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
     * 根据id更新相对应的商品的个数
     */
    public int update(int count, String ProductID) {
        int result=1;
        Log.e("SQLite", "----update----");

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // Sets Count on every row with this ProductID; as with delete, 1 comes back even when
            // none matched.
            db.execSQL("update YiXin_Order set Count=? where ProductID=?",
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
     * 读取所有的订单详情
     */
    public List<Insert_DB> SelectAll() {
        Log.e("SQLite","----query----");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from YiXin_Order",null);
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

        // An empty table yields an empty list, never null; the log line is the only difference.
        if (list.size()==0){
            Log.e("SQLite","****表中无数据****");
        }
        return list;
    }


    /**
     * 根据goods_id查询count数
     */
    public int SelectOne(String goods) {
        Log.e("SQLite", "----query----");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select Count from YiXin_Order where ProductID=?", new String[]{goods});
        int count=0;
        // With no matching row count stays 0, the same as a stored Count of 0; if duplicates
        // exist, the last row read wins.
        while (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("Count"));
        }
        cursor.close();
        db.close();
        Log.e("查询出来的值",""+count);
        return count;
    }
}
