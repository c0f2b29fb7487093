/*
 * Covers three picker screens, for staff, vehicles and stock locations, each filled from tables
 * the test seeds. Each answers a row tap with RESULT_OK, finish and Chave_ extras. Every test
 * builds the screen, waits for its list through lista, checks the rows, then taps one through
 * tocar and reads the returned intent.
 */
package fendafen.com.osfuneraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Os três seletores que o O.S. abre com startActivityForResult e o que devolvem. */
@RunWith(RobolectricTestRunner.class)
public class SeletoresTest extends TesteBase {

    /**
     * Fails unless one tap both finished the screen and set RESULT_OK; returns the result intent
     * for the caller's checks.
     */
    private static Intent tocar(Activity tela, ListView lv, int posicao) {
        shadowOf(lv).performItemClick(posicao);
        ShadowActivity sombra = shadowOf(tela);
        assertTrue(tela.isFinishing());
        assertEquals(Activity.RESULT_OK, sombra.getResultCode());
        return sombra.getResultIntent();
    }

    @Test
    public void funcionarioDevolveSoAgentesAtivos() throws Exception {
        limpar("tblfuncionarios", "tblfuncionarios_cargo");
        // Only employee 7 is both ATIVO and AGENTE FUNERARIO: 8 is active but MOTORISTA, and 9 is
        // an agent but INATIVO, so one row is expected.
        sql("INSERT INTO tblfuncionarios (FuncionarioId, Funcionario, Abreviacao, Situacao, TokenOS) VALUES "
                + "('7','JOSE DA SILVA','JOSE','ATIVO','tok7'),('8','ANA','ANA','ATIVO','tok8'),('9','RUI','RUI','INATIVO','tok9')");
        sql("INSERT INTO tblfuncionarios_cargo (FuncionarioId, Cargo) VALUES "
                + "('7','AGENTE FUNERARIO'),('8','MOTORISTA'),('9','AGENTE FUNERARIO')");

        Funcionario_Pesquisar tela = Robolectric.buildActivity(Funcionario_Pesquisar.class).setup().get();
        ListView lv = (ListView) lista(tela, R.id.lvFuncionarios);

        assertEquals(1, lv.getAdapter().getCount());
        TextView nome = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvNome);
        // The row shows Abreviacao (JOSE), not the full name in Funcionario.
        assertEquals("JOSE", nome.getText().toString());
        Intent volta = tocar(tela, lv, 0);
        assertEquals("7", volta.getStringExtra("Chave_FuncionarioId"));
        assertEquals("JOSE", volta.getStringExtra("Chave_Funcionario"));
        // The returned extras carry the id, the abbreviation and TokenOS.
        assertEquals("tok7", volta.getStringExtra("Chave_Token"));
    }

    @Test
    public void funcionarioSemAgentesMostraListaVazia() throws Exception {
        limpar("tblfuncionarios", "tblfuncionarios_cargo");

        Funcionario_Pesquisar tela = Robolectric.buildActivity(Funcionario_Pesquisar.class).setup().get();
        ListView lv = (ListView) lista(tela, R.id.lvFuncionarios);

        assertEquals(0, lv.getAdapter().getCount());
        // An empty list leaves the screen open instead of finishing it.
        assertFalse(tela.isFinishing());
    }

    @Test
    public void veiculoDevolveOVeiculoTocado() throws Exception {
        limpar("tblveiculo");
        sql("INSERT INTO tblveiculo (VeiculoId, Veiculo, Placa, Tipo, Combustivel, Situacao, KmporLitro, KilometragemAtual,"
                + " KmProximaTrocaOleo, CapacidadeTanque, UltimaManutencao) VALUES "
                + "('3','FIAT DOBLO','ABC1D23','FUNERARIO','FLEX','ATIVO',9.5,120500,125000,60,'2026-10-01')");

        Veiculos_Pesquisa tela = Robolectric.buildActivity(Veiculos_Pesquisa.class).setup().get();
        ListView lv = (ListView) lista(tela, R.id.lvPesquisa);

        assertEquals(1, lv.getAdapter().getCount());
        // The plate is shown in the view with id tvQuantidade.
        TextView placa = lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvQuantidade);
        assertEquals("ABC1D23", placa.getText().toString());
        Intent volta = tocar(tela, lv, 0);
        assertEquals("3", volta.getStringExtra("Chave_VeiculoId"));
        assertEquals("FIAT DOBLO", volta.getStringExtra("Chave_Veiculo"));
        assertEquals("ABC1D23", volta.getStringExtra("Chave_Placa"));
        // KilometragemAtual comes back as an int extra, 120500.
        assertEquals(120500, volta.getIntExtra("Chave_Kilometragem", 0));
    }

    @Test
    public void estoqueSomaOProdutoPorLocal() throws Exception {
        limpar("tblestoquelocal", "tblmovimentoestoque");
        sql("INSERT INTO tblestoquelocal (LocalEstoque, FilialId) VALUES ('DEPOSITO','1'),('LOJA','2'),('VAZIO','3')");
        // For product 50, branch 1 sums 10 - 3 = 7 and branch 2 has 4. Product 51's 99 and VAZIO
        // on branch 3, which has no movement of product 50, are left out, giving 2 rows.
        sql("INSERT INTO tblmovimentoestoque (FilialId, ProdutoId, Quantidade) VALUES "
                + "('1','50',10),('1','50',-3),('2','50',4),('2','51',99)");

        Intent pedido = new Intent().putExtra("Chave_ProdutoId", "50");
        Estoque_Locais tela = Robolectric.buildActivity(Estoque_Locais.class, pedido).setup().get();
        ListView lv = (ListView) lista(tela, R.id.lvLocalEstoque);

        assertEquals(2, lv.getAdapter().getCount());
        // The test does not fix row order, so it finds DEPOSITO's position and later taps the
        // other one, 1 - deposito, for LOJA.
        int deposito = ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tvLocalEstoque))
                .getText().toString().equals("DEPOSITO") ? 0 : 1;
        TextView qtd = lv.getAdapter().getView(deposito, null, lv).findViewById(R.id.tvQuantidade);
        assertEquals("7", qtd.getText().toString());
        Intent volta = tocar(tela, lv, 1 - deposito);
        assertEquals("LOJA", volta.getStringExtra("Chave_Local"));
        assertEquals("2", volta.getStringExtra("Chave_FilialId"));
        // LOJA returns its branch 2 and its sum 4 as an int.
        assertEquals(4, volta.getIntExtra("Chave_Quantidade", 0));
    }

    @Test
    public void estoqueSemProdutoListaTodosOsLocais() throws Exception {
        limpar("tblestoquelocal");
        sql("INSERT INTO tblestoquelocal (LocalEstoque, FilialId) VALUES ('DEPOSITO','1'),('LOJA','2')");

        // Without Chave_ProdutoId, both locations are listed.
        Estoque_Locais tela = Robolectric.buildActivity(Estoque_Locais.class).setup().get();
        ListView lv = (ListView) lista(tela, R.id.lvLocalEstoque);

        assertEquals(2, lv.getAdapter().getCount());
    }
}
