/*
 * Unchecked exception that carries only a message; the response parse methods declare it.
 */
package com.velrovel.lib.http.exception;

public class ParseException extends RuntimeException {

    private static final long serialVersionUID = 7477275748772336950L;

    public ParseException(String msg) {
        super(msg);
    }

}
