/*
 * Holds one customer contact (point, CustomerID, CustomerName, PhoneNameber) as strings read and
 * written through unchecked getters and setters.
 */
package com.example.android.shopkeeper.bean;

public class My_communication {
    public String point;
    public String CustomerID;
    public String CustomerName;
    /**
     * Spelled PhoneNameber here and in Order_Bean, and the accessors follow that spelling, so
     * callers must use getPhoneNameber.
     */
    public String PhoneNameber;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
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
}
