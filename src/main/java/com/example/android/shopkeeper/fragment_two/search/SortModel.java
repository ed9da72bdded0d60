/*
 * Holds the seven text values of one product row as plain strings, with a getter and setter for
 * each and no checks. Every field stays null until it is set, and prices and costs are kept
 * exactly as given, never parsed.
 */
package com.example.android.shopkeeper.fragment_two.search;

/**
 * One product row of the pinyin-sorted list in Add_order; sortLetters is its section letter.
 */
public class SortModel {
    private String name;
    private String price;
    private String image;
    /**
     * Cost is text like price, so any arithmetic on either has to parse it first.
     */
    private String cost;
    private String productID;
    private String typeName2;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getTypeName2() {
        return typeName2;
    }

    public void setTypeName2(String typeName2) {
        this.typeName2 = typeName2;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
