/*
 * Lets the user pick a ceremonial room and watch its camera. On create, a background task reads
 * every row of tblsalacerimonial, ordered by NomeSala, into itemArrayList, and onPostExecute wraps
 * that list in the adapter. Tapping a row loads the room's camera address into the WebView and
 * records its name and id in Sala and SalaId. The select button returns those two as extras and
 * closes the screen. itemArrayList is shared by the task, the adapter and the click handler, so a
 * row's position is its index in the list.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.dominio.PonteCameras;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class OrdemServico_SelecionarSala extends Activity implements AdapterView.OnItemClickListener {

    DBConection dbConection;
    ListView lvSalas;
    /**
     * Null until a row is tapped; each tap replaces both, so the last room tapped is the one
     * returned.
     */
    String Sala,SalaId;
    /**
     * Filled on the background thread and handed to the adapter only in onPostExecute, so the list
     * view is not bound to it while it is being filled.
     */
    private ArrayList<PonteCameras> itemArrayList;
    private MyAppAdapter myAppAdapter;
    private final Handler mHandler = new Handler ( );
    private ProgressDialog mProgressDialog;
    private WebView webView;

    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico__selecionar_sala);
        dbConection = new DBConection();
        lvSalas = (ListView)findViewById(R.id.lvSalas);
        webView = (WebView) findViewById(R.id.wvVelorio);
        itemArrayList = new ArrayList<PonteCameras>();
        lvSalas.setOnItemClickListener(this);
        //Carrega cameras do servidor
        CarregaCameras grupoDados = new CarregaCameras();
        grupoDados.execute("");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter wraps itemArrayList itself, so the tapped position indexes the same room.
        PonteCameras TelaCamera = itemArrayList.get(position);
        String Endereco = TelaCamera.getEnderecoOnline();

        //Mostra o frame
        Sala = TelaCamera.getNomeCamera();
        // The integer id is turned into text here because it travels back as a string extra.
        SalaId = ""+TelaCamera.getId();
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // JavaScript is enabled and the cache is bypassed, so each tap fetches the camera page
        // from the network again; the settings are reapplied on every tap.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Without a client, a link followed inside the page would leave the app for an external
        // browser instead of staying in the frame.
        webView.setWebViewClient(new WebViewClientClass());
        webView.loadUrl(Endereco);
    }

    /**
     * If no row was tapped, Sala and SalaId are still null; the screen then closes without
     * RESULT_OK, so the caller keeps its room.
     */
    public void SelecionarCamera(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Chave_SalaId", ""+ SalaId);
        returnIntent.putExtra("Chave_Sala", ""+ Sala);
        if (SalaId != null) {
            setResult(RESULT_OK, returnIntent);
        }
        finish();
    }

    /**
     * Adapter over the room list. getItem and getItemId both return the position, so room data is
     * read from the list directly, not through getItem.
     */
    public class MyAppAdapter extends BaseAdapter {
        public Context context;
        public List<PonteCameras> parkingListHistorico;

        ArrayList<PonteCameras> arraylistArquivoTaxas;

        /**
         * Keeps the given list by reference, so getCount and getView follow itemArrayList.
         * arraylistArquivoTaxas gets a separate copy; removeAll on the new empty list changes
         * nothing before addAll.
         */
        private MyAppAdapter(List<PonteCameras> apps, Context context) {
            this.parkingListHistorico = apps;
            this.context = context;
            arraylistArquivoTaxas = new ArrayList<PonteCameras>();
            arraylistArquivoTaxas.removeAll(parkingListHistorico);
            arraylistArquivoTaxas.addAll(parkingListHistorico);
        }

        @Override
        public int getCount() {
            return parkingListHistorico.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder view;

            // A row is inflated only when no recycled view is offered; a recycled row carries its
            // ViewHolder in the tag, which saves the findViewById lookups.
            LayoutInflater layoutInflater = getLayoutInflater();
            if(convertView == null){
                convertView = layoutInflater.inflate(R.layout.linha_salas, parent, false);
                view = new ViewHolder();
                view.tvNome = (TextView) convertView.findViewById(R.id.tvNome);
                view.tvLocal = (TextView) convertView.findViewById(R.id.tvLocal);
                view.linha = (LinearLayout) convertView.findViewById(R.id.linha);

                convertView.setTag(view);
            }else{
                view = (ViewHolder) convertView.getTag();
            }
            // The empty-string prefix turns a null name or city into the text "null".
            view.tvNome.setText(""+parkingListHistorico.get(position).getNomeCamera());
            view.tvLocal.setText(""+parkingListHistorico.get(position).getLocalCamera());

            return convertView;
        }

        public class ViewHolder {
            LinearLayout linha;
            TextView tvNome, tvLocal;
        }
    }

    private class CarregaCameras extends AsyncTask<String, String, String> {
        String msg;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_SelecionarSala.this);
                if (con == null) {
                    success = false;
                } else {
                    // The columns SalaId, NomeSala, Cidade and EnderecoCamera are read by name
                    // below; a missing column fails only the row being read.
                    String query = "SELECT * FROM tblsalacerimonial order by NomeSala";
                    Statement statement = con.createStatement();
                    ResultSet resultSet = statement.executeQuery(query);
                    // Cleared before filling, so a second load replaces the list rather than
                    // appending to it.
                    itemArrayList.clear();
                    if (resultSet != null) {
                        while (resultSet.next()) {
                            final PonteCameras cameras = new PonteCameras();
                            // A failing row is logged and skipped while the loop goes on. msg
                            // keeps the last such message, yet success still ends true and the
                            // toast shows that message.
                            try
                            {

                                cameras.setId(resultSet.getInt("SalaId"));
                                cameras.setNomeCamera(resultSet.getString("NomeSala"));
                                cameras.setLocalCamera(resultSet.getString("Cidade"));
                                cameras.setEnderecoOnline(resultSet.getString("EnderecoCamera"));

                                itemArrayList.add(cameras);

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
            } catch (Exception e) {
                e.printStackTrace();

                // The full stack trace, not just the message, becomes msg and is shown in the
                // toast.
                final Writer result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);
                msg = result.toString();
                success = false;

            }

            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            // With no connection msg stays null, so no toast appears and the list comes up empty.
            if (msg != null) {
                Toast.makeText(OrdemServico_SelecionarSala.this, "Carrega Produtos: " + msg, Toast.LENGTH_LONG).show();
            }
            try {
                // The adapter is built even after a failure and shows whatever itemArrayList
                // holds, possibly nothing.
                myAppAdapter = new MyAppAdapter(itemArrayList, OrdemServico_SelecionarSala.this);
                lvSalas.setAdapter(myAppAdapter);

            } catch (Exception e2) {
            }

        }
    }

    private class WebViewClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }
}
