package fendafen.com.osfuneraria;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base dos testes: o aparelho já ativado (preferências que a ativação grava) apontando
 * para o MariaDB local que scripts/banco.sh sobe, e acesso direto ao banco para
 * preparar e conferir as linhas.
 */
public abstract class TesteBase {
    /** Nome do banco (-Dbanco=... para rodar ao lado de outra cópia). */
    static final String BANCO = System.getProperty("banco", "osfuneraria");
    static final String URL = "jdbc:mysql://127.0.0.1:3306/" + BANCO + "?useUnicode=true&characterEncoding=UTF-8&useSSL=false";
    /** Substituto do servidor de imagens, que scripts/servidor.sh sobe (-Dservidor=host:porta para outra cópia). */
    static final String SERVIDOR = System.getProperty("servidor", "127.0.0.1:8089");

    static {
        // os serviços web que o app chama por endereço fixo vão ao substituto pelo proxy da JVM
        for (String protocolo : new String[]{"http", "https"}) {
            // SERVIDOR must be host:port. Without the colon, [1] throws during class
            // initialisation and every test fails.
            System.setProperty(protocolo + ".proxyHost", SERVIDOR.split(":")[0]);
            System.setProperty(protocolo + ".proxyPort", SERVIDOR.split(":")[1]);
        }
    }

    /**
     * Runs before each test, so a test that changes these preferences (port, EmpresaId, image
     * server) starts from the activated state again.
     */
    @Before
    public void aparelhoAtivado() {
        Context c = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are stored before any activity reads them.
        PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putBoolean("Ativado", true)
                .putString("EmpresaId", "teste")
                .putString("TipodeConexao", "MYSQL")
                .putString("IpServidor", "127.0.0.1")
                .putString("PortaServidor", "3306")
                .putString("UsuarioServidor", "osfuneraria")
                .putString("SenhaUsuarioServidor", "osfuneraria")
                .putString("BancoDadosServidor", BANCO)
                .putString("IpServidorImagens", SERVIDOR)
                .commit();
        // os providers que o manifest declara e que o aparelho instala ao abrir o app
        Robolectric.setupContentProvider(PicassoProvider.class, "fendafen.com.osfuneraria.com.squareup.picasso");
        // The authorities are the app package plus each provider's suffix, matching what the
        // merged manifest declares.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "fendafen.com.osfuneraria.firebaseinitprovider");
    }

    /** O banco sai do ar para o aparelho: DBConection.CON passa a devolver null. */
    static void bancoForaDoAr() {
        // Nothing listens on port 1, so the app's connection attempt fails.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("PortaServidor", "1").commit();
    }

    static Connection conexao() throws Exception {
        // Loading the driver class registers it with DriverManager.
        Class.forName("com.mysql.jdbc.Driver");
        return DriverManager.getConnection(URL, "osfuneraria", "osfuneraria");
    }

    /** Executa um comando com parâmetros; devolve as linhas afetadas. */
    static int sql(String comando, Object... valores) throws Exception {
        try (Connection con = conexao(); PreparedStatement st = con.prepareStatement(comando)) {
            // JDBC parameters are 1-based, hence i + 1.
            for (int i = 0; i < valores.length; i++) st.setObject(i + 1, valores[i]);
            return st.executeUpdate();
        }
    }

    /** Primeira coluna da primeira linha, como texto (null sem linhas). */
    static String valor(String consulta, Object... valores) throws Exception {
        try (Connection con = conexao(); PreparedStatement st = con.prepareStatement(consulta)) {
            for (int i = 0; i < valores.length; i++) st.setObject(i + 1, valores[i]);
            try (ResultSet rs = st.executeQuery()) {
                // An empty result and a SQL NULL in the first column both give null.
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    static void limpar(String... tabelas) throws Exception {
        // Table names go into the SQL text as given, not as parameters.
        for (String t : tabelas) sql("DELETE FROM " + t);
    }

    /** Espera as AsyncTasks da fila serial e roda o que elas postaram na thread principal. */
    static void esperarTarefas() throws Exception {
        // A marker queued on the serial executor completes only after everything queued before it.
        // Idling the main looper then runs what those tasks posted, which may queue more tasks, so
        // four rounds cover chains up to four deep. Waiting past 30 s throws TimeoutException.
        for (int i = 0; i < 4; i++) {
            FutureTask<Void> marca = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marca);
            marca.get(30, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Roda a thread principal até a condição valer (tarefas em outras filas, rede). */
    static void esperar(BooleanSupplier condicao) throws Exception {
        // 20-second deadline. The short sleep lets other threads make progress between idles of
        // the main looper.
        long fim = System.currentTimeMillis() + 20000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > fim) throw new AssertionError("tempo esgotado");
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** A primeira view da árvore que mostra o texto (botões do layout pelo seu rótulo). */
    static View comTexto(View v, String texto) {
        // EditText is skipped because it is a TextView and typed text could match. contentEquals
        // compares characters regardless of the CharSequence type.
        if (v instanceof TextView && !(v instanceof EditText) && texto.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View achado = comTexto(((ViewGroup) v).getChildAt(i), texto);
                if (achado != null) return achado;
            }
        return null;
    }

    /** Toca o controle da tela pelo texto dele (o android:onClick do layout). */
    static void clicar(Activity tela, String texto) {
        // performClick returns false when the view has no click handler, which fails with the text
        // as the message.
        assertTrue(texto, comTexto(tela.getWindow().getDecorView(), texto).performClick());
    }

    static String texto(Activity tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    static void digitar(Activity tela, int id, String texto) {
        ((EditText) tela.findViewById(id)).setText(texto);
    }

    /** A lista (ou grade) da tela depois das tarefas. */
    static AbsListView lista(Activity tela, int id) throws Exception {
        // Tasks run first so the adapter is filled before the list is returned.
        esperarTarefas();
        return tela.findViewById(id);
    }
}
