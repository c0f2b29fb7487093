package fendafen.com.osfuneraria.Utilitarios;

import android.app.Application;

/**
 * Application do app: guarda a instância para quem precisa dela fora de uma Activity.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
