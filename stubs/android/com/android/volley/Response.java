// Substitui Response do fork do Volley que o app importa (volleyplus, não servido aqui):
// os dois ouvintes que os chamadores implementam.
package com.android.volley;

import com.android.volley.error.VolleyError;

public class Response {

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }
}
