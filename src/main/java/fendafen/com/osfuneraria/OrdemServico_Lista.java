/*
 * Shows a list of service-order rows read over JDBC from a MySQL database, lets the user filter
 * them by status, order number or name, and creates new "PARTICULAR" orders. Every filter works
 * the same way: it writes an SQL string into the shared field query, and the values for its '?'
 * placeholders into parametrosQuery, then starts CarregaOrdemServico. That task reads the rows on
 * a background thread and, back on the main thread, puts them into itemArrayList behind a new
 * MyAppAdapter. Tapping a row, or generating a new order, opens OrdemServico_Cadastro with the
 * order id in the extras. A separate task posts a test push notification to Firebase Cloud
 * Messaging.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.Utilitarios.MensagemToasts;
import fendafen.com.osfuneraria.dominio.PonteOrdemServico;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OrdemServico_Lista extends Activity implements AdapterView.OnItemClickListener {
    ListView lvOrdemServico;
    EditText edtPesquisa;
    ToggleButton tbTipoPesquisa; // marcado: pesquisa por NomeResponsavel, desmarcado: por NomeObito
    /**
     * Its selected text decides the status filter; any value other than "TODAS" makes both the
     * spinner listener and btoPesquisar load by status.
     */
    Spinner spnStatus;
    /**
     * query is read by every CarregaOrdemServico run, so it must be set before execute();
     * PesquisaStatusOS holds the spinner text from the last onItemSelected call.
     */
    String query, PesquisaStatusOS,  IpServidor;
    /**
     * One value per '?' in query, in order; an empty array means the current query has no
     * placeholders.
     */
    String[] parametrosQuery = new String[0];
    /**
     * Read from the default shared preferences in onCreate (empty string when missing) and used
     * only to build the thumbnail URL in getView.
     */
    String EmpresaId,ServidordeImagem ;
    ImageView ivLogomarca;
    /**
     * The adapter's backing list: a list-view position is used directly as an index into it in
     * onItemClick.
     */
    private ArrayList<PonteOrdemServico> itemArrayList;
    private MyAppAdapter myAppAdapter;
    DBConection dbConection;
    /**
     * Shared by both AsyncTasks: each doInBackground writes it and the same task's onPostExecute
     * reads it, so it reflects the task that wrote last.
     */
    private boolean success = false;

    /**
     * Built during construction on the main thread, so the Runnables posted to it run on the UI
     * thread even when posted from elsewhere.
     */
    private final Handler mHandler = new Handler();
    /**
     * Holds the dialog shown most recently; dismissProgress closes only this one.
     */
    private ProgressDialog mProgressDialog;



    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ordem_servico__lista);
        dbConection = new DBConection();

        lvOrdemServico = (ListView) findViewById(R.id.lvOrdemServico);
        edtPesquisa = (EditText) findViewById(R.id.edtPesquisa);
        tbTipoPesquisa = (ToggleButton) findViewById(R.id.tbTipoPesquisa);
        spnStatus = (Spinner) findViewById(R.id.spnStatus);

        // getString falls back to "" when a key was never saved.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = prefs.getString("EmpresaId", "");
        ServidordeImagem = prefs.getString("IpServidorImagens", "");


        // Navigation-bar and status-bar colours can only be set from API 21 (Lollipop).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.dbLinhaListagem));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dbLinhaListagem));
        }

        lvOrdemServico.setOnItemClickListener(OrdemServico_Lista.this);
        // Created before the first load because onPostExecute clears and refills this same list.
        this.itemArrayList = new ArrayList<PonteOrdemServico>();
        // Initial list with no WHERE clause: the 50 most recent rows by DataObito, with dates
        // formatted as dd/mm/yyyy under the DtObito, DtCadastro, DtNascimento and DtSepultamento
        // aliases that the loader reads.
        query = "SELECT *,  DATE_FORMAT(DataObito, '%d/%m/%Y') As DtObito,  DATE_FORMAT(DataCadastro, '%d/%m/%Y') As DtCadastro, DATE_FORMAT(DataNascimento, '%d/%m/%Y') As DtNascimento, DATE_FORMAT(DataSepultamento, '%d/%m/%Y') As DtSepultamento, tblfilial.filial FROM tblordemservico left Join tblfilial on tblfilial.filialid = tblordemservico.filialid order by DataObito Desc limit 50";
        // The string argument is ignored by doInBackground, which reads query and parametrosQuery
        // instead.
        new CarregaOrdemServico().execute("");


        // The spinner also reports its initial selection, and that is how PesquisaStatusOS gets
        // its first value.
        spnStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Appending "" turns the selected item into its String text.
                PesquisaStatusOS = spnStatus.getSelectedItem() + "";
                // Clears the typed name so the text box does not suggest a filter that is no
                // longer applied.
                edtPesquisa.setText("");

                // For "TODAS" only the text is cleared and the current list stays; any other
                // status reloads every row with that Situacao, with no row limit.
                if (!PesquisaStatusOS.equals("TODAS")) {
                    // The status text is placed inside the SQL literal, so no placeholders are
                    // bound.
                    parametrosQuery = new String[0];
                    query = "SELECT *,  DATE_FORMAT(DataObito, '%d/%m/%Y') As DtObito," +
                            "  DATE_FORMAT(DataCadastro, '%d/%m/%Y') As DtCadastro, " +
                            "DATE_FORMAT(DataNascimento, '%d/%m/%Y') As DtNascimento, " +
                            "DATE_FORMAT(DataSepultamento, '%d/%m/%Y') As DtSepultamento, " +
                            "tblfilial.filial " +
                            "FROM tblordemservico " +
                            "left Join tblfilial on tblfilial.filialid = tblordemservico.filialid " +
                            "Where Situacao = '" + PesquisaStatusOS + "'order by DataObito Desc";
                    new CarregaOrdemServico().execute("");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }



    /**
     * Called from the layout's search button. Blank input only shows an alert. With a status other
     * than "TODAS" the typed text is ignored and the list reloads by status. Otherwise a
     * digits-only entry finds one order number exactly, and any other text does a prefix search on
     * the name column chosen by the toggle.
     */
    public void btoPesquisar(View v) {
        String coluna = "";




        // Whitespace-only input counts as empty because of trim().
        if (edtPesquisa.getText().toString().trim().equalsIgnoreCase("")) {
            MensagemToasts.MsgAlerta(this, "Atenção, você deve informa um nome para pesquisa");
        } else {
            if (PesquisaStatusOS.equals("TODAS")) {
                if (tbTipoPesquisa.isChecked()) {
                    coluna = "NomeResponsavel";
                } else {
                    coluna = "NomeObito";
                }
                // Only digits match; the empty case never gets here because of the check above.
                if (edtPesquisa.getText().toString().trim().matches("^[0-9]*$")) {
                    parametrosQuery = new String[0];
                    // Digits go through BigInteger, so long entries cannot overflow, and "%05d"
                    // pads them: "42" becomes 00042, the same five-digit form used when ids are
                    // generated; "1234567" stays 1234567.
                    query = "SELECT *,  DATE_FORMAT(DataObito, '%d/%m/%Y') As DtObito," +
                            "  DATE_FORMAT(DataCadastro, '%d/%m/%Y') As DtCadastro, " +
                            "DATE_FORMAT(DataNascimento, '%d/%m/%Y') As DtNascimento, " +
                            "DATE_FORMAT(DataSepultamento, '%d/%m/%Y') As DtSepultamento , " +
                            "tblfilial.filial  " +
                            "FROM tblordemservico " +
                            "left Join tblfilial on tblfilial.filialid = tblordemservico.filialid " +
                            "Where OrdemServicoId = '" + String.format("%05d", new java.math.BigInteger(edtPesquisa.getText().toString().trim())) + "' " +
                            "order by DataObito, OrdemServicoId Desc";
                    new CarregaOrdemServico().execute("");
                } else {
                    // o texto digitado é passado como parâmetro da consulta
                    parametrosQuery = new String[]{edtPesquisa.getText().toString() + "%"};
                    // Only the column name is placed in the SQL, and it is always one of the two
                    // fixed names; the user's text goes in through the '?'.
                    query = "SELECT *,  DATE_FORMAT(DataObito, '%d/%m/%Y') As DtObito," +
                            "  DATE_FORMAT(DataCadastro, '%d/%m/%Y') As DtCadastro, " +
                            "DATE_FORMAT(DataNascimento, '%d/%m/%Y') As DtNascimento, " +
                            "DATE_FORMAT(DataSepultamento, '%d/%m/%Y') As DtSepultamento, " +
                            "tblfilial.filial  " +
                            "FROM tblordemservico " +
                            "left Join tblfilial on tblfilial.filialid = tblordemservico.filialid " +
                            "Where " + coluna + " LIKE ? " +
                            "order by DataObito, OrdemServicoId Desc";
                    new CarregaOrdemServico().execute("");
                }

            } else {
                // A status filter takes priority, so the typed text has no effect in this branch.
                parametrosQuery = new String[0];
                query = "SELECT *,  DATE_FORMAT(DataObito, '%d/%m/%Y') As DtObito," +
                        "  DATE_FORMAT(DataCadastro, '%d/%m/%Y') As DtCadastro, " +
                        "DATE_FORMAT(DataNascimento, '%d/%m/%Y') As DtNascimento, " +
                        "DATE_FORMAT(DataSepultamento, '%d/%m/%Y') As DtSepultamento, " +
                        "tblfilial.filial " +
                        "FROM tblordemservico " +
                        "left Join tblfilial on tblfilial.filialid = tblordemservico.filialid " +
                        "Where Situacao = '" + PesquisaStatusOS + "'order by DataObito Desc";
                new CarregaOrdemServico().execute("");
            }
        }
    }

    /**
     * Opens the order editor with no order id in the extras.
     */
    public void AbrirOS(View v) {
        Intent intent = new Intent(OrdemServico_Lista.this, OrdemServico_Cadastro.class);
        startActivity(intent);
    }

    public void AbrirPesquisaAssociado(View v) {
        Intent intent = new Intent(OrdemServico_Lista.this, AssociadoPesquisa.class);
        startActivity(intent);
    }

    /**
     * Reloads with whatever query and parameters are current, so the same filter comes back after
     * returning from another screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        new CarregaOrdemServico().execute("");
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view,
                            final int position, final long id) {
        // position indexes itemArrayList, the same list object the adapter displays.
        final PonteOrdemServico itemData = this.itemArrayList.get(position);
        Intent intent = new Intent(this, OrdemServico_Cadastro.class);
        Bundle b = new Bundle();
        b.putString("Chave_OrdemServicoId", itemData.getOrdemServicoId());

        intent.putExtras(b);//Add the bundle to the intent.
        // Request code 2 tags this launch for any result that comes back.
        startActivityForResult(intent, 2);
    }

    /**
     * Asks for confirmation in a custom yes/no layout; only "Sim" starts the task that creates the
     * order.
     */
    public void GerarOsPARTICULAR(View view) {
        LayoutInflater li = LayoutInflater.from(OrdemServico_Lista.this);
        View folder = li.inflate(R.layout.alert_dialog_simnao, null);

        final AlertDialog DialogPersonalizado = new AlertDialog.Builder(OrdemServico_Lista.this).create();
        DialogPersonalizado.setView(folder);

        TextView textView = (TextView) folder.findViewById(R.id.tvMensagem);
        textView.setText("Deseja Realmente Gerar uma Ordem de Serviço Particular ");

        folder.findViewById(R.id.btoSim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the task starts, so it is gone before the progress
                // dialog appears.
                DialogPersonalizado.dismiss();
                new GerarOrdemServicoPartitular().execute("");

            }
        });


        folder.findViewById(R.id.btoNao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogPersonalizado.dismiss();
            }
        });

        DialogPersonalizado.show();
    }

    /**
     * Renders each PonteOrdemServico as a row. parkingList is the list passed in (itemArrayList),
     * so getCount and getView always read the activity's current contents.
     */
    public class MyAppAdapter extends BaseAdapter {
        public List<PonteOrdemServico> parkingList;
        public Context context;
        ArrayList<PonteOrdemServico> arraylist;

        private MyAppAdapter(List<PonteOrdemServico> apps, Context context) {
            this.parkingList = apps;
            this.context = context;
            // arraylist is new and empty, so removeAll changes nothing; addAll then copies the
            // rows as they are at construction time.
            arraylist = new ArrayList<PonteOrdemServico>();
            arraylist.removeAll(parkingList);
            arraylist.addAll(parkingList);
        }

        @Override
        public int getCount() {
            return parkingList.size();
        }

        /**
         * Returns the position number, not the row object; onItemClick reads itemArrayList itself.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled row views. Finding the child views happens once per inflated row, and
         * the ViewHolder stored in the tag hands them back on later calls.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater inflater = getLayoutInflater();
                convertView = inflater.inflate(R.layout.linha_ordemservico, parent, false);

                holder = new ViewHolder();
                holder.tvNome = (TextView) convertView.findViewById(R.id.tvNome);
                holder.tvOrdermServicoId = (TextView) convertView.findViewById(R.id.tvOrdermServicoId);
                holder.tvDataObito = (TextView) convertView.findViewById(R.id.tvDataObito);
                holder.txtTipoOrdemServico = (TextView) convertView.findViewById(R.id.txtTipoOrdemServico);
                holder.tvFilial = (TextView) convertView.findViewById(R.id.tvFilial);
                holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
                holder.linha = (RelativeLayout) convertView.findViewById(R.id.linha2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.ClienteId = parkingList.get(position).getClienteId();
            // Appending "" also turns a null getter result into the text "null".
            holder.tvNome.setText(parkingList.get(position).getNomeObito() + "");
            holder.tvOrdermServicoId.setText(parkingList.get(position).getOrdemServicoId() + "");
            holder.tvDataObito.setText(parkingList.get(position).getDataObito() + "");
            holder.txtTipoOrdemServico.setText(parkingList.get(position).getTipoOrdemServico() + "");
            holder.tvFilial.setText(parkingList.get(position).getNomeFilial() + "");

            // Rows with Situacao "EM ANDAMENTO" get the blue rounded border; all others get the
            // plain one.
            if (parkingList.get(position).getSituacao().equals("EM ANDAMENTO")) {
                holder.linha.setBackgroundResource(R.drawable.borda_arredondada_azul);
            } else {
                holder.linha.setBackgroundResource(R.drawable.borda_arredondada);
            }

            Picasso.get()
                    .load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/ordemservico/OS" + parkingList.get(position).getOrdemServicoId() + ".jpg")
                    .placeholder(R.drawable.semfoto)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .resize(100, 100)
                    .into(holder.imageView);

            return convertView;
        }

        /**
         * Caches one row's child views so getView does not search for them each time; ClienteId
         * records which client the row currently shows.
         */
        public class ViewHolder {
            String ClienteId;
            TextView tvNome;
            TextView tvOrdermServicoId;
            TextView tvDataObito;
            TextView txtTipoOrdemServico;
            TextView tvSituacao;
            TextView tvFilial;
            ImageView imageView;
            RelativeLayout linha;
        }
    }

    /**
     * Runs query with parametrosQuery against the database and replaces the list contents. The
     * returned msg is set only on the no-data and error paths.
     */
    private class CarregaOrdemServico extends AsyncTask<String, String, String> {
        String msg, nr;
        // as linhas lidas; a lista do adapter só muda na thread principal
        ArrayList<PonteOrdemServico> linhas = new ArrayList<PonteOrdemServico>();

        @Override
        protected void onPreExecute() {
            // showProgress posts to the Handler, so the dialog appears once the main thread runs
            // that post.
            showProgress("Carregando Ordens de Serviço... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Loading the MySQL driver class lets it register with JDBC before a connection is
                // opened.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Lista.this);
                // No connection gives success false with no message, so the list keeps its
                // previous contents.
                if (con == null) {
                    success = false;
                } else {
                    String[] parametros = parametrosQuery;
                    PreparedStatement stmt = con.prepareStatement(query);
                    for (int i = 0; i < parametros.length; i++) {
                        // JDBC parameters count from 1, so element i binds the (i+1)-th '?'.
                        stmt.setString(i + 1, parametros[i]);
                    }
                    ResultSet rs = stmt.executeQuery();
                    // Cleared in case the same task object held rows before.
                    linhas.clear();
                    if (rs != null) {

                        // The do/while reads the row that rs.first() positions on before calling
                        // next(). A row whose column read throws is skipped by the inner catch,
                        // and loading goes on with the next row.
                        rs.first();
                        do {
                            PonteOrdemServico data = new PonteOrdemServico();
                            try {
                                data.setOrdemServicoId(rs.getString("OrdemServicoId"));
                                data.setClienteId(rs.getString("ClienteId"));
                                data.setMatriculaId(rs.getString("MatriculaId"));
                                data.setNomeObito(rs.getString("NomeObito"));
                                data.setNomePolular(rs.getString("NomePopular"));
                                data.setDataNascimento(rs.getString("DtNascimento"));
                                data.setDataObito(rs.getString("DtObito"));
                                data.setDataCadastro(rs.getString("DtCadastro"));
                                data.setTipoOrdemServico(rs.getString("TipoOrdemServico"));
                                data.setTipoAssociado(rs.getString("TipoAssociado"));
                                data.setNomeFilial(rs.getString("Filial"));
                                data.setSexo(rs.getString("Sexo"));
                                data.setReligiao(rs.getString("Religiao"));
                                data.setEstadoCivil(rs.getString("EstadoCivil"));
                                data.setLocalRemocao(rs.getString("LocalRemocao"));
                                data.setLocalVelorio(rs.getString("LocalVelorio"));
                                data.setLocalSepultamento(rs.getString("LocalSepultamento"));
                                data.setDataSepultamento(rs.getString("DtSepultamento"));
                                data.setHoraSepultamento(rs.getString("HoraSepultamento"));
                                data.setNomeResponsavel(rs.getString("NomeResponsavel"));
                                data.setGrauParentesco(rs.getString("GrauParentesco"));
                                data.setCpfResponsavel(rs.getString("CpfResponsavel"));
                                data.setIdentidadeResponsavel(rs.getString("IdentidadeResponsavel"));
                                data.setTelefoneResponsavel(rs.getString("TelefoneResponsavel"));
                                data.setTelefone2(rs.getString("Telefone2"));
                                data.setEnderecoResponsavel(rs.getString("EnderecoResponsavel"));
                                data.setBairroResponsavel(rs.getString("BairroResponsavel"));
                                data.setCidadeResponsavel(rs.getString("CidadeResponsavel"));
                                data.setUsaSalao(rs.getString("UsaSalaVelorio"));
                                data.setVelorioOnLine(rs.getString("VelorioOnLine"));
                                data.setCameraOnLine(rs.getString("CameraOnline"));
                                data.setPublicaObituario(rs.getString("PublicaObituario"));
                                data.setSituacao(rs.getString("Situacao"));
                                nr = rs.getString("OrdemServicoId");

                                linhas.add(data);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (rs.next());

                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }
                con.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();

                success = false;
            }
            return msg;
        }


        @Override
        protected void onPostExecute(String msg) {
            dismissProgress();
            Toast.makeText(OrdemServico_Lista.this, msg + "  ", Toast.LENGTH_LONG).show();
            if (success == false) {
            } else {
                try {
                    // itemArrayList is refilled in place and a fresh adapter is set, so the
                    // ListView rebuilds all of its rows.
                    itemArrayList.clear();
                    itemArrayList.addAll(linhas);
                    myAppAdapter = new MyAppAdapter(itemArrayList, OrdemServico_Lista.this);
                    lvOrdemServico.setAdapter(myAppAdapter);
                } catch (Exception ex) {}
            }
        }
    }

    /**
     * Creates a new order of type PARTICULAR together with its financial row, then opens the
     * editor on it. NovaOrdemServicoId stays "" when no number is read.
     */
    private class GerarOrdemServicoPartitular extends AsyncTask<String, String, String> {
        String msg, NovaOrdemServicoId = "";

        @Override
        protected void onPreExecute() {
            showProgress("Gerando Ordem de Serviço... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Lista.this);
                if (con == null) {
                    success = false;
                } else {

                    Statement stmt = con.createStatement();
                    //objeto ResultSet que conterá o resultado da consulta SQL
                    ResultSet rs = stmt.executeQuery("Select LPAD((SELECT fc_sequenciadores('OrdemServicoId') as next_sequence), 5,0) sequenciadoressequenciadores ");

                    if (rs != null) {
                        rs.first();
                        NovaOrdemServicoId = rs.getString("sequenciadoressequenciadores");
                    }

                    // DataCadastro and DataObito both get today's date, and HoraCadastro gets the
                    // current server time.
                    PreparedStatement ST = con.prepareStatement("INSERT INTO tblordemservico (OrdemServicoId, TipoOrdemServico, DataCadastro, DataObito, HoraCadastro ) VALUES ('" + NovaOrdemServicoId + "','PARTICULAR', CURDATE() , CurDate(), CurTime())");
                    ST.executeUpdate();

                    // The financial row's TituloId is padded to seven characters; it links to the
                    // new order, carries zero amounts, status PAGO, one installment and today's
                    // date in all three date fields.
                    PreparedStatement STF = con.prepareStatement("INSERT INTO tblordemservico_financeiro (TituloId, OrdemServicoId, Tipo, Financeiro, DataEmissao, DataVencimento, DataPagamento, FormaPagamento,  ValorTitulo, ValorRecebido, NrParcela, Situacao, Prazo  ) " +
                            "values (LPAD((SELECT fc_sequenciadores('OrdemServicoTituloId') as next_sequence), 7,0) ,'" + NovaOrdemServicoId + "', 'PRODUTOS/SERVICOS', 'DEBITO', CURDATE() , CURDATE() ,CURDATE(),'PRODUTOS/SERVICOS','0.0','0.0','1','PAGO','AVISTA'  )");
                    STF.executeUpdate();

                    msg = "ORDEM DE SERVIÇO GERADA COM SUCESSO!!!";
                    success = true;


                }
                con.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if (msg != null) {
                Toast.makeText(OrdemServico_Lista.this, "Gerar OS : " + msg, Toast.LENGTH_LONG).show();
            }
            try {
                // The dismissal is posted before the early return, so the progress dialog closes
                // on failure too.
                dismissProgress();
                if (!success) {
                    return;
                }
                Intent mudaTela = new Intent(OrdemServico_Lista.this, OrdemServico_Cadastro.class);
                Bundle b = new Bundle();
                b.putString("Chave_OrdemServicoId", NovaOrdemServicoId);
                mudaTela.putExtras(b);//Add the bundle to the intent.
                startActivity(mudaTela);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts the dialog creation to the Handler so it runs on the UI thread. The last argument
     * makes it indeterminate, and the field is overwritten each time.
     */
    private void showProgress(String message) {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(OrdemServico_Lista.this, getString(R.string.title_please_wait), message, true);
            }
        });
    }

    /**
     * Overload that takes a string resource id.
     */
    private void showProgress(int message) {
        showProgress(getString(message));
    }


    /**
     * Show and dismiss are posted to the same Handler in call order, so a dismiss posted after a
     * show runs only once mProgressDialog exists.
     */
    private void dismissProgress() {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog.dismiss();
            }
        });
    }


    // Envia uma notificação de teste ao tópico de notificação via FCM
    public void MensagemTeste(View v) {
        new Notificar().execute();
    }



    /**
     * Sends one JSON POST to the FCM send endpoint, using a server key from a string resource as
     * the Authorization header. It has no onPostExecute, so the user gets no feedback either way.
     */
    public class Notificar extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {



            String safeID = "Fulano";

            try {
                URL url = new URL("https://fcm.googleapis.com/fcm/send");
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setUseCaches(false);
                con.setDoInput(true);
                con.setDoOutput(true);

                con.setRequestMethod("POST");
                con.setRequestProperty("Authorization", getString(R.string.ChaveServidorMensagem));
                con.setRequestProperty("Content-Type", "application/json");

                JSONObject json = new JSONObject();

                // Addressed to every device subscribed to the topic named in the string resource.
                json.put("to", "/topics/"+getString(R.string.Topico_Gupo_Notificacao));
                Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.notafalecimento);

                JSONObject info = new JSONObject();
                info.put("title", "AVISO"); // Notification title
                info.put("body", "Sr(a) " + safeID + " "); // Notification body
                // The sound name matches the raw resource notafalecimento, and the channel id
                // names the Android notification channel that will show it.
                info.put("sound",  "notafalecimento"); // Notification sound
                info.put("android_channel_id",  getString(R.string.Id_Canal_Notificacao_Obituario)); // Notification channel
                info.put("icon",  "logosmall"); // Notification icon
                // Color.rgb packs the colour into one ARGB int, 0xFFC3AF51, which goes into the
                // JSON as the signed number -3952815.
                info.put("color",  Color.rgb(195, 175, 81) ); // Notification color


                json.put("notification", info);

                OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream());
                wr.write(json.toString());
                wr.flush();

                // Asking for the response is what makes the request complete; an HTTP error status
                // throws here and ends up in the catch.
                con.getInputStream();

            }
            catch (Exception exception) {
                // Failures are only logged, never shown to the user.
                Log.d("Error", "" + exception);
            }



            return null;
        }
    }

}
