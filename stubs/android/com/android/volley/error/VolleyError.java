// Substitui com.android.volley.error.VolleyError do fork do Volley (volleyplus, não servido
// aqui): o erro que o ErrorListener recebe; getMessage() diz o que falhou.
package com.android.volley.error;

/**
 * Unlike Volley's VolleyError, it has no networkResponse, so callers cannot read the HTTP status.
 */
public class VolleyError extends Exception {

    public VolleyError(String mensagem) {
        super(mensagem);
    }

    public VolleyError(String mensagem, Throwable causa) {
        super(mensagem, causa);
    }
}
