/*
 * Drives the service-order list screen against the test database, which the @Before method resets
 * to three orders on one branch. The tests check status filtering, search by number and by name,
 * row and button navigation, creation of a private order, and the test notice. Every check on the
 * list first goes through lista or esperarTarefas, because loads run on the serial AsyncTask queue
 * and only reach the adapter after the main looper runs what they posted.
 */
package fendafen.com.osfuneraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.AbsListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** A lista das ordens de serviço: filtro por situação, pesquisa por número e nome, O.S. particular. */
@RunWith(RobolectricTestRunner.class)
public class OrdemServicoListaTest extends TesteBase {

    @Before
    public void ordens() throws Exception {
        limpar("tblordemservico", "tblordemservico_financeiro", "tblfilial");
        sql("INSERT INTO tblfilial (FilialId, Filial) VALUES ('1','LAVRAS')");
        // The three orders differ in status, responsible and number, so each filter or search
        // below narrows to exactly one row; the name search for DIA can only match DIANA, BRUNO's
        // responsible.
        sql("INSERT INTO tblordemservico (OrdemServicoId, NomeObito, NomeResponsavel, Situacao, DataObito, FilialId) VALUES"
                + " ('90007','ANA PAULA','CARLOS','EM ANDAMENTO','2026-12-01','1'),"
                + " ('90008','BRUNO','DIANA','DIGITACAO','2026-12-02','1'),"
                + " ('90009','CELIA','EDU','FINALIZADA','2026-12-03','1')");
    }

    /**
     * Asks the adapter for a fresh row view at position linha and reads its tvNome text, which the
     * tests expect to hold the deceased's name, e.g. BRUNO for order 90008.
     */
    private static String nomeDaLinha(AbsListView lv, int linha) {
        return ((TextView) lv.getAdapter().getView(linha, null, lv).findViewById(R.id.tvNome)).getText().toString();
    }

    @Test
    public void listaFiltraPorSituacaoEPesquisaPorNumeroENome() throws Exception {
        OrdemServico_Lista tela = Robolectric.buildActivity(OrdemServico_Lista.class).setup().get();
        assertEquals(3, lista(tela, R.id.lvOrdemServico).getAdapter().getCount());

        Spinner situacao = tela.findViewById(R.id.spnStatus);
        // The assertion below ties spinner position 2 to EM ANDAMENTO, which only ANA PAULA's
        // order has.
        situacao.setSelection(2);
        // The selection listener is delivered through the main looper, so the looper is idled
        // before lista waits for the load that listener starts.
        ShadowLooper.idleMainLooper();
        AbsListView lv = lista(tela, R.id.lvOrdemServico);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("ANA PAULA", nomeDaLinha(lv, 0));

        // Back to position 0 so the later name search, which expects BRUNO's DIGITACAO order, does
        // not run under the EM ANDAMENTO selection.
        situacao.setSelection(0);
        ShadowLooper.idleMainLooper();
        digitar(tela, R.id.edtPesquisa, "90007");
        clicar(tela, "Pesquisar");
        lv = lista(tela, R.id.lvOrdemServico);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("90007", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvOrdermServicoId)).getText().toString());

        ((ToggleButton) tela.findViewById(R.id.tbTipoPesquisa)).setChecked(true);
        // With tbTipoPesquisa checked, the same field is searched by name, and the match is
        // partial: DIA finds DIANA.
        digitar(tela, R.id.edtPesquisa, "DIA");
        clicar(tela, "Pesquisar");
        lv = lista(tela, R.id.lvOrdemServico);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("BRUNO", nomeDaLinha(lv, 0));

        // Tapping the row opens OrdemServico_Cadastro for a result, with the row's order number as
        // Chave_OrdemServicoId.
        shadowOf(lv).performItemClick(0);
        Intent aberta = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(OrdemServico_Cadastro.class.getName(), aberta.getComponent().getClassName());
        assertEquals("90008", aberta.getStringExtra("Chave_OrdemServicoId"));

        clicar(tela, "Associado");
        assertEquals(AssociadoPesquisa.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pesquisaPorNumeroComEspacosOuLongo() throws Exception {
        OrdemServico_Lista tela = Robolectric.buildActivity(OrdemServico_Lista.class).setup().get();
        esperarTarefas();
        digitar(tela, R.id.edtPesquisa, " 90008 ");
        clicar(tela, "Pesquisar");
        AbsListView lv = lista(tela, R.id.lvOrdemServico);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("BRUNO", nomeDaLinha(lv, 0));

        digitar(tela, R.id.edtPesquisa, "123456789012");
        clicar(tela, "Pesquisar");
        assertEquals(0, lista(tela, R.id.lvOrdemServico).getAdapter().getCount());
    }

    @Test
    public void listaNaTelaSoMudaQuandoACargaTermina() throws Exception {
        OrdemServico_Lista tela = Robolectric.buildActivity(OrdemServico_Lista.class).setup().get();
        AbsListView lv = lista(tela, R.id.lvOrdemServico);
        assertEquals(3, lv.getAdapter().getCount());
        ((ToggleButton) tela.findViewById(R.id.tbTipoPesquisa)).setChecked(true);
        digitar(tela, R.id.edtPesquisa, "DIA");
        clicar(tela, "Pesquisar");
        // SERIAL_EXECUTOR runs its tasks one at a time in queue order, so this marker finishing
        // proves every task queued before it has finished; the main looper is deliberately not
        // idled here.
        FutureTask<Void> carga = new FutureTask<>(() -> null);   // a pesquisa leu o banco, a tela ainda não recebeu
        AsyncTask.SERIAL_EXECUTOR.execute(carga);
        carga.get(30, TimeUnit.SECONDS);
        assertEquals(3, lv.getAdapter().getCount());   // as linhas do adapter não mudaram fora da thread principal
        // Only after lista idles the main looper does the one-row result appear.
        assertEquals(1, lista(tela, R.id.lvOrdemServico).getAdapter().getCount());
    }

    @Test
    public void pesquisaSemTextoAvisa() throws Exception {
        OrdemServico_Lista tela = Robolectric.buildActivity(OrdemServico_Lista.class).setup().get();
        esperarTarefas();
        clicar(tela, "Pesquisar");
        assertEquals("Atenção, você deve informa um nome para pesquisa", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void osParticularGeradaEAberta() throws Exception {
        OrdemServico_Lista tela = Robolectric.buildActivity(OrdemServico_Lista.class).setup().get();
        esperarTarefas();
        clicar(tela, "Particular");
        AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        comTexto(dialogo.getWindow().getDecorView(), "Sim").performClick();
        esperarTarefas();

        // @Before emptied tblordemservico, so the only PARTICULAR order is the one the Sim button
        // created.
        String nova = valor("SELECT OrdemServicoId FROM tblordemservico WHERE TipoOrdemServico = 'PARTICULAR'");
        assertEquals("DIGITACAO", valor("SELECT Situacao FROM tblordemservico WHERE OrdemServicoId = ?", nova));
        // CONCAT_WS joins Tipo and Situacao with a space and skips NULLs; the first finance row of
        // the new order must read PRODUTOS/SERVICOS PAGO.
        assertEquals("PRODUTOS/SERVICOS PAGO", valor("SELECT CONCAT_WS(' ', Tipo, Situacao) FROM tblordemservico_financeiro WHERE OrdemServicoId = ?", nova));
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(OrdemServico_Cadastro.class.getName(), aberta.getComponent().getClassName());
        assertEquals(nova, aberta.getStringExtra("Chave_OrdemServicoId"));

        // as observações da O.S. nova abrem vazias
        OrdemServico_Cadastro os = OrdemServicoCadastroTest.abrir(nova);
        os.findViewById(R.id.fabObservacoes).performClick();
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edtObservacao)).getText().toString());
    }

    @Test
    public void osParticularQueNaoFoiGeradaNaoAbre() throws Exception {
        OrdemServico_Lista tela = Robolectric.buildActivity(OrdemServico_Lista.class).setup().get();
        esperarTarefas();
        // Points the saved port at 1, so the app cannot reach the database when Sim is pressed and
        // must start no activity.
        bancoForaDoAr();
        clicar(tela, "Particular");
        comTexto(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), "Sim").performClick();
        esperarTarefas();
        assertNull(shadowOf(tela).getNextStartedActivity());
    }

    @Test
    public void avisoDeTesteSegueAteOPedidoAoFcm() throws Exception {
        StringBuilder pedido = new StringBuilder();
        // The assertion requires pedido to hold exactly a CONNECT line for the FCM host on port
        // 443, which is the request an HTTPS call sends first to a proxy.
        try (java.net.ServerSocket proxy = OrdemServicoCadastroTest.proxyRecusa(pedido)) {
            OrdemServico_Lista tela = Robolectric.buildActivity(OrdemServico_Lista.class).setup().get();
            esperarTarefas();
            clicar(tela, "Aviso");
            // pedido is filled on another thread, so it is read under its own monitor while
            // esperar keeps idling the main looper.
            esperar(() -> { synchronized (pedido) { return pedido.length() > 0; } });
            assertEquals("CONNECT fcm.googleapis.com:443 HTTP/1.1", pedido.toString());
        } finally {
            // Restores the https proxy to SERVIDOR, as TesteBase's static block set it, so later
            // tests in the same JVM go through SERVIDOR again.
            System.setProperty("https.proxyHost", SERVIDOR.split(":")[0]);
            System.setProperty("https.proxyPort", SERVIDOR.split(":")[1]);
        }
    }
}
