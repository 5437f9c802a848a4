/*
 * Lists the HTTP verbs the clients may use, and toString gives the string passed to
 * setRequestMethod.
 */
package com.ralmenix.vdoortr.core.http.method;

public enum HttpMethod {
    GET("GET"),
    POST("POST");

    private final String value;

    private HttpMethod(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
