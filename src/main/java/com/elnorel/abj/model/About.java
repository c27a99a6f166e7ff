/*
 * Holds one string value that is read and written through a getter and setter.
 */
package com.elnorel.abj.model;

public class About {
    String number;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
