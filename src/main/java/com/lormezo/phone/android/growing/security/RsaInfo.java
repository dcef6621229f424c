/*
 * Holds an RSA public-key description as hex exponent and modulus strings plus a version number.
 * Instances come only from the two factories and are read through plain accessors and a validity
 * check.
 */
package com.lormezo.phone.android.growing.security;

import com.lormezo.phone.android.growing.core.utils.SdkUtil;

public class RsaInfo {
    private String exponent;
    private String modulus;
    private int version;
    
    private RsaInfo(String exponent, String modulus, int version) {
        this.exponent = exponent;
        this.modulus = modulus;
        this.version = version;
    }

    /**
     * Returns a placeholder whose version is 0, so isInvalid always reports true for it, whatever
     * the strings hold.
     */
    public static RsaInfo empty() {
        return new RsaInfo("", "", 0);
    }

    /**
     * Returns the built-in key. Its version is nonzero, so it passes isInvalid as long as
     * SdkUtil.isEmpty treats both strings as non-empty.
     */
    public static RsaInfo defaults() {
        return new RsaInfo(
                "010001",
                "B3C47664C8DF2B33F2E132FE930CF7BED614ED6B01F0F82D156E1F26CBB46D6751F9037C3DD5420D2F88C54CA4BA1AB245250E6BC81866A661755F5B89B02BA97B30C7BC51CBB01BBDA6DD60591AD41056573F465BAE14D4D7A3C0B8CE4C71FF005C4451A80EB337787599C173870752BCDE2CE77B9558057D8A48103CCA4198AABE59161E47E9786B94270E2E71D220AD4169A3DEA37669F4E0FCEBE58226D5B9799DAA57E820FDE55677D23BC012715987DB24818BD2AD02B46EDB5FFE48472832149BA0FFF44D78AC3FE87A61FDD9698B09B06934A6F8CAF00946CC079F50C5B5E822290EBF0C40EC2A2B9656F085625A1D534F4DE04E8F5185BEA88C632E",
                105);
    }

    public final String getModulus() {
        return modulus;
    }

    public final int getVersion() {
        return version;
    }

    public final boolean isInvalid() {
        return version == 0 || SdkUtil.isEmpty(exponent) || SdkUtil.isEmpty(modulus);
    }

    public final String getExponent() {
        return exponent;
    }
}
