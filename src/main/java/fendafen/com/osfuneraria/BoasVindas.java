/*
 * Runs a one-time activation screen in two stages, both driven by the single Ativar button whose
 * action is chosen by the static Funcao value. In the first stage LoginApp checks the two input
 * fields, stores a zero-padded key and starts LoginEmpresa, which posts the activation code to an
 * authentication service, decrypts the connection settings it returns with that key, saves them to
 * the default SharedPreferences and switches Funcao to PERMISSOES. In the second stage each tap
 * runs Permissoes, which requests the first missing runtime permission; once the chain reaches a
 * granted camera permission, Finalizar creates the storage folders, starts ListarImagens (which
 * launches one Download_imagens_servidor per listed image), marks the app as activated and opens
 * Menu. The background tasks share the progress dialog through showProgress and dismissProgress,
 * which post to the main-thread Handler.
 */
package fendafen.com.osfuneraria;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fendafen.com.osfuneraria.Utilitarios.AESUtil;
import fendafen.com.osfuneraria.Utilitarios.MensagemToasts;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity's fields hold the views and the state handed between stages: SECRET_KEY is written
 * by LoginApp and read by LoginEmpresa, and SattusApp is set after a successful login and later
 * saved by Finalizar.
 */
public class BoasVindas extends Activity {
    EditText edtCodigoAtivacao, edtChaveSecreta;
    TextView txtDescricao;
    /**
     * ServidorImagens receives the raw, undecrypted ServidorImagens value from the login response;
     * the decrypted form goes to preferences instead.
     */
    String EmpresaId,SattusApp,ServidorImagens,SECRET_KEY;
    ImageView mImage;
    /**
     * Created on the thread that builds the activity, which is the main thread, so Runnables
     * posted to it from background tasks run where dialogs may be shown.
     */
    private final Handler mHandler = new Handler();
    Button btoCancelar, btoAtivar;

    /**
     * Holds the most recently shown dialog; dismissProgress dismisses whatever this refers to when
     * its Runnable runs.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Static, so the chosen stage survives the activity being recreated within the same process; a
     * new instance after a successful login still routes the button to Permissoes.
     */
    public static String Funcao ="ATIVAR";
    /**
     * Passed with every permission request made by Permissoes, so all requests share one request
     * code.
     */
    public static final int REQUEST_PERMISSIONS_CODE = 128;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts SECRET_KEY empty; it only gets a real value once LoginApp passes both field
        // checks.
        super.onCreate(savedInstanceState);
        SECRET_KEY = "";
        setContentView(R.layout.activity_boas_vindas);
        mImage = (ImageView) findViewById(R.id.imagem);
        edtCodigoAtivacao = (EditText) findViewById(R.id.edtCodigoAtivacao);
        edtChaveSecreta = (EditText) findViewById(R.id.edtChaveSecreta2);

        btoCancelar = (Button) findViewById(R.id.btoCancelar);
        btoAtivar = (Button) findViewById(R.id.btoAtivacao);
        txtDescricao = (TextView) findViewById(R.id.txtDescricoes);
        txtDescricao.setText("Seja Bem Vindo ao GestorPlus " + getString(R.string.TipoApp)+", por favor informe o c\u00f3digo de ativa\u00e7\u00e3o e a Chave, depois toque no bot\u00e3o Ativar   ");

        // A single listener serves both stages; the two ifs are exclusive because Funcao holds one
        // value, and LoginEmpresa only changes it after this click handler has already returned.
        btoAtivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Funcao.equals("ATIVAR")) {
                    LoginApp();
                }

                if (Funcao.equals("PERMISSOES")) {
                    Permissoes();
                }
            }
        });
    }

    /**
     * Validates the code field first, then the key field, focusing the first empty one; only when
     * both are non-blank does it build SECRET_KEY and start the login task. The key text is parsed
     * with Integer.parseInt and zero-padded to 16 characters, e.g. 1234 becomes 0000000000001234.
     * Text that is not a plain int, or a value above Integer.MAX_VALUE, makes parseInt throw a
     * NumberFormatException, which nothing in this method catches.
     */
    public void LoginApp() {

        // trim() makes a field containing only spaces count as empty.
        if (edtCodigoAtivacao.getText().toString().trim().equalsIgnoreCase("")) {
            MensagemToasts.MsgAlerta(this, "Voc\u00ea deve informar um c\u00f3digo de ativa\u00e7\u00e3o! ");
            edtCodigoAtivacao.requestFocus();
        } else if (edtChaveSecreta.getText().toString().trim().equalsIgnoreCase("")) {
            MensagemToasts.MsgAlerta(this, "Voc\u00ea deve informar a chave do aplicativo! ");
            edtChaveSecreta.requestFocus();
        } else {

            // chave numérica completada com zeros à esquerda até 16 dígitos
            SECRET_KEY = String.format("%016d", Integer.parseInt(String.valueOf(edtChaveSecreta.getText())));

            // The key is saved and committed before the login task starts, so it stays stored even
            // if the later decryption of the response fails.
            SharedPreferences preferenceConfiguracoesTbConfig = PreferenceManager.getDefaultSharedPreferences(BoasVindas.this);
            SharedPreferences.Editor EditarTbConfig = preferenceConfiguracoesTbConfig.edit();

            EditarTbConfig.putString("SECRET_KEY", SECRET_KEY);
            EditarTbConfig.commit();

         // The activation code has every space removed and is lowercased, e.g. " AB 12 " becomes
         // "ab12"; the Token argument is always the empty string here. SECRET_KEY must already be
         // set at this point, because LoginEmpresa.onPostExecute reads it to decrypt the response.
         new LoginEmpresa(

                    edtCodigoAtivacao.getText().toString().replace(" ", "").toLowerCase(), "", getString(R.string.TipoApp), getString(R.string.VersaoApp), "YOUR_API_TOKEN"
            ).execute();
        }

    }

    /**
     * Creates the photo and signature folders under a subfolder of external storage named by
     * R.string.Diretorio. Each flag starts true, so a folder that already exists counts as success
     * and a toast appears only when mkdirs returns false.
     */
    public void criarpastas() {
       boolean mFotos = true;
       boolean mAssinaturas = true;

        // mkdirs also creates the shared parent folder if it is missing, so the second call
        // usually only has to create its own leaf folder.
        File folderFotos = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.Diretorio) + "/fotosassociados");
        if (!folderFotos.exists()) {
            mFotos = folderFotos.mkdirs();

        }
        if (!mFotos) {
            Toast.makeText(BoasVindas.this, "Erro ao Criar Diretorio de Fotos", Toast.LENGTH_LONG).show();
        }
        File folderAssinaturas = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.Diretorio) + "/Assinaturas");
        if (!folderAssinaturas.exists()) {
            mAssinaturas = folderAssinaturas.mkdirs();
        }
        if (!mAssinaturas) {
            Toast.makeText(BoasVindas.this, "Erro ao Criar Diretorio de Assinaturas", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Walks a fixed order of permissions: storage write, fine location, SMS, contacts, phone
     * state, call phone, call log, and finally outgoing calls and camera. Each call requests only
     * the first one not yet granted and then returns, so the user taps the button again to move to
     * the next. In every branch the rationale check and its else make the same request, so the
     * rationale result does not change what is asked.
     */
    public void Permissoes() {

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS_CODE);

            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSIONS_CODE);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(BoasVindas.this,
                Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.SEND_SMS)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.SEND_SMS},
                        REQUEST_PERMISSIONS_CODE);

            } else {

                ActivityCompat.requestPermissions(BoasVindas.this,
                        new String[]{Manifest.permission.SEND_SMS},
                        REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CONTACTS)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_PERMISSIONS_CODE);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_PERMISSIONS_CODE);
            } else {
                // In this branch the phone-state request is followed by separate requests for the
                // call log, calling and outgoing calls.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        REQUEST_PERMISSIONS_CODE);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CALL_LOG},
                        REQUEST_PERMISSIONS_CODE);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_PERMISSIONS_CODE);
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS},
                        REQUEST_PERMISSIONS_CODE);

            }
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_PERMISSIONS_CODE);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_PERMISSIONS_CODE);
            }
        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.READ_CALL_LOG)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CALL_LOG},
                        REQUEST_PERMISSIONS_CODE);
            } else {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_CALL_LOG},
                        REQUEST_PERMISSIONS_CODE);
            }
        } else {
            // Reached only when all six earlier permissions are granted. Outgoing calls and camera
            // are checked independently, so an outgoing-calls request can be issued on the same
            // tap as the camera check.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS},
                            REQUEST_PERMISSIONS_CODE);
                } else {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS},
                            REQUEST_PERMISSIONS_CODE);
                }

            }
            // Finalizar depends only on the camera result here: it runs whenever the camera
            // permission is granted, whether or not the outgoing-calls check above issued a
            // request.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_PERMISSIONS_CODE);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CAMERA},
                            REQUEST_PERMISSIONS_CODE);
                }
            } else {
                Finalizar();
            }
        }

    }

    /**
     * Completes activation: creates the folders, starts the image listing, saves the Ativado flag
     * and the status string, then opens Menu. The listing task runs asynchronously, so Menu is
     * started without waiting for the images.
     */
    private void Finalizar() {
        criarpastas();
        Toast.makeText(BoasVindas.this, "Permiss\u00f5es concedidas", Toast.LENGTH_SHORT).show();
        // Reads the activation code from the field again with the same normalisation as LoginApp
        // (spaces removed, lowercased), so the listing is fetched for the same code used at login.
        new ListarImagens(edtCodigoAtivacao.getText().toString().replace(" ", "").toLowerCase(),"YOUR_API_TOKEN").execute();
        SharedPreferences preferenceConfiguracoesTbConfig = PreferenceManager.getDefaultSharedPreferences(BoasVindas.this);
        SharedPreferences.Editor EditarTbConfig = preferenceConfiguracoesTbConfig.edit();
        EditarTbConfig.putBoolean("Ativado", true);
        // SattusApp holds "BLOQUEADO" here, since LoginEmpresa sets it to that value on every
        // successful login before this stage can be reached.
        EditarTbConfig.putString("StatusAplicacao", SattusApp);
        EditarTbConfig.commit();
        Intent abrirmenu = new Intent(BoasVindas.this, Menu.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing Menu instance in the task,
        // if there is one, instead of stacking another copy on top.
        abrirmenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(abrirmenu);




    }

    /**
     * Downloads one image file into the app's external storage folder. doInBackground returns null
     * on success or the exception text on failure, and onPostExecute turns that into a success or
     * error toast.
     */
    public class Download_imagens_servidor extends AsyncTask<Void, Void, String> {

        File apkStorage = null;
        File outputFile = null;
        String name1 = "";
        String Endereco1 = "";

        /**
         * The download URL is the two values joined with no separator, Endereco + name, so the
         * address coming from the listing must already end where the file name begins.
         */
        public Download_imagens_servidor(String name, String Endereco) {
            name1 = name;
            Endereco1 = Endereco;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Baixando Imagens... Aguarde...");
        }

        @Override
        protected String doInBackground(Void... arg0) {

            try {
                // With Endereco "base/" and name "a.jpg", the request goes to "base/a.jpg" and the
                // file is saved as a.jpg in the storage folder.
                URL url = new URL(Endereco1 + name1);
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setRequestMethod("GET");
                c.connect();
                c.getContentLength();
                int count;
                // The bytes are read from url.openStream(), a separate stream from the connection
                // c; the content length read above is not used.
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                String PATHs = Environment.getExternalStorageDirectory() + File.separator + getString(R.string.Diretorio) + "/";


                File folder = new File(PATHs);

                if (!folder.exists()) {
                    folder.mkdirs();
                }
                outputFile = new File(PATHs + name1);
                // Resolves both paths before writing, so a name such as "../x.jpg" that points
                // outside the storage folder fails the prefix check and ends in the catch below
                // without creating a file.
                if (!outputFile.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    input.close();
                    throw new IOException("Nome de arquivo inv\u00e1lido: " + name1);
                }
                OutputStream output = new FileOutputStream(outputFile);

                // Copies in 1 KB chunks until read returns -1; each write uses count so a short
                // last chunk is not padded.
                byte data[] = new byte[1024];

                while ((count = input.read(data)) != -1) {

                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                // Any failure, including the path check above, is logged and its text returned;
                // onPostExecute then shows it after "Erro no download: ".
                Log.i("GetPathLst errr", e + "");
                dismissProgress();
                return "" + e;
            }
            // Null is the success signal that onPostExecute tests for.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            dismissProgress();
            // getApplication() is used as the toast context, so the message does not depend on
            // this activity still being shown.
            Toast.makeText(getApplication(), s == null ? "Download de imagem realizado..." : "Erro no download: " + s, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Posting through mHandler lets background code call this safely; the dialog is created on the
     * main thread and stored in mProgressDialog for dismissProgress.
     */
    private void showProgress(final String text) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mProgressDialog = ProgressDialog.show(BoasVindas.this,
                        getString(R.string.title_please_wait), text, true);
            }
        });
    }

    /**
     * Resource-id overload that resolves the text and delegates to the string version.
     */
    private void showProgress(final int resText) {
        showProgress(getString(resText));
    }

    /**
     * Also posted to the main thread, and it dereferences mProgressDialog when it runs, so a
     * showProgress call must have run before it.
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
     * Overridden with an empty body, so the back button does nothing and the screen can only be
     * left through Finalizar.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Posts the activation code and API token to the image-listing service, returns the raw
     * response body, then starts one Download_imagens_servidor for each element of the JSON array
     * it receives.
     */
    public class ListarImagens extends AsyncTask<String, String, String> {
        URL url = null;
        final String URL_WEB_SERVICES = "http://www.servidor-app.example/webservices/autenticacaoapp/downloadimagens.php";
        /**
         * Timeouts are in milliseconds: 10 s to wait for data on an open connection and 30 s to
         * establish it.
         */
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;
        int response_code;
        HttpURLConnection conn;
        Uri.Builder builder;
        String query;
        String api_token, CodigoAtivacao;

        /**
         * The form parameters are built once in the constructor; doInBackground only encodes them
         * as the request body.
         */
        public ListarImagens(String CodigoAtivacao, String api_token) {
            this.api_token = api_token;
            this.CodigoAtivacao = CodigoAtivacao;

            builder = new Uri.Builder();
            builder.appendQueryParameter("api_token", api_token);
            builder.appendQueryParameter("CodigoAtivacao", CodigoAtivacao);


        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground; onPostExecute dismisses this dialog.
            showProgress("Pesquisando dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {

            // Each stage has its own try, so a failure is printed and the next stage still runs
            // with whatever fields were set; a failure that leaves url or conn unset surfaces as
            // an exception in a later stage.
            try {
                url = new URL(URL_WEB_SERVICES);
            } catch (Exception e) {
                System.out.println("Retorno erro " + e.getMessage());

            }

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset", "utf-8");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
            } catch (Exception e) {
                System.out.println("Retorno erro 1 " + e.getMessage());

            }


            try {
                // getEncodedQuery gives the url-encoded form body, e.g.
                // api_token=t&CodigoAtivacao=ab12, written as UTF-8.
                query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "utf-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (Exception e) {
                System.out.println("Retorno erro 2 " + e.getMessage());

            }

            try {
                // Only HTTP 200 yields the body; any other status returns "HTTP ERRO: " plus the
                // code, which is not a JSON array, so onPostExecute reports it as a server
                // connection error.
                response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server

                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so a multi-line body is joined into one line
                    // before being parsed as JSON.
                    while ((line = reader.readLine()) != null) {


                        result.append(line);
                    }


                    return (result.toString());

                } else {
                    return ("HTTP ERRO: " + response_code);
                }

            } catch (Exception e) {
                System.out.println("Retorno erro 4" + e.getMessage());

            } finally {
                // Runs after either return above, so the connection is closed on success, on a
                // non-200 status and on an exception.
                conn.disconnect();
            }

            // Reached only after an exception in the response stage; new JSONArray(null) then
            // throws in onPostExecute, which shows the connection-error toast.
            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {

            // Dismisses first so the dialog closes on every outcome before the JSON is examined.
            dismissProgress();
            try {
                JSONArray jArray = new JSONArray(resultado);
                // An empty array is treated as an unknown company rather than as a list with no
                // images.
                if (jArray.length() != 0) {
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        // Each element starts its own download task; each needs both NomeArquivo
                        // and EnderecoImagem, and a missing key throws, which stops the loop and
                        // jumps to the catch below.
                        new Download_imagens_servidor(json.getString("NomeArquivo"), json.getString("EnderecoImagem")).execute();
                        System.out.println("Retorno Nome Arquivo " + json.getString("NomeArquivo"));
                    }
                } else {

                    Toast.makeText(BoasVindas.this, "Empresa n\u00e3o localizada, verifique os dados informados", Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {

                // Covers both unparseable responses and missing keys, so either case shows the
                // same server-error toast.
                System.out.println("Retorno erro 5 " + e.getMessage());
                Toast.makeText(BoasVindas.this, "Erro de conex\u00e3o com o servidor de Autentica\u00e7\u00e3o ", Toast.LENGTH_LONG).show();
            }

        }


    }

    /**
     * Posts the activation data to the login service and, from the first element of the JSON array
     * returned, stores the company settings in the default SharedPreferences, decrypting the
     * connection fields with SECRET_KEY, then switches the screen to the permission stage.
     */
    public class LoginEmpresa extends AsyncTask<String, String, String> {
        URL url = null;
        final String URL_WEB_SERVICES = "http://www.servidor-app.example/webservices/autenticacaoapp/login.php";
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;
        int response_code;
        HttpURLConnection conn;
        Uri.Builder builder;
        String query;
        String api_token, CodigoAtivacao, TipoApp, VersaoApp, Token;

        /**
         * The parameters are appended in this order as form fields; an empty Token is still sent
         * as a field with an empty value.
         */
        public LoginEmpresa(String CodigoAtivacao, String Token, String TipoApp, String VersaoApp, String api_token) {
            this.api_token = api_token;
            this.CodigoAtivacao = CodigoAtivacao;
            this.TipoApp = TipoApp;
            this.VersaoApp = VersaoApp;
            this.Token = Token;
            builder = new Uri.Builder();
            builder.appendQueryParameter("api_token", api_token);
            builder.appendQueryParameter("CodigoAtivacao", CodigoAtivacao);
            builder.appendQueryParameter("TipoApp", TipoApp);
            builder.appendQueryParameter("VersaoApp", VersaoApp);
            builder.appendQueryParameter("Token", Token);
            System.out.println("Retorno 001 ");
        }

        @Override
        protected void onPreExecute() {
            // Shown on the main thread before the request; onPostExecute dismisses it first thing.
            showProgress("Pesquisando dados... Aguarde...");
        }

        @Override
        protected String doInBackground(String... strings) {

            try {
                url = new URL(URL_WEB_SERVICES);
            } catch (Exception e) {
                System.out.println("Retorno erro " + e.getMessage());

            }

            try {
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset", "utf-8");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
            } catch (Exception e) {
                System.out.println("Retorno erro 1 " + e.getMessage());

            }

            try {
                // Same form-body encoding as ListarImagens, here with five fields.
                query = builder.build().getEncodedQuery();
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "utf-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (Exception e) {
                System.out.println("Retorno erro 2 " + e.getMessage());

            }

            // A non-200 status yields the "HTTP ERRO: " text, which fails the JSON parse below and
            // ends in the generic error toast.
            try {
                response_code = conn.getResponseCode();
                // Check if successful connection made
                if (response_code == HttpURLConnection.HTTP_OK) {
                    // Read data sent from server

                    InputStream inputStream = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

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
                System.out.println("Retorno erro 4" + e.getMessage());

            } finally {
                conn.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String resultado) {

                   // Dismissed before parsing so the dialog does not stay open when decryption or
                   // parsing throws.
                   dismissProgress();

                    try {
                        System.out.println("Retorno 1 " + resultado);
                        // A null result (exception in doInBackground) or the HTTP error text both
                        // throw here and go to the catch.
                        JSONArray jArray = new JSONArray(resultado);
                        if (jArray.length() != 0) {
                            // Only the first element is read; any further elements are ignored.
                            JSONObject json = jArray.getJSONObject(0);
                            SharedPreferences preferenceConfiguracoesTbConfig = PreferenceManager.getDefaultSharedPreferences(BoasVindas.this);

                            SharedPreferences.Editor EditarTbConfig = preferenceConfiguracoesTbConfig.edit();
                            ServidorImagens = json.getString("ServidorImagens");

                            // EmpresaId is taken from the input field, normalised the same way as
                            // the code sent to the server, not from the response.
                            EditarTbConfig.putString("EmpresaId", edtCodigoAtivacao.getText().toString().trim().replace(" ", "").toLowerCase());
                            EditarTbConfig.putString("AplicativoId", json.getString("AplicativoId"));
                            EditarTbConfig.putString("NomeEmpresa", json.getString("NomeEmpresa"));
                            EditarTbConfig.putString("IpServidorAtualizacao", json.getString("ServidorAtualizacao"));
                            EditarTbConfig.putString("SaidaCarencia", json.getString("SaidaCarencia"));
                            EditarTbConfig.putString("Seguradora", json.getString("Seguradora"));
                            EditarTbConfig.putString("TipodeConexao", json.getString("TipodeConexao"));
                            // Each encrypted field is decrypted with the key stored by LoginApp; a
                            // wrong key makes the decryption throw, leaving the edits uncommitted
                            // so none of this response's values are saved.
                            EditarTbConfig.putString("IpServidorImagens", AESUtil.decrypt(json.getString("ServidorImagens"), SECRET_KEY));
                            // The same encrypted IpSqlExterno value is decrypted into both
                            // IpServidor and IpExternoServidor.
                            EditarTbConfig.putString("IpServidor", AESUtil.decrypt(json.getString("IpSqlExterno"), SECRET_KEY));
                            EditarTbConfig.putString("IpExternoServidor", AESUtil.decrypt(json.getString("IpSqlExterno"), SECRET_KEY));
                            EditarTbConfig.putString("PortaServidor", AESUtil.decrypt(json.getString("PortaSql"), SECRET_KEY));
                            EditarTbConfig.putString("UsuarioServidor", AESUtil.decrypt(json.getString("UsuarioSql"), SECRET_KEY));
                            EditarTbConfig.putString("SenhaUsuarioServidor", AESUtil.decrypt(json.getString("SenhaSql"), SECRET_KEY));
                            EditarTbConfig.putString("BancoDadosServidor", AESUtil.decrypt(json.getString("NomedbSql"), SECRET_KEY));


                            // Any connection type other than exactly "MYSQL" (case-sensitive) also
                            // requires the five additional fields; if one is missing, getString
                            // throws and nothing from this response is committed.
                            if (!json.getString("TipodeConexao").equals("MYSQL")) {
                                EditarTbConfig.putString("IpTerc", AESUtil.decrypt(json.getString("IpTerc"), SECRET_KEY));
                                EditarTbConfig.putString("PortaTerc", AESUtil.decrypt(json.getString("PortaTerc"), SECRET_KEY));
                                EditarTbConfig.putString("UsuarioTer", AESUtil.decrypt(json.getString("UsuarioTer"), SECRET_KEY));
                                EditarTbConfig.putString("SenhaTerc", AESUtil.decrypt(json.getString("SenhaTerc"), SECRET_KEY));
                                EditarTbConfig.putString("DBTerc", AESUtil.decrypt(json.getString("DBTerc"), SECRET_KEY));
                            }


                            // Reached only after every field was read and decrypted, so
                            // preferences receive either all of these values or none.
                            EditarTbConfig.commit();

                            //APP BLOQUEADO
                            SattusApp = "BLOQUEADO";
                            // From here the response has been accepted; the following steps switch
                            // the shared button to the permission stage.
                            Toast.makeText(BoasVindas.this, "Bem Vindo:  " + json.getString("NomeEmpresa"), Toast.LENGTH_SHORT).show();

                            // Changing the static Funcao makes the next tap of the same button
                            // call Permissoes instead of LoginApp.
                            Funcao = "PERMISSOES";
                            btoAtivar.setText("Permitir");
                            txtDescricao.setText("O " + getString(R.string.app_name) + "  precisa de algumas permiss\u00f5es de uso toque no botao Permitir para conceder as permiss\u00f5es necess\u00e1rias");
                            AlertDialog.Builder builder = new AlertDialog.Builder(BoasVindas.this);
                            builder.setMessage("O " + getString(R.string.app_name) + " precisa de algumas permiss\u00f5es de uso toque no botao Permitir para conceder as permiss\u00f5es necess\u00e1rias ");
                            builder.setNeutralButton("OK", null);
                            builder.show();


                        } else {

                            Toast.makeText(BoasVindas.this, "Empresa n\u00e3o localizada, verifique os dados informados", Toast.LENGTH_LONG).show();
                        }

                    } catch (Exception e) {

                        // A decryption failure is recognised by comparing the exact exception
                        // message, which is taken as a wrong key and returns focus to the key
                        // field; every other exception gets the generic connection-error toast.
                        if ("error:1e000065:Cipher functions:OPENSSL_internal:BAD_DECRYPT".equals(e.getMessage())) {
                            Toast.makeText(BoasVindas.this, "Erro de chave do aplicativo. ", Toast.LENGTH_LONG).show();
                            edtChaveSecreta.requestFocus();
                        } else {

                            System.out.println("Retorno erro 5 " + e.getMessage());
                            Toast.makeText(BoasVindas.this, "Erro de conex\u00e3o com o servidor de Autentica\u00e7\u00e3o ", Toast.LENGTH_LONG).show();
                        }

                    }

        }


    }
    
}
