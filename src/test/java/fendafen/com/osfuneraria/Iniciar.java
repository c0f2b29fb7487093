/*
 * Starts the app the way a launcher would on a fresh device: it wipes the default shared
 * preferences, builds the manifest's launch Activity, follows the screen that Activity starts, and
 * draws that screen's window into a PNG under target. Drawing uses Robolectric's native graphics
 * on a 360x640dp xhdpi screen, at 2 px per dp, so 360dp wide becomes 720 px.
 */
package fendafen.com.osfuneraria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * O comando de início do README (não é um teste da suíte): abre a Activity de entrada do
 * manifest num aparelho recém-instalado, segue a tela que ela abre (a ativação, pois o
 * aparelho não está ativado) e grava a imagem dela em target/tela-inicial.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Iniciar extends TesteBase {

    @Test
    public void iniciar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the cleared state is in place before the launch Activity
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();

        Intent entrada = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity tela = Robolectric.buildActivity(
                Class.forName(entrada.getComponent().getClassName()).asSubclass(Activity.class), entrada).setup().get();
        // Only the first started Activity is followed, and only when its intent names a component;
        // otherwise the launch screen is the one captured.
        Intent proxima = shadowOf(tela).getNextStartedActivity();
        if (proxima != null && proxima.getComponent() != null) {
            tela = Robolectric.buildActivity(
                    Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
        }
        // Runs posted main-looper work so layout and UI updates land before drawing.
        ShadowLooper.idleMainLooper();

        View raiz = tela.getWindow().getDecorView();
        // A decor view with zero width or height makes createBitmap throw.
        Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File png = new File("target/tela-inicial.png");
        try (FileOutputStream saida = new FileOutputStream(png)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Tela inicial: " + tela.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
    }
}
