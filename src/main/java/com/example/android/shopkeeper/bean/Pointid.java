/*
 * Holds one location record (ID, name, district, address, city, phone, images, time and prompt) as
 * plain strings with unchecked getters and setters.
 */
package com.example.android.shopkeeper.bean;

/**
 * Unlike My_Goods and Order_Bean this class is not Serializable, so it cannot be put into a Bundle
 * as a Serializable extra as it stands.
 */
public class Pointid {
    public String ID;
    public String Name;
    public String District;
    public String Address;
    public String City;
    public String Phone;
    /**
     * Images is a single string; any list of images inside it is not split or checked here.
     */
    public String Images;
    /**
     * Time is kept as text and is never parsed here, so its format is up to whoever sets it.
     */
    public String Time;
    public String Prompt;

    public String getID() {
        return ID;
    }

    public void setID(String id) {
        ID = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        District = district;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getPrompt() {
        return Prompt;
    }

    public void setPrompt(String prompt) {
        Prompt = prompt;
    }
}
