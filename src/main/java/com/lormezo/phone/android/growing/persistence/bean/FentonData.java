/*
 * Holds one row of a reference table keyed by type, gender and a fractional age. Each row has L, M
 * and S values and the values at the 3rd, 10th, 50th, 90th and 97th percentiles. Data comes in
 * only through fromdb, which copies the cursor's current row by position, or through the setters.
 * Nothing here writes rows back or computes a value.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.database.Cursor;

public class FentonData {


    private int    id;                       //记录id
    private int    type;                     //数据类型
    private String gender;                   //性别
    /**
     * A float rather than a double like the other numeric columns, and read with getFloat, so it
     * carries less precision than the table values.
     */
    private float  age;                      //年龄
    private double lvalue;                   //L值
    private double mvalue;                   //M值(中位数)
    private double svalue;                   //S值
    private double hvalue3;                  //第三百分位
    private double hvalue10;                 //第十百分位
    /**
     * Kept as its own column next to mvalue; the code reads both and relates neither to the other.
     */
    private double hvalue50;                 //第五十百分位
    private double hvalue90;                 //第九十百分位
    private double hvalue97;                 //第九十七百分位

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

    public float getAge() {
        return age;
    }

    public void setAge(float age) {
        this.age = age;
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

    public double getHvalue3() {
        return hvalue3;
    }

    public void setHvalue3(double hvalue3) {
        this.hvalue3 = hvalue3;
    }

    public double getHvalue10() {
        return hvalue10;
    }

    public void setHvalue10(double hvalue10) {
        this.hvalue10 = hvalue10;
    }

    public double getHvalue50() {
        return hvalue50;
    }

    public void setHvalue50(double hvalue50) {
        this.hvalue50 = hvalue50;
    }

    public double getHvalue90() {
        return hvalue90;
    }

    public void setHvalue90(double hvalue90) {
        this.hvalue90 = hvalue90;
    }

    public double getHvalue97() {
        return hvalue97;
    }

    public void setHvalue97(double hvalue97) {
        this.hvalue97 = hvalue97;
    }

    /**
     * 将SQLite中查询结果数据加载到JavaBean
     * @param cursor
     */
    final public void fromdb(Cursor cursor) {
        // Reads twelve columns, indices 0 to 11: id, type, gender, age, L, M, S, then the five
        // percentile values from lowest to highest. The cursor must already sit on a row.
        this.id = cursor.getInt(0);
        this.type = cursor.getInt(1);
        this.gender = cursor.getString(2);
        this.age = cursor.getFloat(3);
        this.lvalue = cursor.getDouble(4);
        this.mvalue = cursor.getDouble(5);
        this.svalue = cursor.getDouble(6);
        this.hvalue3 = cursor.getDouble(7);
        this.hvalue10 = cursor.getDouble(8);
        this.hvalue50 = cursor.getDouble(9);
        this.hvalue90 = cursor.getDouble(10);
        this.hvalue97 = cursor.getDouble(11);
    }
}
