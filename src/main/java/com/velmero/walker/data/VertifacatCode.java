/*
 * Gson model holding the single code_sign value of a verification-code response. toString renders
 * it as "codeSign = " followed by the value.
 */
package com.velmero.walker.data;

import com.google.gson.annotations.SerializedName;

public class VertifacatCode {
    @SerializedName("code_sign")
    private String codeSign;

    public String getCodeSign() {
        return codeSign;
    }

    public void setCodeSign(String codeSign) {
        this.codeSign = codeSign;
    }

    @Override
    public String toString() {
        return "codeSign = " + codeSign;
    }
}
