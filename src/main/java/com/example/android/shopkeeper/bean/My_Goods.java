/*
 * Carries one product record as a flat set of public String fields, each with a getter and setter
 * that read or write it with no check or conversion. Prices, counts, points and times are all kept
 * as text, so any arithmetic or date handling must parse them first, and a field never set stays
 * null. The class is Serializable, so a whole record can travel through Java serialization, such
 * as a Bundle or Intent extra.
 */
package com.example.android.shopkeeper.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * renaming a field changes it, and copies serialized before the change no longer read back.
 */
public class My_Goods implements Serializable {
    public String Image;
    public String ProductID;
    /**
     * Price, MarketPrice, PromotionPrice and Cost are separate strings, and nothing here ties them
     * together, so a promotion price is never checked against the price.
     */
    public String Price;
    public String MarketPrice;
    public String PromotionPrice;
    public String GetIntegral;
    public String Cost;
    public String Name;
    public String Title;
    public String Place;
    public String Type1;
    public String Type2;
    public String Type3;
    public String Standard;
    public String CollectType;
    public String Content;
    /**
     * CreateTime, ShowTime and EndTime are stored exactly as given; neither a format nor an order
     * between them is enforced.
     */
    public String CreateTime;
    public String ShowTime;
    public String EndTime;
    /**
     * OrderCount and ProductCount are counts held as strings, unlike Insert_DB.Count, which is an
     * int.
     */
    public String OrderCount;
    public String point;
    public String ShelfState;
    public String TypeName2;
    public String Promotion;
    public String ProductCount;

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getPromotionPrice() {
        return PromotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        PromotionPrice = promotionPrice;
    }

    /**
     * The getter name doubles the prefix because the field is GetIntegral; bean-style
     * introspection therefore sees this property as getIntegral.
     */
    public String getGetIntegral() {
        return GetIntegral;
    }

    public void setGetIntegral(String getIntegral) {
        GetIntegral = getIntegral;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getPlace() {
        return Place;
    }

    public void setPlace(String place) {
        Place = place;
    }

    public String getType1() {
        return Type1;
    }

    public void setType1(String type1) {
        Type1 = type1;
    }

    public String getType2() {
        return Type2;
    }

    public void setType2(String type2) {
        Type2 = type2;
    }

    public String getType3() {
        return Type3;
    }

    public void setType3(String type3) {
        Type3 = type3;
    }

    public String getStandard() {
        return Standard;
    }

    public void setStandard(String standard) {
        Standard = standard;
    }

    public String getCollectType() {
        return CollectType;
    }

    public void setCollectType(String collectType) {
        CollectType = collectType;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public void setShowTime(String showTime) {
        ShowTime = showTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(String orderCount) {
        OrderCount = orderCount;
    }

    public String getPoint() {
        return point;
    }

    /**
     * Needs this. because the parameter has the same name as the field; the other setters differ
     * from their field only by case and can assign directly.
     */
    public void setPoint(String point) {
        this.point = point;
    }

    public String getShelfState() {
        return ShelfState;
    }

    public void setShelfState(String shelfState) {
        ShelfState = shelfState;
    }

    public String getTypeName2() {
        return TypeName2;
    }

    public void setTypeName2(String typeName2) {
        TypeName2 = typeName2;
    }

    public String getPromotion() {
        return Promotion;
    }

    public void setPromotion(String promotion) {
        Promotion = promotion;
    }

    public String getProductCount() {
        return ProductCount;
    }

    public void setProductCount(String productCount) {
        ProductCount = productCount;
    }
}
