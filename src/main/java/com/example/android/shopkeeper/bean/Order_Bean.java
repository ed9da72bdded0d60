/*
 * Carries one order as public String fields with plain getters and setters, and is Serializable so
 * an order can be handed on as a whole. It joins order data (numbers, prices, payment and delivery
 * flags, times) with customer fields, CustomerName and PhoneNameber, that also appear in
 * My_communication. Every value, flags and prices included, is text, so callers compare or parse
 * strings and must allow for null.
 */
package com.example.android.shopkeeper.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; any change to the
 * field list changes it, and orders serialized before the change no longer read back.
 */
public class Order_Bean implements Serializable {
    public String OrderID;
    public String OrderNO;
    /**
     * OrderPrice, Discount and PayedPrice are kept apart; no method here computes one from the
     * others, so they agree only if whoever fills the bean makes them agree.
     */
    public String OrderPrice;
    public String Discount;
    public String PayedPrice;
    public String OrderType;
    public String Distribution;
    /**
     * ProductID and ProductStr both describe the ordered goods, but no link between them is kept
     * or checked here.
     */
    public String ProductID;
    /**
     * Payed, IfMakeUp and isNextDay are flags held as strings, so their values are whatever text
     * the source supplies rather than booleans.
     */
    public String Payed;
    public String CreateTime;
    public String PayTime;
    public String CustomerID;
    public String IfMakeUp;
    public String CustomerSay;
    public String SwiftNumber;
    public String ProductStr;
    public String CouponID;
    /**
     * Lower-case field name: the accessors are getIsNextDay and setIsNextDay, and the setter needs
     * this. because its parameter shadows the field.
     */
    public String isNextDay;
    public String point;
    /**
     * timestamp is kept separately from CreateTime and PayTime, and none of the three is parsed or
     * compared here.
     */
    public String timestamp;
    public String CustomerName;
    public String PhoneNameber;
    public String Delivery;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderNO() {
        return OrderNO;
    }

    public void setOrderNO(String orderNO) {
        OrderNO = orderNO;
    }

    public String getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        OrderPrice = orderPrice;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getPayedPrice() {
        return PayedPrice;
    }

    public void setPayedPrice(String payedPrice) {
        PayedPrice = payedPrice;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getDistribution() {
        return Distribution;
    }

    public void setDistribution(String distribution) {
        Distribution = distribution;
    }

    public String getProductID() {
        return ProductID;
    }

    public void setProductID(String productID) {
        ProductID = productID;
    }

    public String getPayed() {
        return Payed;
    }

    public void setPayed(String payed) {
        Payed = payed;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getPayTime() {
        return PayTime;
    }

    public void setPayTime(String payTime) {
        PayTime = payTime;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getIfMakeUp() {
        return IfMakeUp;
    }

    public void setIfMakeUp(String ifMakeUp) {
        IfMakeUp = ifMakeUp;
    }

    public String getCustomerSay() {
        return CustomerSay;
    }

    public void setCustomerSay(String customerSay) {
        CustomerSay = customerSay;
    }

    public String getSwiftNumber() {
        return SwiftNumber;
    }

    public void setSwiftNumber(String swiftNumber) {
        SwiftNumber = swiftNumber;
    }

    public String getProductStr() {
        return ProductStr;
    }

    public void setProductStr(String productStr) {
        ProductStr = productStr;
    }

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID) {
        CouponID = couponID;
    }

    public String getIsNextDay() {
        return isNextDay;
    }

    public void setIsNextDay(String isNextDay) {
        this.isNextDay = isNextDay;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public String getPhoneNameber() {
        return PhoneNameber;
    }

    public void setPhoneNameber(String phoneNameber) {
        PhoneNameber = phoneNameber;
    }

    public String getDelivery() {
        return Delivery;
    }

    public void setDelivery(String delivery) {
        Delivery = delivery;
    }
}
