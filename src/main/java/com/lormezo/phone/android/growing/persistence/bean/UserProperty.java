/*
 * Plain holder pairing a bcn string with a type, preset to null and -1.
 */
package com.lormezo.phone.android.growing.persistence.bean;

public class UserProperty {
    public String bcn = null;
    public int type = -1;
}
