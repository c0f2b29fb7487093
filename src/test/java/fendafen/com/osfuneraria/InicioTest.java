/*
 * Drives the app's entry screens under Robolectric against the shared test database: activation on
 * a device with no saved settings, login with good and bad credentials or a database that is down,
 * saving the access key, and the menu's cards and photo picker. Each test starts from the one
 * branch (1, LAVRAS) and the one active employee (7, jose/segredo) that funcionarios seeds. Tests
 * mostly inspect the intents a screen starts rather than running the next screen, except where the
 * test builds that screen itself.
 */
package fendafen.com.osfuneraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** A entrada do app: ativação (licença) num aparelho novo, o login e o menu. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest extends TesteBase {

    /**
     * Default preferences of the test application, where the screens keep keys such as Ativado,
     * IpServidor, ChaveAcessoArmazenada and UsuarioId.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A próxima tela do app que a Activity abriu (o pedido de permissões do login fica de lado). */
    private static Intent proximaTela(android.app.Activity tela) {
        Intent i;
        // Skips queued intents that name no component, such as an implicit permission request;
        // returns null once the queue is empty, so a screen that opened nothing yields null.
        do {
            i = shadowOf(tela).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    @Before
    public void funcionarios() throws Exception {
        // Emptying both tables first keeps rows from other tests from matching the login.
        limpar("tblfuncionarios", "tblfilial");
        sql("INSERT INTO tblfilial (FilialId, Filial) VALUES ('1','LAVRAS')");
        sql("INSERT INTO tblfuncionarios (FuncionarioId, Funcionario, Abreviacao, FilialId, ChaveAcesso, SenhaAcesso, Situacao)"
                + " VALUES ('7','JOSE DA SILVA','JOSE','1','jose','segredo','ATIVO')");
    }

    @Test
    public void aparelhoNovoVaiAAtivacaoQueORecusa() throws Exception {
        // With no stored preferences the device counts as not activated, so login hands off to
        // BoasVindas at once.
        prefs().edit().clear().commit();
        login entrada = Robolectric.buildActivity(login.class).setup().get();
        Intent ativacao = shadowOf(entrada).getNextStartedActivity();
        assertEquals(BoasVindas.class.getName(), ativacao.getComponent().getClassName());

        BoasVindas tela = Robolectric.buildActivity(BoasVindas.class, ativacao).setup().get();
        // The activation code is checked before the key: the first click fails on the empty code,
        // the second, with the code typed, on the empty key.
        clicar(tela, "Ativar");
        assertEquals("Você deve informar um código de ativação! ", ShadowToast.getTextOfLatestToast());
        digitar(tela, R.id.edtCodigoAtivacao, "Funeraria Teste");
        clicar(tela, "Ativar");
        assertEquals("Você deve informar a chave do aplicativo! ", ShadowToast.getTextOfLatestToast());

        digitar(tela, R.id.edtChaveSecreta2, "123456");
        clicar(tela, "Ativar");
        // With both fields filled the lookup finishes asynchronously, so the test polls for the
        // toast; a failed lookup must leave Ativado false, store no IpServidor and put the button
        // label back to Ativar.
        esperar(() -> "Empresa não localizada, verifique os dados informados".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().getBoolean("Ativado", false));
        assertNull(prefs().getString("IpServidor", null));
        assertEquals("Ativar", ((android.widget.Button) tela.findViewById(R.id.btoAtivacao)).getText().toString());
    }

    @Test
    public void entrarAbreOMenuComOFuncionario() throws Exception {
        login tela = Robolectric.buildActivity(login.class).setup().get();
        digitar(tela, R.id.edtUsuario, "jose");
        digitar(tela, R.id.edtSenha, "segredo");
        tela.findViewById(R.id.btoLogin).performClick();
        // The credential check runs as a background task, so the next intent is only there after
        // esperarTarefas.
        esperarTarefas();

        Intent menu = proximaTela(tela);
        assertEquals(Menu.class.getName(), menu.getComponent().getClassName());
        // The four extras are joined so one assertion shows them all: id 7, abbreviation JOSE
        // rather than the full name, branch id 1 and branch name LAVRAS.
        assertEquals("7 JOSE 1 LAVRAS", menu.getStringExtra("Chave_FuncionarioId") + " " + menu.getStringExtra("Chave_Funcionario")
                + " " + menu.getStringExtra("Chave_FilialId") + " " + menu.getStringExtra("Chave_NomeFilial"));
        assertEquals("7", prefs().getString("FuncionarioIdArmazenado", null));
        // sem a rede do Google o token do aparelho é nulo, e o login o grava como está
        assertEquals("null", valor("SELECT TokenOS FROM tblfuncionarios WHERE FuncionarioId = '7'"));
        // o relato ao serviço do fornecedor chega ao substituto, e então o login se fecha
        esperar(tela::isFinishing);
        // SERVIDOR has the form host:port; its port part names the folder whose atualizarapps.log
        // must contain UsuarioId=7.
        File relato = new File("target/servidor-" + SERVIDOR.split(":")[1] + "/atualizarapps.log");
        assertTrue(new String(Files.readAllBytes(relato.toPath()), "UTF-8").contains("UsuarioId=7"));
    }

    @Test
    public void senhaErradaOuCampoVazioNaoEntra() throws Exception {
        login tela = Robolectric.buildActivity(login.class).setup().get();
        digitar(tela, R.id.edtUsuario, "jose");
        tela.findViewById(R.id.btoLogin).performClick();
        // Only the key is typed, so the empty-password check fires at once, with no database call
        // and no wait needed.
        assertEquals("Por Favor entre com a Chave de Acesso e Senha", ShadowToast.getTextOfLatestToast());

        digitar(tela, R.id.edtSenha, "errada");
        tela.findViewById(R.id.btoLogin).performClick();
        esperarTarefas();
        assertEquals("Usuário ou senha inválido !!!", ShadowToast.getTextOfLatestToast());
        // A wrong password must start no screen at all.
        assertNull(proximaTela(tela));

        // banco fora do ar: a tela diz isso, não que a senha está errada
        bancoForaDoAr();
        digitar(tela, R.id.edtSenha, "segredo");
        tela.findViewById(R.id.btoLogin).performClick();
        esperarTarefas();
        assertEquals("Sem conexão com o servidor", ShadowToast.getTextOfLatestToast());
        assertNull(proximaTela(tela));
    }

    @Test
    public void salvarChaveEAbrirConfiguracoes() throws Exception {
        login tela = Robolectric.buildActivity(login.class).setup().get();
        digitar(tela, R.id.edtUsuario, "jose");
        clicar(tela, "Salvar chave");
        // The typed key is stored under ChaveAcessoArmazenada, and a new login instance reads it
        // back into the user field.
        assertEquals("jose", prefs().getString("ChaveAcessoArmazenada", null));
        // o login reaberto já mostra a chave salva
        assertEquals("jose", texto(Robolectric.buildActivity(login.class).setup().get(), R.id.edtUsuario));

        clicar(tela, "Configurações");
        assertEquals(Configuracoes.class.getName(), proximaTela(tela).getComponent().getClassName());
    }

    @Test
    public void menuMostraOFuncionarioEAbreCadaTela() throws Exception {
        Intent extras = new Intent().putExtra("Chave_FuncionarioId", "7").putExtra("Chave_Funcionario", "JOSE")
                .putExtra("Chave_FilialId", "1").putExtra("Chave_NomeFilial", "LAVRAS");
        Menu tela = Robolectric.buildActivity(Menu.class, extras).setup().get();
        // Lets posted main-looper work run before the name, branch and UsuarioId preference are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("JOSE", ((android.widget.TextView) tela.findViewById(R.id.tvNomeFuncionario)).getText().toString());
        assertEquals("LAVRAS", ((android.widget.TextView) tela.findViewById(R.id.tvRegional)).getText().toString());
        // Menu copies the employee id from the extras into the UsuarioId preference.
        assertEquals("7", prefs().getString("UsuarioId", null));

        ViewPager cartoes = tela.findViewById(R.id.viewPager);
        Class<?>[] telas = {AssociadoPesquisa.class, OrdemServico_Lista.class, Financeiro_Acerto_Lista.class, Configuracoes.class};
        for (int i = 0; i < telas.length; i++) {
            // The card order fixes the expected screen per index: 0 associate search, 1 service
            // orders, 2 financial, 3 settings; passing false switches the page without animation.
            cartoes.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            String titulo = i == 0 ? "Pesquisar Associado" : i == 1 ? "Ordens de Serviço" : i == 2 ? "Financeiro" : "Configurações";
            ((android.view.View) comTexto(cartoes, titulo).getParent().getParent()).performClick();
            Intent aberta = shadowOf(tela).getNextStartedActivity();
            assertEquals(telas[i].getName(), aberta.getComponent().getClassName());
            // Only the associate search is checked for the user id, passed as Chave_UsuarioId.
            if (i == 0) assertEquals("7", aberta.getStringExtra("Chave_UsuarioId"));
        }

        tela.findViewById(R.id.ivFuncionario).performClick();
        AlertDialog foto = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        foto.findViewById(R.id.btoGaleria).performClick();
        // The gallery is opened for a result through a chooser, so the action seen is
        // ACTION_CHOOSER rather than the picker's own.
        Intent galeria = shadowOf(tela).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, galeria.getAction());
    }
}
