/*
 * Robolectric tests for three parts of the app: the settings screen (Configuracoes), the
 * service-order document photo screen and the signature screen. Each test checks what reaches the
 * image server at SERVIDOR over HTTP. Helpers build a screen and click one of its options, run the
 * cropper and picker round trip with an 800x600 PNG, draw a stroke on the signature pad, and fetch
 * files from the server (baixar) or place files on it (enviar). The tests share state that
 * outlives a single test: default SharedPreferences, the JVM-wide ProxySelector, the
 * HsOrdemServico folder on external storage and the table tblimagensedocumentos. Some of that
 * state is reset in finally blocks and some is cleared at the start of a test. Results are read
 * mostly from the latest toast, so each wait names the exact toast text it expects.
 */
package fendafen.com.osfuneraria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.request.SimpleMultiPartRequest;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fendafen.com.osfuneraria.Utilitarios.MyApplication;

/** Configurações (J5), documento da O.S. (J17) e assinatura (J18), com o substituto do servidor de imagens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadsTest extends TesteBase {

    /**
     * Resolves paths against Robolectric's external storage root. Tests both create folders there
     * and read back files the app wrote, such as HsOrdemServico/hsos.apk.
     */
    private static File externo(String caminho) {
        return new File(Environment.getExternalStorageDirectory(), caminho);
    }

    /** GET no servidor de imagens; null se não houver o arquivo. */
    static byte[] baixar(String caminho) throws IOException {
        // The URL is SERVIDOR plus caminho, so caminho must start with "/". Any status other than
        // 200, such as 404 for a missing file, yields null, and assertArrayEquals then fails
        // against the expected bytes.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + SERVIDOR + caminho).openConnection();
        if (c.getResponseCode() != 200) return null;
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** Põe um arquivo no servidor de imagens (como outro aparelho faria). */
    private static void enviar(String diretorio, String nome, byte[] dados) throws Exception {
        // The bytes go through a temp file because the multipart request only takes file paths
        // through addFile. The request then goes through the app's own queue (MyApplication), like
        // an upload made by the app.
        File f = File.createTempFile("envio", ".bin");
        Files.write(f.toPath(), dados);
        // A one-element array lets the listener lambda set the flag that esperar polls. The error
        // listener is null, so a failed upload never sets it.
        boolean[] ok = {false};
        SimpleMultiPartRequest r = new SimpleMultiPartRequest(Request.Method.POST, "http://" + SERVIDOR + "/uploads2.php",
                resposta -> ok[0] = true, null);
        r.addFile("image", f.getPath());
        r.addStringParam("diretorio", diretorio);
        r.addStringParam("nomearquivo", nome);
        MyApplication.getInstance().addToRequestQueue(r);
        esperar(() -> ok[0]);
    }

    /**
     * System.nanoTime makes each call's content different, e.g. "conteudo 123456789". A byte
     * comparison therefore cannot pass on a file left on the server by an earlier run.
     */
    private static byte[] aleatorio() {
        return ("conteudo " + System.nanoTime()).getBytes();
    }

    /**
     * Only the latest toast is compared, so a newer toast shown before the check hides the awaited
     * one.
     */
    private static void esperarToast(String texto) throws Exception {
        esperar(() -> texto.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The list is measured and laid out by hand so its rows exist as children before
     * performItemClick picks row opcao. As these tests use them, 0 opens the options card, 1
     * updates the app, 2 downloads images and 7 sends the database.
     */
    private static Configuracoes configuracoes(int opcao) throws Exception {
        Configuracoes tela = Robolectric.buildActivity(Configuracoes.class).setup().get();
        ListView lv = tela.findViewById(R.id.listView);
        lv.measure(0, 0);
        lv.layout(0, 0, 1080, 1920);
        shadowOf(lv).performItemClick(opcao);
        return tela;
    }

    /**
     * O usuário escolhe uma imagem 800x600 no seletor que o recortador abre (null: desiste);
     * devolve a Uri que o recortador entregou à tela.
     */
    static Uri escolherImagem(Activity tela, boolean escolhe) throws Exception {
        // The screen must have started the cropper with request code 203
        // (CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE). Its intent, carrying the aspect-ratio and
        // size extras, is reused to build CropImageActivity, so the crop applies what the screen
        // asked for.
        ShadowActivity.IntentForResult recorte = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(203, recorte.requestCode);
        CropImageActivity recortador = Robolectric.buildActivity(CropImageActivity.class, recorte.intent).setup().get();
        // CropImageActivity's onCreate starts the system GET_CONTENT picker, and the test answers
        // that picker through the shadow.
        Intent seletor = shadowOf(recortador).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, seletor.getAction());
        Intent escolha = null;
        if (escolhe) {
            // Writes a single-colour 800x600 PNG to the app cache and offers its file Uri as the
            // picker's choice. The cropper decodes it, crops it to the requested ratio and size,
            // and writes a new JPEG.
            File origem = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera.png");
            Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF1565C0);
            try (FileOutputStream out = new FileOutputStream(origem)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            escolha = new Intent().setData(Uri.fromFile(origem));
        }
        // Delivering the picker result runs the crop. The cropper's own result is then passed to
        // the screen under the original request: RESULT_OK with the JPEG Uri, RESULT_CANCELED with
        // no intent, or 204. That second delivery is where the tests expect the screen to start
        // its upload.
        shadowOf(recortador).receiveResult(seletor, escolhe ? Activity.RESULT_OK : Activity.RESULT_CANCELED, escolha);
        Intent resultado = shadowOf(recortador).getResultIntent();
        shadowOf(tela).receiveResult(recorte.intent, shadowOf(recortador).getResultCode(), resultado);
        // After a cancel the cropper sets no result intent, so the helper returns null, as the
        // no-image case asserts.
        return resultado == null ? null : resultado.getData();
    }

    @Test
    public void salvardadosGuardaOsDoisServidores() throws Exception {
        // Option 0 shows the cvOpcoes card, where both server addresses are typed.
        Configuracoes tela = configuracoes(0);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.cvOpcoes).getVisibility());

        ((EditText) tela.findViewById(R.id.edtServidorImagens)).setText("10.0.0.5:8080");
        ((EditText) tela.findViewById(R.id.edtIpServidor)).setText("10.0.0.6");
        tela.findViewById(R.id.btoSalvar).performClick();

        android.content.SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(tela);
        assertEquals("10.0.0.5:8080", p.getString("IpServidorImagens", ""));
        assertEquals("10.0.0.6", p.getString("IpServidor", ""));
    }

    @Test
    public void suporteEnviaOBancoAoServidor() throws Exception {
        // The database file is written with random bytes at its absolute private path. Option 7
        // must copy it and upload it so that the server copy under /imagens/teste/ matches byte
        // for byte.
        File banco = new File("/data/data/fendafen.com.osfuneraria/databases/OSFUNERARIA");
        byte[] dados = aleatorio();
        banco.getParentFile().mkdirs();
        Files.write(banco.toPath(), dados);
        externo("HsOrdemServico").mkdirs();
        try {
            configuracoes(7);
            // "DB COPIADO OK" is already the latest toast right after the click. "Imagem Recebida"
            // only arrives with the upload's response, so it is awaited.
            assertEquals("DB COPIADO OK", ShadowToast.getTextOfLatestToast());
            esperarToast("Imagem Recebida");
            assertArrayEquals(dados, baixar("/imagens/teste/OSFUNERARIA"));

            // sem o banco no aparelho
            banco.delete();
            configuracoes(7);
            assertEquals("DB ERROR", ShadowToast.getTextOfLatestToast());
        } finally {
            banco.delete();
            // The empty loop deletes the now-empty databases folder and then each parent while
            // delete succeeds. It stops at the first folder that is not empty or cannot be
            // removed.
            for (File d = banco.getParentFile(); d.delete(); d = d.getParentFile()) ;
        }
    }

    @Test
    public void atualizarAplicativoBaixaOApkEConfereAAssinatura() throws Exception {
        byte[] apk = aleatorio();
        // The APK is placed where the update option downloads it from. Random bytes are not a
        // valid package, so the app saves the file as hsos.apk, shows "Arquivo de atualização
        // inválido" and starts no activity.
        enviar("/apps/OrdemServico/", "app-release.apk", apk);

        Configuracoes tela = configuracoes(1);
        esperarTarefas();

        assertArrayEquals(apk, Files.readAllBytes(externo("HsOrdemServico/hsos.apk").toPath()));
        assertEquals("Arquivo de atualização inválido", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void downloadDeImagensPedeCadaArquivoDaListaAoDrive() throws Exception {
        // Puts one file, logo.png, in the server folder for EmpresaId i3img, so the listing
        // service returns a single entry.
        enviar("/imagens/i3img/imagens/", "logo.png", aleatorio());
        List<URI> pedidos = new CopyOnWriteArrayList<>();
        ProxySelector padrao = ProxySelector.getDefault();
        // Wraps the JVM default ProxySelector to record every URI the app connects to, still
        // delegating to the original. It is restored in finally because the selector is JVM-wide
        // and would otherwise affect later tests.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                pedidos.add(uri);
                return padrao.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                padrao.connectFailed(uri, sa, e);
            }
        });
        try {
            // commit writes synchronously, so the EmpresaId is in place before option 2 reads it.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("EmpresaId", "i3img").commit();
            configuracoes(2);
            esperarTarefas();
            // o Drive não é refeito aqui (o proxy recusa https): o download falha e a tela diz isso;
            // o pedido leva o endereço da imagem; o arquivo, o NomeArquivo
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Erro no download: "));
            assertTrue(pedidos.toString(), pedidos.contains(URI.create("https://drive.google.com/uc?export=download&id=http://"
                    + SERVIDOR + "/imagens/i3img/imagens/")));
            assertFalse(externo("HsOrdemServico/http:").exists());

            // empresa sem imagens
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("EmpresaId", "i3vazia").commit();
            configuracoes(2);
            esperarTarefas();
            assertEquals("Empresa não localizada, verifique os dados informados", ShadowToast.getTextOfLatestToast());
        } finally {
            ProxySelector.setDefault(padrao);
        }
    }

    @Test
    public void fotoDoDocumentoEnviadaERegistrada() throws Exception {
        // Clears the table so the single-row CONCAT_WS query below can only read this test's row.
        limpar("tblimagensedocumentos");
        Intent pedido = new Intent().putExtra("Chave_OrdemId", "77").putExtra("Chave_ClienteId", "5");
        OrdemServico_Foto_Captura tela = Robolectric.buildActivity(OrdemServico_Foto_Captura.class, pedido).setup().get();

        ((Spinner) tela.findViewById(R.id.spnTipoFoto)).setSelection(1);
        tela.findViewById(R.id.btoCarregarFoto).performClick();
        Uri recortada = escolherImagem(tela, true);
        esperarToast("Imagem Recebida");
        // The server file must equal the cropper's JPEG byte for byte, so the screen uploads the
        // cropped file unchanged, named <OrdemId>-<tipo>.jpg.
        assertArrayEquals(Files.readAllBytes(new File(recortada.getPath()).toPath()),
                baixar("/imagens/teste/ordemservico/77-RG.jpg"));

        // The add button is expected visible only after a successful upload. After the 404 upload
        // in the third photo test it stays GONE.
        View adicionar = tela.findViewById(R.id.btoAdicionarFoto);
        assertEquals(View.VISIBLE, adicionar.getVisibility());
        adicionar.performClick();
        esperarTarefas();
        // The row holds ClienteId 5 and OrdemId 77 from the extras, the fixed Local, the chosen
        // type and the uploaded file name, joined by '|'.
        assertEquals("5|77|ORDEM DE SERVICO|RG|77-RG.jpg", valor("SELECT CONCAT_WS('|', ClienteId, OrdemId, Local, Descricao, Arquivo)"
                + " FROM tblimagensedocumentos"));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void fotoNaoRegistradaComOBancoForaDoArFicaNaTela() throws Exception {
        limpar("tblimagensedocumentos");
        Intent pedido = new Intent().putExtra("Chave_OrdemId", "79").putExtra("Chave_ClienteId", "5");
        OrdemServico_Foto_Captura tela = Robolectric.buildActivity(OrdemServico_Foto_Captura.class, pedido).setup().get();
        ((Spinner) tela.findViewById(R.id.spnTipoFoto)).setSelection(1);
        tela.findViewById(R.id.btoCarregarFoto).performClick();
        escolherImagem(tela, true);
        esperarToast("Imagem Recebida");

        // The upload has already succeeded here, so only the registration step fails. The screen
        // must stay open and no row may be inserted.
        bancoForaDoAr();
        tela.findViewById(R.id.btoAdicionarFoto).performClick();
        esperarTarefas();
        assertEquals("Erro abertura: Erro de conexao com o servidor", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
        assertEquals("0", valor("SELECT COUNT(*) FROM tblimagensedocumentos"));
    }

    @Test
    public void fotoSemTipoSemImagemOuComErroDoServidorNaoEntra() throws Exception {
        // A /naoexiste prefix sends uploads under a path the ServidorImagens dispatcher answers
        // with 404. The request then fails with the text "Erro do servidor: HTTP 404".
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IpServidorImagens", SERVIDOR + "/naoexiste").commit();
        Intent pedido = new Intent().putExtra("Chave_OrdemId", "78").putExtra("Chave_ClienteId", "5");
        OrdemServico_Foto_Captura tela = Robolectric.buildActivity(OrdemServico_Foto_Captura.class, pedido).setup().get();
        View carregar = tela.findViewById(R.id.btoCarregarFoto);

        carregar.performClick();
        assertEquals("Você deve Selecionar um tipo de Foto !!!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tela).getNextStartedActivity());

        ((Spinner) tela.findViewById(R.id.spnTipoFoto)).setSelection(2);
        carregar.performClick();
        // A cancelled pick makes the cropper return RESULT_CANCELED with no data, so the helper
        // returns null and nothing is uploaded.
        assertNull(escolherImagem(tela, false));

        carregar.performClick();
        escolherImagem(tela, true);
        esperarToast("Erro do servidor: HTTP 404");

        assertEquals(View.GONE, tela.findViewById(R.id.btoAdicionarFoto).getVisibility());
    }

    /** Desenha um traço na tela de assinatura; devolve o botão Salvar, já habilitado. */
    private static View assinar(OrdemServico_AssinaturaResponsavel tela) {
        // The pad is measured at exactly 600x300 and laid out so the touch points below fall
        // inside its bounds. Save starts disabled.
        SignaturePad pad = tela.findViewById(R.id.signature_pad);
        View salvar = tela.findViewById(R.id.save_button);
        pad.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 600, 300);
        assertFalse(salvar.isEnabled());

        // Six points from x=50 to x=550 are sent 40 ms apart as DOWN, four MOVEs and UP, all
        // sharing downTime t. Save must be enabled once the stroke is complete.
        long t = SystemClock.uptimeMillis();
        int[][] traco = {{50, 150}, {150, 80}, {250, 200}, {350, 90}, {450, 210}, {550, 120}};
        for (int i = 0; i < traco.length; i++) {
            int acao = i == 0 ? MotionEvent.ACTION_DOWN : i == traco.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40L * i, acao, traco[i][0], traco[i][1], 0));
        }
        assertTrue(salvar.isEnabled());
        return salvar;
    }

    @Test
    public void assinaturaDesenhadaSalvaEEnviada() throws Exception {
        Intent pedido = new Intent().putExtra("Chave_OrdemServicoId", "88");
        OrdemServico_AssinaturaResponsavel tela = Robolectric.buildActivity(OrdemServico_AssinaturaResponsavel.class, pedido)
                .setup().get();
        assinar(tela).performClick();

        // The signature is saved as <OrdemServicoId>_assinatura.png under
        // HsOrdemServico/Assinaturas. Its first byte 0x89 is the start of the PNG signature.
        File png = externo("HsOrdemServico/Assinaturas/88_assinatura.png");
        byte[] local = Files.readAllBytes(png.toPath());
        assertEquals((byte) 0x89, local[0]);
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertTrue(tela.isFinishing());
        // The result and finish are asserted before the upload's toast arrives, so the screen
        // closes without waiting for the server.
        esperarToast("Imagem Recebida");
        assertArrayEquals(local, baixar("/imagens/teste/ordemservico/88_assinatura.png"));
    }

    @Test
    public void assinaturaQueNaoPodeSerGravadaNaoVoltaComoSalva() throws Exception {
        // With a directory at the file's path, the write fails, and the screen must stay open. It
        // must also leave the result at RESULT_CANCELED, the Activity default.
        externo("HsOrdemServico/Assinaturas/89_assinatura.png").mkdirs();   // o arquivo não pode ser escrito
        Intent pedido = new Intent().putExtra("Chave_OrdemServicoId", "89");
        OrdemServico_AssinaturaResponsavel tela = Robolectric.buildActivity(OrdemServico_AssinaturaResponsavel.class, pedido)
                .setup().get();
        assinar(tela).performClick();
        assertEquals("Não foi possivel salvar Assinatura", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tela).getResultCode());
    }
}
