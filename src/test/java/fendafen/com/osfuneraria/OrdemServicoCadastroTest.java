/*
 * Exercises the service-order screen, OrdemServico_Cadastro, opened by id over rows seeded in the
 * shared test database: loading the tabs and totals, saving with its required-field checks, notes,
 * closing with a stock write-off, and the results returned by each screen it starts. Helpers open
 * the order and wait for its background tasks, count list rows, read single order columns, and pop
 * the next started-for-result intent while checking its class and request code. voltar then feeds
 * RESULT_OK back so the order reloads. Several tests write the child screen's data straight into
 * the database before voltar instead of running that screen.
 */
package fendafen.com.osfuneraria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A O.S. (OrdemServico_Cadastro) aberta por id: as abas preenchidas, salvar com as críticas,
 * observações, fechar com a baixa do estoque, o que volta das telas que ela abre, obituário,
 * contato e o aviso por push.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdemServicoCadastroTest extends TesteBase {
    /** Banco do obituário (-Dobituario=... ao lado de outra cópia). */
    static final String OBITUARIO = System.getProperty("obituario", "obituario");

    @Before
    public void criarOS() throws Exception {
        // Every table the screen reads or writes is emptied, so counts such as the SAIDA rows
        // start from zero.
        limpar("tblordemservico", "tblordemservico_itens", "tblordemservico_financeiro", "tblimagensedocumentos",
                "tblmovimentoestoque", "tblfilial", "tblfuncionarios", "tblfuncionarios_cargo");
        sql("INSERT INTO tblfilial (FilialId, Filial) VALUES ('01','MATRIZ')");
        // Order 00042: KmPlano 20 and ValorKm 2.5 drive the extra-km figures, Adicionais holds two
        // entries separated by '@', and NomeAgente is set so opening does not jump straight to the
        // agent picker.
        sql("INSERT INTO tblordemservico (OrdemServicoId, TipoOrdemServico, TipoAssociado, ClienteId, MatriculaId, PlanoId,"
                + " Plano, SituacaoPlano, Adicionais, KmPlano, FilialNome, FilialIdCadastro, DataCadastro, NomeObito, DataObito,"
                + " LocalRemocao, LocalVelorio, LocalSepultamento, NomeResponsavel, TelefoneResponsavel, UsaSalaVelorio,"
                + " SalaCerimonialId, SalaCerimonial, AgenteId, NomeAgente, ValorKm) VALUES ('00042','ASSOCIADO','TITULAR','9',"
                + " 'M9','3','PLANO OURO','ATIVO','1#COROA#ATIVO@2#CAFE#CARENCIA',20,'CENTRO','01','2025-03-01','MARIA DAS DORES',"
                + " '2025-03-01','HOSPITAL','CAPELA','CEMITERIO','JOAO','11987654321','SIM','4','SALA AZUL','7','JOSE',2.5)");
        // The two products total 1500 + 2 x 50 = 1600; the third row is a 30 km CORTEJO transfer
        // that goes to the transfer list, not the item list.
        sql("INSERT INTO tblordemservico_itens (OrdemServicoId, ProdutoId, Tipo, Descricao, Quantidade, ValorUnitario, ValorTotal,"
                + " LocalEstoqueSaida, TipoTraslado) VALUES ('00042','P1','PRODUTO','URNA',1,1500,1500,'01',NULL),"
                + " ('00042','P2','PRODUTO','VELA',2,50,100,'01',NULL), ('00042','0000','TRASLADO','CORTEJO',30,0,0,NULL,'CORTEJO')");
        // The PRODUTOS/SERVICOS title starts at 0 and is rewritten on load with the items total;
        // the PIX payment of -600 brings the balance to 1000.
        sql("INSERT INTO tblordemservico_financeiro (OrdemServicoId, Tipo, FormaPagamento, DataVencimento, ValorTitulo, Situacao)"
                + " VALUES ('00042','PRODUTOS/SERVICOS','PRODUTOS/SERVICOS','2025-03-01',0,'PAGO'),"
                + " ('00042','PAGAMENTO','PIX','2025-03-05',-600,'PAGO')");
    }

    static OrdemServico_Cadastro abrir() throws Exception {
        // Opens the order seeded by criarOS.
        return abrir("00042");
    }

    static OrdemServico_Cadastro abrir(String id) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrdemServico_Cadastro.class)
                .putExtra("Chave_OrdemServicoId", id);
        // setup runs create, start and resume; the wait then lets the load tasks fill the tabs
        // before the caller reads them.
        OrdemServico_Cadastro os = Robolectric.buildActivity(OrdemServico_Cadastro.class, i).setup().get();
        esperarTarefas();
        return os;
    }


    static int linhas(Activity a, int id) {
        // Valid only for ids of AdapterView widgets with an adapter already set; counts adapter
        // rows, not visible children.
        return ((AdapterView<?>) a.findViewById(id)).getAdapter().getCount();
    }

    static void clicar(Activity a, int id) throws Exception {
        // Clicks by view id and then waits, since a click here may start background database work.
        a.findViewById(id).performClick();
        esperarTarefas();
    }

    /** A tela que a O.S. abriu (classe e código de retorno conferidos). */
    static Intent aberta(Activity a, Class<?> tela, int codigo) {
        // Takes the next for-result intent off the queue, so each call checks a different start;
        // if nothing was started, ir is null and the call fails.
        IntentForResult ir = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(tela.getName(), ir.intent.getComponent().getClassName());
        assertEquals(codigo, ir.requestCode);
        return ir.intent;
    }

    static void voltar(Activity a, Intent aberta, Intent resposta) throws Exception {
        // Delivers RESULT_OK for the given intent and waits, since the order reloads its lists
        // from the database on return.
        shadowOf(a).receiveResult(aberta, Activity.RESULT_OK, resposta);
        esperarTarefas();
    }

    static String os(String coluna) throws Exception {
        // Always reads order 00042; the column name is pasted into the SQL as given.
        return valor("SELECT " + coluna + " FROM tblordemservico WHERE OrdemServicoId = '00042'");
    }

    @Test
    public void abrirPreencheAsAbasETotais() throws Exception {
        OrdemServico_Cadastro os = abrir();
        assertEquals("MARIA DAS DORES", texto(os, R.id.edtNomeObito));
        // The stored 2025-03-01 is shown as dd/MM/yyyy.
        assertEquals("01/03/2025", texto(os, R.id.edtDataObito));
        assertEquals("MATRIZ", texto(os, R.id.tvRegionalCadastro));
        assertEquals("SALA AZUL", texto(os, R.id.tvSalaCerimonial));
        assertTrue(((ToggleButton) os.findViewById(R.id.tbUsaSalao)).isChecked());
        // Two adicionais come from the two '@'-separated entries; two item rows remain because the
        // TRASLADO row goes to lvTranslado.
        assertEquals(2, linhas(os, R.id.lvAdicionais));
        assertEquals(2, linhas(os, R.id.lvItens));
        assertEquals(1, linhas(os, R.id.lvTranslado));
        // 1500 + 100 = 1600.00; the zero-value transfer adds nothing.
        assertEquals("1600.00", texto(os, R.id.tvValorTotal));
        // 30 km driven minus KmPlano 20 gives 10 extra km, and 10 x ValorKm 2.5 = 25.0.
        assertEquals("10", texto(os, R.id.tvDiferencaKm));
        assertEquals("25.0", texto(os, R.id.tvValorDiferencaKm));
        assertEquals(2, linhas(os, R.id.lvTitulos));
        // Balance: 1600 minus the 600 paid = 1000.0.
        assertEquals("1000.0", texto(os, R.id.tvFinanceiroSaldo));
        // Opening also writes the items total into the PRODUTOS/SERVICOS title, replacing the
        // seeded 0.
        assertEquals("1600.00", valor("SELECT ValorTitulo FROM tblordemservico_financeiro WHERE Tipo = 'PRODUTOS/SERVICOS'"));

        clicar(os, R.id.btoFinanceiro);
        assertEquals(View.VISIBLE, os.findViewById(R.id.flFinanceiro).getVisibility());
        assertEquals(View.GONE, os.findViewById(R.id.flObito).getVisibility());
        // The financial tab adds the extra-km charge: 1600 + 25 = 1625.0.
        assertEquals("1625.0", texto(os, R.id.tvFinanceiroValorItens));
    }

    @Test
    public void osQueNaoCarregaAvisa() throws Exception {
        bancoForaDoAr();
        abrir();
        String aviso = String.valueOf(ShadowToast.getTextOfLatestToast());
        // With the database down the load fails, and the toast names the id that was searched for.
        assertTrue(aviso, aviso.startsWith("Pesquisa pela id: "));
    }

    @Test
    public void voltarSalvaAOSComAsDatasConvertidas() throws Exception {
        OrdemServico_Cadastro os = abrir();
        ((TextView) os.findViewById(R.id.edtNomeObito)).setText("maria da silva");
        ((TextView) os.findViewById(R.id.edtDataSepultamento)).setText("02032025");
        ((TextView) os.findViewById(R.id.edtHoraSepultamento)).setText("1030");
        // Back press saves and then finishes: the name is stored upper-cased, the typed ddMMyyyy
        // and HHmm become 2025-03-02 and 10:30, and the untouched DataObito goes from 01/03/2025
        // back to 2025-03-01.
        os.onBackPressed();
        esperarTarefas();

        assertTrue(os.isFinishing());
        assertEquals("Dados Salvos", ShadowToast.getTextOfLatestToast());
        assertEquals("MARIA DA SILVA", os("NomeObito"));
        assertEquals("2025-03-02", os("DataSepultamento"));
        assertEquals("2025-03-01", os("DataObito"));
        assertEquals("10:30", os("HoraSepultamento"));
        assertEquals("EM ANDAMENTO", os("Situacao"));
        assertEquals("SALA AZUL", os("SalaCerimonial"));
    }

    @Test
    public void salvarRecusaSemAgenteNomeOuDataDoObito() throws Exception {
        // With no agent name, opening alone starts Funcionario_Pesquisar with request code 6.
        sql("UPDATE tblordemservico SET NomeAgente = NULL");
        OrdemServico_Cadastro os = abrir();
        aberta(os, Funcionario_Pesquisar.class, 6);   // sem agente a O.S. já abre o seletor
        TextView nome = os.findViewById(R.id.edtNomeObito);
        ((TextView) os.findViewById(R.id.edtApelido)).setText("ZEZA");
        // Each refusal has one cause in turn: first the missing agent, then the empty name, then
        // the empty date of death.
        recusado(os);
        ((TextView) os.findViewById(R.id.tvAgenteResponsavel)).setText("JOSE");
        nome.setText("");
        recusado(os);
        nome.setText("MARIA");
        ((TextView) os.findViewById(R.id.edtDataObito)).setText("");
        recusado(os);
    }

    private static void recusado(Activity os) throws Exception {
        clicar(os, R.id.fabSalvar);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // A refusal shows an AlertDialog with this fixed message, and NomePopular staying null
        // shows that the typed nickname ZEZA was not written.
        assertEquals("Atualizacao NEGADA, Cadastro faltando dados, verifique!!!: ", shadowOf(d).getMessage().toString());
        d.dismiss();
        assertNull(os("NomePopular"));
    }

    @Test
    public void observacoesVaoParaAOS() throws Exception {
        OrdemServico_Cadastro os = abrir();
        // Notes are typed in a dialog and stored upper-cased in Obs once OK is pressed.
        os.findViewById(R.id.fabObservacoes).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.edtObservacao)).setText("levar flores");
        d.findViewById(R.id.btoOk).performClick();
        esperarTarefas();
        assertEquals("LEVAR FLORES", os("Obs"));
    }

    @Test
    public void fecharFinalizaEBaixaOsProdutosUmaVezSo() throws Exception {
        limpar("tblestoquelocal");
        // P2 receives 10 units, so the local-stock screen can later show 10 - 2 = 8.
        sql("INSERT INTO tblestoquelocal (LocalEstoque, FilialId) VALUES ('DEPOSITO','01')");
        sql("INSERT INTO tblmovimentoestoque (FilialId, ProdutoId, Tipo, Quantidade) VALUES ('01','P2','ENTRADA',10)");
        OrdemServico_Cadastro os = abrir();
        ((TextView) os.findViewById(R.id.edtNomeObito)).setText("");   // fechar recusado: nada sai do estoque
        os.findViewById(R.id.fabFecharOS).performClick();
        // Confirming the close with btoSim runs the same checks as saving, so with no name nothing
        // leaves stock and the status stays DIGITACAO.
        ShadowDialog.getLatestDialog().findViewById(R.id.btoSim).performClick();
        esperarTarefas();
        assertEquals("Atualizacao NEGADA, Cadastro faltando dados, verifique!!!: ",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("0", valor("SELECT COUNT(*) FROM tblmovimentoestoque WHERE Tipo = 'SAIDA'"));
        assertEquals("DIGITACAO", texto(os, R.id.tvStatusOS));
        ((TextView) os.findViewById(R.id.edtNomeObito)).setText("MARIA DAS DORES");
        // Closing twice must not write stock twice: P1 and P2 get one SAIDA each, tied to the
        // order through IdLocal, and the transfer row gets none.
        for (int vez = 0; vez < 2; vez++) {
            os.findViewById(R.id.fabFecharOS).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btoSim).performClick();
            esperarTarefas();
        }
        assertEquals("FINALIZADA", os("Situacao"));
        assertEquals("2", valor("SELECT COUNT(*) FROM tblmovimentoestoque WHERE Tipo = 'SAIDA' AND IdLocal = '00042'"));
        // SAIDA quantities are negative, so the two VELA units become -2.
        assertEquals("-2", valor("SELECT Quantidade FROM tblmovimentoestoque WHERE ProdutoId = 'P2' AND Tipo = 'SAIDA'"));

        // o estoque do local de saída (Estoque_Locais) desconta o que a O.S. baixou
        Estoque_Locais locais = Robolectric.buildActivity(Estoque_Locais.class,
                new Intent().putExtra("Chave_ProdutoId", "P2")).setup().get();
        ListView lv = (ListView) lista(locais, R.id.lvLocalEstoque);
        // Only DEPOSITO, the local of branch 01, is listed for P2.
        assertEquals(1, lv.getAdapter().getCount());
        android.view.View linha = lv.getAdapter().getView(0, null, lv);
        // 10 received minus the 2 written off = 8.
        assertEquals("DEPOSITO 8", ((TextView) linha.findViewById(R.id.tvLocalEstoque)).getText() + " "
                + ((TextView) linha.findViewById(R.id.tvQuantidade)).getText());
    }

    @Test
    public void produtoInseridoEntraNoTotalEExcluidoSai() throws Exception {
        OrdemServico_Cadastro os = abrir();
        clicar(os, R.id.btoInserirProduto);
        // Request code 1, with the order id and plan id 3 passed on.
        Intent tela = aberta(os, OrdemServico_InserirProdutos.class, 1);
        assertEquals("00042", tela.getStringExtra("Chave_OrdemServicoId"));
        assertEquals("3", tela.getStringExtra("Chave_PlanoId"));
        // The row the product screen would save is written directly, then RESULT_OK makes the
        // order reload it.
        sql("INSERT INTO tblordemservico_itens (OrdemServicoId, ProdutoId, Descricao, Quantidade, ValorUnitario, ValorTotal)"
                + " VALUES ('00042','P3','COROA',1,150,150)");
        voltar(os, tela, new Intent());
        assertEquals(3, linhas(os, R.id.lvItens));
        // 1600 + 150 = 1750.00.
        assertEquals("1750.00", texto(os, R.id.tvValorTotal));

        // Clicking the new row asks for confirmation; the positive button deletes it and the total
        // drops back to 1600.00.
        shadowOf((ListView) os.findViewById(R.id.lvItens)).performItemClick(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperarTarefas();
        assertEquals(2, linhas(os, R.id.lvItens));
        assertEquals("1600.00", texto(os, R.id.tvValorTotal));
    }

    @Test
    public void trasladosGeradosUmaVezEEditadosVoltamComOsKm() throws Exception {
        OrdemServico_Cadastro os = abrir();
        ((ToggleButton) os.findViewById(R.id.tbUsaSalao)).setChecked(false);
        // With the hall option off, the transfer button generates transfers; two presses must
        // still give four rows, the seeded CORTEJO plus those generated once.
        clicar(os, R.id.btoTraslado);
        clicar(os, R.id.btoTraslado);
        assertEquals(4, linhas(os, R.id.lvTranslado));
        assertEquals("TRASLADO DE REMOÇÃO", valor("SELECT Descricao FROM tblordemservico_itens WHERE TipoTraslado = 'REMOCAO'"));
        ListView traslados = os.findViewById(R.id.lvTranslado);
        // Row 3 is a generated transfer, built through getView; its driver and vehicle labels are
        // empty strings, not null text.
        View gerado = traslados.getAdapter().getView(3, null, traslados);   // ainda sem motorista e veículo
        assertEquals("", ((TextView) gerado.findViewById(R.id.tvNomeFuncionario)).getText().toString());
        assertEquals("", ((TextView) gerado.findViewById(R.id.tvNomeVeiculo)).getText().toString());

        shadowOf(traslados).performItemClick(0);
        // Editing row 0 opens OrdemServico_TrasladoEditar with code 9, the stored type and its km.
        Intent tela = aberta(os, OrdemServico_TrasladoEditar.class, 9);
        assertEquals("CORTEJO", tela.getStringExtra("Chave_Tipo"));
        assertEquals(30, tela.getIntExtra("Chave_KmRodado", 0));
        // Raising the cortejo to 50 km gives 50 - 20 = 30 extra km, and 30 x 2.5 = 75.0.
        sql("UPDATE tblordemservico_itens SET Quantidade = 50 WHERE TipoTraslado = 'CORTEJO'");
        voltar(os, tela, new Intent());
        assertEquals("50", texto(os, R.id.tvKmRodados));
        assertEquals("75.0", texto(os, R.id.tvValorDiferencaKm));
    }

    @Test
    public void preparacaoDoCorpoAbreATelaSoComAOpcaoLigada() throws Exception {
        OrdemServico_Cadastro os = abrir();
        clicar(os, R.id.btoPreparacaoCorpo);
        // With the preparation option off, the button starts nothing.
        assertNull(shadowOf(os).getNextStartedActivity());

        ((ToggleButton) os.findViewById(R.id.tbPreparacao)).setChecked(true);
        clicar(os, R.id.btoPreparacaoCorpo);
        Intent tela = aberta(os, OrdemServico_PreparacaoEditar.class, 1);
        assertEquals("00042", tela.getStringExtra("Chave_OrdemServicoId"));
        // No preparation type has been chosen yet, so SELECIONE is passed.
        assertEquals("SELECIONE", tela.getStringExtra("TipoPreparacao"));
        sql("INSERT INTO tblordemservico_itens (OrdemServicoId, ProdutoId, Tipo, Descricao, Quantidade, ValorUnitario, ValorTotal)"
                + " VALUES ('00042','0000','PREPARACAO','TANATOPRAXIA',1,400,400)");
        voltar(os, tela, new Intent());
        // The 400 preparation row is counted: 1600 + 400 = 2000.00.
        assertEquals("2000.00", texto(os, R.id.tvValorTotal));
    }

    /** Proxy HTTPS que anota o CONNECT e o recusa (no lugar do substituto do servidor, até o fim do teste). */
    static ServerSocket proxyRecusa(StringBuilder pedido) throws Exception {
        // Port 0 gets a free port from the system; the thread serves a single connection, records
        // its first line (the CONNECT request line) under the builder's lock, and answers 403 so
        // the tunnel is refused.
        ServerSocket s = new ServerSocket(0);
        new Thread(() -> {
            try (Socket c = s.accept()) {
                synchronized (pedido) { pedido.append(new BufferedReader(new InputStreamReader(c.getInputStream())).readLine()); }
                c.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes());
            } catch (Exception ignorada) {
            }
        }).start();
        // JDK HTTPS connections read these properties, so later HTTPS calls in this process go to
        // this socket until the properties are reset.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + s.getLocalPort());
        return s;
    }

    @Test
    public void agenteEscolhidoVaiParaAOSEAvisoSegueAteOFcmPreparadorSoNoCampo() throws Exception {
        // Employee 8 has the agent role and token tok8, so the picker lists her and the notice has
        // a token to address.
        sql("INSERT INTO tblfuncionarios (FuncionarioId, Funcionario, Abreviacao, Situacao, TokenOS) VALUES ('8','ANA PAULA','ANA','ATIVO','tok8')");
        sql("INSERT INTO tblfuncionarios_cargo (FuncionarioId, Cargo) VALUES ('8','AGENTE FUNERARIO')");
        StringBuilder pedido = new StringBuilder();
        try (ServerSocket proxy = proxyRecusa(pedido)) {
            OrdemServico_Cadastro os = abrir();
            clicar(os, R.id.llAgenteResponsavel);
            Intent tela = aberta(os, Funcionario_Pesquisar.class, 6);
            Funcionario_Pesquisar seletor = Robolectric.buildActivity(Funcionario_Pesquisar.class, tela).setup().get();
            esperarTarefas();
            ListView lv = seletor.findViewById(R.id.lvFuncionarios);
            // Measuring and laying out the list creates its child views, which the item click
            // needs in order to find row 0.
            lv.measure(0, 0);
            lv.layout(0, 0, 1080, 1920);
            shadowOf(lv).performItemClick(0);
            // The picker's own result intent is passed back, so the order gets exactly what the
            // picker set.
            voltar(os, tela, shadowOf(seletor).getResultIntent());
            // The push is sent in the background, so the test waits until the proxy has recorded a
            // request.
            esperar(() -> { synchronized (pedido) { return pedido.length() > 0; } });

            assertEquals("ANA", texto(os, R.id.tvAgenteResponsavel));
            assertEquals("8", os("AgenteId"));
            assertEquals("ANA", os("NomeAgente"));
            // Reaching the FCM host is enough: the CONNECT line proves the attempt, and the 403
            // stops it at the local proxy.
            assertTrue(pedido.toString(), pedido.toString().startsWith("CONNECT fcm.googleapis.com:443"));

            // o preparador só preenche o campo
            clicar(os, R.id.btoEscolherPreparador);
            // Request code 5 marks the preparer pick; the same result only fills edtPreparador.
            voltar(os, aberta(os, Funcionario_Pesquisar.class, 5), shadowOf(seletor).getResultIntent());
            assertEquals("ANA", texto(os, R.id.edtPreparador));
        } finally {
            // Restores the proxy to SERVIDOR's host and port even when an assertion fails.
            System.setProperty("https.proxyHost", SERVIDOR.split(":")[0]);
            System.setProperty("https.proxyPort", SERVIDOR.split(":")[1]);
        }
    }

    @Test
    public void salaSoComAOpcaoLigadaESalvaComAOS() throws Exception {
        OrdemServico_Cadastro os = abrir();
        ((ToggleButton) os.findViewById(R.id.tbUsaSalao)).setChecked(false);
        clicar(os, R.id.btoLocalizarSala);
        // With the hall option off, the screen shows a toast and starts nothing.
        assertEquals("Escolha a opção de sala de cerimonial", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(os).getNextStartedActivity());

        ((ToggleButton) os.findViewById(R.id.tbUsaSalao)).setChecked(true);
        clicar(os, R.id.btoLocalizarSala);
        Intent tela = aberta(os, OrdemServico_SelecionarSala.class, 8);
        // The chosen hall comes back in the Chave_SalaId and Chave_Sala extras and is stored on
        // save.
        voltar(os, tela, new Intent().putExtra("Chave_SalaId", "5").putExtra("Chave_Sala", "SALA VERDE"));
        clicar(os, R.id.fabSalvar);
        assertEquals("5", os("SalaCerimonialId"));
        assertEquals("SALA VERDE", os("SalaCerimonial"));
    }

    @Test
    public void financeiroEditaComVencimentoEmDiaMesAnoERecebimentoMudaOSaldo() throws Exception {
        OrdemServico_Cadastro os = abrir();
        // Row 1 is the PIX title: its 2025-03-05 due date is sent as 05/03/2025, and the two
        // product rows go in ArrayList_Produtos.
        shadowOf((ListView) os.findViewById(R.id.lvTitulos)).performItemClick(1);
        Intent tela = aberta(os, OrdemServico_Financeiro_Editar.class, 9);
        assertEquals("05/03/2025", tela.getStringExtra("Chave_Vencimento"));
        assertEquals("PIX", tela.getStringExtra("Chave_FormaPagamento"));
        assertEquals(2, ((ArrayList<?>) tela.getSerializableExtra("ArrayList_Produtos")).size());

        clicar(os, R.id.btoFinanceiroAvista);
        // Cash receipt screen, code 2, prefilled with the responsible person JOAO; this screen is
        // actually run, not replaced by SQL.
        tela = aberta(os, OrdemServico_Financeiro_Avista.class, 2);
        assertEquals("JOAO", tela.getStringExtra("Chave_Responsavel"));
        OrdemServico_Financeiro_Avista avista = Robolectric.buildActivity(OrdemServico_Financeiro_Avista.class, tela).setup().get();
        clicar(avista, "Dinheiro");
        digitar(avista, R.id.edtValor, "100");
        // Dates are typed as ddMMyyyy, as in the other date fields.
        digitar(avista, R.id.edtDataPagamento, "06032025");
        clicar(avista, "Dados do responsável");
        clicar(avista, "Salvar");
        esperarTarefas();
        voltar(os, tela, new Intent());
        assertEquals(3, linhas(os, R.id.lvTitulos));
        // A third title appears and the balance falls from 1000 to 1000 - 100 = 900.0.
        assertEquals("900.0", texto(os, R.id.tvFinanceiroSaldo));

        // o recibo gravado abre na edição sem "null" nos dados do responsável
        shadowOf((ListView) os.findViewById(R.id.lvTitulos)).performItemClick(2);
        // Row 2 is the receipt just saved; its empty address and contact fields must open as empty
        // text.
        OrdemServico_Financeiro_Editar editar = Robolectric.buildActivity(OrdemServico_Financeiro_Editar.class,
                aberta(os, OrdemServico_Financeiro_Editar.class, 9)).setup().get();
        for (int campo : new int[]{R.id.edtEndereco, R.id.edtBairro, R.id.edtCidade, R.id.edtTelefone, R.id.edtEmail})
            assertEquals("", texto(editar, campo));
    }

    @Test
    public void fotoDoObitoRecortadaVaiAoServidorComONomeQueATelaCarrega() throws Exception {
        // A time-based id gives a file name that is not yet on the server, so the null check
        // before the upload means something.
        String id = "F" + System.currentTimeMillis();   // arquivo novo no servidor a cada execução
        // This UPDATE has no WHERE, so it renames the single seeded order.
        sql("UPDATE tblordemservico SET OrdemServicoId = ?", id);
        String caminho = "/imagens/teste/ordemservico/OS" + id + ".jpg";
        assertNull(UploadsTest.baixar(caminho));
        OrdemServico_Cadastro os = abrir(id);
        clicar(os, R.id.ivObito);
        Uri recortada = UploadsTest.escolherImagem(os, true);
        // The upload runs in the background; the toast marks its end, and then the stored bytes
        // must equal the cropped image.
        esperar(() -> "Imagem Recebida".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(Files.readAllBytes(new File(recortada.getPath()).toPath()), UploadsTest.baixar(caminho));
    }

    @Test
    public void documentoVoltaNaGradeEExcluidoSai() throws Exception {
        OrdemServico_Cadastro os = abrir();
        clicar(os, R.id.btoAdicionarFotos);
        // Code 11; the order id and client id 9 are passed to the capture screen.
        Intent tela = aberta(os, OrdemServico_Foto_Captura.class, 11);
        assertEquals("00042", tela.getStringExtra("Chave_OrdemId"));
        assertEquals("9", tela.getStringExtra("Chave_ClienteId"));
        // The row the capture screen would add, under local ORDEM DE SERVICO.
        sql("INSERT INTO tblimagensedocumentos (ClienteId, OrdemId, Local, Descricao, Arquivo) VALUES ('9','00042','ORDEM DE SERVICO','RG','OS00042_RG.jpg')");
        voltar(os, tela, new Intent());
        assertEquals(1, linhas(os, R.id.lvDocumentos));

        AdapterView<?> grade = os.findViewById(R.id.lvDocumentos);
        // The delete button sits in each row, so the row view is built through getView, its button
        // clicked and the dialog confirmed.
        grade.getAdapter().getView(0, null, grade).findViewById(R.id.btoExcluir).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperarTarefas();
        assertEquals(0, linhas(os, R.id.lvDocumentos));
        // Deleting removes the database row, not only the grid entry.
        assertEquals("0", valor("SELECT COUNT(*) FROM tblimagensedocumentos"));
    }

    @Test
    public void assinaturaSalvaPelaTelaAparece() throws Exception {
        OrdemServico_Cadastro os = abrir();
        clicar(os, R.id.ivAssinatura);
        Intent tela = aberta(os, OrdemServico_AssinaturaResponsavel.class, 12);
        assertEquals("00042", tela.getStringExtra("Chave_OrdemServicoId"));
        // On return the order loads the PNG at this path under external storage, named by order
        // id, so a small image is written there first.
        File png = new File(Environment.getExternalStorageDirectory(), "HsOrdemServico/Assinaturas/00042_assinatura.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        voltar(os, tela, new Intent());
        assertTrue(((ImageView) os.findViewById(R.id.ivAssinatura)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void relatorioRecebeAOS() throws Exception {
        OrdemServico_Cadastro os = abrir();
        clicar(os, R.id.fabImprimir);
        Intent tela = aberta(os, Relatorios_OrdemServico.class, 10);
        assertEquals("00042", tela.getStringExtra("Chave_OrdemServicoId"));
        assertEquals("MARIA DAS DORES", tela.getStringExtra("Chave_NomeObito"));
        // Only the one transfer, the CORTEJO, goes to the report.
        assertEquals(1, ((ArrayList<?>) tela.getSerializableExtra("ArrayList_Traslados")).size());
    }

    @Test
    public void obituarioVaiParaOBancoDoObituario() throws Exception {
        // Points the obituary connection at the local MySQL database named by OBITUARIO, through
        // the preference keys the screen reads for URL, user and password.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ServidorObituario", "jdbc:mysql://127.0.0.1:3306/" + OBITUARIO + "?useSSL=false&characterEncoding=UTF-8")
                .putString("ServidorObituario_Usuario", "osfuneraria")
                .putString("ServidorObituario_Senha", "osfuneraria").commit();
        limpar(OBITUARIO + ".ObituarioOnLine");
        // With an existing row at id 7, the sent row is expected at id 8.
        sql("INSERT INTO " + OBITUARIO + ".ObituarioOnLine (ObituarioId, NomeObito) VALUES (7, 'ANTERIOR')");
        OrdemServico_Cadastro os = abrir();
        clicar(os, R.id.btoEnviarObituario);
        assertEquals("Dados Enviadas com Sucesso!!!", ShadowToast.getTextOfLatestToast());
        assertEquals("MARIA DAS DORES|01/03/2025|CAPELA", valor("SELECT CONCAT_WS('|', NomeObito, DataObito, LocalVelorio) FROM "
                + OBITUARIO + ".ObituarioOnLine WHERE ObituarioId = 8"));

        ((TextView) os.findViewById(R.id.edtNomeObito)).setText("");
        clicar(os, R.id.btoEnviarObituario);
        // An empty name is refused before anything is sent.
        assertEquals("Você deve informa o nome do Obito", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsELigacaoParaOResponsavel() throws Exception {
        OrdemServico_Cadastro os = abrir();
        clicar(os, R.id.btoWhats);
        Intent whats = shadowOf(os).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, whats.getAction());
        // From 11987654321 the link holds 551187654321: country code 55, area 11 and the number
        // without its leading 9.
        assertEquals("https://api.whatsapp.com/send?phone=551187654321", whats.getDataString());
        ((TextView) os.findViewById(R.id.edtTelefoneResponsavel)).setText("119876");   // número curto
        clicar(os, R.id.btoWhats);
        // The short number 119876 gives 5511119876, so 55 and 11 are still added in front.
        assertEquals("https://api.whatsapp.com/send?phone=5511119876", shadowOf(os).getNextStartedActivity().getDataString());
        ((TextView) os.findViewById(R.id.edtTelefoneResponsavel)).setText("11987654321");

        clicar(os, R.id.btoLigar);
        // Without the CALL_PHONE permission no call is started.
        assertNull(shadowOf(os).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        clicar(os, R.id.btoLigar);
        Intent ligar = shadowOf(os).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, ligar.getAction());
        // The tel: URI carries the number formatted as (11)9-8765-4321.
        assertEquals("tel:(11)9-8765-4321", ligar.getDataString());
    }
}
