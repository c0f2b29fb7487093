/*
 * Searches a MySQL database for associates, both holders and their dependents, using two text
 * fields that the user fills by typing or by speech, and lists the matches. A search starts from
 * btoPesquisar or from a speech result in onActivityResult and runs in PesquisaAssociadoMySql:
 * onPreExecute shows a progress dialog, doInBackground runs a holder query and then a dependent
 * query on one connection and collects the rows, and onPostExecute dismisses the dialog and, if
 * the shared success flag is set, replaces itemArrayList and installs a new MyAppAdapter. Tapping
 * a row opens AssociadoCadastro with that row and UsuarioId. Dialog show and dismiss are both
 * posted through mHandler, so they run in call order on the main thread.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.PonteAssociadosPesquisa;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself in onCreate as the click listener of its own ListView, so onItemClick receives
 * the taps on result rows.
 */
public class AssociadoPesquisa extends Activity
implements AdapterView.OnItemClickListener {

    ListView listView;
    EditText edtIniciais, edtPalavraChave;
    TextView tvQuantidade;
    /**
     * Rows shown by the current adapter: MyAppAdapter keeps a reference to this same list, and
     * onItemClick indexes it by list position, so both always read the latest search.
     */
    private ArrayList<PonteAssociadosPesquisa> itemArrayList;
    private MyAppAdapter myAppAdapter;
    DBConection dbConection;
    /**
     * Marks the speech recognition result in onActivityResult; AssociadoCadastro is started with
     * request code 0, so its result matches no case in the switch and is ignored.
     */
    private final int REQ_CODE_SPEECH_INPUT = 1;
    private TextToSpeech tts;
    /**
     * Comes from the "Chave_UsuarioId" extra and stays null when the activity starts without
     * extras; it is only passed on to AssociadoCadastro.
     */
    String UsuarioId;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute to decide whether
     * the list on screen is replaced.
     */
    private boolean success = false;
    /**
     * Read and written only inside runnables posted to mHandler, so every access happens on the
     * main thread.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Created during field initialization, which runs while the activity is built on the main
     * thread, so its posted runnables run there.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle saveInstanceState)
    {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_associado_pesquisa);
        // Keeps the soft keyboard closed when the screen first opens, even though the edit texts
        // can take focus.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dbConection = new DBConection();

        // setNavigationBarColor and setStatusBarColor exist only from API 21, so the version check
        // keeps older devices from calling them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.dbLinhaListagem));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dbLinhaListagem));
        }

        tvQuantidade = (TextView)findViewById(R.id.tvQuantidade);
        edtIniciais = (EditText)findViewById(R.id.edtIniciais);
        edtPalavraChave = (EditText)findViewById(R.id.edtPalavraChave);
        listView = (ListView) findViewById(R.id.listView);
        itemArrayList = new ArrayList<PonteAssociadosPesquisa>();
        listView.setOnItemClickListener(this);
        Bundle extras = getIntent().getExtras();
        // With no extras, UsuarioId stays null.
        if (extras != null)
            UsuarioId = extras.getString("Chave_UsuarioId");

        // The engine starts asynchronously; onInit reports the status later and sets Brazilian
        // Portuguese only when initialization did not fail, otherwise it shows a toast.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener(){
            @Override
            public void onInit(int codigo){
                if (codigo != TextToSpeech.ERROR){
                    tts.setLanguage(new Locale("pt","BR"));
                }
                else
                {
                    Toast.makeText(AssociadoPesquisa.this, "Erro de voz", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the text to speech engine before the activity is torn down.
        tts.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        switch (requestCode)
        {
            case REQ_CODE_SPEECH_INPUT: {
                // A cancelled or failed recognition leaves both fields and the list unchanged.
                if (resultCode == RESULT_OK && null != intent) {
                    ArrayList<String> result = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    // Only the first recognition hypothesis is used.
                    String fraseFalada = result.get(0);
                    StringBuilder stringBuilder = new StringBuilder(fraseFalada);
                    // NFKD splits each accented letter into a base letter plus combining marks,
                    // and the next line strips the marks, so "José" becomes "Jose" before it
                    // reaches the search fields.
                    fraseFalada = Normalizer.normalize(stringBuilder, Normalizer.Form.NFKD);
                    fraseFalada = fraseFalada.replaceAll("\\p{InCombiningDiacriticalMarks}+","");

                    // Splits on single spaces. "maria da silva" gives ["maria","da","silva"], so
                    // edtIniciais gets "maria" and edtPalavraChave gets "da silva". Words after
                    // the third are dropped, and a single word clears the keyword field.
                    String[] separated = fraseFalada.split(" ");

                    edtIniciais.setText(separated[0]);

                    if (separated.length > 2)
                        edtPalavraChave.setText(separated[1] + " " + separated[2]);
                    else
                        if (separated.length > 1)
                            edtPalavraChave.setText(separated[1]);
                        else
                            edtPalavraChave.setText("");

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtIniciais.getWindowToken(), 0);

                    // Starts the search right away. Unlike btoPesquisar, there is no blank check
                    // here, but split always yields at least one element for the initials field.
                    new PesquisaAssociadoMySql().execute("");

                }
                break;
            }

        }
    }

    public void PesquisaVoz(View view)
    {
        // Requests free-form dictation. The spoken text comes back in onActivityResult under
        // REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Fale o nome para pesquisa!");

        startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
    }


    /**
     * Hides the keyboard and requires non-blank initials. The keyword may be empty, in which case
     * the second pattern becomes "%%", which only requires the name to be non-null.
     */
    public void btoPesquisar(View view)
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtIniciais.getWindowToken(), 0);

        if (edtIniciais.getText().toString().trim().equalsIgnoreCase(""))
            Toast.makeText(AssociadoPesquisa.this, "Atenção informe o nome para pesquisa", Toast.LENGTH_SHORT).show();
        else
            new PesquisaAssociadoMySql().execute("");
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position comes from the ListView and indexes itemArrayList, the list the adapter
        // renders, so the row passed on is the row that was tapped.
        PonteAssociadosPesquisa cliente = itemArrayList.get(position);
        Intent MyIntent = new Intent(AssociadoPesquisa.this, AssociadoCadastro.class);
        // This putExtra overload accepts a Serializable or Parcelable value, so
        // PonteAssociadosPesquisa must be one of those for the call to compile.
        MyIntent.putExtra("CLIENTE", cliente);
        MyIntent.putExtra("Chave_UsuarioId", UsuarioId);
        // Request code 0 is not handled in onActivityResult, so returning from AssociadoCadastro
        // does not rerun the search.
        startActivityForResult(MyIntent, 0);
    }

    /**
     * Runs on the main thread through mHandler. It dismisses any open dialog before showing a new
     * indeterminate one, so at most one progress dialog is open at a time.
     */
    private void showProgress(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) mProgressDialog.dismiss();
                mProgressDialog = ProgressDialog.show(AssociadoPesquisa.this,
                        getString(R.string.title_please_wait), text, true);
            }
        });
    }

    private void showProgress(int title) {
        // Resolves the string resource and delegates to the text version.
        showProgress(getString(title));
    }

    /**
     * The handler runs posts in order, and onPreExecute posts the show before onPostExecute posts
     * this dismiss, so mProgressDialog is already assigned when this runnable runs.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // This dismisses the last dialog created; showProgress already dismissed any
                // earlier one.
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * The String argument given to execute is not read. The String result is msg, which
     * onPostExecute shows as a toast.
     */
    private class PesquisaAssociadoMySql extends AsyncTask<String, String, String> {
        /**
         * Stays null unless the holder query finds no result set, a dependent row fails, or an
         * outer exception occurs.
         */
        String msg;
        // Rows of this search. They replace the list on screen in onPostExecute, on the UI thread.
        ArrayList<PonteAssociadosPesquisa> encontrados = new ArrayList<PonteAssociadosPesquisa>();

        @Override
        protected void onPreExecute() {
            showProgress("Pesquisando Associado... Aguarde...");
        }

        /**
         * Every path that finishes sets success: false when there is no connection or an exception
         * escapes, and true once both queries have been read, even if some dependent rows failed.
         */
        protected String doInBackground(String... args) {

            try {
                // Loads the MySQL JDBC driver class so it registers itself; if the class is
                // missing, the exception lands in the outer catch.
                Class.forName("com.mysql.jdbc.Driver");

                // CON receives the activity as its Context. A null connection skips both queries,
                // leaving success false and msg null.
                Connection con = dbConection.CON(AssociadoPesquisa.this);
                if (con == null)  {
                    success = false;
                } else {
                    // The LEFT JOINs keep holders that have no collector, plan or branch, with
                    // NULL names for those. Dates are formatted by the server, so 1980-03-07
                    // becomes "07 / 03 / 1980". Rows with Situacao 'cancelado' are excluded.
                    String query = "SELECT " +
                            "tblcliente.ClienteId " +
                            ",tblcliente.Cliente " +
                            ",tblcliente.MatriculaId " +
                            ",tblcliente.EnderecoCompleto " +
                            ",tblcliente.Cidade " +
                            ",tblcliente.Bairro " +
                            ",tblcliente.Telefone " +
                            ",tblcliente.Idade " +
                            ",tblcliente.PlanoID " +
                            ",tblcliente.Situacao " +
                            ",tblcliente.FilialId " +
                            ",tblcliente.MotivoCarencia " +
                            ",tblcliente.Longitude " +
                            ",tblcliente.Latitude " +
                            ",tblcliente.SituacaoTitular  " +
                            ", DATE_FORMAT(DataNascimento, '%d / %m / %Y') As DtNascimento" +
                            ", DATE_FORMAT(tblcliente.DataCarencia, '%d / %m / %Y') As DtCarencia" +
                            ", " +
                            " tblcobrador.Abreviacao NomeCobrador, " +
                            "tblplano.Plano NomePlano, tblplano.ValorCobertura CreditoPlano, tblplano.Kilometragem KilometragemPlano," +
                            " tblfilial.Filial NomeFilial " +
                            "FROM tblcliente " +
                            "LEFT JOIN tblcobrador ON tblcobrador.CobradorId = tblcliente.CobradorId " +
                            "LEFT JOIN tblplano ON tblplano.PlanoId = tblcliente.PlanoId " +
                            "LEFT JOIN tblfilial ON tblfilial.FilialId = tblcliente.FilialId " +
                            "WHERE Cliente LIKE ? AND Cliente LIKE ? AND tblcliente.Situacao <>'cancelado'";
                    // Both placeholders get the search text as bound values. Initials "ana" with
                    // keyword "silva" give Cliente LIKE 'ana%' AND Cliente LIKE '%silva%': a name
                    // prefix plus a substring anywhere in the name.
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, edtIniciais.getText().toString() + "%");
                    stmt.setString(2, "%" + edtPalavraChave.getText().toString() + "%");
                    ResultSet rs = stmt.executeQuery();

                    if (rs == null) {
                        msg = "No Data found!";
                        success = false;
                    } else {
                        // An exception while reading stops the holder loop but keeps the rows
                        // already added, and success is still set to true afterwards.
                        try {
                            while (rs.next()) {
                                PonteAssociadosPesquisa cliente = new PonteAssociadosPesquisa();

                                cliente.setClienteid(rs.getString("ClienteId"));
                                cliente.setCliente(rs.getString("Cliente"));
                                // Holder rows store the same name as Cliente and NomeAssociado.
                                // For dependents these differ, and the adapter displays
                                // NomeAssociado.
                                cliente.setNomeAssociado(rs.getString("Cliente"));
                                cliente.setMatricula(rs.getString("MatriculaId"));
                                cliente.setEndereco(rs.getString("EnderecoCompleto"));
                                cliente.setCidade(rs.getString("Cidade"));
                                cliente.setBairro(rs.getString("Bairro"));
                                cliente.setTelefone(rs.getString("Telefone"));
                                cliente.setIdade(rs.getString("Idade"));
                                cliente.setCobrador(rs.getString("NomeCobrador"));
                                cliente.setPlanoId(rs.getString("PlanoID"));
                                cliente.setPlano(rs.getString("NomePlano"));
                                // Holder rows get the fixed identifier "00", while dependent rows
                                // take Classificacao from the database.
                                cliente.setIdentificadorAssociado("00");
                                cliente.setDataNascimento(rs.getString("DtNascimento"));
                                cliente.setSituacao(rs.getString("Situacao"));
                                cliente.setFilialId(rs.getString("FilialId"));
                                cliente.setRegional(rs.getString("NomeFilial"));
                                cliente.setDataCarencia(rs.getString("DtCarencia"));
                                cliente.setMotivoCarencia(rs.getString("MotivoCarencia"));
                                cliente.setLongitude(rs.getString("Longitude"));
                                cliente.setLatitude(rs.getString("Latitude"));
                                // JDBC getDouble and getInt return 0 for SQL NULL, so a holder
                                // whose plan does not join gets 0 credit and 0 kilometres.
                                cliente.setCreditoPlano(rs.getDouble("CreditoPlano"));
                                cliente.setKilometragemDoPlano(rs.getInt("KilometragemPlano"));


                                // A NULL SituacaoTitular is not FALECIDO, so the holder shows
                                // its contract situation.
                                if("FALECIDO".equals(rs.getString("SituacaoTitular")))
                                    cliente.setSituacaoObito("FALECIDO");
                                else
                                    cliente.setSituacaoObito(rs.getString("Situacao"));

                                // The adapter shows this type text in txtTipoAssociado, which
                                // tells holders from dependents in the mixed list.
                                cliente.setTipo("TITULAR");
                                encontrados.add(cliente);
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                        success = true;
                    }
                    // INICIO DA QUERY PARA OS DEPENDENTES

                    String queryDependente;

                    // Starts from tbldependente and joins the holder's data. Because the cancelled
                    // filter is on tblcliente, a dependent with no matching holder has a NULL
                    // Situacao, and "NULL <> 'cancelado'" is not true, so that dependent is left
                    // out.
                    queryDependente = "SELECT DATE_FORMAT(tbldependente.DataNascimento, '%d / %m / %Y') As DtNasDependente" +
                            ", tbldependente.ClienteId CIdDep, tbldependente.Dependente NomeDependente, tbldependente.Situacao StDep, " +
                            " tblcliente.Cliente NomeCliente, tblcliente.Situacao StCliente, " +
                            "tblcliente.MatriculaId MatCliente, " +
                            "tblcliente.GrupoId GrupoCliente, " +
                            "tblcliente.EnderecoCompleto EndCliente, " +
                            "tblcliente.Cidade CidadeCliente, " +
                            "tblcliente.Bairro BairroCli, " +
                            "tblcliente.Telefone TelefoneCli, " +
                            "tblcliente.Idade IdadeCli, " +
                            " tblcliente.FilialId , " +
                            "DATE_FORMAT(tblcliente.DataCarencia, '%d / %m / %Y') As DtCarencia, " +
                            "tblcliente.MotivoCarencia,  " +
                            "tblcliente.Longitude, " +
                            "tblcliente.Latitude, tblcliente.PlanoId," +
                            " tbldependente.DependenteId DependenteId, tbldependente.Classificacao Classificacao, " +
                            "tblcobrador.Abreviacao NomeCobrador, " +
                            "tblplano.Plano NomePlano, tblplano.ValorCobertura CreditoPlano, tblplano.Kilometragem KilometragemPlano," +
                            " tblfilial.Filial NomeFilial " +
                            "FROM tbldependente " +
                            "LEFT JOIN tblcliente ON tbldependente.Clienteid = tblcliente.Clienteid " +
                            "LEFT JOIN tblcobrador ON tblcliente.CobradorId = tblcobrador.CobradorId " +
                            "LEFT JOIN tblplano ON tblcliente.PlanoId = tblplano.PlanoId " +
                            "LEFT JOIN tblfilial ON tblfilial.FilialId = tblcliente.FilialId " +
                            "WHERE Dependente LIKE ? AND Dependente LIKE ? AND tblcliente.Situacao <>'cancelado'";
                    System.out.println("Resultado Query Dependente " + queryDependente);
                    // Binds the same two patterns, in the same order, against the dependent's
                    // name.
                    stmt = con.prepareStatement(queryDependente);
                    stmt.setString(1, edtIniciais.getText().toString() + "%");
                    stmt.setString(2, "%" + edtPalavraChave.getText().toString() + "%");
                    ResultSet rsDependentes = stmt.executeQuery();

                    if(rsDependentes == null)
                    {
                        msg = "No Data found!";
                        success = false;
                    }
                    else
                    {
                        while(rsDependentes.next())
                        {
                            // A failing row is logged, its message goes into msg, and the loop
                            // moves on to the next row, so one bad dependent does not drop the
                            // others.
                            try{
                                PonteAssociadosPesquisa cliente = new PonteAssociadosPesquisa();
                                System.out.println("Resultado Query Dependente 1 ");
                                // ClienteId is the holder's id taken from the dependent row; the
                                // dependent's own id goes into DependenteId.
                                cliente.setClienteid(rsDependentes.getString("CIdDep"));
                                cliente.setCliente(rsDependentes.getString("NomeCliente"));
                                cliente.setNomeAssociado(rsDependentes.getString("NomeDependente"));
                                cliente.setDataNascimento(rsDependentes.getString("DtNasDependente"));
                                cliente.setSituacao(rsDependentes.getString("StCliente"));
                                cliente.setDataCarencia(rsDependentes.getString("DtCarencia"));
                                cliente.setMotivoCarencia(rsDependentes.getString("MotivoCarencia"));
                                cliente.setIdentificadorAssociado(rsDependentes.getString("Classificacao"));
                                cliente.setDependenteId(rsDependentes.getString("DependenteId"));
                                cliente.setMatricula(rsDependentes.getString("MatCliente"));
                                cliente.setEndereco(rsDependentes.getString("EndCliente"));
                                cliente.setCidade(rsDependentes.getString("CidadeCliente"));
                                cliente.setBairro(rsDependentes.getString("BairroCli"));
                                cliente.setTelefone(rsDependentes.getString("TelefoneCli"));
                                cliente.setIdade(rsDependentes.getString("IdadeCli"));
                                cliente.setCobrador(rsDependentes.getString("NomeCobrador"));
                                cliente.setPlanoId(rsDependentes.getString("PlanoId"));
                                cliente.setPlano(rsDependentes.getString("NomePlano"));
                                cliente.setRegional(rsDependentes.getString("NomeFilial"));
                                cliente.setFilialId(rsDependentes.getString("FilialId"));
                                cliente.setLongitude(rsDependentes.getString("Longitude"));
                                cliente.setLatitude(rsDependentes.getString("Latitude"));
                                cliente.setCreditoPlano(rsDependentes.getDouble("CreditoPlano"));
                                cliente.setKilometragemDoPlano(rsDependentes.getInt("KilometragemPlano"));
                                cliente.setTipo("DEPENDENTE");
                                // Holder EM CARENCIA gives EM CARENCIA, holder ISENTO gives
                                // ISENTO, otherwise a dependent with StDep CARENCIA gives EM
                                // CARENCIA and anything else gives ATIVO. A NULL StCliente or
                                // StDep makes equals throw, and the row-level catch skips that
                                // row.
                                if (rsDependentes.getString("StCliente").equals("EM CARENCIA"))
                                    cliente.setSituacaoObito("EM CARENCIA");
                                else
                                {
                                    if (rsDependentes.getString("StCliente").equals("ISENTO"))
                                        cliente.setSituacaoObito("ISENTO");
                                    else
                                    {
                                        if (rsDependentes.getString("StDep").equals("CARENCIA"))
                                            cliente.setSituacaoObito("EM CARENCIA");
                                        else
                                            cliente.setSituacaoObito("ATIVO");
                                    }
                                }

                                // Checked after the chain so FALECIDO overrides every other value.
                                // For example, holder ATIVO with dependent FALECIDO first sets
                                // ATIVO, then FALECIDO.
                                if (rsDependentes.getString("StDep").equals("FALECIDO"))
                                    cliente.setSituacaoObito("FALECIDO");

                                System.out.println("Resultado Query Dependente 2 " + rsDependentes.getString("CreditoPlano"));
                                encontrados.add(cliente);
                            }
                            catch (Exception e){
                                System.out.println("Resultado Erro depedente " + e.getMessage());
                                e.printStackTrace();
                                msg = e.getMessage();
                            }
                        }
                        // Set even when some dependent rows were skipped, so the rows that were
                        // read are still shown.
                        success = true;
                    }

                    con.close();
                }
            } catch (Exception e) {
                // Any failure in driver loading, connecting, preparing or querying ends here. Rows
                // already collected in encontrados are not shown, because success is false.
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors));
                msg = e.getMessage();
                success = false;
                System.out.println("Resultado Erro depedente 1 " + e.getMessage());
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // Posted before the toast and the list update, so the dialog closes in the same
            // main-thread order.
            dismissProgress() ;
            // The toast appears on every completion, including successful ones.
            Toast.makeText(AssociadoPesquisa.this, "" + msg, Toast.LENGTH_LONG).show();
            // When success is false, the previous results stay on screen.
            if (success) {
                try {
                    // Clearing and refilling the shared list keeps onItemClick positions in step
                    // with the new adapter.
                    itemArrayList.clear();
                    itemArrayList.addAll(encontrados);
                    myAppAdapter = new MyAppAdapter(itemArrayList, AssociadoPesquisa.this);
                    listView.setAdapter(myAppAdapter);
                    // The count covers holders plus dependents.
                    tvQuantidade.setText("" + itemArrayList.size());
                } catch (Exception ex) {

                }
            }
        }
    }
    /**
     * Renders PonteAssociadosPesquisa rows. parkingList is the caller's list itself, so getCount
     * and getView follow any change made to itemArrayList.
     */
    public class MyAppAdapter extends BaseAdapter {

        /**
         * Caches the row's child views once per inflated row so recycled rows skip findViewById.
         */
        public class ViewHolder {
            TextView textName;
            TextView txtIdade;
            TextView txtGrupo;
            TextView txtMatricula;
            TextView txtEndereco;
            TextView txtTipoAssociado;
            TextView txtDataNascimento;
            TextView txtCidade;
            ImageView imageView;
            String ClienteId;
            LinearLayout linha;
        }

        public List<PonteAssociadosPesquisa> parkingList;

        public Context context;
        ArrayList<PonteAssociadosPesquisa> arraylist;

        private MyAppAdapter(List<PonteAssociadosPesquisa> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            // arraylist is a separate snapshot taken at construction; getView reads only
            // parkingList.
            arraylist = new ArrayList<PonteAssociadosPesquisa>();
            arraylist.removeAll(parkingList);
            arraylist.addAll(parkingList);

        }

        @Override
        public int getCount() {
            return parkingList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the row object, so code that needs the row reads
            // itemArrayList, as onItemClick does.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;
            ViewHolder viewHolder;

            // Inflates only when no recycled view is offered; a recycled view brings its
            // ViewHolder back through the tag.
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                rowView = inflater.inflate(R.layout.linha_clientes, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.textName = (TextView) rowView.findViewById(R.id.txtNome);
                viewHolder.txtGrupo = (TextView) rowView.findViewById(R.id.txtGrupo);
                viewHolder.txtMatricula= (TextView) rowView.findViewById(R.id.txtMatricula);
                viewHolder.txtEndereco= (TextView) rowView.findViewById(R.id.txtEndereco);
                viewHolder.txtCidade= (TextView) rowView.findViewById(R.id.txtCidade);
                viewHolder.txtTipoAssociado= (TextView) rowView.findViewById(R.id.txtTipoAssociado);
                viewHolder.txtDataNascimento= (TextView) rowView.findViewById(R.id.txtDataNascimento);
                viewHolder.linha = (LinearLayout) rowView.findViewById(R.id.linha);

                rowView.setTag(viewHolder);
            } else {

                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every field, including the background below, is rewritten on each call, because a
            // recycled row still holds the previous row's values.
            viewHolder.ClienteId = parkingList.get(position).getClienteid();
            // Concatenating with "" turns a null value into the text "null" instead of failing.
            viewHolder.textName.setText("" + parkingList.get(position).getNomeAssociado());
            viewHolder.txtGrupo.setText("" + parkingList.get(position).getGrupo());
            viewHolder.txtMatricula.setText("" + parkingList.get(position).getMatricula());
            viewHolder.txtEndereco.setText("" + parkingList.get(position).getEndereco());
            viewHolder.txtCidade.setText("" + parkingList.get(position).getCidade());
            viewHolder.txtTipoAssociado.setText("" + parkingList.get(position).getTipo());
            viewHolder.txtDataNascimento.setText("" + parkingList.get(position).getDataNascimento());
            // Red when either value is EM CARENCIA. For a dependent, Situacao is the holder's
            // status and SituacaoObito comes from the chain in doInBackground, so a dependent in
            // carência is red even when the holder is active.
            if (parkingList.get(position).getSituacao().equals("EM CARENCIA") || parkingList.get(position).getSituacaoObito().equals("EM CARENCIA"))
                viewHolder.linha.setBackgroundResource(R.drawable.borda_arredondada_transp_verm);
            else
                viewHolder.linha.setBackgroundResource(R.drawable.borda_arredondada_transp_branca);

            return rowView;
        }
    }
    public void abrirOrdemServicoCadastro(View view)
    {
        // Opens the service order screen without extras, so UsuarioId is not passed along here.
        Intent MyIntent = new Intent(AssociadoPesquisa.this, OrdemServico_Cadastro.class);

        startActivity(MyIntent);
    }
}
