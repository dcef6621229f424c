/*
 * Holds one row of a reference table keyed by type, gender and age in days. Each row has L, M and
 * S values, the SD lines at plus and minus one, two and three, the 3rd, 15th, 85th and 97th
 * percentile values and a month count. Values arrive only through fromdb, which copies the
 * cursor's current row by column position, or through the setters. Nothing here writes a row back
 * or derives a value: every getter returns exactly what fromdb or a setter stored.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.database.Cursor;

public class EweData {

    private int    id;                       //记录id
    private int    type;                     //数据类型
    private String gender;                   //性别
    /**
     * An int read with getInt at index 3, unlike months, which is a double read from the last
     * column.
     */
    private int    agedays;                  //日龄
    private double lvalue;                   //L值
    private double mvalue;                   //M值(中位数)
    private double svalue;                   //S值
    private double sd1;                      //+1 标准差
    private double sd2;                      //+2 标准差
    private double sd3;                      //+3 标准差
    private double sdn1;                     //-1 标准差
    private double sdn2;                     //-2 标准差
    private double sdn3;                     //-3 标准差
    private double value3;                   //3rd
    private double value15;                  //15th
    private double value85;                  //85th
    private double value97;                  //97th
    private double months;                   //月数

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
     * 将SQLite中查询结果数据加载到JavaBean
     * @param cursor
     */
    final public void fromdb(Cursor cursor) {
        // Reads only the row the cursor already points at, so the caller must move it onto a row
        // first, for example with moveToFirst or moveToNext. The mapping is by index, not by
        // column name, so the query must list its columns in exactly this order; columns in
        // another order fill the wrong fields with no error.
        this.id = cursor.getInt(0);
        this.type = cursor.getInt(1);
        // gender is the only text column; every other value in the row is read as a number.
        this.gender = cursor.getString(2);
        this.agedays = cursor.getInt(3);
        this.lvalue = cursor.getDouble(4);
        this.mvalue = cursor.getDouble(5);
        this.svalue = cursor.getDouble(6);
        this.sd1 = cursor.getDouble(7);
        this.sd2 = cursor.getDouble(8);
        this.sd3 = cursor.getDouble(9);
        this.sdn1 = cursor.getDouble(10);
        this.sdn2 = cursor.getDouble(11);
        this.sdn3 = cursor.getDouble(12);
        this.value3 = cursor.getDouble(13);
        this.value15 = cursor.getDouble(14);
        this.value85 = cursor.getDouble(15);
        this.value97 = cursor.getDouble(16);
        // months is index 17, the last column read, so the query must supply at least 18 columns.
        this.months = cursor.getDouble(17);
    }
}
