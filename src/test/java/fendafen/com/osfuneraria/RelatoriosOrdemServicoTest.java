/*
 * Opens the report screen with the extras the service-order form sends, taps report tiles in its
 * grid, and checks the saved image, the print job and the WhatsApp share. Native graphics mode
 * makes Bitmap drawing, compression and decoding produce real pixels, so the saved sheet can be
 * measured. @Before seeds tblrelatorios, clears the recorded print job and gives the content
 * resolver an empty cursor. modelos writes the template images a test needs, abrir starts the
 * screen, gerar taps a tile and waits for its dialog, and whatsapp presses share and checks the
 * intent.
 */
package fendafen.com.osfuneraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.widget.AbsListView;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import fendafen.com.osfuneraria.dominio.PonteOrdemServicoItens;

/** Relatorios_OrdemServico aberto pelo fabImprimir do O.S.: desenha, grava, imprime e compartilha. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RelatoriosOrdemServicoTest.Impressora.class)
public class RelatoriosOrdemServicoTest extends TesteBase {

    /** O spooler de impressão é do aparelho: aqui só se anota o trabalho que o app manda. */
    @Implements(PrintManager.class)
    public static class Impressora {
        static String trabalho;

        /**
         * Returns null instead of a PrintJob and never runs the document adapter; only the job
         * name is checked, layout.png in the first test.
         */
        @Implementation
        protected PrintJob print(String nome, PrintDocumentAdapter documento, PrintAttributes atributos) {
            trabalho = nome;
            return null;
        }
    }

    /** HsOrdemServico no armazenamento externo (uma pasta nova a cada teste). */
    static File pasta(String arquivo) {
        // pasta("") is the HsOrdemServico folder itself, which modelos creates.
        return new File(Environment.getExternalStorageDirectory(), "HsOrdemServico/" + arquivo);
    }

    /** O FileProvider guarda a raiz da 1ª pasta externa que viu; cada teste tem a sua. */
    @Before
    @After
    public void esquecerRaizes() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Before
    public void relatorios() throws Exception {
        Impressora.trabalho = null;
        limpar("tblrelatorios");
        // Two reports belong to ORDEM DE SERVICO and one to FINANCEIRO, and the grid shows 2
        // tiles. The tests use position 0 for the service-order sheet and 1 for the terms, the
        // reverse of insertion order.
        sql("INSERT INTO tblrelatorios (NomeRelatorio, Local) VALUES ('TERMOS DE AUTORIZACAO','ORDEM DE SERVICO'),"
                + "('ORDEM DE SERVICO','ORDEM DE SERVICO'),('RECIBO','FINANCEIRO')");
        // a agenda do aparelho, sem o contato ainda
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(new BaseCursor() {
            // Any query on the resolver returns this cursor: moveToFirst reports no rows, and
            // close is overridden so the app can close it.
            @Override public boolean moveToFirst() { return false; }
            @Override public void close() { }
        });
    }

    /** As imagens-modelo que o download de imagens traz (aqui, placeholders lisos). */
    static void modelos() throws Exception {
        pasta("").mkdirs();
        for (String nome : new String[]{"rltOrdemdeServicoOriginal.png", "logoimp.jpg", "logomenu.png"}) {
            // Each image is 400 by 300. The rlt template is light blue (200,230,255) and the logos
            // are dark blue, so template pixels can be told apart in the sheet.
            Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            b.eraseColor(nome.startsWith("rlt") ? Color.rgb(200, 230, 255) : Color.rgb(30, 60, 120));
            try (FileOutputStream o = new FileOutputStream(pasta(nome))) {
                // Every file, logoimp.jpg included, is written as PNG at quality 100.
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
        }
    }

    /** Os extras que OrdemServico_Cadastro.fabImprimir manda. */
    static Relatorios_OrdemServico abrir(String preparacao) throws Exception {
        Bundle b = new Bundle();
        String[][] textos = {{"OrdemServicoId", "00042"}, {"Regional", "CURITIBA"}, {"NomeResponsavel", "MARIA SOUZA"},
                {"RgResponsavel", "1234567"}, {"CpfResponsavel", "123.456.789-00"}, {"EnderecoResponsavel", "RUA A, 10"},
                {"BairroResponsavel", "CENTRO"}, {"CidadeResponsavel", "CURITIBA"}, {"CelularResponsavel", "(41)99876-5432"},
                {"TelefoneResponsavel", ""}, {"GrauDeParentesco", "FILHA"}, {"NomeObito", "JOAO SOUZA"},
                {"DataNascimento", "01/02/1940"}, {"IdadeObito", "86 ANOS"}, {"DataObito", "10/03/2026"},
                {"MatriculaId", "7788"}, {"TipoOS", "ASSOCIADO"}, {"DataCadastro", "10/03/2026"}, {"NomePlano", "PLANO OURO"},
                {"SituacaoPlano", "ATIVO"}, {"LocalRemocao", "HOSPITAL"}, {"LocalVelorio", "CAPELA 1"},
                {"Religiao", "CATOLICA"}, {"LocalSepultamento", "CEMITERIO MUNICIPAL"}, {"DataSepultamento", "11/03/2026"},
                {"HoraSepultamento", "10:00"}, {"Preparacao", preparacao}, {"TipoPreparacao", "SELECIONE"},
                {"DivulgaApp", "SIM"}, {"NrDeclaracao", "998877"}, {"Agente", "JOSE"}, {"Assistente", "ANA"},
                {"Observacao", "SEM OBSERVACOES"}};
        // Each pair becomes a string extra named Chave_ plus its key, e.g. Chave_OrdemServicoId =
        // 00042; Preparacao comes from the caller.
        for (String[] t : textos) b.putString("Chave_" + t[0], t[1]);
        PonteOrdemServicoItens urna = new PonteOrdemServicoItens();
        urna.setDescricao("URNA LUXO");
        urna.setQuantidade(1);
        urna.setValorUnitario(2500.0);
        urna.setValorValorTotal(2500.0);
        ArrayList<PonteOrdemServicoItens> produtos = new ArrayList<>();
        produtos.add(urna);
        // One product line (URNA LUXO, quantity 1 at 2500.0) and an empty transfer list travel as
        // Serializable ArrayLists.
        b.putSerializable("ArrayList_Produtos", produtos);
        b.putSerializable("ArrayList_Traslados", new ArrayList<PonteOrdemServicoItens>());
        Relatorios_OrdemServico tela = Robolectric.buildActivity(Relatorios_OrdemServico.class, new Intent().putExtras(b)).setup().get();
        // Waits for the grid's load on the serial queue before the test reads gvRelatorios.
        esperarTarefas();
        return tela;
    }

    /** Toca o relatório na grade e espera o diálogo Imprimir / WhatsApp. */
    static Dialog gerar(Relatorios_OrdemServico tela, int posicao) throws Exception {
        AbsListView grade = OrdemServicoItensTest.lista(tela, R.id.gvRelatorios);
        shadowOf(grade).performItemClick(posicao);
        // The dialog is accepted only once it is showing and holds btoWhats, which tells it apart
        // from any other dialog shown while the report is produced.
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btoWhats) != null);
        return ShadowDialog.getLatestDialog();
    }

    static Intent whatsapp(Relatorios_OrdemServico tela, Dialog dialogo) {
        dialogo.findViewById(R.id.btoWhats).performClick();
        Intent envio = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("com.whatsapp.w4b", envio.getPackage());
        // The jid is 55, then area code 41, then 98765432 from CelularResponsavel (41)99876-5432:
        // the number without punctuation and without the 9 that follows the area code.
        assertEquals("554198765432@s.whatsapp.net", envio.getStringExtra("jid"));
        return envio;
    }

    @Test
    public void ordemDeServicoDesenhadaImpressaECompartilhada() throws Exception {
        modelos();
        Relatorios_OrdemServico tela = abrir("SIM");
        assertEquals(2, OrdemServicoItensTest.lista(tela, R.id.gvRelatorios).getAdapter().getCount());

        // Printing from the first dialog saves rltOrdemdeServico.jpg and sends a print job; the
        // next lines measure the saved sheet.
        gerar(tela, 0).findViewById(R.id.btoImprimir).performClick();
        Bitmap folha = BitmapFactory.decodeFile(pasta("rltOrdemdeServico.jpg").getPath());
        assertEquals(2480, folha.getWidth());
        assertEquals(3500, folha.getHeight());
        // At (5,150) the template's colour survives scaling to 2480 by 3500: blue above 240 and
        // red below 215 fit (200,230,255) but not white.
        assertTrue(Color.blue(folha.getPixel(5, 150)) > 240 && Color.red(folha.getPixel(5, 150)) < 215);
        // OR-ing with 0x030303 sets the low two bits of each channel, so the result equals WHITE
        // only if every channel is at least 252; this allows a near-white corner within JPEG
        // error.
        assertEquals(Color.WHITE, folha.getPixel(2470, 3490) | 0x030303);
        assertEquals("layout.png", Impressora.trabalho);

        // A second tap on the same tile gives a new dialog for sharing; the stream URI uses the
        // provider authority with HsOrdemServico as the first path segment.
        Intent envio = whatsapp(tela, gerar(tela, 0));
        assertEquals(Uri.parse("content://fendafen.com.osfuneraria.provider/HsOrdemServico/rltOrdemdeServico.jpg"),
                envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void termosGravadosECompartilhados() throws Exception {
        modelos();
        Relatorios_OrdemServico tela = abrir("NAO");

        // The terms PNG already exists, 3500 pixels high, once the dialog is up, before any of its
        // buttons is pressed.
        Dialog dialogo = gerar(tela, 1);
        assertEquals(3500, BitmapFactory.decodeFile(pasta("Relatorios/TermosAutorizacao.png").getPath()).getHeight());
        Intent envio = whatsapp(tela, dialogo);
        assertEquals(Uri.parse("content://fendafen.com.osfuneraria.provider/HsOrdemServico/Relatorios/TermosAutorizacao.png"),
                envio.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void semOModeloAvisaOErro() throws Exception {
        // modelos is not called, so the template image is missing; the tap must end in an Erro:
        // toast, with no saved sheet and no print job.
        Relatorios_OrdemServico tela = abrir("SIM");
        shadowOf(OrdemServicoItensTest.lista(tela, R.id.gvRelatorios)).performItemClick(0);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erro:"));
        assertFalse(pasta("rltOrdemdeServico.jpg").exists());
        assertNull(Impressora.trabalho);
    }
}
