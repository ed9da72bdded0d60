/*
 * Exercises DatabaseManager and Add_Order_DatabaseManager directly through the same calls: insert,
 * update of a count, SelectOne, SelectAll, delete and DeleteAll. After the inserts it checks that
 * the other manager's cart is still empty, so the two carts never share rows. Each test starts
 * from a fresh Robolectric application, so both carts begin empty.
 */
package com.example.android.shopkeeper.dbutil;

import com.example.android.shopkeeper.ShopTest;
import com.example.android.shopkeeper.bean.Insert_DB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The two cart databases: Business.db (restocking, DatabaseManager) and user.db (manual orders). */
public class ManagersTest extends ShopTest {

    /**
     * Every row shares cost, category and price, so the tests tell rows apart only by id, title
     * and count.
     */
    private static Insert_DB goods(String id, String title, int count) {
        Insert_DB goods = new Insert_DB();
        goods.ProductID = id;
        goods.Cost = "5.2";
        goods.Title = title;
        goods.TypeName2 = "水果";
        goods.Count = count;
        goods.Price = "6.5";
        return goods;
    }

    @Test
    public void restockCart() {
        DatabaseManager cart = new DatabaseManager(RuntimeEnvironment.getApplication());
        assertEquals(1, cart.insert(goods("101", "红富士苹果", 1)));
        assertEquals(1, cart.insert(goods("102", "香蕉", 3)));
        assertEquals(1, cart.update(4, "101"));
        // SelectOne gives the stored count, and 0 for an id that has no row.
        assertEquals(4, cart.SelectOne("101"));
        assertEquals(0, cart.SelectOne("999"));
        List<Insert_DB> all = cart.SelectAll();
        assertEquals(2, all.size());
        // SelectAll returns rows in insertion order here: index 1 is the second insert, and row
        // lays its fields out in column order.
        assertEquals("102|5.2|香蕉|水果|3|6.5", row(all.get(1)));
        assertEquals(0, new Add_Order_DatabaseManager(RuntimeEnvironment.getApplication()).SelectAll().size());
        assertEquals(1, cart.delete("101"));
        assertEquals(0, cart.SelectOne("101"));
        assertEquals(1, cart.SelectAll().size());
        // DeleteAll returns 1 here, when it removes the single remaining row.
        assertEquals(1, cart.DeleteAll());
        assertEquals(0, cart.SelectAll().size());
    }

    @Test
    public void manualOrderCart() {
        Add_Order_DatabaseManager cart = new Add_Order_DatabaseManager(RuntimeEnvironment.getApplication());
        assertEquals(1, cart.insert(goods("201", "红富士苹果", 1)));
        assertEquals(1, cart.insert(goods("204", "农夫山泉矿泉水", 2)));
        assertEquals(1, cart.update(5, "204"));
        assertEquals(5, cart.SelectOne("204"));
        assertEquals(0, cart.SelectOne("999"));
        List<Insert_DB> all = cart.SelectAll();
        assertEquals(2, all.size());
        assertEquals("201|5.2|红富士苹果|水果|1|6.5", row(all.get(0)));
        assertEquals(0, new DatabaseManager(RuntimeEnvironment.getApplication()).SelectAll().size());
        assertEquals(1, cart.delete("201"));
        assertEquals(0, cart.SelectOne("201"));
        assertEquals(1, cart.SelectAll().size());
        assertEquals(1, cart.DeleteAll());
        assertEquals(0, cart.SelectAll().size());
    }

    /**
     * Joins the fields with '|' so a whole row compares in one assertion.
     */
    private static String row(Insert_DB g) {
        return g.ProductID + "|" + g.Cost + "|" + g.Title + "|" + g.TypeName2 + "|" + g.Count + "|" + g.Price;
    }
}
