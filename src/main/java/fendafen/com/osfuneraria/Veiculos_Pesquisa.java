/*
 * Loads vehicle rows from a MySQL database on a background task, lists each vehicle by name and
 * plate, and returns the tapped vehicle's fields to the calling activity as result extras.
 * onCreate reads the stored preferences, fixes the query and starts Carregaveiculos. Its
 * doInBackground refills the shared itemArrayList and sets the shared success flag. Its
 * onPostExecute reports failures in a toast and binds a new MyAppAdapter over that same list.
 * onItemClick then reads the list at the tapped position and finishes with RESULT_OK, so adapter
 * rows and list indexes always line up.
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

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.PonteVeiculos;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class Veiculos_Pesquisa extends Activity implements AdapterView.OnItemClickListener{

    //Banco de dados

    String query;

    //Animação
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();
    /**
     * Written by the background task and read in its onPostExecute; starts false, so any path that
     * does not reach the end of a successful load leaves it false.
     */
    private boolean success = false;

    //Variaveis globais
    String ServidordeImagem = "";

    //Variaveis de controle
    String EmpresaId;

    DBConection dbConection;

    ListView lvPesquisa;

    EditText edtPesquisa;

    /**
     * One list is shared by the loader, the adapter and the click handler; the adapter keeps a
     * reference to this same object, so a row position is also an index here.
     */
    private ArrayList<PonteVeiculos> itemArrayList;

    private MyAppAdapter myAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_veiculos_pesquisa);

        dbConection = new DBConection();

        lvPesquisa = findViewById(R.id.lvPesquisa);

        edtPesquisa = findViewById(R.id.edtPesquisa);

        itemArrayList = new ArrayList<PonteVeiculos>();

        lvPesquisa.setOnItemClickListener(this);


        //Carregar Preferencias do servidor de imagem

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // An empty string is used when the preference has never been saved.
        ServidordeImagem= prefs.getString("IpServidorImagens", "");

        EmpresaId= prefs.getString("EmpresaId", "");

        // Besides every column, the query adds DtUltimaManutencao, the maintenance date formatted
        // as day/month/year; the loader below reads the UltimaManutencao column directly.
        query = "SELECT *, DATE_FORMAT(UltimaManutencao, '%d/%m/%Y') As DtUltimaManutencao FROM tblveiculo ";

        // The list stays empty and unbound until the task's onPostExecute installs the adapter.
        new Carregaveiculos().execute("");
    }

    @Override

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Valid only after the adapter is set, since rows exist only for entries already in
        // itemArrayList.
        PonteVeiculos item = itemArrayList.get(position);
        Intent Data = new Intent();

        Data.putExtra("Chave_VeiculoId", item.getVeiculoId());
        Data.putExtra("Chave_Veiculo", item.getVeiculo());
        Data.putExtra("Chave_Placa", item.getPlaca());
        Data.putExtra("Chave_Kilometragem", item.getKilometragemAtual());
        Data.putExtra("Chave_CapacidadeTanque", item.getCapacidadeTanque());
        Data.putExtra("Chave_ProximaTrocaOleo", item.getKmProximaTrocaOleo());
        Data.putExtra("Chave_KmPorLitro", item.getKmporLitro());
        Data.putExtra("Chave_Combustivel", item.getCombustivel());
        Data.putExtra("Chave_Tipo", item.getTipo());
        Data.putExtra("Chave_Situacao", item.getSituacao());




        // The extras go back to whichever activity started this one for a result; finish closes
        // the picker and returns control there.
        setResult(RESULT_OK, Data);
        finish();
    }


    /**
     * Renders each PonteVeiculos as one linha_simples row showing only the vehicle name and plate.
     */
    public class MyAppAdapter extends BaseAdapter {
        public class ViewHolder {

            String ProdutoId;

            TextView tvNome;
            TextView tvPlaca;
            LinearLayout linha;
            ImageView ivFoto;
            ImageView ivExcluir;
        }

        public List<PonteVeiculos> parkingListHistorico;

        public Context context;
        ArrayList<PonteVeiculos> arraylistArquivoTaxas;

        /**
         * getCount and getView read the list passed in, so later changes to that list show up on
         * the next redraw.
         */
        private MyAppAdapter(List<PonteVeiculos> apps, Context context) {
            this.parkingListHistorico = apps;
            this.context = context;
            arraylistArquivoTaxas = new ArrayList<PonteVeiculos>();
            arraylistArquivoTaxas.removeAll(parkingListHistorico);
            arraylistArquivoTaxas.addAll(parkingListHistorico);

        }

        @Override
        public int getCount() {
            return parkingListHistorico.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }



        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            final ViewHolder holder;
            // View-holder pattern: a new row is inflated and its views looked up once, then cached
            // in the tag so recycled rows skip findViewById.
            if (convertView == null) {

                convertView = getLayoutInflater().inflate(R.layout.linha_simples, parent, false);
                holder = new ViewHolder();

                holder.tvNome = (TextView) convertView.findViewById(R.id.tvNome);
                holder.tvPlaca = (TextView) convertView.findViewById(R.id.tvQuantidade);

                holder.linha =  (LinearLayout)  convertView.findViewById(R.id.linha);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();

            }

            // Concatenating with an empty string turns the value into text, so a null field would
            // be shown as the word null.
            holder.tvNome.setText("" + parkingListHistorico.get(position).getVeiculo());
            holder.tvPlaca.setText("" + parkingListHistorico.get(position).getPlaca());

            return convertView;
        }


    }

    /**
     * Runs the vehicle query off the main thread and hands the result to the list on the main
     * thread.
     */
    private class Carregaveiculos extends AsyncTask<String,String,String> {
        String msg;

        @Override
        protected void onPreExecute(){}

        @Override
        protected String doInBackground(String... params){

            try{
                // Loads the MySQL JDBC driver class before the connection is opened; if it is
                // absent, the outer catch records the stack trace as the message.
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(Veiculos_Pesquisa.this);      //Conexão com o banco de dados
                // With no connection the task ends with a message and success stays false, so the
                // toast in onPostExecute appears.
                if (con == null){
                    msg = "Sem conexão com o servidor";
                    success = false;
                }else{
                    Statement st = con.createStatement(); //Executar código SQL
                    ResultSet rs = st.executeQuery(query); //Resultado obtido pelo banco de dados

                    // Clearing first keeps a second run of the task from appending duplicates to
                    // the shared list.
                    itemArrayList.clear();
                    if (rs != null){
                        while(rs.next()){
                            PonteVeiculos veiculos = new PonteVeiculos();
                            // Per-row guard: a row whose column read fails is skipped and its
                            // error kept in msg, while the loop goes on with the next row.
                            try{
                                veiculos.setId(rs.getInt("id"));
                                veiculos.setVeiculoId(rs.getString("VeiculoId"));
                                veiculos.setVeiculo(rs.getString("Veiculo"));
                                veiculos.setPlaca(rs.getString("Placa"));
                                veiculos.setMarca(rs.getString("Marca"));
                                veiculos.setTipo(rs.getString("Tipo"));
                                veiculos.setCombustivel(rs.getString("Combustivel"));
                                veiculos.setUltimaManutencao(rs.getString("UltimaManutencao"));
                                veiculos.setSituacao(rs.getString("Situacao"));
                                veiculos.setKmporLitro(rs.getDouble("KmporLitro"));
                                veiculos.setKilometragemAtual(rs.getInt("KilometragemAtual"));
                                veiculos.setKmProximaTrocaOleo(rs.getInt("KmProximaTrocaOleo"));
                                veiculos.setCapacidadeTanque(rs.getInt("CapacidadeTanque"));


                                itemArrayList.add(veiculos);

                            }catch (Exception ex){
                                ex.printStackTrace();
                                msg = ex.getMessage();
                            }

                        }

                        con.close();

                        // Set even if some rows were skipped above, so per-row errors never reach
                        // the toast.
                        success = true;
                    }else{
                        msg = "No Data found!";
                        success = false;
                    }
                }
            }catch(Exception ex) {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg){

            // The adapter is still bound below on failure, so whatever rows were loaded, possibly
            // none, are displayed.
            if (!success) {
                Toast.makeText(Veiculos_Pesquisa.this, "Carrega Veiculos: " + msg, Toast.LENGTH_LONG).show();
            }
            try {

                myAppAdapter = new MyAppAdapter(itemArrayList, Veiculos_Pesquisa.this);

                lvPesquisa.setAdapter(myAppAdapter);


            }catch(Exception ex){}

        }
    }
}
