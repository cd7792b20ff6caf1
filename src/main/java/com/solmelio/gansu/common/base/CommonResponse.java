/*
 * Base of every response: a success flag and an untyped payload, both filled by Gson.
 */
package com.solmelio.gansu.common.base;

public class CommonResponse {
    public boolean _success;
    public Object data;

    public void set_success(boolean success) {
        _success = success;
    }
}
