package com.melsarel.sofertaxiromaris1;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Builds the form POST that a MyWebService queues; the request reads its parameters from client.
 */
class RequestFactory {
    final MyWebService client;

    RequestFactory(MyWebService client) {
        this.client = client;
    }

    ParamsStringRequest create(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Always a POST. The request reaches client's pairs through this factory.
        return new ParamsStringRequest(this, Request.Method.POST, url, listener, errorListener);
    }
}
