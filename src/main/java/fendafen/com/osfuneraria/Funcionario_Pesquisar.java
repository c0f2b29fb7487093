/*
 * Lets the user pick one active funeral agent from a list and returns that agent to the calling
 * screen. On creation it reads the company ID and image server from default preferences, then
 * starts CarregaFuncionarios. That task queries the database on a worker thread and fills
 * itemArrayList. Back on the UI thread it wraps the list in MyAppAdapter, which shows each name
 * and loads the photo from the image server. A tap reads the same list by position and hands the
 * ID, name and token back through setResult before closing.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.PonteFuncionarios;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Funcionario_Pesquisar extends Activity implements AdapterView.OnItemClickListener {
    private MyAppAdapter  myAppAdapter;
    EditText edtPesquisaFuncionario;
    DBConection dbConection;

    /**
     * Shared by all three stages: filled by doInBackground, wrapped (same reference) by
     * MyAppAdapter and indexed by onItemClick, so a list position and an adapter position always
     * name the same employee.
     */
    private ArrayList<PonteFuncionarios> itemArrayList;
    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute to decide whether
     * to show the error toast; starts false.
     */
    private boolean success = false;
    ListView lvFuncionarios;
    ImageView ivFuncionario;
    /**
     * EmpresaId and ServidordeImagem come from default preferences in onCreate and are used only
     * to build each row's photo URL.
     */
    String FuncionarioId,EmpresaId,ServidordeImagem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funcionario__pesquisar);
        dbConection = new DBConection();

        lvFuncionarios = findViewById(R.id.lvFuncionarios);
        itemArrayList = new ArrayList<>();
        lvFuncionarios.setOnItemClickListener(this);

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing preference key yields an empty string rather than null.
        EmpresaId = settings.getString("EmpresaId", "");

        ServidordeImagem = settings.getString("IpServidorImagens", "");

        // The string argument is not read by doInBackground; the load depends only on the
        // connection and the fixed query.
        CarregaFuncionarios Registros = new CarregaFuncionarios();
        Registros.execute("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Devolve o funcionário escolhido para a tela chamadora
        try {
            // The ListView position indexes itemArrayList directly, because the adapter shows that
            // same list in the same order.
            PonteFuncionarios p = itemArrayList.get(position);
            FuncionarioId = p.getFuncionarioId();

            // The caller reads these three extras from the result Intent; finish() closes this
            // screen right after the result is set, and any exception leaves it open with no
            // result.
            final Intent intent = new Intent();
            intent.putExtra("Chave_FuncionarioId",p.getFuncionarioId());
            intent.putExtra("Chave_Funcionario", p.getFuncionario());
            intent.putExtra("Chave_Token", p.getTokenOS());
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception ex) {

        }

    }

    /**
     * doInBackground runs the query on a worker thread; onPostExecute then runs on the UI thread
     * to report errors and attach the adapter.
     */
    private class CarregaFuncionarios extends AsyncTask<String, String, String> {
        /**
         * Holds the last error text and is returned to onPostExecute; it stays null when every row
         * loads without error.
         */
        String msg;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Loads the MySQL JDBC driver class so it is registered before the connection is
                // requested.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(Funcionario_Pesquisar.this);
                // With no connection the list is left as it was and only the message is reported.
                if (con == null) {
                    msg = "Sem conexão com o servidor";
                    success = false;
                } else {
                    // The WHERE clause tests a column of the joined cargo table, so only employees
                    // with a cargo row of 'AGENTE FUNERARIO' and a situacao of 'ATIVO' pass, and
                    // an employee with two such cargo rows appears twice.
                    String query = "SELECT * From tblfuncionarios left join tblfuncionarios_cargo on tblfuncionarios_cargo.FuncionarioId = tblfuncionarios.FuncionarioId\n" +
                            "where tblfuncionarios_cargo.Cargo = 'AGENTE FUNERARIO'  and tblfuncionarios.situacao = 'ATIVO' ";
                    Statement stmt = con.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    // Cleared before filling so that running the task again does not duplicate
                    // rows.
                    itemArrayList.clear();

                    if (rs != null) {
                        while (rs.next()) {
                            PonteFuncionarios p = new PonteFuncionarios();
                            // A row whose columns fail to read is skipped and its message kept,
                            // but success still becomes true below, so no toast is shown for it.
                            try {
                                p.setId(rs.getInt("id"));
                                p.setFuncionarioId(rs.getString("FuncionarioId"));
                                p.setFuncionario(rs.getString("Abreviacao"));
                                p.setCelular(rs.getString("Celular"));
                                p.setFilialId(rs.getString("FilialId"));
                                p.setTokenOS(rs.getString("TokenOS"));
                                itemArrayList.add(p);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                msg = ex.getMessage();
                            }
                        }

                        con.close();
                        success = true;
                    } else {
                        msg = "No Data found!";
                        success = false;
                    }
                }

            } catch (Exception ex) {
                // The whole stack trace is turned into text so the toast shows where the failure
                // happened.
                ex.printStackTrace();
                StringWriter sw = new StringWriter();
                ex.printStackTrace(new PrintWriter(sw));
                msg = sw.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            if (!success) {
                Toast.makeText(Funcionario_Pesquisar.this, "Carrega Funcionarios: " + msg, Toast.LENGTH_LONG).show();
            }
            try {
                // The adapter is attached even after a failure, so the list shows whatever
                // itemArrayList holds, which is empty on a first failed load.
                myAppAdapter = new MyAppAdapter(itemArrayList, Funcionario_Pesquisar.this);
                lvFuncionarios.setAdapter(myAppAdapter);

            } catch (Exception ex) {
            }
        }

    }

    /**
     * Binds each PonteFuncionarios to a linha_funcionarios row, with a cached ViewHolder per
     * recycled view.
     */
    public class MyAppAdapter extends BaseAdapter {

        public class ViewHolder {
            TextView tvNome;
            ImageView ivFoto ;
            LinearLayout linha;
            String FuncionarioId;
        }

        /**
         * The same list object the activity fills; getCount and getView read it live.
         */
        public List<PonteFuncionarios> parkingListHistorico;

        public Context context;
        ArrayList<PonteFuncionarios> arraylistArquivoTaxas;

        private MyAppAdapter(List<PonteFuncionarios> apps, Context context) {
            this.parkingListHistorico = apps;
            this.context = context;
            arraylistArquivoTaxas = new ArrayList<PonteFuncionarios>();
            // The new list starts empty, so removeAll changes nothing; addAll then makes a
            // separate copy that later changes to the source list do not reach.
            arraylistArquivoTaxas.removeAll(parkingListHistorico);
            arraylistArquivoTaxas.addAll(parkingListHistorico);

        }


        @Override
        public int getCount( ) {
            return parkingListHistorico.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the employee; callers index the list with
            // the position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder viewHolder;
            // Rows are inflated and their child views looked up only once; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                LayoutInflater layoutInflater = getLayoutInflater();
                convertView = layoutInflater.inflate(R.layout.linha_funcionarios, parent, false);
                viewHolder = new ViewHolder();

                viewHolder.tvNome = convertView.findViewById(R.id.tvNome);
                viewHolder.linha = convertView.findViewById(R.id.linha);
                viewHolder.ivFoto = (ImageView) convertView.findViewById(R.id.ivFuncionario);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.FuncionarioId = parkingListHistorico.get(position).getFuncionarioId();
            viewHolder.tvNome.setText(parkingListHistorico.get(position).getFuncionario()+"");


            //////////////Carregar Imagem Usuario///////////
            Picasso.get().load("http://"+ServidordeImagem+"/imagens/"+EmpresaId+"/funcionarios/"+parkingListHistorico.get(position).getFuncionarioId()+".jpg")
                    .placeholder(R.drawable.semfoto)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(viewHolder.ivFoto);


            return convertView;
        }
    }

}
