/*
 * Pairs a function name with a URL in a small serializable holder.
 */
package com.velrovel.community.bean;

import java.io.Serializable;

public class CarHomeBean implements Serializable {
    private String funcNm;
    private String funcUrl;

    /**
     * Declaring this constructor removes the implicit no-argument one, so every instance must be
     * built with both values, which the setters can later replace.
     */
    public CarHomeBean(String funcNm, String funcUrl) {
        this.funcNm = funcNm;
        this.funcUrl = funcUrl;
    }

    public String getFuncNm() {
        return funcNm;
    }

    public void setFuncNm(String funcNm) {
        this.funcNm = funcNm;
    }

    public String getFuncUrl() {
        return funcUrl;
    }

    public void setFuncUrl(String funcUrl) {
        this.funcUrl = funcUrl;
    }
}
