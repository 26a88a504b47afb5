package com.melsarel.sofertaxiromaris1;

import android.content.Context;
import android.util.Pair;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.List;

/**
 * Posts a request's pairs as a form to the given url through the app's Volley queue and hands the
 * answer to MyPostExecute as {request name, body}, or {request name, "error"} when it fails.
 */
public abstract class MyWebService {
    private static RequestQueue queue;
    private static Context queueContext;

    @SuppressWarnings("rawtypes")
    List<Pair> nameValuePairs;
    String myAction;

    protected abstract void MyPostExecute(String[] result);

    /**
     * params: url, request name, List of Pair&lt;String, String&gt; and the calling Context.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void execute(Object... params) {
        final String name = (String) params[1];
        // Kept on this instance because the request reads its parameters from the client it was
        // built with.
        nameValuePairs = (List<Pair>) params[2];
        // The queue holds the application context, never the calling activity.
        Context context = ((Context) params[3]).getApplicationContext();
        synchronized (MyWebService.class) {
            // Synchronised because the shared queue is built lazily and rebuilt only when the
            // application context differs from the one it was made with.
            if (queue == null || queueContext != context) {
                queue = Volley.newRequestQueue(context);
                queueContext = context;
            }
        }
        // Success and failure both end in MyPostExecute, with the request name first.
        queue.add(new RequestFactory(this).create((String) params[0],
                response -> MyPostExecute(new String[]{name, response}),
                error -> MyPostExecute(new String[]{name, "error"})));
    }
}
