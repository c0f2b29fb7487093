/*
 * Collects installment terms and payer details for a service order, then creates the installments
 * either as boletos on another screen or as cheque rows in MySQL. onCreate fills the payer fields
 * from the intent extras and puts a date mask on the first due date. The user picks a payment
 * form, which sets FormaPagamento, and then calls GerarParcelas. That method validates through
 * CriticaCampos and then either starts Financeiro_GerarBoletoGN with a Bundle or runs GerarCheques
 * in the background. The progress helpers post to one Handler, so the dialog is shown before it is
 * dismissed.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Toast;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import fendafen.com.osfuneraria.Utilitarios.ConverterDataParaMySql;
import fendafen.com.osfuneraria.Utilitarios.DBConection;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class OrdemServico_Financeiro_Prazo extends Activity {

    // UI references.
    EditText edtPrimeiroVencimento, edtValorParcela, edtParcelas, edtPortador, edtCpfPortador, edtEndereco,
            edtBairro, edtCidade, edtTelefone, edtEmail;

    /**
     * Created while the Activity is constructed, so it posts to the main thread's Looper;
     * showProgress and dismissProgress both go through it, and its first-in, first-out queue keeps
     * their order.
     */
    private final Handler mHandler = new Handler();
    /**
     * Assigned only inside the Runnable posted by showProgress, so it stays null until that
     * Runnable has run.
     */
    private ProgressDialog mProgressDialog;
    DBConection dbConection;
    private boolean success = false;
    /**
     * An empty FormaPagamento means no payment form has been chosen yet; GerarParcelas refuses to
     * continue in that state. The Responsavel group keeps the payer values received at start so
     * BuscarDadosResponvael can restore them later.
     */
    String FormaPagamento = "", OrdemServicoId, EmpresaId, UsuarioId, Responsavel,
            CPFResponsavel, EnderecoResponsavel, BairroResponsavel, CidadeResponsavel, TelefoneResponsavel, EmailResponsavel;
    /**
     * Holds the calendar choice as "dd/MM/yyyy" between the date listener and the OK button of the
     * calendar dialog.
     */
    private String DataEscolhida;


    ConverterDataParaMySql converterDataParaMySql = new ConverterDataParaMySql();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico_financeiro_prazo);

        dbConection = new DBConection();

        edtPrimeiroVencimento = findViewById(R.id.edtPrimeiroVencimento);
        edtValorParcela = findViewById(R.id.edtValorParcela);
        edtParcelas = findViewById(R.id.edtParcelas);
        edtEndereco = findViewById(R.id.edtEndereco);
        edtBairro = findViewById(R.id.edtBairro);
        edtCidade = findViewById(R.id.edtCidade);
        edtTelefone = findViewById(R.id.edtTelefone);
        edtEmail = findViewById(R.id.edtEmail);
        edtPortador = findViewById(R.id.edtPortador);
        edtCpfPortador = findViewById(R.id.edtCpfPortador);

        // The mask allows only digits in the "NN/NN/NNNN" layout, which matches the non-lenient
        // "dd/MM/yyyy" parse done in GerarCheques.
        SimpleMaskFormatter smfDataNasc = new SimpleMaskFormatter("NN/NN/NNNN");
        MaskTextWatcher mtwDataNasc = new MaskTextWatcher(edtPrimeiroVencimento, smfDataNasc);
        edtPrimeiroVencimento.addTextChangedListener(mtwDataNasc);

        //Recuperar dados do smartphone.
        SharedPreferences myPerf = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = (myPerf.getString("EmpresaId", ""));
        // UsuarioId is later bound as FuncionarioId on each cheque row; "000" is used when no user
        // id has been stored.
        UsuarioId = (myPerf.getString("UsuarioId", "000"));

        // Without extras, OrdemServicoId and the payer values stay null and the fields stay empty.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            OrdemServicoId = extras.getString("Chave_OrdemServicoId");
            Responsavel = extras.getString("Chave_Responsavel");
            CPFResponsavel = extras.getString("Chave_CPFResponsavel");
            EnderecoResponsavel = extras.getString("Chave_EnderecoResponsavel");
            BairroResponsavel = extras.getString("Chave_BairroResponsavel");
            CidadeResponsavel = extras.getString("Chave_CidadeResponsavel");
            TelefoneResponsavel = extras.getString("Chave_TelefoneResponsavel");
            EmailResponsavel = extras.getString("Chave_EmailResponsavel");


            // Joining with "" makes a missing extra appear as the text "null" instead of throwing.
            edtPortador.setText("" + Responsavel);
            edtCpfPortador.setText("" + CPFResponsavel);
            edtEndereco.setText("" + EnderecoResponsavel);
            edtBairro.setText("" + BairroResponsavel);
            edtCidade.setText("" + CidadeResponsavel);
            edtTelefone.setText("" + TelefoneResponsavel);
            edtEmail.setText("" + EmailResponsavel);
        }


    }

    /**
     * Writes the payer values from the intent back into the fields, overwriting any edits the user
     * made.
     */
    public void BuscarDadosResponvael(View view) {
        edtPortador.setText("" + Responsavel);
        edtCpfPortador.setText("" + CPFResponsavel);
        edtEndereco.setText("" + EnderecoResponsavel);
        edtBairro.setText("" + BairroResponsavel);
        edtCidade.setText("" + CidadeResponsavel);
        edtTelefone.setText("" + TelefoneResponsavel);
        edtEmail.setText("" + EmailResponsavel);
    }

    /**
     * Has the public void (View) signature that a layout onClick handler needs; it only records
     * the choice and does not validate anything.
     */
    public void RecebimentoEmBoleto(View view) {
        FormaPagamento = "BOLETO";
    }

    public void RecebimentoEmCheque(View view) {
        FormaPagamento = "CHEQUE";
    }

    /**
     * Entry point for generating installments; the chosen FormaPagamento decides whether boletos
     * or cheques are produced.
     */
    public void GerarParcelas(View view) {
        // Validation runs before the payment-form check, so the error borders are refreshed even
        // when no form has been chosen yet.
        String resultado = CriticaCampos();

        // Validation finishes before this check, and any other result than "LIBERADO" leaves the
        // screen unchanged apart from the borders.
        if (FormaPagamento.trim().equalsIgnoreCase("")) {
            Toast.makeText(this, "Escolha uma forma de pagamento", Toast.LENGTH_SHORT).show();

        } else if (resultado.equals("LIBERADO")) {
            if (FormaPagamento.equals("BOLETO"))
                GerarBoletos();
            if (FormaPagamento.equals("CHEQUE"))
                new GerarCheques().execute("");
        }
    }

    /**
     * Returns "LIBERADO" only when every checked field is non-empty after trimming. The first
     * check can raise the result, and each later failure lowers it again. Each failing field gets
     * the error border and asks for focus, so the last failing field in check order ends up
     * focused. Example: if both edtValorParcela and edtCpfPortador are empty, focus lands on
     * edtCpfPortador.
     */
    public String CriticaCampos() {
        // Starts pessimistic; only a non-empty edtParcelas can switch the result to "LIBERADO",
        // and it sets no focus when it is empty.
        String resultado = "PENDENTE";

        if (edtParcelas.getText().toString().trim().equalsIgnoreCase("")) {
            edtParcelas.setBackgroundResource(R.drawable.borda_edittext_erro);
        } else {
            edtParcelas.setBackgroundResource(R.drawable.borda_edittext);
            resultado = "LIBERADO";
        }

        if (edtValorParcela.getText().toString().trim().equalsIgnoreCase("")) {
            edtValorParcela.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtValorParcela.requestFocus();
            resultado = "PENDENTE";
        } else {
            edtValorParcela.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtPrimeiroVencimento.getText().toString().trim().equalsIgnoreCase("")) {
            edtPrimeiroVencimento.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtPrimeiroVencimento.requestFocus();
            resultado = "PENDENTE";
        } else {
            edtPrimeiroVencimento.setBackgroundResource(R.drawable.borda_edittext);
        }

        if (edtPortador.getText().toString().trim().equalsIgnoreCase("")) {
            edtPortador.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtPortador.requestFocus();
            resultado = "PENDENTE";
        } else {
            edtPortador.setBackgroundResource(R.drawable.borda_edittext);
        }


        if (edtCpfPortador.getText().toString().trim().equalsIgnoreCase("")) {
            edtCpfPortador.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtCpfPortador.requestFocus();
            resultado = "PENDENTE";
        } else {
            edtCpfPortador.setBackgroundResource(R.drawable.borda_edittext);
        }

        // Address, district, city and phone are required only for boletos; with CHEQUE they are
        // not checked and may be empty. Email is never checked.
        if (FormaPagamento.equals("BOLETO")) {

            if (edtEndereco.getText().toString().trim().equalsIgnoreCase("")) {
                edtEndereco.setBackgroundResource(R.drawable.borda_edittext_erro);
                edtEndereco.requestFocus();
                resultado = "PENDENTE";
            } else {
                edtEndereco.setBackgroundResource(R.drawable.borda_edittext);
            }


            if (edtBairro.getText().toString().trim().equalsIgnoreCase("")) {
                edtBairro.setBackgroundResource(R.drawable.borda_edittext_erro);
                edtBairro.requestFocus();
                resultado = "PENDENTE";
            } else {
                edtBairro.setBackgroundResource(R.drawable.borda_edittext);
            }

            if (edtCidade.getText().toString().trim().equalsIgnoreCase("")) {
                edtCidade.setBackgroundResource(R.drawable.borda_edittext_erro);
                edtCidade.requestFocus();
                resultado = "PENDENTE";
            } else {
                edtCidade.setBackgroundResource(R.drawable.borda_edittext);
            }

            if (edtTelefone.getText().toString().trim().equalsIgnoreCase("")) {
                edtTelefone.setBackgroundResource(R.drawable.borda_edittext_erro);
                edtTelefone.requestFocus();
                resultado = "PENDENTE";
            } else {
                edtTelefone.setBackgroundResource(R.drawable.borda_edittext);
            }
        }

        return resultado;
    }

    /**
     * Passes the payer and installment data to Financeiro_GerarBoletoGN through one Bundle; this
     * screen is not finished, so the user returns here afterwards.
     */
    public void GerarBoletos() {

        Intent it = new Intent(this, Financeiro_GerarBoletoGN.class);

        Bundle params = new Bundle();
        params.putString("Chave_OrdemServicoId", OrdemServicoId);
        params.putString("Chave_Cliente", edtPortador.getText().toString());
        // Strips the mask characters from the CPF, so "123.456.789-00" is sent as "12345678900".
        params.putString("Chave_CPF", edtCpfPortador.getText().toString().replace(".", "")
                .replace("-", "").replace("/", ""));
        params.putString("Chave_Endereco", edtEndereco.getText().toString());
        params.putString("Chave_Bairro", edtBairro.getText().toString());
        params.putString("Chave_Cidade", edtCidade.getText().toString());
        // Removes only parentheses and hyphens, so "(11)9999-0000" becomes "1199990000"; any
        // spaces are kept.
        params.putString("Chave_Telefone", edtTelefone.getText().toString().replace("(", "")
                .replace(")", "").replace("-", ""));
        params.putString("Chave_Email", edtEmail.getText().toString());
        // Double.parseDouble needs a dot decimal. A value like "10,50" gets the error border, as
        // an empty value does in CriticaCampos, and the next screen is not started.
        try {
            params.putDouble("Chave_ValorParcela", Double.parseDouble(edtValorParcela.getText().toString()));
        } catch (NumberFormatException e) {
            edtValorParcela.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtValorParcela.requestFocus();
            return;
        }
        // The count is parsed here after CriticaCampos has confirmed only that the field is
        // non-empty.
        params.putInt("Chave_QuantidadeParcelas", Integer.parseInt(edtParcelas.getText().toString()));
        // The first due date is passed on as typed, in the masked "dd/MM/yyyy" form.
        params.putString("Chave_PrimeiroVencimento", edtPrimeiroVencimento.getText().toString());

        it.putExtras(params);

        startActivity(it);
    }

    public void AbrirCalendario(View view) {
        //Data de hoje como escolha inicial
        DataEscolhida = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime());
        try {

            // The calendar is inflated into a custom AlertDialog; its Cancel and OK buttons are
            // wired by hand and the dialog is closed in each handler.
            View layoutView = LayoutInflater.from(OrdemServico_Financeiro_Prazo.this).inflate(R.layout.alert_dialog_calendario, null);
            final AlertDialog DialogPersonalizado = new AlertDialog.Builder(OrdemServico_Financeiro_Prazo.this).create();
            DialogPersonalizado.setView(layoutView);
            CalendarView calendarView = layoutView.findViewById(R.id.calendarView);
            calendarView.setShowWeekNumber(false);
            layoutView.findViewById(R.id.btoCancelar).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogPersonalizado.dismiss();
                }
            });


            layoutView.findViewById(R.id.btoOk).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pressing OK without touching the calendar writes the initial value of
                    // DataEscolhida, which is today's date.
                    edtPrimeiroVencimento.setText(DataEscolhida);
                    DialogPersonalizado.dismiss();
                }
            });

            calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
                @Override
                public void onSelectedDayChange(CalendarView calendarView, int ano, int mes, int dia) {
                    // CalendarView reports the month counting from zero, so 1 is added. Example:
                    // dia=5 and mes=2 give "05/03/" followed by the year.
                    DataEscolhida = String.format("%02d", (dia)) + "/"
                            + String.format("%02d", (mes + 1)) + "/" + ano;
                }
            });

            DialogPersonalizado.show();

        } catch (Exception e) {
            System.out.println("resultado erro" + e.getMessage());
        }
    }


    /**
     * Writes one cheque title row per installment into tblordemservico_financeiro, then closes
     * this screen with RESULT_OK. On an error the message is shown and the screen stays open.
     */
    private class GerarCheques extends AsyncTask<String, String, String> {
        /**
         * Stays null unless an exception is caught; onPostExecute treats null as success.
         */
        String msg;

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground starts; the dialog itself appears when
            // the posted Runnable runs.
            showProgress("Gerando Cheques... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Loads the MySQL JDBC driver class before DBConection opens the connection.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Financeiro_Prazo.this);
                if (con == null) {
                    success = false;
                } else {
                    int QntParcelas = Integer.parseInt(edtParcelas.getText().toString());
                    SimpleDateFormat formatoVencimento = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                    // Non-lenient parsing rejects impossible dates such as day 32 instead of
                    // rolling them into the next month; the ParseException falls into the catch
                    // below and becomes the error message.
                    formatoVencimento.setLenient(false);
                    java.sql.Date primeiroVencimento = new java.sql.Date(
                            formatoVencimento.parse(edtPrimeiroVencimento.getText().toString().trim()).getTime());
                    // Offset in days from the first due date. It grows by 30 after each row, so
                    // three installments fall due at +0, +30 and +60 days.
                    int diasCorridos = 0;
                    for (int qnt = 0; qnt < QntParcelas; qnt++) {
                        // Builds the statement inside the loop because the day offset is
                        // concatenated into the SQL text. TituloId comes from the
                        // fc_sequenciadores sequence, left-padded with zeros to 7 characters.
                        // DataEmissao is the database server's current date.
                        String Query1 = "INSERT INTO tblordemservico_financeiro " +
                                "(TituloId, OrdemServicoId, FuncionarioId, " +
                                "DataEmissao, DataVencimento, FormaPagamento, ValorTitulo, " +
                                " NrParcela, Portador, CPF, Endereco, Bairro, Cidade, Telefone, Email) " +
                                "values ( LPAD((SELECT fc_sequenciadores(" +
                                "'OrdemServicoTituloId') as next_sequence), 7,0) , " +
                                "?," +
                                "?,CURDATE()," +
                                "? + INTERVAL " + diasCorridos + " DAY ," +
                                "'CHEQUE',?,?,?,?,?,?,?,?,?)";

                        // The twelve setters below follow the order of the "?" placeholders: the
                        // due date is placeholder 3, and the payer fields run from 6 to 12.
                        PreparedStatement PS1 = con.prepareStatement(Query1);
                        PS1.setString(1, OrdemServicoId);
                        PS1.setString(2, UsuarioId);
                        PS1.setDate(3, primeiroVencimento);
                        // The value is bound as the raw field text, and the database converts it
                        // on insert.
                        PS1.setString(4, edtValorParcela.getText().toString());
                        // The installment number counts from 1, as on the other titles.
                        PS1.setString(5, String.valueOf(qnt + 1));
                        PS1.setString(6, edtPortador.getText().toString());
                        PS1.setString(7, edtCpfPortador.getText().toString());
                        PS1.setString(8, edtEndereco.getText().toString());
                        PS1.setString(9, edtBairro.getText().toString());
                        PS1.setString(10, edtCidade.getText().toString());
                        PS1.setString(11, edtTelefone.getText().toString());
                        PS1.setString(12, edtEmail.getText().toString());
                        PS1.executeUpdate();
                        PS1.close();
                        System.out.println("Resultado Query 1 " + Query1);
                        // Each row is prepared, executed and closed on its own, with no
                        // transaction around the loop, so an error partway leaves the rows already
                        // inserted in place.
                        diasCorridos += 30;
                    }
                }
                con.close();
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            // Returns the stack trace text on failure, or null when every row was inserted.
            return msg;
        }

        @Override
        protected void onPostExecute(String errorMsg) {
            dismissProgress();
            // The error path returns before setResult, so the screen stays open and the user can
            // correct the fields and retry.
            if (errorMsg != null) {
                Toast.makeText(OrdemServico_Financeiro_Prazo.this, "Gerar Titulos : " + errorMsg,
                        Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // This toast, the result and finish run only when no error message was shown
                // just above.
                Toast.makeText(OrdemServico_Financeiro_Prazo.this, "Geração realizada com sucesso", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();//finishing activity
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the dialog creation so it runs on the main thread, whatever thread the call comes
     * from.
     */
    private void showProgress(final String description) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(OrdemServico_Financeiro_Prazo.this, getString(R.string.title_please_wait),
                        description, true);
            }
        });
    }

    /**
     * Variant that takes a string resource id and shows the resolved text.
     */
    private void showProgress(int id) {
        showProgress(getString(id));
    }

    /**
     * The dismiss is queued behind the showProgress Runnable on the same Handler, so
     * mProgressDialog is already set when it runs.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }
}
