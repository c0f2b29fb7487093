/*
 * Turns the installment plan passed in the intent into one BOLETO title per month and writes them
 * to tblordemservico_financeiro. onCreate builds the titles once into itemArrayListBoletos, plus a
 * parallel list of display lines for lvParcelas. GerarBoletos, bound to the button, starts
 * GravarBoletos, which reads that same list and the customer fields on a background thread and
 * inserts one row per title. A null background result counts as success: it sends RESULT_OK back
 * and closes the screen. Any message keeps the screen open and shows it.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.OBJBoletosAGerar;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Boletos do plano que OrdemServico_Financeiro_Prazo monta: um título BOLETO por parcela em
 * tblordemservico_financeiro, vencimentos mensais a partir do primeiro, gravados como os cheques.
 * O emissor de boletos (serviço de cobrança) não é refeito: os títulos ficam gravados em aberto
 * e não são registrados em nenhum emissor (sem código de barras nem link).
 */
public class Financeiro_GerarBoletoGN extends Activity {

    DBConection dbConection;
    /**
     * Customer data copied from the extras; every inserted row repeats it as Portador and contact
     * columns.
     */
    String OrdemServicoId, Cliente, CPF, Endereco, Bairro, Cidade, Telefone, Email, UsuarioId;
    /**
     * Filled once in onCreate, before any click can start GravarBoletos, which then reads it from
     * a background thread.
     */
    ArrayList<OBJBoletosAGerar> itemArrayListBoletos = new ArrayList<OBJBoletosAGerar>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financeiro_gerar_boleto_gn);
        dbConection = new DBConection();

        SharedPreferences myPerf = PreferenceManager.getDefaultSharedPreferences(this);
        // Logged user, stored as the FuncionarioId of each title; "000" when no user has been
        // saved in the preferences.
        UsuarioId = myPerf.getString("UsuarioId", "000");

        Bundle extras = getIntent().getExtras();
        OrdemServicoId = extras.getString("Chave_OrdemServicoId");
        Cliente = extras.getString("Chave_Cliente");
        CPF = extras.getString("Chave_CPF");
        Endereco = extras.getString("Chave_Endereco");
        Bairro = extras.getString("Chave_Bairro");
        Cidade = extras.getString("Chave_Cidade");
        Telefone = extras.getString("Chave_Telefone");
        Email = extras.getString("Chave_Email");
        double ValorParcela = extras.getDouble("Chave_ValorParcela");
        int QuantidadeParcelas = extras.getInt("Chave_QuantidadeParcelas");

        // Non-lenient, so an impossible day or month such as 32 throws instead of rolling over
        // into the next month.
        SimpleDateFormat formatoTela = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        formatoTela.setLenient(false);
        ArrayList<String> linhas = new ArrayList<String>();
        try {
            Calendar primeiro = Calendar.getInstance();
            // A missing or malformed first due date throws here, before the loop, so the catch
            // leaves both lists empty and a later save writes no rows.
            primeiro.setTime(formatoTela.parse(extras.getString("Chave_PrimeiroVencimento").trim()));
            DecimalFormat df = new DecimalFormat("0.00");
            for (int parcela = 1; parcela <= QuantidadeParcelas; parcela++) {
                // Each due date is the first plus parcela-1 months, counted from the original date
                // rather than from the previous one. A first due date on the 31st gives the 29th
                // in a leap-year February and the 31st again the month after, since Calendar.add
                // clamps to the month's last day.
                Calendar vencimento = (Calendar) primeiro.clone();
                vencimento.add(Calendar.MONTH, parcela - 1);
                OBJBoletosAGerar boleto = new OBJBoletosAGerar();
                boleto.setOrdemId(OrdemServicoId);
                boleto.setCobradorId(UsuarioId);
                boleto.setTipo("BOLETO");
                boleto.setNrParcela(String.valueOf(parcela));
                // Stored as yyyy-MM-dd so java.sql.Date.valueOf can read it back when the row is
                // inserted.
                boleto.setDataVencimento(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(vencimento.getTime()));
                boleto.setValorTitulo(ValorParcela);
                itemArrayListBoletos.add(boleto);
                // The display line always shows two decimal places, so 99.9 appears with a
                // trailing zero.
                linhas.add("Parcela " + parcela + "   " + formatoTela.format(vencimento.getTime()) + "   R$ " + df.format(ValorParcela));
            }
        } catch (Exception e) {
            Toast.makeText(this, "Primeiro vencimento inválido", Toast.LENGTH_LONG).show();
        }

        ((TextView) findViewById(R.id.tvCliente)).setText(Cliente + "  CPF " + CPF);
        ((ListView) findViewById(R.id.lvParcelas)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, linhas));
    }

    public void GerarBoletos(View view) {
        // doInBackground never reads the empty string passed here.
        new GravarBoletos().execute("");
    }

    private class GravarBoletos extends AsyncTask<String, String, String> {
        /**
         * Stays null unless a problem is recorded, and onPostExecute takes null as success.
         */
        String msg;

        @Override
        protected String doInBackground(String... params) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(Financeiro_GerarBoletoGN.this);
                // DBConection returns null instead of throwing when it cannot connect, so that
                // case gets its own message.
                if (con == null) {
                    msg = "Sem conexão com o servidor";
                } else {
                    for (OBJBoletosAGerar boleto : itemArrayListBoletos) {
                        // TituloId is the fc_sequenciadores('OrdemServicoTituloId') value
                        // left-padded with zeros to seven characters, and DataEmissao is the
                        // server's current date. The thirteen placeholders are filled in the order
                        // set below.
                        PreparedStatement PS1 = con.prepareStatement("INSERT INTO tblordemservico_financeiro " +
                                "(TituloId, OrdemServicoId, FuncionarioId, DataEmissao, DataVencimento, FormaPagamento, ValorTitulo, " +
                                " NrParcela, Portador, CPF, Endereco, Bairro, Cidade, Telefone, Email) " +
                                "values ( LPAD((SELECT fc_sequenciadores('OrdemServicoTituloId') as next_sequence), 7,0) , " +
                                "?,?,CURDATE(),?,?,?,?,?,?,?,?,?,?,?)");
                        PS1.setString(1, boleto.getOrdemId());
                        PS1.setString(2, boleto.getCobradorId());
                        PS1.setDate(3, java.sql.Date.valueOf(boleto.getDataVencimento()));
                        PS1.setString(4, boleto.getTipo());
                        PS1.setDouble(5, boleto.getValorTitulo());
                        PS1.setString(6, boleto.getNrParcela());
                        PS1.setString(7, Cliente);
                        PS1.setString(8, CPF);
                        PS1.setString(9, Endereco);
                        PS1.setString(10, Bairro);
                        PS1.setString(11, Cidade);
                        PS1.setString(12, Telefone);
                        PS1.setString(13, Email);
                        PS1.executeUpdate();
                    }
                    con.close();
                }
            } catch (Exception e) {
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            if (errorMsg != null) {
                Toast.makeText(Financeiro_GerarBoletoGN.this, "Gerar Boletos : " + errorMsg, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(Financeiro_GerarBoletoGN.this, itemArrayListBoletos.size() + " boleto(s) gravado(s) em aberto", Toast.LENGTH_SHORT).show();
            // RESULT_OK tells the caller the titles were written; the Intent carries no extras.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
