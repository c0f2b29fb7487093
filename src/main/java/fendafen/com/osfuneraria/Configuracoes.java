/*
 * Runs a settings screen that stores server hosts in default shared preferences and offers
 * maintenance actions from a list: downloading and installing an app update, downloading company
 * images, and sending the local database to a server. onCreate loads the stored company id and
 * image-server host into fields that the inner AsyncTask classes read later, off the main thread.
 * Each download task streams a remote file into the HsOrdemServico folder on external storage and
 * reports back through a toast in onPostExecute. The update path chains Download_app_servidor,
 * then instalarAtualizacao, which installs only after a signature check; the support path chains
 * CopiarBD, then UploadBD, then imageUpload.
 */
package fendafen.com.osfuneraria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;

import fendafen.com.osfuneraria.Adapters.ListViewAdapter;
import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.Utilitarios.MyApplication;
import fendafen.com.osfuneraria.dominio.Item;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Configuracoes extends Activity {
    EditText edtServidorImagens,edtIpServidor;

    CardView cvOpcoes;

    /**
     * EmpresaId and IpServidorImagem are read once in onCreate, so a host saved later with
     * salvardados reaches the download tasks only after the activity is created again.
     */
    String NumerodaVersaoAtualizacao; String IpServidorImagem;
    String CaminhoArquivoAtualizacao; String EmpresaId;

    DBConection dbConection;

    private Context context;

    /**
     * Created while the activity is being constructed, so it posts to the main thread's looper;
     * showProgress and dismissProgress use it to touch the dialog from any thread.
     */
    private final Handler mHandler = new Handler();
    private ProgressDialog mProgressDialog;


    ToggleButton tbSeguradora;

    String Seguradora="NAO";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);

        edtServidorImagens = (EditText) findViewById(R.id.edtServidorImagens);
        edtIpServidor = (EditText) findViewById(R.id.edtIpServidor);
        cvOpcoes = (CardView) findViewById(R.id.cvOpcoes);
        tbSeguradora = (ToggleButton) findViewById(R.id.tbSeguradora);

        // The options card stays hidden until the "Opções do Sistema" entry calls Opcoes.
        cvOpcoes.setVisibility(View.GONE);
        // The window's status and navigation bar colour setters exist only from API 21, hence the
        // version guard.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.colorStatusBar));
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorStatusBar));
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.getBoolean("agreed", false);
        EmpresaId = prefs.getString("EmpresaId", "");
        IpServidorImagem = prefs.getString("IpServidorImagens", "");
        edtServidorImagens.setText(prefs.getString("IpServidorImagens", ""));
        edtIpServidor.setText(prefs.getString("IpServidor", ""));

        final ArrayList<Item> itemArrayList = new ArrayList<>();
        itemArrayList.add(new Item(R.drawable.opcoessistema, "Opções do Sistema"));
        itemArrayList.add(new Item(R.drawable.atualizar, "Atualizar aplicativo"));
        itemArrayList.add(new Item(R.drawable.downloadimagem, "Download de imagens"));
        itemArrayList.add(new Item(R.drawable.servidores, "Servidores"));
        itemArrayList.add(new Item(R.drawable.scripts, "Scripts SQL"));
        itemArrayList.add(new Item(R.drawable.api, "Instalar Api"));
        itemArrayList.add(new Item(R.drawable.logs, "Logs de conexão"));
        itemArrayList.add(new Item(R.drawable.suporte, "Enviar dados para suporte"));
        final ListViewAdapter adapter = new ListViewAdapter(this, itemArrayList);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Item item = (Item) adapter.getItem(i);
                String selecao = item.getTitle();
                // Dispatch is by the visible title text, so renaming an entry above means renaming
                // its case too; entries with no matching case do nothing when clicked.
                switch (selecao) {
                    case "Atualizar aplicativo":
                        // Any earlier hsos.apk is removed first and the result is reported, then a
                        // fresh download starts; the same file name is what instalarAtualizacao
                        // later opens.
                        String pathApk = Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/hsos.apk";
                        File fdelete = new File(pathApk);
                        if (fdelete.exists()) {
                            if (fdelete.delete()) {
                                Toast.makeText(Configuracoes.this, "Arquivo excluído com sucesso", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Configuracoes.this, "Falha ao excluir o arquivo", Toast.LENGTH_SHORT).show();
                            }
                        }
                        new Download_app_servidor("hsos.apk").execute();
                        break;
                    case "Download de imagens":
                        // The stored company id is sent as the activation code of the image
                        // listing request.
                        new ListarImagens(EmpresaId, "API_TOKEN_PLACEHOLDER").execute();
                        break;
                    case "Opções do Sistema":
                        Opcoes();
                        break;
                    case "Enviar dados para suporte":
                        CopiarBD();
                        break;
                }
            }
        });
        Toast.makeText(this, Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/ ", Toast.LENGTH_SHORT).show();
    }

    private void Opcoes() {
        cvOpcoes.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the app's OSFUNERARIA database byte by byte to HsOrdemServico/OSFUNERARIA on external
     * storage, and only when the copy finishes without an exception does it call UploadBD.
     * FileOutputStream does not create folders, so if HsOrdemServico does not exist yet the copy
     * fails with "DB ERROR". Both streams are closed in finally, each in its own try so a failure
     * closing one still lets the other close.
     */
    public void CopiarBD(){

        FileInputStream inStream = null;
        FileOutputStream outStream = null;

        try {
            File file_banco_de_dados = new File("/data/data/"+getPackageName()+"/databases/OSFUNERARIA");
            //qual o caminho do seu banco de dados
            inStream = new FileInputStream(file_banco_de_dados);
            //onde ficará a copia do banco de dados

            String NovoCaminho= Environment.getExternalStorageDirectory()
                    + File.separator + "HsOrdemServico/OSFUNERARIA";
            outStream = new FileOutputStream(NovoCaminho);
            //-1 indica fim do arquivo
            int buffer;
            while ((buffer = inStream.read()) != -1) {
                outStream.write(buffer);
            }
            outStream.flush();
            Toast.makeText(this, "DB COPIADO OK", Toast.LENGTH_LONG).show();
            UploadBD();
        }catch(Exception ex){
            ex.printStackTrace();
            Toast.makeText(this, "DB ERROR", Toast.LENGTH_LONG).show();
        }
        finally{
            try{if (inStream != null) inStream.close();}catch(IOException ex){}
            try{if (outStream != null) outStream.close();}catch(IOException ex){}
        }

    }


    public void UploadBD(){

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String Arquivo = Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/OSFUNERARIA";
        String url = "http://"+ sharedPref.getString("IpServidorImagens", "")+"/uploads2.php";
        String nomearquivo = "OSFUNERARIA";
        imageUpload(""+Arquivo, url,nomearquivo);
    }

    /**
     * Sends the file as a multipart POST with the file under the "image" part, plus "diretorio"
     * set to /imagens/<EmpresaId>/ and the given file name. The request goes onto the
     * application-wide Volley queue, and the listeners run on the main thread, so they can show
     * toasts directly. A reply is expected to be JSON with a "message" field, which is shown as
     * is; any other body lands in the JSONException branch and shows "Json error".
     */
    private void imageUpload(String arquivo,final String url,final String nomearquivo) {

        SimpleMultiPartRequest smpr = new SimpleMultiPartRequest(Request.Method.POST, url, new Response
                .Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");

                    if (message.equals("Imagem Recebida"))
                    {

                    }

                    Toast toast = Toast.makeText(getApplicationContext()
                            ,  message , Toast.LENGTH_LONG);
                    toast.show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast toast = Toast.makeText(getApplicationContext()
                            , "Json error: " + e.getMessage(), Toast.LENGTH_LONG);
                    toast.show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley errors may carry no message, in which case the toast text comes from a
                // null message.
                Toast toast = Toast.makeText(getApplicationContext()
                        , error.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        });

        smpr.addFile("image", arquivo);
        smpr.addStringParam("diretorio", "/imagens/"+EmpresaId+"/");
        smpr.addStringParam("nomearquivo", nomearquivo);
        MyApplication.getInstance().addToRequestQueue(smpr);
    }





    /**
     * Downloads one file from Google Drive by its file id and saves it under the given name in
     * HsOrdemServico, creating the folder when it is absent. doInBackground returns null on
     * success or the exception text on failure, and onPostExecute turns that into a success or
     * "Erro no download" toast.
     */
    public class download_arquivos_googledrive extends AsyncTask<Void, Void, String> {
        File apkStorage = null;
        File outputFile = null;
        String link1 = "";String name1 = "";

        public download_arquivos_googledrive(String link, String name) {
            this.link1 = link;
            this.name1 = name;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            try {
                String link=link1;
                URL url = new URL("https://drive.google.com/"+"uc?export=download&id=" + link);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                int lenghtOfFile = c.getContentLength();
                // The bytes are read through url.openStream, with an 8 KB buffer, and copied in 1
                // KB chunks until read returns -1.
                InputStream is = new BufferedInputStream(url.openStream(), 8192);

                    //If File is not present create directory
                    String pathTofolder = Environment.getExternalStorageDirectory()
                            + File.separator + "HsOrdemServico/";

                    File f = new File(pathTofolder);

                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    OutputStream output = new FileOutputStream(pathTofolder + name1);

                byte data[] = new byte[1024];
                int count;
                while ((count = is.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                is.close();

            } catch (Exception e) {
                Log.i("GetPathLst errr", "" + e);
                return "" + e;
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Toast.makeText(Configuracoes.this.getApplication(), result == null ? "Download de arquivo realizado..." : "Erro no download: " + result, Toast.LENGTH_SHORT).show();
        }
    }
    public class Download_Imagens_Servidor extends AsyncTask<Void, Void, String> {
        File apkStorage = null;
        File outputFile = null;
        String name1 = "";

        public Download_Imagens_Servidor(String name) {

            this.name1 = name;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            try {
                String link=name1;
                URL url = new URL("http://"+IpServidorImagem+"/imagens/"+EmpresaId+"/imagens/" + link);

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                int lenghtOfFile = c.getContentLength();
                InputStream is = new BufferedInputStream(url.openStream(), 8192);


                //If File is not present create directory
                String pathTofolder = Environment.getExternalStorageDirectory()
                        + File.separator + "HsOrdemServico/";

                File f = new File(pathTofolder);

                if (!f.exists()) {
                    f.mkdirs();
                }

                OutputStream output = new FileOutputStream(pathTofolder + name1);

                byte data[] = new byte[1024];
                int count;
                while ((count = is.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                is.close();

            } catch (Exception e) {
                Log.i("GetPathLst errr", "" + e);
                return "" + e;
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Toast.makeText(Configuracoes.this.getApplication(), result == null ? "Download de arquivo realizado..." : "Erro no download: " + result, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the authentication web service for the list of images of a company and starts one
     * download_arquivos_googledrive task per entry. The token and activation code go in the POST
     * body as a form-encoded query, for example api_token=<token>&CodigoAtivacao=7. doInBackground
     * returns the raw body on HTTP 200, "HTTP ERRO: <code>" otherwise, or null after an exception.
     */
    public class ListarImagens extends AsyncTask<String, String, String> {
        URL url = null;
        final String URL_WEB_SERVICES = "http://servidor-autenticacao.example/webservices/autenticacaoapp/downloadimagens.php";
        /**
         * Read timeout is 10 seconds and connect timeout 30 seconds, both in milliseconds.
         */
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;
        int response_code;
        HttpURLConnection conn;Uri.Builder builder;String query;
        String api_token; String CodigoAtivacao;


        public ListarImagens(String CodigoAtivacao, String api_token) {
            this.api_token = api_token;
            this.CodigoAtivacao = CodigoAtivacao;
            builder = new Uri.Builder();
            builder.appendQueryParameter("api_token", api_token);
            builder.appendQueryParameter("CodigoAtivacao", CodigoAtivacao);

        }

        protected void onPreExecute() {
            showProgress("Pesquisando dados... Aguarde...");
        }

        /**
         * Each phase (building the URL, opening the connection, writing the body, reading the
         * reply) has its own try, so a failure is printed and the next phase still runs with
         * whatever state is left.
         */
        protected String doInBackground(String... params) {
            try {
                url = new URL(URL_WEB_SERVICES);
            } catch (Exception e) {
                System.out.println("resultado erro " + e.getMessage());
            }

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset", "utf-8");
                // setDoInput and setDoOutput to true as we send and recieve data
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.connect();
            } catch (Exception e) {
                System.out.println("resultado erro 1 " + e.getMessage());
            }
            try {

                // getEncodedQuery yields the parameters already percent-encoded and joined with
                // "&", which is the body format the server receives.
                query = builder.build().getEncodedQuery();
                // Open connection for sending data
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "utf-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (Exception e) {
                System.out.println("resultado erro 2 " + e.getMessage());
            }
            try {
                // The whole response is joined line by line without line breaks, which is fine for
                // a single JSON document.
                if ((response_code = conn.getResponseCode()) == conn.HTTP_OK) {
                    // Read data sent from server
                    InputStream input = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            input));
                    StringBuilder result = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    return (result.toString());
                } else {
                    return ("HTTP ERRO: " + response_code);
                }
            } catch (Exception e) {
                System.out.println("resultado erro 4" + e.getMessage());
                return null;
            } finally {
                conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing so it closes on every outcome, including the
            // error toasts below.
            dismissProgress();
            try {
                // An "HTTP ERRO" string or a null result is not a JSON array, so it fails here and
                // shows the connection error toast; an empty array means no company matched.
                JSONArray jsonobjectMain = new JSONArray(result);
                if(jsonobjectMain.length()!=0) {
                    for (int i = 0; i < jsonobjectMain.length(); i++) {
                        JSONObject jsonObject = jsonobjectMain.getJSONObject(i);
                        // Each element must carry "EnderecoImagem", used as the Drive file id, and
                        // "NomeArquivo", used as the saved name; a missing key throws and aborts
                        // the remaining entries. Tasks started with execute run one after another
                        // on the shared AsyncTask executor.
                        new download_arquivos_googledrive(jsonObject.getString("EnderecoImagem"), jsonObject.getString("NomeArquivo")).execute();

                        System.out.println("Resultado Nome Arquivo " + jsonObject.getString("NomeArquivo"));

                    }

                }
                else
                {
                    Toast toast = Toast.makeText(Configuracoes.this,
                            "Empresa não localizada, verifique os dados informados", Toast.LENGTH_LONG);

                    toast.show();
                }
            } catch (Exception e) {
                System.out.println("resultado erro 5 " + e.getMessage());
                Toast toast = Toast.makeText(Configuracoes.this,
                        "Erro de conexão com o servidor de Autenticação ", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Downloads app-release.apk from the image host into HsOrdemServico under the given name while
     * a progress dialog is shown. On success onPostExecute starts instalarAtualizacao, which
     * always opens hsos.apk, so callers pass that name; on failure it shows the error text and
     * stops.
     */
    public class Download_app_servidor extends AsyncTask<Void, Void, String> {
        File apkStorage = null;
        File outputFile = null;
        String name1 = "";

        public Download_app_servidor(String name) {

            this.name1 = name;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Baixando Atualização... Aguarde...");
        }

        @Override
        protected String doInBackground(Void... arg0) {

            try {
                URL url = new URL("http://"+IpServidorImagem+"/apps/OrdemServico/app-release.apk");

                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                int lenghtOfFile = c.getContentLength();
                InputStream is = new BufferedInputStream(url.openStream(), 8192);


                    //If File is not present create directory
                    String pathTofolder = Environment.getExternalStorageDirectory()
                            + File.separator + "HsOrdemServico/";

                    File f = new File(pathTofolder);

                    if (!f.exists()) {
                        f.mkdirs();
                    }

                    OutputStream output = new FileOutputStream(pathTofolder + name1);

                byte data[] = new byte[1024];
                int count;
                while ((count = is.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                is.close();

            } catch (Exception e) {
                Log.i("GetPathLst errr", "" + e);
                return "" + e;
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgress();
            if (result != null) {
                Toast.makeText(Configuracoes.this.getApplication(), "Erro no download: " + result, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(Configuracoes.this.getApplication(), "Download da atualizacao realizado...", Toast.LENGTH_SHORT).show();
            instalarAtualizacao();
        }
    }
    /**
     * Layout click handler that starts the same update download as the list entry.
     */
    public void Downloadapp(View View){
        new Download_app_servidor("hsos.apk").execute();
    }

    /**
     * Installs HsOrdemServico/hsos.apk only after atualizacaoComMesmaAssinatura accepts it. From
     * Android N a file Uri cannot be handed to another app, so the APK is shared through
     * FileProvider with a temporary read grant and ACTION_INSTALL_PACKAGE; the authority string
     * must match the provider declared for this app. Older versions open the plain file Uri with
     * ACTION_VIEW and the package-archive MIME type.
     */
    public void instalarAtualizacao() {
        File pathTofolder =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        File toInstall = new File( Environment.getExternalStorageDirectory()
                + File.separator + "HsOrdemServico/hsos.apk");
        if (!atualizacaoComMesmaAssinatura(toInstall)) {
            Toast.makeText(Configuracoes.this, "Arquivo de atualização inválido", Toast.LENGTH_LONG).show();
            return;
        }
        Log.i("erro ", "AtualizarApp: " + pathTofolder);
        Uri apkUri = Uri.fromFile(toInstall);
        File outputFile = new File(pathTofolder, "/hst" + ".apk");
        Uri uri;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "fendafen.com.osfuneraria.provider", toInstall);
            intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            uri = apkUri;
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }

    /**
     * Returns true only when the archive can be parsed, carries signatures, declares this app's
     * package name, and its set of signatures equals the installed app's set; comparing as sets
     * ignores order and repeats. Any exception, such as an unreadable file, yields false so
     * nothing is installed.
     */
    private boolean atualizacaoComMesmaAssinatura(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo baixado = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (baixado == null || baixado.signatures == null || !getPackageName().equals(baixado.packageName)) {
                return false;
            }
            PackageInfo instalado = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return new HashSet<Signature>(Arrays.asList(instalado.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(baixado.signatures)));
        } catch (Exception e) {
            Log.i("AtualizarApp", "" + e);
            return false;
        }
    }

    public void DownloadImagens(View view){
        new ListarImagens(EmpresaId, "API_TOKEN_PLACEHOLDER").execute();
    }

    /**
     * The dialog is created inside a posted Runnable, so the call is valid from any thread;
     * mProgressDialog is only assigned once that Runnable runs.
     */
    private void showProgress(final String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(Configuracoes.this, getString(R.string.title_please_wait),message,  true);
            }
        });
    }
    /**
     * Relies on a showProgress call having been posted earlier: the handler runs posts in order,
     * so the dialog exists by the time this Runnable runs, otherwise mProgressDialog would still
     * be null.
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
     * Saves both host fields under the keys onCreate and UploadBD read; commit writes
     * synchronously, so the values are stored before the method returns.
     */
    public void salvardados(View view) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = sharedPref.edit();
        edit.putString("IpServidorImagens", String.valueOf(edtServidorImagens.getText().toString()));
        edit.putString("IpServidor", String.valueOf(edtIpServidor.getText().toString()));
        edit.commit();
    }
}
