// Substitui a RequestQueue do fork do Volley (volleyplus, não servido aqui), a fila que
// MyApplication.addToRequestQueue usa: executa cada pedido numa thread de rede e entrega a
// resposta ou o erro na thread principal, como o Volley.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService rede = Executors.newCachedThreadPool(tarefa -> {
        Thread t = new Thread(tarefa, "volley-rede");
        t.setDaemon(true);
        return t;
    });
    private final Handler principal = new Handler(Looper.getMainLooper());

    /**
     * Unlike Volley, runs each request at once, uncached and without retries.
     */
    public <T> Request<T> add(final Request<T> pedido) {
        rede.execute(() -> {
            try {
                final T resposta = pedido.executar();
                principal.post(() -> pedido.entregar(resposta));
            } catch (final VolleyError erro) {
                principal.post(() -> pedido.entregarErro(erro));
            } catch (final RuntimeException erro) {
                principal.post(() -> pedido.entregarErro(new VolleyError(erro.toString(), erro)));
            }
        });
        return pedido;
    }
}
