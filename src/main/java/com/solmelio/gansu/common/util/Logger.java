/*
 * Writes error messages to Android's log under one fixed tag.
 */
package com.solmelio.gansu.common.util;

import android.util.Log;

public class Logger {
    public static void error(String message) {
        Log.e("gansu", message);
    }
}
