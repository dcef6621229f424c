/*
 * Holds one row of a reference table keyed by gender and height rather than by age. Each row has
 * L, M and S values, the SD lines at plus and minus one, two and three, and the 3rd, 15th, 85th
 * and 97th percentile values. There are no type or month fields, so fromdb reads 16 columns where
 * EweData reads 18. Data enters only through fromdb, which copies the cursor's current row by
 * position, or through the setters; nothing here writes a row back or derives a value.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.database.Cursor;

public class EweLWData {


    private int    id;                       //记录id
    private String gender;                   //性别
    /**
     * Read from index 2, right after gender. EweData has a type column before gender, so every
     * later index in this class is one lower than its counterpart there; for example lvalue is
     * index 3 here and index 4 in EweData.
     */
    private double height;                   //身高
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
     * 将SQLite中查询结果数据加载到JavaBean
     * @param cursor
     */
    final public void fromdb(Cursor cursor) {
        // Maps by position, not by name. The query must return id, gender, height, L, M, S, the
        // six SD values and the four percentile values in exactly that order, 16 columns in all,
        // and the cursor must already be moved onto a row.
        this.id = cursor.getInt(0);
        this.gender = cursor.getString(1);
        this.height = cursor.getDouble(2);
        this.lvalue = cursor.getDouble(3);
        this.mvalue = cursor.getDouble(4);
        this.svalue = cursor.getDouble(5);
        this.sd1 = cursor.getDouble(6);
        this.sd2 = cursor.getDouble(7);
        this.sd3 = cursor.getDouble(8);
        this.sdn1 = cursor.getDouble(9);
        this.sdn2 = cursor.getDouble(10);
        this.sdn3 = cursor.getDouble(11);
        this.value3 = cursor.getDouble(12);
        this.value15 = cursor.getDouble(13);
        this.value85 = cursor.getDouble(14);
        // Index 15 is the last one read; any further columns in the query are ignored.
        this.value97 = cursor.getDouble(15);
    }

}
