/*
 * Base for DAOs: keeps the Context and, once built, makes its config root the shared prefix for
 * relative RequestBuilder urls.
 */
package com.solmelio.gansu.common.net.dao;

import android.content.Context;

import com.solmelio.gansu.common.net.http.RequestBuilder;
import com.solmelio.gansu.common.net.http.ServiceConfig;

public class BaseDao {
    protected Context context;

    public BaseDao(Context context, ServiceConfig config) {
        this.context = context;
        RequestBuilder.useRoot(config);
    }
}
