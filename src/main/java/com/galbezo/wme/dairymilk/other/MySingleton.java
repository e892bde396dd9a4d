package com.galbezo.wme.dairymilk.other;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's single Volley request queue. When the system property "dairymilk.server" is set
 * (for example "http://127.0.0.1:8089"), the scheme and host of every request URL are replaced by
 * it and the path and query are kept; unset, URLs go out as written.
 */
public class MySingleton {
    private static MySingleton instance;
    private final RequestQueue requestQueue;

    private MySingleton(Context context) {
        HurlStack.UrlRewriter rewriter = new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                return rewrite(originalUrl);
            }
        };
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(rewriter));
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new MySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        requestQueue.add(req);
    }

    private static String rewrite(String url) {
        String server = System.getProperty("dairymilk.server");
        if (server == null || url == null) {
            return url;
        }
        return url.trim().replaceFirst("^[a-zA-Z]+://[^/?#]*", server);
    }
}
