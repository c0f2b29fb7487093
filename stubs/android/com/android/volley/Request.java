// Substitui a classe Request do fork do Volley que o app importa (dev.dworks.libs:volleyplus,
// não servido aqui): só o que os chamadores usam (Request.Method.POST) e o que a fila precisa
// para executar o pedido fora da thread principal.
package com.android.volley;

import com.android.volley.error.VolleyError;

public abstract class Request<T> {

    /**
     * Only GET and POST here; Volley's Method also defines PUT, DELETE and others.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    protected final int metodo;
    protected final String url;
    private final Response.ErrorListener ouvinteErro;

    protected Request(int metodo, String url, Response.ErrorListener ouvinteErro) {
        this.metodo = metodo;
        this.url = url;
        this.ouvinteErro = ouvinteErro;
    }

    /** Faz o pedido (thread de rede) e devolve a resposta; falha com VolleyError. */
    protected abstract T executar() throws VolleyError;

    /** Entrega a resposta (thread principal). */
    protected abstract void entregar(T resposta);

    /** Entrega a falha (thread principal). */
    void entregarErro(VolleyError erro) {
        if (ouvinteErro != null) {
            ouvinteErro.onErrorResponse(erro);
        }
    }
}
