/*
 * Base response holding an error code and a message. JsonParser fills it from JSON, and toString
 * prints it as "errorCode:... errorMessage:... ".
 */
package com.velrovel.lib.http.response;

import com.velrovel.lib.http.exception.ParseException;
import com.velrovel.lib.http.parse.JsonParser;

public class LibBaseResponse implements IResponse {
    private static final long serialVersionUID = 6688782956294038971L;

    /**
     * Integer.MIN_VALUE stays until the JSON or the int constructor sets a value, so it cannot be
     * mistaken for any IResponse code.
     */
    public int errorCode = Integer.MIN_VALUE;
    public String errorMessage = "";
    public transient int debug_data_order;
    protected StringBuilder mBuilder;


    public LibBaseResponse() {
        debug_data_order = 0;
    }

    public LibBaseResponse(int responseType) {
        this.errorCode = responseType;
    }

    @Override
    public IResponse parse(String str) throws ParseException {
        IResponse responseRst = JsonParser.parse(str, this);
        return responseRst;
    }

    @Override
    public String toString() {
        // Each call builds a fresh builder into the shared field, so output from an earlier call
        // does not carry over.
        mBuilder = new StringBuilder();
        return mBuilder.append("errorCode:").append(errorCode).append(" ")
                .append("errorMessage:").append(errorMessage).append(" ")
                .toString();
    }

}
