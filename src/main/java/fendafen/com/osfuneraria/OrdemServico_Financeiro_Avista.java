/*
 * Records a one-off cash payment against a service order and can attach a cropped photo of it.
 * onCreate pre-fills today's date, reads company, user and image-server host from shared
 * preferences, and takes the order id and the responsible person from the intent extras. Button
 * handlers pick the payment method, and the crop flow stores a local image path. cmdSalvarDados
 * checks the method and the fields, then runs AdicionarPagamento, which gets a new id from a
 * database sequence and inserts the payment row. On success it queues the photo upload under that
 * id and finishes with RESULT_OK.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fendafen.com.osfuneraria.Utilitarios.ConverterDataParaMySql;
import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.Utilitarios.ImageFilePath;
import fendafen.com.osfuneraria.Utilitarios.MyApplication;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdemServico_Financeiro_Avista extends Activity
{
    /**
     * Created in onCreate and used only by AdicionarPagamento on its background thread to open a
     * JDBC connection through CON(context).
     */
    DBConection dbConection;

    ImageView ivFoto;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();

    /**
     * Set from the crop result and used only to show the local preview.
     */
    private Uri imgUrl;
    private boolean success = false;
    Uri pictureUri;
    final int PIC_CROP = 2;
    private static final int CAMERA_REQUEST_CODE = 228;

    // Dados da Ordem de Servico
    EditText edtDataPagamento, edtValor,edtPortador, edtCpfPortador;

    /**
     * Stays empty until one of the Recebimento handlers runs; cmdSalvarDados refuses to save while
     * it trims to empty.
     */
    String FormaPagamento = "" ;

    /**
     * Filled from the intent extras; BuscarDadosResponvael copies them into the portador fields.
     */
    String Responsavel, CPFResponsavel;
    /**
     * OrdemServicoId comes from the extras, the other two from preferences, with UsuarioId
     * defaulting to "000".
     */
    String OrdemServicoId, EmpresaId, UsuarioId;

    // Diversos
    String CaminhoImagem, ServidordeImagem, ImagemProporcao;

    /**
     * Turns the dd/MM/yyyy text of the date field into the text that is pasted into the INSERT
     * statement.
     */
    ConverterDataParaMySql converterDataParaMySql = new ConverterDataParaMySql();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico_financeiro_avista);

        dbConection = new DBConection();

        edtDataPagamento = (EditText)findViewById(R.id.edtDataPagamento);
        edtValor = (EditText)findViewById(R.id.edtValor);
        edtPortador = (EditText)findViewById(R.id.edtPortador);
        edtCpfPortador = (EditText)findViewById(R.id.edtCpfPortador);

        ivFoto = (ImageView) findViewById(R.id.ivFoto);

        // Each N is one digit and the slashes are inserted while typing, so typed dates keep the
        // same dd/MM/yyyy shape as the pre-filled value.
        SimpleMaskFormatter smf = new SimpleMaskFormatter("NN/NN/NNNN");
        MaskTextWatcher mtw = new MaskTextWatcher(edtDataPagamento, smf);
        edtDataPagamento.addTextChangedListener(mtw);

        edtDataPagamento.setText("" + new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(Calendar.getInstance().getTime()));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = prefs.getString("EmpresaId", "");
        UsuarioId = prefs.getString("UsuarioId", "000");
        ServidordeImagem = prefs.getString("IpServidorImagens", "");

        // Without extras these fields stay null, and the "" + concatenation in
        // BuscarDadosResponvael would then write the text "null" into the fields.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            OrdemServicoId = extras.getString("Chave_OrdemServicoId");

            Responsavel = extras.getString("Chave_Responsavel");
            CPFResponsavel = extras.getString("Chave_CPFResponsavel");
        }
    }

    /**
     * Only the crop library's request code is handled. On RESULT_OK it keeps the Uri, resolves a
     * file path for the later upload and shows a preview.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            try
            {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);

                if (resultCode == RESULT_OK) {
                    imgUrl = result.getUri();
                    Uri resultUri = result.getUri();
                    System.out.println("Resultado Crop 1 " + resultUri);
                    CaminhoImagem = ImageFilePath.getPath(this, result.getUri());
                    System.out.println("Resultado Crop 2 " + CaminhoImagem);

                    // Both Picasso caches are bypassed, so a new crop delivered at the same Uri is
                    // read again rather than taken from cache.
                    Picasso.get().load(imgUrl).placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivFoto);


                }
            } catch (Exception e) {
                System.out.println("Crop erro 1 " + e.getMessage());
            }
        }
    }

    /**
     * Queues a multipart POST with the file under "image" plus the target directory and file name
     * on the app-wide Volley queue. The call returns at once, and the server's JSON "message" is
     * later shown as a toast.
     */
    private void imageUpload(String InputCaminho, String URL, String NomeFoto )
    {
        // Código para enviar a imagem para a pasta imagens do Servidor.
        String url = URL;

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response)
            {
                Log.d("Response", response);

                try
                {
                    JSONObject resultado = new JSONObject(response);
                    String string = resultado.getString("message");

                    if (string.equals("Imagem Recebida"))
                    {
                    }
                    Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // Shown when the reply is not JSON or has no "message" key.
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Toasts use the application context, so they can still appear after this activity
                // has finished.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        smr.addFile("image", InputCaminho);
        // One folder per company, e.g. EmpresaId "12" gives "/imagens/12/ordemservico/".
        smr.addStringParam("diretorio", "/imagens/" + EmpresaId + "/ordemservico/");
        smr.addStringParam("nomearquivo", NomeFoto);
        MyApplication.getInstance().addToRequestQueue(smr);
    }

    /**
     * Opens the crop screen with guidelines and asks for a 480x480 result, which comes back
     * through onActivityResult.
     */
    public void CarregarFotoGaleria(View view)
    {
        ImagemProporcao = "n";

        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setRequestedSize(480,480)
                .start(this);
    }

    /**
     * Fills the payer fields with the order's responsible person so they need not be typed.
     */
    public void BuscarDadosResponvael(View view)
    {
        edtPortador.setText("" + Responsavel);
        edtCpfPortador.setText("" + CPFResponsavel);
    }

    /**
     * Each Recebimento handler overwrites FormaPagamento with a fixed label that is stored in the
     * FormaPagamento column, so the last button pressed wins.
     */
    public void RecebimentoEmDinheiro(View view)
    {
        FormaPagamento = "DINHEIRO";
    }

    public void RecebimentoEmDeposito(View view)
    {
        FormaPagamento = "DEPOSITO";
    }

    public void RecebimentoEmBoleto(View view)
    {
        FormaPagamento = "BOLETO";
    }

    public void RecebimentoEmCartao(View view)
    {
        FormaPagamento = "CARTAO";
    }

    public void RecebimentoEmCheque(View view)
    {
        FormaPagamento = "CHEQUE";
    }

    public void RecebimentoPix(View view)
    {
        FormaPagamento = "PIX";
    }

    public void cmdSalvarDados(View view)
    {
        // CriticaCampos runs before the payment-method check, so field borders are updated even
        // when saving is refused for a missing method.
        String Libera = CriticaCampos();
        String FP = FormaPagamento.trim();

        if (FP.equalsIgnoreCase(""))
        {
            Toast.makeText(this, "Escolha uma forma de pagamento", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Only "LIBERADO" starts the insert; "PENDENTE" leaves the highlighted fields for the
            // user to fix.
            if (Libera.equals("LIBERADO"))
            {
                AdicionarPagamento ap = new AdicionarPagamento();
                ap.execute("");
            }
        }
    }

    /**
     * Checks that value, date and payer are non-empty. Each empty field gets the error border,
     * each filled one gets the normal border, and any empty field makes the result "PENDENTE". The
     * value field never takes focus, so the last empty one among date and payer ends up focused.
     * The CPF is not checked.
     */
    public String CriticaCampos()
    {
        String Retorno = "LIBERADO";
        String Descricao = edtValor.getText().toString().trim();

        // Critica do Campo Valor
        if (Descricao.equalsIgnoreCase(""))
        {
            edtValor.setBackgroundResource(R.drawable.borda_edittext_erro);
            Retorno = "PENDENTE";
        }
        else
        {
            edtValor.setBackgroundResource(R.drawable.borda_edittext);
        }
        //----------------------------------------------------------------------------------------------------------------------------------------------

        // Critica do Campo Data Pagamento
        if (edtDataPagamento.getText().toString().trim().equalsIgnoreCase(""))
        {
            edtDataPagamento.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtDataPagamento.requestFocus();
            Retorno = "PENDENTE";
        }
        else
        {
            edtDataPagamento.setBackgroundResource(R.drawable.borda_edittext);
        }
        // ------------------------------------------------------------------------------------------------------------------------------------------------------

        if (edtPortador.getText().toString().trim().equalsIgnoreCase(""))
        {
            edtPortador.setBackgroundResource(R.drawable.borda_edittext_erro);
            edtPortador.requestFocus();
            Retorno = "PENDENTE";
        }
        else
        {
            edtPortador.setBackgroundResource(R.drawable.borda_edittext);
        }

        return Retorno;
    }

    /**
     * doInBackground does the JDBC work off the UI thread and returns null on success or an error
     * text; onPostExecute handles that result on the UI thread.
     */
    private class AdicionarPagamento extends AsyncTask<String,String,String>
    {
        /**
         * NovoPagamentoId is read later in onPostExecute to name the photo; msg stays null when
         * the insert succeeds.
         */
        String NovoPagamentoId, msg;

        @Override
        protected void onPreExecute(){}

        @Override
        protected String doInBackground(String... params)
        {
            String DataConvertida = "";
            try
            {
                // Loads the MySQL JDBC driver before the connection is opened.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Financeiro_Avista.this);

                if (con == null)
                {
                    success = false;
                    msg = "Sem conexão com o servidor";
                }
                else
                {
                    // PROXIMO CODIGO =========================================================================================================================
                    Statement stmt = con.createStatement();
                    // The database function returns the next sequence value, and LPAD pads it to
                    // seven characters with zeros, e.g. 42 becomes "0000042".
                    ResultSet rs = stmt.executeQuery("Select LPAD((SELECT fc_sequenciadores('OrdemServicoTituloId') as next_sequence), 7,0) sequenciadoressequenciadores ");
                    if (rs != null)
                    {
                        // Moves to the single row so the column can be read.
                        rs.first();
                        NovoPagamentoId = rs.getString("sequenciadoressequenciadores");
                    }
                    //=========================================================================================================================================

                    String proximadata = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Calendar.getInstance().getTime());
                    SimpleDateFormat textoParaData = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(textoParaData.parse(proximadata));
                    String dataFormatada = new SimpleDateFormat("yyyy-MM-dd").format(new Date(cal.getTimeInMillis()));

                    // Stored as a negative amount, e.g. "150.50" gives -150.5. Text such as
                    // "150,50" makes Double.valueOf throw, and the catch below turns that into the
                    // error message.
                    Double VlrBaixa = Double.valueOf(edtValor.getText().toString()) * -1;

                    // CriticaCampos has already rejected an empty date, so this normally converts
                    // the field.
                    if (!edtDataPagamento.getText().toString().trim().equalsIgnoreCase(""))
                    {
                        DataConvertida = converterDataParaMySql.ConverterData(edtDataPagamento.getText().toString() );
                    }

                    // Fixed values are CREDITO, PAGAMENTO, today's emission date, parcel 1, PAGO
                    // and AVISTA. The converted date is used for both due date and payment date,
                    // and the negated value for both title and received value.
                    PreparedStatement pstm = con.prepareStatement("INSERT INTO tblordemservico_financeiro (TituloId, OrdemServicoId, FuncionarioId, Financeiro, Tipo, DataEmissao, DataVencimento, DataPagamento, FormaPagamento,  ValorTitulo, ValorRecebido, NrParcela, Situacao, Portador, CPF, Prazo, UsuarioId  ) values (?,?,?,'CREDITO','PAGAMENTO', CURDATE() ," + DataConvertida + "," + DataConvertida + ",?,' " + VlrBaixa + "','" + VlrBaixa + "','1','PAGO',?,?,'AVISTA',?  )");
                    pstm.setString(1, String.valueOf(NovoPagamentoId));
                    pstm.setString(2, String.valueOf(OrdemServicoId));
                    // UsuarioId fills both FuncionarioId and the trailing UsuarioId column.
                    pstm.setString(3, String.valueOf(UsuarioId));
                    pstm.setString(4, String.valueOf(FormaPagamento));
                    pstm.setString(5, edtPortador.getText().toString());
                    pstm.setString(6, edtCpfPortador.getText().toString());
                    pstm.setString(7, String.valueOf(UsuarioId));
                    pstm.executeUpdate();
                    con.close();
                }
            }
            catch (Exception ex)
            {
                // The exception text becomes the return value, so onPostExecute shows it and the
                // activity stays open.
                msg = ex.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg)
        {
            // A non-null result means failure; the screen stays open so the user can retry.
            if(msg != null)
            {
                Toast.makeText(OrdemServico_Financeiro_Avista.this, "Adiciona pagamento: " + msg, Toast.LENGTH_LONG).show();
                return;
            }

            try{
                // The photo is named after the new title id, e.g. "PGTO-0000042.jpg", and goes to
                // the company folder on the preference host.
                String url = "http://" + ServidordeImagem + "/uploads2.php";
                imageUpload("" + CaminhoImagem, url, "PGTO-"+ NovoPagamentoId +".jpg" );

                // The upload has only been queued when the activity returns RESULT_OK and
                // finishes; its reply arrives later as a toast.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();//finishing activity
            }
            catch (Exception psw)
            {

            }
        }
    }

}
