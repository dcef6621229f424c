/*
 * Holds one row of a second reference table with the same value fields as WhoData, but the row
 * carries gender and a double height instead of a type and an age in days, and has no months
 * field. It is filled through fromdb or the setters and read through the getters.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.database.Cursor;

public class WhoLWData {
    private int id;
    private String gender;
    /**
     * Read as a double from column 2, the place where WhoData's layout has type and agedays
     * instead.
     */
    private double height;
    private double lvalue;
    private double mvalue;
    private double svalue;
    /**
     * sd1 to sd3 and sdn1 to sdn3 come from columns 6 to 11.
     */
    private double sd1;
    private double sd2;
    private double sd3;
    private double sdn1;
    private double sdn2;
    private double sdn3;
    private double value3;
    private double value15;
    private double value85;
    private double value97;

    public WhoLWData() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getLvalue() {
        return lvalue;
    }

    public void setLvalue(double lvalue) {
        this.lvalue = lvalue;
    }

    public double getMvalue() {
        return mvalue;
    }

    public void setMvalue(double mvalue) {
        this.mvalue = mvalue;
    }

    public double getSvalue() {
        return svalue;
    }

    public void setSvalue(double svalue) {
        this.svalue = svalue;
    }

    public double getSd1() {
        return sd1;
    }

    public void setSd1(double sd1) {
        this.sd1 = sd1;
    }

    public double getSd2() {
        return sd2;
    }

    public void setSd2(double sd2) {
        this.sd2 = sd2;
    }

    public double getSd3() {
        return sd3;
    }

    public void setSd3(double sd3) {
        this.sd3 = sd3;
    }

    public double getSdn1() {
        return sdn1;
    }

    public void setSdn1(double sdn1) {
        this.sdn1 = sdn1;
    }

    public double getSdn2() {
        return sdn2;
    }

    public void setSdn2(double sdn2) {
        this.sdn2 = sdn2;
    }

    public double getSdn3() {
        return sdn3;
    }

    public void setSdn3(double sdn3) {
        this.sdn3 = sdn3;
    }

    public double getValue3() {
        return value3;
    }

    public void setValue3(double value3) {
        this.value3 = value3;
    }

    public double getValue15() {
        return value15;
    }

    public void setValue15(double value15) {
        this.value15 = value15;
    }

    public double getValue85() {
        return value85;
    }

    public void setValue85(double value85) {
        this.value85 = value85;
    }

    public double getValue97() {
        return value97;
    }

    public void setValue97(double value97) {
        this.value97 = value97;
    }



    /**
     * Reads 16 columns, 0 through 15, by index: id, gender, height, then lvalue through value97 in
     * field order; every value after height sits one index earlier than in WhoData.fromdb, e.g.
     * lvalue at 3 rather than 4 and value97 at 15 rather than 16, so a query built for one class
     * gives the other misplaced values.
     */
    public final void fromdb(Cursor cursor) {
        id = cursor.getInt(0);
        gender = cursor.getString(1);
        height = cursor.getDouble(2);
        lvalue = cursor.getDouble(3);
        mvalue = cursor.getDouble(4);
        svalue = cursor.getDouble(5);
        sd1 = cursor.getDouble(6);
        sd2 = cursor.getDouble(7);
        sd3 = cursor.getDouble(8);
        sdn1 = cursor.getDouble(9);
        sdn2 = cursor.getDouble(10);
        sdn3 = cursor.getDouble(11);
        value3 = cursor.getDouble(12);
        value15 = cursor.getDouble(13);
        value85 = cursor.getDouble(14);
        value97 = cursor.getDouble(15);
    }
}
