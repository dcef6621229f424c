/*
 * Holds one row of a numeric reference table read from the database: a type code, a gender string
 * and an age in days, followed by the doubles stored for that row. fromdb fills it by reading 18
 * columns by position, and there is no todb counterpart, so data flows from the database into this
 * object and out through the getters, with the setters as the only other way in.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.database.Cursor;

public class WhoData {
    private int id;
    /**
     * Integer code read from column 1; the values it can take are not defined in this class.
     */
    private int type;
    private String gender;
    /**
     * Whole-day age from column 3; months, read from the last column, is a separate double.
     */
    private int agedays;
    private double lvalue;
    private double mvalue;
    private double svalue;
    private double sd1;
    private double sd2;
    private double sd3;
    private double sdn1;
    private double sdn2;
    private double sdn3;
    /**
     * value3, value15, value85 and value97 are four more stored doubles, read from columns 13 to
     * 16.
     */
    private double value3;
    private double value15;
    private double value85;
    private double value97;
    private double months;

    public WhoData() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAgedays() {
        return agedays;
    }

    public void setAgedays(int agedays) {
        this.agedays = agedays;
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

    public double getMonths() {
        return months;
    }

    public void setMonths(double months) {
        this.months = months;
    }



    /**
     * Reads columns 0 through 17 strictly by index, so the query must list id, type, gender,
     * agedays, lvalue, mvalue, svalue, sd1 to sd3, sdn1 to sdn3, value3, value15, value85, value97
     * and months in that order; numeric values go through getDouble, so integer-valued cells
     * arrive as doubles.
     */
    public final void fromdb(Cursor cursor) {

        id = cursor.getInt(0);
        type = cursor.getInt(1);
        gender = cursor.getString(2);
        agedays = cursor.getInt(3);
        lvalue = cursor.getDouble(4);
        mvalue = cursor.getDouble(5);
        svalue = cursor.getDouble(6);
        sd1 = cursor.getDouble(7);
        sd2 = cursor.getDouble(8);
        sd3 = cursor.getDouble(9);
        sdn1 = cursor.getDouble(10);
        sdn2 = cursor.getDouble(11);
        sdn3 = cursor.getDouble(12);
        value3 = cursor.getDouble(13);
        value15 = cursor.getDouble(14);
        value85 = cursor.getDouble(15);
        value97 = cursor.getDouble(16);
        months = cursor.getDouble(17);
    }
}
