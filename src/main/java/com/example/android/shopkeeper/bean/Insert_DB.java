/*
 * Holds one product row as SortAdapter writes it through Add_Order_DatabaseManager.insert: every
 * field is copied from a SortModel when a product is first added. Count is the only numeric field;
 * the prices stay as strings.
 */
package com.example.android.shopkeeper.bean;

public class Insert_DB {
    public String ProductID;
    public String Cost;
    public String Title;
    public String TypeName2;
    /**
     * Quantity in the order; SortAdapter sets it to 1 on the first add, and later changes go
     * through update instead of through this object.
     */
    public int Count;
    public String Price;

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTypeName2() {
        return TypeName2;
    }

    public void setTypeName2(String typeName2) {
        TypeName2 = typeName2;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }
}
