/*
 * Edits one financial installment of a service order, prints a receipt for it, and saves the
 * changes to the MySQL table tblordemservico_financeiro. onCreate fills the form from intent
 * extras (row id, payer details, payment method, amount, due date, and the name and date printed
 * on the receipt) and checks the radio button that matches the stored payment method; the radio
 * click handlers then overwrite FormaPagamento. Printing draws the form values onto a template
 * image from external storage, saves the result as rltReciboOS.png and hands it to the system
 * print framework. Saving runs an AsyncTask that issues a parameterized UPDATE keyed on the row id
 * and, on success, returns RESULT_OK and finishes.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.print.PrintHelper;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;

import fendafen.com.osfuneraria.Utilitarios.ConverterDataParaMySql;
import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.Utilitarios.NumeroExtenso;
import fendafen.com.osfuneraria.dominio.PonteOrdemServicoItens;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class OrdemServico_Financeiro_Editar extends Activity {

    String OrdemServicoId;
    String EmpresaId;
    ArrayList<PonteOrdemServicoItens> itemArrayList;
    private String DataEscolhida;
    DBConection dbConection;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread where dialogs can be shown.
     */
    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    private boolean success = false;

    ConverterDataParaMySql converterDataParaMySql = new ConverterDataParaMySql();

    /**
     * Holds one of the tokens DINHEIRO, BOLETO, CARTAO, DEPOSITO, PIX or CHEQUE; it is replaced by
     * the intent extra and then by radio clicks, and is written to the database as-is.
     */
    String FormaPagamento = "";
    /**
     * Primary key of the installment row, used in the UPDATE's WHERE clause; getInt yields 0 when
     * the extra is absent.
     */
    int Id;

    String Responsavel;
    String CPFResponsavel;
    String EnderecoResponsavel;
    String BairroResponsavel;
    String CidadeResponsavel;
    String TelefoneResponsavel;
    String EmailResponsavel;

    String DataObito;
    String NomeObito;

    String Situacao;

    RadioButton rbDinheiro;
    RadioButton rbCartao;
    RadioButton rbDeposito;
    RadioButton rbPix;
    RadioButton rbBoleto;
    RadioButton rbCheque;

    EditText edtVencimento;
    EditText edtValorParcela;
    EditText edtNumeroParcela;

    EditText edtPortador;
    EditText edtCpfPortador;
    EditText edtEndereco;
    EditText edtBairro;
    EditText edtCidade;
    EditText edtTelefone;
    EditText edtEmail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico_financeiro_editar);
        dbConection = new DBConection();

        rbDinheiro = (RadioButton) findViewById(R.id.rbDinheiro);
        rbCartao = (RadioButton) findViewById(R.id.rbCartao);
        rbDeposito = (RadioButton) findViewById(R.id.rbDeposito);
        rbPix = (RadioButton) findViewById(R.id.rbPix);
        rbBoleto = (RadioButton) findViewById(R.id.rbBoleto);
        rbCheque = (RadioButton) findViewById(R.id.rbCheque);

        edtVencimento = (EditText) findViewById(R.id.edtVencimento);
        edtValorParcela = (EditText) findViewById(R.id.edtValorParcela);
        edtNumeroParcela = (EditText) findViewById(R.id.edtNumeroParcela);

        edtEndereco = (EditText) findViewById(R.id.edtEndereco);
        edtBairro = (EditText) findViewById(R.id.edtBairro);
        edtCidade = (EditText) findViewById(R.id.edtCidade);
        edtTelefone = (EditText) findViewById(R.id.edtTelefone);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPortador = (EditText) findViewById(R.id.edtPortador);
        edtCpfPortador = (EditText) findViewById(R.id.edtCpfPortador);

        // The mask inserts the slashes while the user types, so eight digits display as two, two
        // and four digits separated by slashes.
        SimpleMaskFormatter smfData = new SimpleMaskFormatter("NN/NN/NNNN");
        MaskTextWatcher mtwData = new MaskTextWatcher(edtVencimento, smfData);
        edtVencimento.addTextChangedListener(mtwData);

        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = sharedpref.getString("EmpresaId", "");

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            Id = extra.getInt("Chave_Id");
            OrdemServicoId = extra.getString("Chave_OrdemServicoId");

            Responsavel = extra.getString("Chave_Responsavel");
            CPFResponsavel = extra.getString("Chave_CPFResponsavel");
            EnderecoResponsavel = extra.getString("Chave_EnderecoResponsavel");
            BairroResponsavel = extra.getString("Chave_BairroResponsavel");
            CidadeResponsavel = extra.getString("Chave_CidadeResponsavel");
            TelefoneResponsavel = extra.getString("Chave_TelefoneResponsavel");
            EmailResponsavel = extra.getString("Chave_EmailResponsavel");

            FormaPagamento = extra.getString("Chave_FormaPagamento");
            // Missing numeric extras default to 0 and 0.0; a missing string extra concatenated
            // with "" shows as the text "null". A double such as 150.5 is shown as "150.5",
            // without padding to two decimals.
            edtNumeroParcela.setText(""+extra.getInt("Chave_NumeroParcela"));
            edtValorParcela.setText(""+extra.getDouble("Chave_ValorParcela"));
            edtVencimento.setText(""+extra.getString("Chave_Vencimento"));

            edtPortador.setText("" + Responsavel);
            edtCpfPortador.setText("" + CPFResponsavel);
            edtEndereco.setText("" + EnderecoResponsavel);
            edtBairro.setText("" + BairroResponsavel);
            edtCidade.setText("" + CidadeResponsavel);
            edtTelefone.setText("" + TelefoneResponsavel);
            edtEmail.setText("" + EmailResponsavel);

            NomeObito = extra.getString("Chave_NomeObito");
            DataObito = extra.getString("Chave_DataObito");

            itemArrayList = (ArrayList<PonteOrdemServicoItens>) extra.getSerializable("ArrayList_Produtos");
            Situacao = extra.getString("Chave_Situacao");

            // Each check compares against an exact uppercase token; any other value leaves every
            // radio button unchecked, and FormaPagamento keeps that value until the user taps one.
            if (FormaPagamento.equals("DINHEIRO")){
                rbDinheiro.setChecked(true);
            }
            if (FormaPagamento.equals("BOLETO")){
                rbBoleto.setChecked(true);
            }
            if (FormaPagamento.equals("CARTAO")){
                rbCartao.setChecked(true);
            }
            if (FormaPagamento.equals("DEPOSITO")){
                rbDeposito.setChecked(true);
            }

            if (FormaPagamento.equals("PIX")){
                rbPix.setChecked(true);
            }

            if (FormaPagamento.equals("CHEQUE")){
                rbCheque.setChecked(true);
            }

        }
    }

    /**
     * Each radio handler only records a token; the save task reads FormaPagamento when it runs, so
     * the last tap before saving is the one that is stored.
     */
    public void RecebimentoEmBoleto(View v){FormaPagamento = "BOLETO";}

    public void RecebimentoEmCheque(View v){FormaPagamento = "CHEQUE";}

    public void RecebimentoEmDinheiro(View v){FormaPagamento = "DINHEIRO";}

    public void RecebimentoEmDeposito(View v){FormaPagamento = "DEPOSITO";}

    public void RecebimentoEmCartao(View v){FormaPagamento = "CARTAO";}

    public void RecebimentoPix(View v){FormaPagamento = "PIX";}

    /**
     * Printing needs the template image downloaded beforehand; if it is missing, a dialog points
     * the user to the image download in the settings screen, and nothing is drawn.
     */
    public void CmdImprimirRecibo(View v) {
        File sdCardFile = new File(Environment.getExternalStorageDirectory() + "/HsOrdemServico/rltReciboOSOriginal.png");
        if (sdCardFile.exists()) {
            GerarRelatorioRecibo();
        } else {
            AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);
            alertDialog2.setMessage("ATENCAO, Nao foi localizado o arquivo de impressao, favor fazer Download de imagens no item Configurações ");
            alertDialog2.setNeutralButton("OK", null);
            alertDialog2.show();
        }
    }

    /**
     * Draws the receipt on a 2480 by 3500 pixel bitmap: it fills it white, draws the template at
     * the origin, puts the text at fixed pixel positions on top, writes the file, then starts
     * printing.
     */
    public void GerarRelatorioRecibo() {

        Time horaAgora = new Time(Time.getCurrentTimezone());
        horaAgora.setToNow();
        // %k gives the 24-hour hour padded with a space, so early hours show as " 9:05:00" rather
        // than "09:05:00".
        String hora = horaAgora.format("%k:%M:%S");

        // Locale.ENGLISH keeps the date digits ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
        String data = sdf.format(Calendar.getInstance().getTime());
        // DecimalFormat takes its separators from the device's default locale, so 1500.5 is drawn
        // as "1500.50" on an English device and "1500,50" on a Brazilian one.
        DecimalFormat df = new DecimalFormat("0.00");

        Bitmap bitmapLogo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/HsOrdemServico/logoimp.jpg");
        Bitmap bitmapImage = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/HsOrdemServico/rltReciboOSOriginal.png");

        int widthPage = 2480;
        int heightPage  = 3500;
        Bitmap bmp = Bitmap.createBitmap(widthPage, heightPage, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);

        Paint paint = new Paint();
        paint.setTextSize(50);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));

        Paint paint3 = new Paint();
        paint3.setTextSize(40);
        paint3.setColor(Color.BLACK);
        paint3.setStyle(Paint.Style.FILL);
        paint3.setTypeface(Typeface.create("Arial", Typeface.BOLD));

        Paint paint4 = new Paint();
        paint4.setTextSize(65);
        paint4.setColor(Color.BLACK);
        paint4.setStyle(Paint.Style.FILL);
        paint4.setTypeface(Typeface.create("Arial", Typeface.BOLD));

        canvas.drawColor(Color.WHITE);

        // The template is drawn before any text so that the text lands on top of it.
        canvas.drawBitmap(bitmapImage, 0, 0, null);  // Fundo

        // The coordinates are tied to the template's layout; a different template image needs
        // these positions moved.
        canvas.drawText(data, 1917, 170, paint3);
        canvas.drawText(hora, 2150, 170, paint3);
        canvas.drawText(OrdemServicoId, 1940, 366, paint3);

        canvas.drawText("" + edtPortador.getText().toString(), 180, 710, paint4);
        canvas.drawText("" + edtCpfPortador.getText().toString(), 1800, 710, paint4);

        // The amount must parse with a dot as decimal separator, for example "150.5"; "150,50"
        // throws, and the method returns with a toast before any file is written or printed.
        double ValorTitulo;
        try {
            ValorTitulo  = Double.parseDouble(edtValorParcela.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(this, "Valor da parcela inválido", Toast.LENGTH_LONG).show();
            return;
        }
        // The text from NumeroExtenso is drawn in parentheses after the two-decimal figure.
        String ValorPorExtenso  = new NumeroExtenso(ValorTitulo).toString();

        canvas.drawText(" " + df.format(ValorTitulo)+"  ("+ValorPorExtenso+")", 180, 850, paint3);

        canvas.drawText("atendimento do(a) Sr(a): " + NomeObito + " ", 180, 980, paint4);
        canvas.drawText("Ocorrido no dia: " + DataObito+ " ", 180, 1060, paint4);

        try {
            // Overwrites the previous receipt on each print; the content is JPEG at quality 50
            // despite the .png name, and BitmapFactory detects the format from the content when it
            // is read back.
            FileOutputStream saida = new FileOutputStream(new File(Environment.getExternalStorageDirectory() + "/HsOrdemServico/rltReciboOS.png"));
            bmp.compress(Bitmap.CompressFormat.JPEG, 50, saida);
            saida.close();
            // Printing starts only after the stream is closed, because ImprimirReciboEnviar reads
            // the image back from this file.
            ImprimirReciboEnviar();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the saved receipt and passes it to PrintHelper; SCALE_MODE_FIT scales the whole
     * image onto the page and keeps its aspect ratio, and "layout.png" is the print job name.
     */
    public void ImprimirReciboEnviar() throws FileNotFoundException {
        String imgDir = Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/" + "rltReciboOS.png";
        File sdCardDirectory = new File(imgDir);

        Bitmap bitmap = BitmapFactory.decodeFile(imgDir);

        PrintHelper printHelper = new PrintHelper(this);
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        printHelper.printBitmap("layout.png", bitmap);
    }

    /**
     * Posts through mHandler so it can be called from any thread; the dialog is indeterminate and
     * its title comes from a string resource.
     */
    private void showProgress(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(OrdemServico_Financeiro_Editar.this, getString(R.string.title_please_wait), msg, true);
            }
        });
    }

    /**
     * Overload that takes a string resource id and resolves it before delegating.
     */
    private void showProgress(int resIdMsg) {
        showProgress(getString(resIdMsg));
    }

    /**
     * Show and dismiss go through the same handler queue, so a dismiss posted after a show always
     * runs after the dialog exists.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * A new task is created on each press because an AsyncTask instance can only be executed once.
     */
    public void btoSalvarDados(View v){
        new SalvarEdicao().execute();
    }

    /**
     * msg stays null on success and holds the stack trace text on failure; onPostExecute chooses
     * its branch by that value alone.
     */
    private class SalvarEdicao extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {
            showProgress("Salvando dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Loading the driver class registers the MySQL JDBC driver with DriverManager
                // before a connection is requested.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Financeiro_Editar.this);
                // When no connection is returned, the update is skipped.
                if (con == null) {
                    success = false;
                } else {

                    String query = "UPDATE tblordemservico_financeiro SET " +
                            "DataVencimento = ?, " +
                            "FormaPagamento = ?, "+
                            "ValorTitulo = ?, " +
                            "NrParcela = ?, " +
                            "Portador = ?, " +
                            "CPF = ?, " +
                            "Endereco = ?, " +
                            "Bairro = ?, " +
                            "Cidade = ?, " +
                            "Telefone = ?, " +
                            "Email = ? " +
                            "WHERE Id = ?";

                    // The setString order must match the twelve placeholders in the query, with Id
                    // bound last for the WHERE clause.
                    PreparedStatement upGrupo = con.prepareStatement(query);
                    // The typed date is converted by ConverterDataParaMySql and stripped of single
                    // quotes before it is bound.
                    upGrupo.setString(1, converterDataParaMySql.ConverterData(edtVencimento.getText().toString()).replace("'", ""));
                    upGrupo.setString(2, FormaPagamento);
                    // Amounts and installment numbers are bound as text exactly as typed, for
                    // example "150.5", and MySQL converts them to the column types.
                    upGrupo.setString(3, edtValorParcela.getText().toString());
                    upGrupo.setString(4, edtNumeroParcela.getText().toString());
                    // Only the payer name and CPF are uppercased; the other contact fields are
                    // stored as typed.
                    upGrupo.setString(5, edtPortador.getText().toString().toUpperCase());
                    upGrupo.setString(6, edtCpfPortador.getText().toString().toUpperCase());
                    upGrupo.setString(7, edtEndereco.getText().toString());
                    upGrupo.setString(8, edtBairro.getText().toString());
                    upGrupo.setString(9, edtCidade.getText().toString());
                    upGrupo.setString(10, edtTelefone.getText().toString());
                    upGrupo.setString(11, edtEmail.getText().toString());
                    upGrupo.setString(12, String.valueOf(Id));
                    //faz a alteração no banco de dados
                    upGrupo.executeUpdate();
                }
                con.close();

            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                // The full stack trace becomes the task result and is shown in the error toast.
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String r) {
            // The dialog is dismissed first, so it closes on both the error and the success path.
            dismissProgress();
            if (r != null) {
                Toast.makeText(OrdemServico_Financeiro_Editar.this, "Salvar Dados : " + r, Toast.LENGTH_LONG).show();
                return;
            }
            try {
                Toast.makeText(OrdemServico_Financeiro_Editar.this, "Dados salvos com sucesso", Toast.LENGTH_SHORT).show();
                Intent returnIntent = new Intent();
                // RESULT_OK lets the caller tell a saved edit apart from a back press, which
                // yields RESULT_CANCELED.
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } catch (Exception e) {

            }
        }
    }


}
