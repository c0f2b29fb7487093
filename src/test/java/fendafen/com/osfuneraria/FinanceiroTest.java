/*
 * Robolectric tests for the order's financial screens against the test database. They cover
 * installment plans as cheques or boletos, single payment with a receipt photo upload, editing a
 * title and printing its receipt, the amount in words, and the collector's settlement list. Each
 * test starts after limpar on tblordemservico_financeiro. Screens are opened with intents shaped
 * like those the order screen sends, and stored rows are checked through the TITULOS summary
 * query.
 */
package fendafen.com.osfuneraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import fendafen.com.osfuneraria.Utilitarios.NumeroExtenso;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Títulos da O.S. (à vista, cheques, boletos, edição e recibo) e o acerto do cobrador. */
@RunWith(RobolectricTestRunner.class)
public class FinanceiroTest extends TesteBase {

    /**
     * One line per title in installment order, joined by " | ": form, number, due date, value,
     * situation and the length of TituloId. The length checks the seven-character padded id
     * without depending on the sequence value.
     */
    static final String TITULOS = "SELECT GROUP_CONCAT(CONCAT_WS(' ', FormaPagamento, NrParcela, DataVencimento, ValorTitulo, Situacao,"
            + " LENGTH(TituloId)) ORDER BY NrParcela SEPARATOR ' | ') FROM tblordemservico_financeiro WHERE OrdemServicoId = ?";

    @Before
    public void limparTitulos() throws Exception {
        limpar("tblordemservico_financeiro");
    }

    /** O que OrdemServico_Cadastro.InserirFinanceiroPrazo manda. */
    static Intent prazo(String endereco) {
        // CPF and phone go in formatted; the plan screen passes them on as digits only, as
        // prazoBoletoGravaUmTituloPorMes checks. Order id 00042 is shared by most tests here.
        return new Intent().putExtra("Chave_OrdemServicoId", "00042").putExtra("Chave_Responsavel", "MARIA SOUZA")
                .putExtra("Chave_CPFResponsavel", "111.222.333-44").putExtra("Chave_EnderecoResponsavel", endereco)
                .putExtra("Chave_BairroResponsavel", "CENTRO").putExtra("Chave_CidadeResponsavel", "LAVRAS")
                .putExtra("Chave_TelefoneResponsavel", "(35)9999-0000").putExtra("Chave_EmailResponsavel", "");
    }

    static <T extends Activity> T abrir(Class<T> tela, Intent intent) {
        // setClass points the given intent at the screen, so one intent can be reused for several
        // screens.
        return Robolectric.buildActivity(tela, intent.setClass(RuntimeEnvironment.getApplication(), tela)).setup().get();
    }

    /** Prazo aberto como o Cadastro abre, com valor, parcelas e primeiro vencimento digitados. */
    static OrdemServico_Financeiro_Prazo prazoPreenchido(String endereco, String valor, String parcelas, String vencimento) {
        OrdemServico_Financeiro_Prazo tela = abrir(OrdemServico_Financeiro_Prazo.class, prazo(endereco));
        digitar(tela, R.id.edtValorParcela, valor);
        digitar(tela, R.id.edtParcelas, parcelas);
        digitar(tela, R.id.edtPrimeiroVencimento, vencimento);
        return tela;
    }

    @Test
    public void prazoGravaChequesComVencimentosENumeros() throws Exception {
        // Value, count and first due date are typed, with the date as digits and no separators.
        OrdemServico_Financeiro_Prazo tela = prazoPreenchido("RUA A, 10", "150.00", "3", "05032024");
        clicar(tela, "Cheque");
        clicar(tela, "Gerar parcelas");
        esperarTarefas();

        // Cheque due dates fall on the 5th and then on the 4th of the next two months, 30 days
        // apart. Value, EM ABERTO and seven-character ids are the same on all rows.
        assertEquals("CHEQUE 1 2024-03-05 150.00 EM ABERTO 7 | CHEQUE 2 2024-04-04 150.00 EM ABERTO 7 | CHEQUE 3 2024-05-04 150.00 EM ABERTO 7",
                valor(TITULOS, "00042"));
        assertEquals("MARIA SOUZA", valor("SELECT DISTINCT Portador FROM tblordemservico_financeiro"));
        // Each installment gets its own TituloId.
        assertEquals("3", valor("SELECT COUNT(DISTINCT TituloId) FROM tblordemservico_financeiro"));
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
    }

    @Test
    public void prazoBoletoGravaUmTituloPorMes() throws Exception {
        OrdemServico_Financeiro_Prazo tela = prazoPreenchido("RUA A, 10", "99.90", "3", "31012024");
        clicar(tela, "Boleto");
        clicar(tela, "Gerar parcelas");

        // The plan screen does not write boletos itself: it starts Financeiro_GerarBoletoGN, with
        // CPF and phone reduced to digits.
        Intent it = shadowOf(tela).getNextStartedActivity();
        assertEquals(Financeiro_GerarBoletoGN.class.getName(), it.getComponent().getClassName());
        assertEquals("11122233344", it.getStringExtra("Chave_CPF"));
        assertEquals("3599990000", it.getStringExtra("Chave_Telefone"));
        Financeiro_GerarBoletoGN boletos = Robolectric.buildActivity(Financeiro_GerarBoletoGN.class, it).setup().get();
        clicar(boletos, "Gerar boletos");
        esperarTarefas();

        // Boletos keep the day of the first due date. From the 31st, the leap-year February falls
        // on the 29th and the next month is back on the 31st.
        assertEquals("BOLETO 1 2024-01-31 99.90 EM ABERTO 7 | BOLETO 2 2024-02-29 99.90 EM ABERTO 7 | BOLETO 3 2024-03-31 99.90 EM ABERTO 7",
                valor(TITULOS, "00042"));
        // Address, neighborhood and city from the plan intent are copied to every boleto row.
        assertEquals("RUA A, 10 CENTRO LAVRAS", valor("SELECT DISTINCT CONCAT_WS(' ', Endereco, Bairro, Cidade) FROM tblordemservico_financeiro"));
        assertTrue(boletos.isFinishing());
    }

    @Test
    public void prazoCriticaFormaDePagamentoECamposDoBoleto() throws Exception {
        OrdemServico_Financeiro_Prazo tela = prazoPreenchido("", "50", "2", "10042024");
        // With no form of payment chosen, nothing happens beyond the toast.
        clicar(tela, "Gerar parcelas");
        assertEquals("Escolha uma forma de pagamento", ShadowToast.getTextOfLatestToast());

        clicar(tela, "Boleto");
        clicar(tela, "Gerar parcelas");
        esperarTarefas();
        // Boleto needs an address: with it empty, the address field takes focus and GerarBoletoGN
        // is not started.
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertTrue(tela.findViewById(R.id.edtEndereco).hasFocus());
        assertEquals("0", valor("SELECT COUNT(*) FROM tblordemservico_financeiro"));
    }

    @Test
    public void prazoComVirgulaOuSemBancoNaoDaSucesso() throws Exception {
        // A comma in the value stops the boleto path on the screen, with focus moved to the value
        // field.
        OrdemServico_Financeiro_Prazo tela = prazoPreenchido("RUA A, 10", "150,50", "3", "05032024");
        clicar(tela, "Boleto");
        clicar(tela, "Gerar parcelas");
        assertNull(shadowOf(tela).getNextStartedActivity());
        assertTrue(tela.findViewById(R.id.edtValorParcela).hasFocus());

        // o banco recusa a vírgula; depois o banco sai do ar
        clicar(tela, "Cheque");
        // The cheque path sends the comma value to the database, whose rejection arrives as the
        // Gerar Titulos error toast.
        clicar(tela, "Gerar parcelas");
        esperarTarefas();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Gerar Titulos : "));
        // With the database down the same error prefix shows, the screen stays open and nothing is
        // stored.
        bancoForaDoAr();
        digitar(tela, R.id.edtValorParcela, "150.50");
        clicar(tela, "Gerar parcelas");
        esperarTarefas();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Gerar Titulos : "));
        assertFalse(tela.isFinishing());
        assertEquals("0", valor("SELECT COUNT(*) FROM tblordemservico_financeiro"));
    }

    @Test
    public void aVistaComVirgulaOuSemBancoNaoDaSucesso() throws Exception {
        OrdemServico_Financeiro_Avista tela = abrir(OrdemServico_Financeiro_Avista.class, new Intent().putExtra("Chave_OrdemServicoId", "00042")
                .putExtra("Chave_Responsavel", "MARIA SOUZA").putExtra("Chave_CPFResponsavel", "111.222.333-44"));
        clicar(tela, "Dinheiro");
        clicar(tela, "Dados do responsável");
        // Same pattern for a single payment: a comma value fails in the database and shows the
        // Adiciona pagamento prefix.
        digitar(tela, R.id.edtValor, "150,50");
        clicar(tela, "Salvar");
        esperarTarefas();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Adiciona pagamento: "));
        assertFalse(tela.isFinishing());

        bancoForaDoAr();
        digitar(tela, R.id.edtValor, "150.50");
        clicar(tela, "Salvar");
        esperarTarefas();
        // No connection gives this fixed message instead of a stack trace.
        assertEquals("Adiciona pagamento: Sem conexão com o servidor", ShadowToast.getTextOfLatestToast());
        assertFalse(tela.isFinishing());
        assertEquals("0", valor("SELECT COUNT(*) FROM tblordemservico_financeiro"));
    }

    @Test
    public void aVistaGravaPagoEEnviaAFotoDoComprovante() throws Exception {
        // UsuarioId 7 is the logged user for this test.
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UsuarioId", "7").commit();
        OrdemServico_Financeiro_Avista tela = abrir(OrdemServico_Financeiro_Avista.class, new Intent().putExtra("Chave_OrdemServicoId", "00042")
                .putExtra("Chave_Responsavel", "MARIA SOUZA").putExtra("Chave_CPFResponsavel", "111.222.333-44"));
        clicar(tela, "Salvar");
        assertEquals("Escolha uma forma de pagamento", ShadowToast.getTextOfLatestToast());
        clicar(tela, "Dinheiro");
        // An empty payment date blocks saving: nothing is stored and the screen stays open.
        digitar(tela, R.id.edtDataPagamento, "");
        clicar(tela, "Salvar");
        esperarTarefas();
        assertFalse(tela.isFinishing());
        assertEquals("0", valor("SELECT COUNT(*) FROM tblordemservico_financeiro"));

        // a foto volta do recortador (código 203) como a Uri de um arquivo
        clicar(tela, "Foto do comprovante");
        // The answer carries a file written here, whose bytes are compared with the uploaded copy
        // at the end.
        Intent recorte = shadowOf(tela).getNextStartedActivityForResult().intent;
        File foto = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recorte.jpg");
        try (FileOutputStream o = new FileOutputStream(foto)) {
            o.write("FOTO-DO-COMPROVANTE".getBytes(StandardCharsets.UTF_8));
        }
        shadowOf(tela).receiveResult(recorte, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(foto)));
        digitar(tela, R.id.edtValor, "150.50");
        digitar(tela, R.id.edtDataPagamento, "10032024");
        clicar(tela, "Dados do responsável");
        clicar(tela, "Salvar");
        esperarTarefas();

        // A single payment is stored as installment 1, already PAGO, with a negative value.
        assertEquals("DINHEIRO 1 2024-03-10 -150.50 PAGO 7", valor(TITULOS, "00042"));
        // Tipo, Prazo, payment date, holder and CPF; the CPF keeps its formatting here.
        assertEquals("PAGAMENTO AVISTA 2024-03-10 MARIA SOUZA 111.222.333-44",
                valor("SELECT CONCAT_WS(' ', Tipo, Prazo, DataPagamento, Portador, CPF) FROM tblordemservico_financeiro"));
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        // The upload finishes after the save. The test waits for its success toast, then fetches
        // PGTO-<TituloId>.jpg from the server's image folder and compares the bytes.
        esperar(() -> "Imagem Recebida".equals(ShadowToast.getTextOfLatestToast()));
        String titulo = valor("SELECT TituloId FROM tblordemservico_financeiro");
        try (InputStream in = new URL("http://" + SERVIDOR + "/imagens/teste/ordemservico/PGTO-" + titulo + ".jpg").openStream()) {
            assertEquals("FOTO-DO-COMPROVANTE", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** O título 5 gravado e aberto como OrdemServico_Cadastro abre um título da lista (vencimento em dd/MM/yyyy). */
    static Intent tituloParaEditar() throws Exception {
        // Id 5 is fixed so the intent can point at it. The intent mimics the order screen,
        // including "null" strings for the missing contact fields.
        sql("INSERT INTO tblordemservico_financeiro (Id, TituloId, OrdemServicoId, FormaPagamento, ValorTitulo, NrParcela, DataVencimento)"
                + " VALUES (5, '0000009', '00042', 'CHEQUE', 150, 2, '2024-04-05')");
        return new Intent().putExtra("Chave_Id", 5).putExtra("Chave_OrdemServicoId", "00042")
                .putExtra("Chave_FormaPagamento", "CHEQUE").putExtra("Chave_Responsavel", "MARIA SOUZA")
                .putExtra("Chave_CPFResponsavel", "11122233344").putExtra("Chave_NumeroParcela", 2)
                .putExtra("Chave_ValorParcela", 150.0).putExtra("Chave_Vencimento", "05/04/2024")
                .putExtra("Chave_EnderecoResponsavel", "null").putExtra("Chave_BairroResponsavel", "null")
                .putExtra("Chave_CidadeResponsavel", "null").putExtra("Chave_TelefoneResponsavel", "null")
                .putExtra("Chave_EmailResponsavel", "null").putExtra("Chave_NomeObito", "JOAO SOUZA")
                .putExtra("Chave_DataObito", "01/03/2024").putExtra("Chave_Situacao", "EM ABERTO");
    }

    @Test
    public void editarGravaOVencimentoQueOCadastroManda() throws Exception {
        Intent intent = tituloParaEditar();
        OrdemServico_Financeiro_Editar tela = abrir(OrdemServico_Financeiro_Editar.class, intent);
        // The due date shown is the extra's dd/MM/yyyy text, and saving stores it back unchanged
        // as yyyy-MM-dd.
        assertEquals("05/04/2024", ((EditText) tela.findViewById(R.id.edtVencimento)).getText().toString());
        digitar(tela, R.id.edtValorParcela, "180.5");
        clicar(tela, "PIX");
        clicar(tela, "Salvar");
        esperarTarefas();

        // Value 180.5 is stored with two decimals as PIX, and installment 2 is kept.
        assertEquals("PIX 2 2024-04-05 180.50 EM ABERTO 7", valor(TITULOS, "00042"));
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());

        // recibo: sem o modelo baixado avisa; com ele grava a imagem que imprime
        tela = abrir(OrdemServico_Financeiro_Editar.class, intent);
        // Receipt files live in HsOrdemServico on external storage.
        File pasta = new File(Environment.getExternalStorageDirectory(), "HsOrdemServico");
        clicar(tela, "Imprimir recibo");
        // Without the template image, the screen shows a not-found alert.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("ATENCAO, Nao foi localizado"));
        pasta.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(pasta, "rltReciboOSOriginal.png"))) {
            // A blank 2480×3500 template is written as the original, and printing then produces
            // rltReciboOS.png.
            android.graphics.Bitmap.createBitmap(2480, 3500, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        clicar(tela, "Imprimir recibo");
        assertTrue(new File(pasta, "rltReciboOS.png").length() > 0);
    }

    @Test
    public void editarComVirgulaOuSemBancoNaoDaSucesso() throws Exception {
        OrdemServico_Financeiro_Editar tela = abrir(OrdemServico_Financeiro_Editar.class, tituloParaEditar());
        File pasta = new File(Environment.getExternalStorageDirectory(), "HsOrdemServico");
        pasta.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(pasta, "rltReciboOSOriginal.png"))) {
            android.graphics.Bitmap.createBitmap(10, 10, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        // The receipt refuses a comma value on the screen with its own toast.
        digitar(tela, R.id.edtValorParcela, "180,50");
        clicar(tela, "Imprimir recibo");
        assertEquals("Valor da parcela inválido", ShadowToast.getTextOfLatestToast());

        // o banco recusa a vírgula; depois o banco sai do ar
        clicar(tela, "Salvar");
        esperarTarefas();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Salvar Dados : "));
        bancoForaDoAr();
        digitar(tela, R.id.edtValorParcela, "180.50");
        clicar(tela, "Salvar");
        esperarTarefas();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Salvar Dados : "));
        assertFalse(tela.isFinishing());
        // Both failures leave the stored value at its original 150.00.
        assertEquals("150.00", valor("SELECT ValorTitulo FROM tblordemservico_financeiro WHERE Id = 5"));
    }

    @Test
    public void reciboEscreveOValorPorExtenso() {
        // Covers the singular real and centavo, centavos alone, "cem" and "cento", "mil" without
        // "um", the "e" before a round hundred, "de reais" for whole millions, and the minus sign.
        assertEquals("um real", new NumeroExtenso(1).toString());
        assertEquals("cinco centavos", new NumeroExtenso(0.05).toString());
        assertEquals("cento e cinquenta reais e cinquenta centavos", new NumeroExtenso(150.5).toString());
        assertEquals("mil duzentos e trinta e quatro reais e um centavo", new NumeroExtenso(1234.01).toString());
        assertEquals("dois mil e cem reais", new NumeroExtenso(2100).toString());
        assertEquals("um milhão de reais", new NumeroExtenso(1000000).toString());
        assertEquals("menos cem reais", new NumeroExtenso(-100).toString());
    }

    @Test
    public void acertoDoCobradorPorDataEPorColaborador() throws Exception {
        // ON DUPLICATE KEY keeps this insert working when order 00042 already exists.
        sql("INSERT INTO tblordemservico (OrdemServicoId, TipoOrdemServico, NomeObito) VALUES ('00042','PLANO','JOAO SOUZA')"
                + " ON DUPLICATE KEY UPDATE NomeObito = 'JOAO SOUZA'");
        // Four payments from users 7 and 8, each user with one today and one ten days ago.
        sql("INSERT INTO tblordemservico_financeiro (OrdemServicoId, FuncionarioId, DataEmissao, FormaPagamento, ValorTitulo) VALUES"
                + " ('00042','7',CURDATE(),'DINHEIRO',100), ('00042','7',CURDATE() - INTERVAL 10 DAY,'CHEQUE',50),"
                + " ('00042','8',CURDATE(),'PIX',30), ('00042','8',CURDATE() - INTERVAL 10 DAY,'PIX',20)");
        android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("UsuarioId", "7").putString("UsuarioNome", "JOSE").commit();
        Financeiro_Acerto_Lista tela = Robolectric.buildActivity(Financeiro_Acerto_Lista.class).setup().get();
        esperarTarefas();
        // For user 7 with no dates chosen, both of that user's rows appear, and the payment-type
        // grid shows its two forms.
        assertEquals(2, ((android.widget.ListView) tela.findViewById(R.id.lvAcerto)).getAdapter().getCount());
        assertEquals(2, ((android.widget.GridView) tela.findViewById(R.id.lvTipoPagamento)).getAdapter().getCount());

        // hoje a hoje, pelo calendário
        for (int campo : new int[]{R.id.edtDataInicial, R.id.edtDataFinal}) {
            // Opening each field and confirming its dialog without changing the date narrows the
            // list to today's row for user 7, the DINHEIRO one.
            tela.findViewById(campo).performClick();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btoOk).performClick();
            esperarTarefas();
        }
        android.widget.ListView lista = tela.findViewById(R.id.lvAcerto);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("DINHEIRO", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.tvTipoPagamento)).getText().toString());

        clicar(tela, "Colaborador");
        Intent pedido = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(Funcionario_Pesquisar.class.getName(), pedido.getComponent().getClassName());
        // Picking collaborator 8 in the returned result switches the list to that user's row
        // within the same range: 30.0, today's PIX.
        shadowOf(tela).receiveResult(pedido, Activity.RESULT_OK,
                new Intent().putExtra("Chave_FuncionarioId", "8").putExtra("Chave_Funcionario", "ANA"));
        esperarTarefas();
        lista = tela.findViewById(R.id.lvAcerto);
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("30.0", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.tvValor)).getText().toString());
        // The name from the result is shown in the header field.
        assertEquals("ANA", ((TextView) tela.findViewById(R.id.tvFuncionario)).getText().toString());
    }
}
