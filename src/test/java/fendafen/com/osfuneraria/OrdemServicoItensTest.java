/*
 * Tests drive each screen that a service order opens to add items (products and the plan kit,
 * ceremonial room, transfer, body preparation) under Robolectric against a database seeded with
 * SQL. Each test clears and fills tables, builds the activity with the extras that screen reads,
 * works its widgets, and waits for background tasks. It then checks that the screen finished with
 * RESULT_OK and that the saved item row holds the expected values. Denied or failed saves must
 * leave the screen open and the table unchanged. The escolher helper runs the real picker activity
 * a screen launched and hands its result back.
 */
package fendafen.com.osfuneraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * As telas que o O.S. (OrdemServico_Cadastro) abre para os itens: produtos e kit, sala,
 * traslado e preparação do corpo, com os extras que o Cadastro manda e o que ele lê na volta.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdemServicoItensTest extends TesteBase {

    /** Roda de verdade o seletor que a tela abriu, toca a linha e devolve o resultado à tela. */
    static void escolher(Activity tela, int idLista, int posicao) throws Exception {
        // getNextStartedActivityForResult consumes the pending launch, so each picker launch can
        // be answered only once, and the screen must just have started one or this is null.
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        // The picker is built from the class named in the launch intent and receives that same
        // intent, so it sees the extras the screen sent; setup runs it through create, start and
        // resume.
        Activity seletor = Robolectric.buildActivity(
                Class.forName(pedido.getComponent().getClassName()).asSubclass(Activity.class), pedido).setup().get();
        shadowOf(lista(seletor, idLista)).performItemClick(posicao);
        // Delivers the picker's own result code and intent to the screen's onActivityResult, as a
        // real return would.
        shadowOf(tela).receiveResult(pedido, shadowOf(seletor).getResultCode(), shadowOf(seletor).getResultIntent());
    }

    /** O botão "Escolher" ao lado do campo. */
    static View aoLado(Activity tela, int campo) {
        // Relies on the button being the second child (index 1) of the field's parent, so a layout
        // change that moves it breaks every test using this.
        return ((ViewGroup) tela.findViewById(campo).getParent()).getChildAt(1);
    }

    /** O funcionário que Funcionario_Pesquisar lista (cargo AGENTE FUNERARIO). */
    static void agenteJose() throws Exception {
        // Id 7 and abbreviation JOSE are what the transfer and preparation tests expect to see in
        // the saved row after picking row 0.
        sql("INSERT INTO tblfuncionarios (FuncionarioId, Funcionario, Abreviacao, Situacao) VALUES ('7','JOSE DA SILVA','JOSE','ATIVO')");
        sql("INSERT INTO tblfuncionarios_cargo (FuncionarioId, Cargo) VALUES ('7','AGENTE FUNERARIO')");
    }

    static String aviso() {
        // Reads the most recent dialog, so a test that expects a second dialog calls
        // ShadowAlertDialog.reset first to avoid reading the old one.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    static void fechouComOk(Activity tela) {
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
    }

    private static void produtos() throws Exception {
        limpar("tblproduto", "tblfornecedor", "tblplano_produtos", "tblordemservico_itens",
                "tblestoquelocal", "tblmovimentoestoque");
        sql("INSERT INTO tblfornecedor (fornecedorId, fornecedor) VALUES ('F1','URNAS SUL')");
        // Fixtures: 50 is the only active urn (51 is inactive), and 60 and 99 are active in groups
        // other than URNAS, which gives the counts of 1 and 2 in the group test.
        sql("INSERT INTO tblproduto (ProdutoId, Produto, Descricao, GrupoId, fornecedorId, ValorVenda, UltimaCompra,"
                + " UltimaVenda, Situacao) VALUES "
                + "('50','URNA LUXO','URNA LUXO','URNAS','F1',2500,'2026-01-25','2026-02-03','ATIVO'),"
                + "('51','URNA SIMPLES','URNA SIMPLES','URNAS','F1',900,NULL,NULL,'INATIVO'),"
                + "('60','COROA DE FLORES','COROA DE FLORES','FLORES','F1',180,'2026-01-10',NULL,'ATIVO'),"
                + "('99','TAXA INTERNA','TAXA INTERNA','999','F1',10,NULL,NULL,'ATIVO')");
    }

    private static OrdemServico_InserirProdutos abrirProdutos() {
        Bundle extras = new Bundle();
        // Order 00042 is what every assertion filters on, and plan P1 selects the kit rows in the
        // kit test.
        extras.putString("Chave_OrdemServicoId", "00042");
        extras.putString("Chave_PlanoId", "P1");
        return Robolectric.buildActivity(OrdemServico_InserirProdutos.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void produtoPesquisadoEInseridoComOLocalDeSaida() throws Exception {
        produtos();
        sql("INSERT INTO tblestoquelocal (LocalEstoque, FilialId) VALUES ('DEPOSITO','1'),('LOJA','2')");
        // Product 50 has stock in both branches, so the Local picker has two locations to offer.
        sql("INSERT INTO tblmovimentoestoque (FilialId, ProdutoId, Quantidade) VALUES ('1','50',3),('2','50',5)");
        OrdemServico_InserirProdutos tela = abrirProdutos();

        clicar(tela, "Nome");
        digitar(tela, R.id.edtPesquisaProdutos, "LUXO");
        AbsListView grade = lista(tela, R.id.lvPesquisaProdutos);
        assertEquals(1, grade.getAdapter().getCount());
        shadowOf(grade).performItemClick(0);
        assertEquals("URNA LUXO", ((TextView) tela.findViewById(R.id.tvDescricao)).getText().toString());
        // The unit price shows as Double.toString of the stored value, hence 2500.0 rather than
        // 2500.00.
        assertEquals("2500.0", ((EditText) tela.findViewById(R.id.edtValorUnitario)).getText().toString());

        clicar(tela, "Local");
        // peek leaves the launch pending, so escolher can still consume it; the picker receives
        // the chosen product id.
        assertEquals("50", shadowOf(tela).peekNextStartedActivityForResult().intent.getStringExtra("Chave_ProdutoId"));
        // Which location sits at row 1 depends on the picker's order, so the test reads the shown
        // label and checks it through FilialId rather than naming a branch.
        escolher(tela, R.id.lvLocalEstoque, 1);
        String local = ((TextView) tela.findViewById(R.id.tvLocalSaida)).getText().toString();
        digitar(tela, R.id.edtQuantidade, "2");
        clicar(tela, "Inserir produto");
        esperarTarefas();

        fechouComOk(tela);
        // Quantity 2 times unit 2500.00 gives the total 5000.00, and Tipo is PRODUTO.
        assertEquals("00042|50|URNA LUXO|2|2500.00|5000.00|PRODUTO", valor("SELECT CONCAT_WS('|', OrdemServicoId, ProdutoId,"
                + " Descricao, Quantidade, ValorUnitario, ValorTotal, Tipo) FROM tblordemservico_itens"));
        // The item stores the branch id of the chosen location in LocalEstoqueSaida, not the
        // location's name.
        assertEquals(valor("SELECT FilialId FROM tblestoquelocal WHERE LocalEstoque = ?", local),
                valor("SELECT LocalEstoqueSaida FROM tblordemservico_itens"));
    }

    @Test
    public void kitDoPlanoListadoEAdicionado() throws Exception {
        produtos();
        // Only the P1 rows (50 ×1 and 60 ×2) belong to the opened plan; the P2 row for 99 must
        // stay out of both the list and the insert.
        sql("INSERT INTO tblplano_produtos (PlanoId, ProdutoId, Quantidade) VALUES ('P1','50',1),('P1','60',2),('P2','99',1)");
        OrdemServico_InserirProdutos tela = abrirProdutos();

        clicar(tela, "Kit");
        assertEquals(2, lista(tela, R.id.lvPesquisaProdutos).getAdapter().getCount());
        clicar(tela, "Adicionar o kit do plano");
        esperarTarefas();

        fechouComOk(tela);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("KIT ADICIONADO"));
        // Kit items are stored with ValorTotal 0.00; ORDER BY ProdutoId inside GROUP_CONCAT keeps
        // the joined string stable.
        assertEquals("50:1:0.00:PRODUTO,60:2:0.00:PRODUTO", valor("SELECT GROUP_CONCAT(CONCAT_WS(':', ProdutoId, Quantidade,"
                + " ValorTotal, Tipo) ORDER BY ProdutoId) FROM tblordemservico_itens WHERE OrdemServicoId = '00042'"));
    }

    @Test
    public void gruposDeProdutosSoOsAtivos() throws Exception {
        produtos();
        OrdemServico_InserirProdutos tela = abrirProdutos();

        clicar(tela, "Urnas");
        assertEquals(1, lista(tela, R.id.lvPesquisaProdutos).getAdapter().getCount());
        clicar(tela, "Outros");
        AbsListView grade = lista(tela, R.id.lvPesquisaProdutos);
        assertEquals(2, grade.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its tvNome shows adapter
        // position 0.
        TextView primeiro = grade.getAdapter().getView(0, null, grade).findViewById(R.id.tvNome);
        assertEquals("COROA DE FLORES", primeiro.getText().toString());
    }

    @Test
    public void produtoSemValorNaoEntra() throws Exception {
        produtos();
        OrdemServico_InserirProdutos tela = abrirProdutos();
        clicar(tela, "Urnas");
        shadowOf(lista(tela, R.id.lvPesquisaProdutos)).performItemClick(0);
        // With the value cleared, the insert fails with a toast starting CarregaAdicionais,
        // nothing is written and the screen stays open.
        digitar(tela, R.id.edtValorUnitario, "");
        clicar(tela, "Inserir produto");
        esperarTarefas();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("CarregaAdicionais: "));
        assertFalse(tela.isFinishing());
        assertEquals("0", valor("SELECT COUNT(*) FROM tblordemservico_itens"));
    }

    @Test
    public void produtoTocadoEOQueAGradeMostraEnquantoOutraPesquisaCarrega() throws Exception {
        produtos();
        OrdemServico_InserirProdutos tela = abrirProdutos();
        clicar(tela, "Nome");
        digitar(tela, R.id.edtPesquisaProdutos, "LUXO");
        AbsListView grade = lista(tela, R.id.lvPesquisaProdutos);

        // a nova pesquisa termina no fundo antes de a grade recebê-la
        digitar(tela, R.id.edtPesquisaProdutos, "COROA");
        // SERIAL_EXECUTOR runs tasks one at a time in order, so once this empty task completes,
        // the COROA search queued before it has finished in the background.
        FutureTask<Void> carregada = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(carregada);
        // Its result has not yet been posted to the main looper, so the grid still shows the LUXO
        // rows; the 30-second limit stops a stuck executor from hanging the test.
        carregada.get(30, TimeUnit.SECONDS);
        shadowOf(grade).performItemClick(0);

        // The tapped row must resolve against what the grid displays (URNA LUXO), not against the
        // newer COROA results.
        assertEquals("URNA LUXO", texto(tela, R.id.tvDescricao));
    }

    @Test
    public void salaEscolhidaVoltaComACamera() throws Exception {
        limpar("tblsalacerimonial");
        // The rooms are inserted as id 4 then id 3, yet position 1 must be SALA BETA, so the list
        // cannot simply follow insertion order.
        sql("INSERT INTO tblsalacerimonial (SalaId, NomeSala, Cidade, EnderecoCamera) VALUES "
                + "(4,'SALA BETA','CURITIBA','http://127.0.0.1:8089/camera/4'),(3,'SALA ALFA','CURITIBA','http://127.0.0.1:8089/camera/3')");
        OrdemServico_SelecionarSala tela = Robolectric.buildActivity(OrdemServico_SelecionarSala.class).setup().get();

        AbsListView salas = lista(tela, R.id.lvSalas);
        assertEquals(2, salas.getAdapter().getCount());
        shadowOf(salas).performItemClick(1);
        WebView camera = tela.findViewById(R.id.wvVelorio);
        // Picking a room reveals the WebView and loads that room's camera address.
        assertEquals(View.VISIBLE, camera.getVisibility());
        assertEquals("http://127.0.0.1:8089/camera/4", shadowOf(camera).getLastLoadedUrl());
        clicar(tela, "Selecionar esta sala");

        fechouComOk(tela);
        assertEquals("4", shadowOf(tela).getResultIntent().getStringExtra("Chave_SalaId"));
        assertEquals("SALA BETA", shadowOf(tela).getResultIntent().getStringExtra("Chave_Sala"));
    }

    /** O traslado de remoção como o Cadastro o gera (sem destino, motorista nem veículo) e os extras que ele manda. */
    private static OrdemServico_TrasladoEditar abrirTraslado() throws Exception {
        limpar("tblordemservico_itens", "tblfuncionarios", "tblfuncionarios_cargo", "tblveiculo");
        sql("INSERT INTO tblordemservico_itens (id, OrdemServicoId, ProdutoId, Tipo, Descricao, TipoTraslado, LocalOrigem)"
                + " VALUES (9,'00042','0000','TRASLADO','TRASLADO DE REMOÇÃO','REMOCAO','HOSPITAL SANTA CASA')");
        Bundle extras = new Bundle();
        extras.putInt("Chave_Id", 9);
        extras.putString("Chave_OrdemServicoId", "00042");
        extras.putString("Chave_Tipo", "TRASLADO DE REMOÇÃO");
        // These null and zero extras are how a fresh removal transfer arrives, with only the
        // origin filled.
        extras.putString("Chave_FuncionarioId", null);
        extras.putString("Chave_Motorista", null);
        extras.putString("Chave_VeiculoId", null);
        extras.putString("Chave_Veiculo", null);
        extras.putString("Chave_LocalOrigem", "HOSPITAL SANTA CASA");
        extras.putString("Chave_LocalDestino", null);
        extras.putInt("Chave_KmRodado", 0);
        extras.putDouble("Chave_ValorKm", 0.0);
        extras.putDouble("Chave_ValorTotal", 0.0);
        return Robolectric.buildActivity(OrdemServico_TrasladoEditar.class, new Intent().putExtras(extras)).setup().get();
    }

    @Test
    public void trasladoSalvoComMotoristaEVeiculoEscolhidos() throws Exception {
        OrdemServico_TrasladoEditar tela = abrirTraslado();
        agenteJose();
        sql("INSERT INTO tblveiculo (VeiculoId, Veiculo, Placa, Situacao, KilometragemAtual) VALUES ('3','FIAT DOBLO','ABC1D23','ATIVO',120500)");
        // A null destination extra must show as empty text, not the word null.
        assertEquals("", ((EditText) tela.findViewById(R.id.edtLocalDestino)).getText().toString());

        aoLado(tela, R.id.tvMotorista).performClick();
        escolher(tela, R.id.lvFuncionarios, 0);
        aoLado(tela, R.id.tvVeiculo).performClick();
        escolher(tela, R.id.lvPesquisa, 0);
        digitar(tela, R.id.edtKmRodados, "10");
        digitar(tela, R.id.edtValorKm, "2.5");
        clicar(tela, "Salvar");
        esperarTarefas();

        fechouComOk(tela);
        // 10 km at 2.50 gives 25.00; the empty slot between pipes means LocalDestino is an empty
        // string, because CONCAT_WS skips a SQL NULL; the driver is stored by abbreviation and the
        // status becomes CONCLUIDO.
        assertEquals("7|JOSE|3|FIAT DOBLO|HOSPITAL SANTA CASA||10|2.50|25.00|CONCLUIDO", valor("SELECT CONCAT_WS('|',"
                + " PrestadorServicoId, Motorista, VeiculoId, Veiculo, LocalOrigem, LocalDestino, Quantidade, ValorUnitario,"
                + " ValorTotal, SituacaoTraslado) FROM tblordemservico_itens WHERE id = 9"));
    }

    @Test
    public void trasladoSemMotoristaVeiculoOuKmENegadoESemBancoFicaAberto() throws Exception {
        OrdemServico_TrasladoEditar tela = abrirTraslado();
        clicar(tela, "Salvar");
        esperarTarefas();

        // With no driver, vehicle or kilometres the save is refused by a dialog and the row keeps
        // AGUARDANDO.
        assertTrue(aviso().startsWith("Atualizacao NEGADA"));
        assertFalse(tela.isFinishing());
        assertEquals("AGUARDANDO", valor("SELECT SituacaoTraslado FROM tblordemservico_itens WHERE id = 9"));

        ((TextView) tela.findViewById(R.id.tvMotorista)).setText("JOSE");
        ((TextView) tela.findViewById(R.id.tvVeiculo)).setText("FIAT DOBLO");
        // Driver and vehicle now have text but kilometres are empty, which must still be refused,
        // and without waiting on tasks, so the check runs on the main thread.
        digitar(tela, R.id.edtKmRodados, "");
        ShadowAlertDialog.reset();
        clicar(tela, "Salvar");
        assertTrue(aviso().startsWith("Atualizacao NEGADA"));

        digitar(tela, R.id.edtKmRodados, "10");
        // Once bancoForaDoAr has run, a valid save fails with a toast, leaves the screen open and
        // leaves the row unchanged.
        bancoForaDoAr();
        clicar(tela, "Salvar");
        esperarTarefas();
        assertEquals("atualizar Dados: Sem conexão com o servidor", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
        assertEquals("AGUARDANDO", valor("SELECT SituacaoTraslado FROM tblordemservico_itens WHERE id = 9"));
    }

    private static OrdemServico_PreparacaoEditar abrirPreparacao() throws Exception {
        limpar("tblordemservico_itens", "tblfuncionarios", "tblfuncionarios_cargo");
        Bundle extras = new Bundle();
        extras.putString("Chave_OrdemServicoId", "00042");
        // The TipoPreparacao extra preselects the type, which is why the first preparation test
        // saves TANATOPRAXIA without touching the spinner.
        extras.putString("TipoPreparacao", "TANATOPRAXIA");
        return Robolectric.buildActivity(OrdemServico_PreparacaoEditar.class, new Intent().putExtras(extras)).setup().get();
    }

    /**
     * CONCAT_WS drops SQL NULLs, so an empty slot means an empty string and the text null means
     * the literal word is stored.
     */
    private static final String PREPARACAO = "SELECT CONCAT_WS('|', OrdemServicoId, Tipo, Descricao, Quantidade, ValorTotal,"
            + " ValorCusto, TipoPrestadorServico, PrestadorServicoId, PrestadorServico) FROM tblordemservico_itens";

    @Test
    public void preparacaoSalvaComOPrestadorEscolhido() throws Exception {
        OrdemServico_PreparacaoEditar tela = abrirPreparacao();
        agenteJose();

        aoLado(tela, R.id.edtPrestadorServico).performClick();
        escolher(tela, R.id.lvFuncionarios, 0);
        digitar(tela, R.id.edtValor, "350");
        clicar(tela, "Salvar");
        esperarTarefas();

        fechouComOk(tela);
        // The picked employee gives type FUNCIONARIO, id 7 and name JOSE, with quantity 1 and an
        // empty cost.
        assertEquals("00042|PREPARACAO|TANATOPRAXIA|1|350.00||FUNCIONARIO|7|JOSE", valor(PREPARACAO));
    }

    @Test
    public void preparacaoTerceirizadaTemONomeDigitado() throws Exception {
        OrdemServico_PreparacaoEditar tela = abrirPreparacao();
        ((ToggleButton) tela.findViewById(R.id.tbTipoPrestadorServico)).performClick();
        aoLado(tela, R.id.edtPrestadorServico).performClick();
        // Once the toggle switches to an outside provider, the button beside the field must not
        // launch the employee picker.
        assertNull(shadowOf(tela).getNextStartedActivity());
        digitar(tela, R.id.edtPrestadorServico, "CLINICA PAZ");
        ((Spinner) tela.findViewById(R.id.spnTipoPreparacao)).setSelection(3);
        digitar(tela, R.id.edtValor, "200");
        digitar(tela, R.id.edtValorCusto, "120");
        clicar(tela, "Salvar");
        esperarTarefas();

        fechouComOk(tela);
        // The total is formatted to 200.00 while the cost keeps the typed 120, and with no
        // employee chosen the provider id holds the text null.
        assertEquals("00042|PREPARACAO|HIGIENIZACAO|1|200.00|120|TERCERIZADO|null|CLINICA PAZ", valor(PREPARACAO));
    }

    @Test
    public void preparacaoSemTipoPrestadorEValorENegadaESemBancoFicaAberta() throws Exception {
        OrdemServico_PreparacaoEditar tela = abrirPreparacao();
        ((Spinner) tela.findViewById(R.id.spnTipoPreparacao)).setSelection(0);
        clicar(tela, "Salvar");
        esperarTarefas();

        assertTrue(aviso().startsWith("Atualizacao NEGADA"));
        assertFalse(tela.isFinishing());
        assertEquals("0", valor("SELECT COUNT(*) FROM tblordemservico_itens"));

        ((Spinner) tela.findViewById(R.id.spnTipoPreparacao)).setSelection(1);
        ((ToggleButton) tela.findViewById(R.id.tbTipoPrestadorServico)).performClick();
        digitar(tela, R.id.edtPrestadorServico, "CLINICA PAZ");
        digitar(tela, R.id.edtValor, "200");
        // Every required field is filled here, so the only cause of failure is the unreachable
        // database: toast shown, screen still open.
        bancoForaDoAr();
        clicar(tela, "Salvar");
        esperarTarefas();
        assertEquals("atualizar Dados: Sem conexão com o servidor", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
    }
}
