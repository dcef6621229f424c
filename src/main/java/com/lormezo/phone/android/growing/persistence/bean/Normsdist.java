/*
 * Holds one row pairing an id with a U value and an F value. It has only getters and setters and
 * no cursor or ContentValues mapping, so callers fill it themselves.
 */
package com.lormezo.phone.android.growing.persistence.bean;

public class Normsdist {
    private int    id;                       //记录id
    private double uvalue;                   //U值
    private double fvalue;                   //F值

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getUvalue() {
        return uvalue;
    }

    public void setUvalue(double uvalue) {
        this.uvalue = uvalue;
    }

    public double getFvalue() {
        return fvalue;
    }

    public void setFvalue(double fvalue) {
        this.fvalue = fvalue;
    }

}
