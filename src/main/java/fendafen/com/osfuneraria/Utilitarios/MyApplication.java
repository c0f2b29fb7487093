package fendafen.com.osfuneraria.Utilitarios;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Application do app: guarda a instância para quem precisa dela fora de uma Activity.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getInstance returns null until the Application has been created.
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    /** Executa o pedido (upload multipart) na fila de rede do app. */
    public synchronized <T> void addToRequestQueue(Request<T> req) {
        // The queue is created on the first request and reused afterwards.
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue();
        }
        mRequestQueue.add(req);
    }
}
