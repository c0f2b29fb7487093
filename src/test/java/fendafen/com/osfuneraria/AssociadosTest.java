/*
 * Robolectric tests for the associate search, the associate record screen and the service order it
 * creates, run against a test database seeded before each test. Screens are built from the intents
 * the app itself sends: the search screen opens, a row is tapped, and the started intent is
 * replayed into AssociadoCadastro. Database effects are checked with SQL queries, and background
 * work is awaited before each assertion.
 */
package fendafen.com.osfuneraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.speech.RecognizerIntent;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Pesquisa de associados (nome e voz), a ficha do associado e a O.S. gerada a partir dela. */
@RunWith(RobolectricTestRunner.class)
public class AssociadosTest extends TesteBase {

    /**
     * Each test starts from these rows. Client 100 has Situacao ISENTO and an ATIVO holder, client
     * 200 has a FALECIDO holder, and each has one dependent.
     */
    @Before
    public void associados() throws Exception {
        limpar("tblcliente", "tbldependente", "tblplano", "tblcobrador", "tblfilial", "tbltitulo", "tbladicional",
                "tbladicionalporcliente", "tblhistoricocontrato", "tblordemservico", "tblordemservico_itens",
                "tblordemservico_financeiro");
        // Coverage 3000 reappears as the -3000.00 plan credit of a generated order.
        sql("INSERT INTO tblplano (PlanoId, Plano, ValorCobertura, Kilometragem) VALUES ('P1','PLANO OURO',3000,50)");
        sql("INSERT INTO tblfilial (FilialId, Filial) VALUES ('1','LAVRAS')");
        sql("INSERT INTO tblcobrador (CobradorId, Abreviacao) VALUES ('C1','PEDRO')");
        sql("INSERT INTO tblcliente (ClienteId, Cliente, MatriculaId, CobradorId, PlanoId, FilialId, EnderecoCompleto, Cidade,"
                + " Bairro, DataNascimento, Situacao, SituacaoTitular, Latitude, Longitude) VALUES"
                + " ('100','MARIA SOUZA','M100','C1','P1','1','RUA A, 1','LAVRAS','CENTRO','1940-05-02','ISENTO','ATIVO',-21.24,-45.0),"
                + " ('200','JOSE LIMA','M200','C1','P1','1','RUA B, 2','LAVRAS','CENTRO','1950-01-01','ATIVO','FALECIDO',-21.24,-45.0)");
        sql("INSERT INTO tbldependente (DependenteId, ClienteId, Dependente, DataNascimento, Classificacao, Situacao) VALUES"
                + " ('D1','200','MARIA CLARA LIMA','1980-03-04','01','CARENCIA'), ('D2','100','PAULO SOUZA','1975-07-08','01','ATIVO')");
        // Two open titles of 35.5 each make the 71.0 total on the record screen; the paid one is
        // left out of the list.
        sql("INSERT INTO tbltitulo (TituloId, ClienteId, Situacao, DataVencimento, ValorTotalTitulo) VALUES"
                + " ('T1','100','EM ABERTO','2026-10-10',35.5), ('T2','100','EM ABERTO','2026-11-10',35.5), ('T3','100','PAGO','2026-09-10',35.5)");
        // A1 is a product or service and becomes an order item. A2 is mileage, and its quantity
        // 150 becomes the record's total and the order's KmPlano.
        sql("INSERT INTO tbladicional (AdicionalId, Descricao, TipoAdicional, Quantidade) VALUES"
                + " ('A1','COROA DE FLORES','SERVICO/PRODUTO',1), ('A2','KM EXTRA','KILOMETRAGEM',150)");
        sql("INSERT INTO tbladicionalporcliente (ClienteId, AdicionalId) VALUES ('100','A1'), ('100','A2')");
    }

    /**
     * The user id passed here is the one later found in the record intent and in the reactivation
     * history.
     */
    private static AssociadoPesquisa pesquisar(String nome) throws Exception {
        AssociadoPesquisa tela = Robolectric.buildActivity(AssociadoPesquisa.class,
                new Intent().putExtra("Chave_UsuarioId", "7")).setup().get();
        digitar(tela, R.id.edtIniciais, nome);
        clicar(tela, "Pesquisar");
        return tela;
    }

    /** Abre a ficha com o intent que a pesquisa monta ao tocar a linha. */
    private static AssociadoCadastro abrirFicha(String nome, int linha) throws Exception {
        AssociadoPesquisa pesquisa = pesquisar(nome);
        // Tapping the row makes the search start the record screen; that intent is taken and used
        // to build the screen under test.
        shadowOf(lista(pesquisa, R.id.listView)).performItemClick(linha);
        Intent ficha = shadowOf(pesquisa).getNextStartedActivity();
        AssociadoCadastro tela = Robolectric.buildActivity(AssociadoCadastro.class, ficha).setup().get();
        esperarTarefas();
        return tela;
    }


    /**
     * Taps Gerar O.S., accepts the confirmation with Sim, then waits for the saving work.
     */
    private static void confirmarGerarOs(AssociadoCadastro tela) throws Exception {
        clicar(tela, "Gerar O.S.");
        clicar((AlertDialog) ShadowAlertDialog.getLatestDialog(), "Sim");
        esperarTarefas();
    }

    private static void clicar(AlertDialog dialogo, String texto) {
        assertTrue(comTexto(dialogo.getWindow().getDecorView(), texto).performClick());
    }

    @Test
    public void pesquisaPorNomeAchaTitularesEDependentes() throws Exception {
        // With SituacaoTitular null, the holder must still appear among the two results.
        sql("UPDATE tblcliente SET SituacaoTitular = NULL WHERE ClienteId = '100'");   // titular sem situação própria
        AssociadoPesquisa tela = pesquisar("MARIA");
        AbsListView lv = lista(tela, R.id.listView);

        // Two matches: holder 100 and dependent D1, whose holder is client 200. The count label
        // shows the same number.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("2", texto(tela, R.id.tvQuantidade));
        // Row 1 is the dependent; tapping it sends the dependent's name in the serialized CLIENTE
        // extra, along with the user id.
        TextView tipo = lv.getAdapter().getView(1, null, lv).findViewById(R.id.txtTipoAssociado);
        assertEquals("DEPENDENTE", tipo.getText().toString());

        shadowOf(lv).performItemClick(1);
        Intent ficha = shadowOf(tela).getNextStartedActivity();
        assertEquals(AssociadoCadastro.class.getName(), ficha.getComponent().getClassName());
        assertEquals("7", ficha.getStringExtra("Chave_UsuarioId"));
        assertEquals("MARIA CLARA LIMA",
                ((fendafen.com.osfuneraria.dominio.PonteAssociadosPesquisa) ficha.getSerializableExtra("CLIENTE")).getNomeAssociado());

        // uma nova pesquisa não mexe na lista da tela antes de terminar
        digitar(tela, R.id.edtIniciais, "JOSE");
        clicar(tela, "Pesquisar");
        // An empty task queued on the serial executor finishes only after the search task ahead of
        // it has run its background part. This waits up to 30 seconds for the query itself.
        FutureTask<Void> fimDaConsulta = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(fimDaConsulta);
        fimDaConsulta.get(30, TimeUnit.SECONDS);
        // The adapter held by lv still has the earlier two rows, while looking the list up again
        // gives the single new match.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(1, lista(tela, R.id.listView).getAdapter().getCount());
    }

    @Test
    public void pesquisaSemNomeAvisa() throws Exception {
        AssociadoPesquisa tela = pesquisar("  ");
        assertEquals("Atenção informe o nome para pesquisa", ShadowToast.getTextOfLatestToast());
        assertNull(((AbsListView) tela.findViewById(R.id.listView)).getAdapter());
    }

    @Test
    public void pesquisaPorVozUsaAsPalavrasFaladas() throws Exception {
        AssociadoPesquisa tela = Robolectric.buildActivity(AssociadoPesquisa.class).setup().get();
        clicar(tela, "Voz");
        Intent fala = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, fala.getAction());

        // The recognizer result is simulated: one spoken phrase containing an accented letter.
        shadowOf(tela).receiveResult(fala, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("Mária Souza"))));

        // The accent is dropped, the first word fills the initials field and the second the
        // keyword field, and the search runs without a button tap.
        assertEquals("Maria", texto(tela, R.id.edtIniciais));
        assertEquals("Souza", texto(tela, R.id.edtPalavraChave));
        assertEquals(1, lista(tela, R.id.listView).getAdapter().getCount());

        // uma palavra só depois de duas: a palavra-chave anterior não fica
        shadowOf(tela).receiveResult(fala, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("José"))));
        assertEquals("", texto(tela, R.id.edtPalavraChave));
        assertEquals(1, lista(tela, R.id.listView).getAdapter().getCount());   // JOSE LIMA
    }

    @Test
    public void fichaMostraDadosDependentesMensalidadesEAdicionais() throws Exception {
        // Index 0 of the results for the full name is the holder.
        AssociadoCadastro tela = abrirFicha("MARIA SOUZA", 0);

        assertEquals("MARIA SOUZA", texto(tela, R.id.txtTitular));
        assertEquals("PLANO OURO", texto(tela, R.id.txtPlano));
        // The situation is shown with a space between its letters.
        assertEquals("I S E N T O", texto(tela, R.id.txtSituacao));
        assertEquals(1, lista(tela, R.id.lvDependentes).getAdapter().getCount());
        assertEquals(2, lista(tela, R.id.lvMensalidades).getAdapter().getCount());
        assertEquals("71.0", texto(tela, R.id.txtValorTx2));
        assertEquals(2, lista(tela, R.id.lvAdicionais).getAdapter().getCount());
        // 150 is the mileage adicional's quantity alone; the plan's own 50 is not part of this
        // total.
        assertEquals("150", texto(tela, R.id.tvKilometragemTotal));

        // associado sem adicionais: a carga termina e fecha a conexão
        String abertas = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = '" + BANCO + "'";
        // Counts the server's open connections to the test database before a second record is
        // opened.
        int antes = Integer.parseInt(valor(abertas));
        abrirFicha("JOSE LIMA", 0);
        // Client 200 has no adicionais. The wait lasts until the connection count is back to at
        // most the earlier value, so the load must close its connection on that path too.
        esperar(() -> { try { return Integer.parseInt(valor(abertas)) <= antes; } catch (Exception e) { throw new RuntimeException(e); } });
    }

    @Test
    public void gerarOsDoTitularIsentoGravaAOsReativaEAbreACadastro() throws Exception {
        AssociadoCadastro tela = abrirFicha("MARIA SOUZA", 0);
        confirmarGerarOs(tela);

        // The new order is found by client, then its fields are joined into one string and
        // compared in a single assert.
        String os = valor("SELECT OrdemServicoId FROM tblordemservico WHERE ClienteId = '100'");
        assertEquals("ASSOCIADO TITULAR MARIA SOUZA P1 150 DIGITACAO",
                valor("SELECT CONCAT_WS(' ', TipoOrdemServico, TipoAssociado, NomeObito, PlanoId, KmPlano, Situacao)"
                        + " FROM tblordemservico WHERE OrdemServicoId = ?", os));
        // Only the product/service adicional becomes an item; the mileage one does not.
        assertEquals("COROA DE FLORES", valor("SELECT GROUP_CONCAT(Descricao) FROM tblordemservico_itens WHERE OrdemServicoId = ?", os));
        // Two financial rows sorted by Tipo: the plan credit as the negated coverage, and a zero
        // products/services total.
        assertEquals("CREDITO DO PLANO -3000.00,PRODUTOS/SERVICOS 0.00", valor("SELECT GROUP_CONCAT(CONCAT_WS(' ', Tipo, ValorTitulo)"
                + " ORDER BY Tipo) FROM tblordemservico_financeiro WHERE OrdemServicoId = ?", os));
        // Opening an order marks the holder FALECIDO and the contract attended. It also moves the
        // exempt Situacao to ATIVO, recorded as a reactivation by user 7.
        assertEquals("FALECIDO SIM ATIVO", valor("SELECT CONCAT_WS(' ', SituacaoTitular, ContratoAtendido, Situacao) FROM tblcliente WHERE ClienteId = '100'"));
        assertEquals("7", valor("SELECT UsuarioId FROM tblhistoricocontrato WHERE TipoHistorico LIKE 'REATIVA%'"));

        // The order screen opens with the new id, and the record screen closes.
        Intent aberta = shadowOf(tela).getNextStartedActivity();
        assertEquals(OrdemServico_Cadastro.class.getName(), aberta.getComponent().getClassName());
        assertEquals(os, aberta.getStringExtra("Chave_OrdemServicoId"));
        assertTrue(tela.isFinishing());
    }

    @Test
    public void dependenteEscolhidoComoObitoGanhaAOsEFicaFalecido() throws Exception {
        // The holder is made ATIVO first; with FALECIDO the order is refused, as falecidoNaoGeraOs
        // shows.
        sql("UPDATE tblcliente SET SituacaoTitular = 'ATIVO' WHERE ClienteId = '200'");
        AssociadoCadastro tela = abrirFicha("JOSE LIMA", 0);
        shadowOf(lista(tela, R.id.lvDependentes)).performItemClick(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the dialog's choice reaches the screen before its fields are
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals("MARIA CLARA LIMA", texto(tela, R.id.txtNomeObito));
        // The birth date is shown as dd/MM/yyyy from the stored yyyy-MM-dd value.
        assertEquals("04/03/1980", texto(tela, R.id.tvDataNascimentoObito));
        assertEquals(R.drawable.borda_arredondada_vermelha,
                shadowOf(tela.findViewById(R.id.llObitoSelecionado).getBackground()).getCreatedFromResId());

        confirmarGerarOs(tela);
        assertEquals("DEPENDENTE D1 MARIA CLARA LIMA", valor("SELECT CONCAT_WS(' ', TipoAssociado, DependenteId, NomeObito)"
                + " FROM tblordemservico WHERE ClienteId = '200'"));
        // Only the chosen dependent becomes FALECIDO; the holder keeps ATIVO.
        assertEquals("FALECIDO", valor("SELECT Situacao FROM tbldependente WHERE DependenteId = 'D1'"));
        assertEquals("ATIVO", valor("SELECT SituacaoTitular FROM tblcliente WHERE ClienteId = '200'"));
    }

    @Test
    public void dependentePesquisadoGeraOsComOPlanoDoTitularEOKit() throws Exception {
        // The plan kit is reset to one product with quantity 2.
        sql("DELETE FROM tblplano_produtos");
        sql("INSERT INTO tblplano_produtos (PlanoId, ProdutoId, Quantidade) VALUES ('P1','60',2)");
        confirmarGerarOs(abrirFicha("PAULO", 0));
        String os = valor("SELECT OrdemServicoId FROM tblordemservico WHERE DependenteId = 'D2'");
        // A dependent found directly still gets the holder's plan on the order.
        assertEquals("P1", valor("SELECT PlanoId FROM tblordemservico WHERE OrdemServicoId = ?", os));

        OrdemServico_Cadastro cadastro = OrdemServicoCadastroTest.abrir(os);
        OrdemServicoCadastroTest.aberta(cadastro, Funcionario_Pesquisar.class, 6);   // O.S. nova, sem agente
        OrdemServicoCadastroTest.clicar(cadastro, R.id.btoInserirProduto);
        Intent produtos = OrdemServicoCadastroTest.aberta(cadastro, OrdemServico_InserirProdutos.class, 1);
        OrdemServico_InserirProdutos tela = Robolectric.buildActivity(OrdemServico_InserirProdutos.class, produtos).setup().get();
        clicar(tela, "Adicionar o kit do plano");
        esperarTarefas();
        // Adding the kit copies the plan quantity into the order item.
        assertEquals("2", valor("SELECT Quantidade FROM tblordemservico_itens WHERE OrdemServicoId = ? AND ProdutoId = '60'", os));
    }

    @Test
    public void semBancoNaoAbreOsNemDizQueReativou() throws Exception {
        AssociadoCadastro tela = abrirFicha("MARIA SOUZA", 0);
        // The connection is lost after the record has loaded, so only saving fails.
        bancoForaDoAr();
        confirmarGerarOs(tela);
        // Failure shows the reactivation error and no success toast, opens no order screen, and
        // leaves the record open.
        assertTrue(ShadowToast.showedToast("Reativa contrato: Sem conexão com o servidor"));
        assertFalse(ShadowToast.showedToast("Reativação realizada com sucesso"));
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void falecidoNaoGeraOs() throws Exception {
        // Client 200's holder is FALECIDO, as seeded.
        AssociadoCadastro tela = abrirFicha("JOSE LIMA", 0);
        clicar(tela, "Gerar O.S.");

        AlertDialog aviso = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Atenção, você não pode gerar uma Ordem de Serviço para um associado Falecido",
                ((TextView) aviso.findViewById(R.id.tvMensagem)).getText().toString());
        clicar(aviso, "OK");
        esperarTarefas();
        // After the warning nothing is written and no screen opens.
        assertNull(valor("SELECT OrdemServicoId FROM tblordemservico"));
        assertNull(shadowOf(tela).getNextStartedActivity());
    }
}
