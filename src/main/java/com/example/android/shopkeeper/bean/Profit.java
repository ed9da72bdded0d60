/*
 * Serializable record of one order's profit figures: cost, order number, order amount, pay time,
 * discount, amount paid and a distribution value. Fields are public and also have getters and
 * setters, so both routes read and write the same value.
 */
package com.example.android.shopkeeper.bean;

import java.io.Serializable;

public class Profit implements Serializable {
    /**
     * All amounts and the pay time are held as strings, so callers must parse them before any
     * arithmetic and handle values that do not parse.
     */
    public String Cost;//成本
    public String OrderID;//订单号
    public String OrderPrice;//订单金额
    public String Paytime;//支付时间
    public String Discount;//折扣
    public String PayedPrice;//优惠价格--支付价格
    public String Distribution;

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

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderPrice() {
        return OrderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        OrderPrice = orderPrice;
    }

    public String getCost() {
        return Cost;
    }

    public void setCost(String cost) {
        Cost = cost;
    }

    public String getPaytime() {
        return Paytime;
    }

    public void setPaytime(String paytime) {
        Paytime = paytime;
    }

    public String getDistribution() {
        return Distribution;
    }

    public void setDistribution(String distribution) {
        Distribution = distribution;
    }
}
