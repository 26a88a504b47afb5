/*
 * Volley string request whose form parameters are read from factory.client.nameValuePairs when
 * Volley asks for them, so the pairs must be filled in before the request goes out.
 */
package com.melsarel.sofertaxiromaris1;

import android.util.Pair;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;

class ParamsStringRequest extends StringRequest {
    final RequestFactory factory;
    ParamsStringRequest(RequestFactory factory,final int method,final String url,final Response.Listener<String> listener,final Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.factory = factory;
    }
    /**
     * A later pair with the same name overwrites an earlier one; the value of a pair named action,
     * in any case, is also saved as client.myAction.
     */
    @Override protected java.util.Map<String, String> getParams() {
        java.util.Map<String, String> m = new HashMap<>();
        for (int i=0; i< factory.client.nameValuePairs.size(); i++) {
            @SuppressWarnings("unchecked")
            Pair<String, String> p = factory.client.nameValuePairs.get(i);
            m.put(p.first, p.second);
            if (p.first.equalsIgnoreCase("action")) {
                factory.client.myAction = p.second;
            }
        }
        return m;
    }
}
