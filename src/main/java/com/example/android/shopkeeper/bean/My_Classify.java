/*
 * Pairs a point string with a TypeName2 string; the getters and setters only read and write the
 * public fields, with no checks.
 */
package com.example.android.shopkeeper.bean;

public class My_Classify {
    public String point;
    public String TypeName2;

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getTypeName2() {
        return TypeName2;
    }

    public void setTypeName2(String typeName2) {
        TypeName2 = typeName2;
    }
}
