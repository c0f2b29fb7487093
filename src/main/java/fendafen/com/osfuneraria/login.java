/*
 * Login screen that checks an access key and password against the employee table, then opens the
 * main menu and reports app data to a web service. onCreate reads stored preferences, sends
 * unactivated installs to BoasVindas, asks for missing permissions, pre-fills the saved key and
 * loads the stored employee's photo. The login button starts LoginUsuario, whose background query
 * fills the NomeUsuario, FuncionarioId, FilialId and NomeFilial fields that its onPostExecute then
 * reads. On success it saves ids, starts Menu and runs AtualizarDadosApp, whose completion
 * finishes this activity. Progress dialogs are shown and dismissed through one Handler, so both
 * always run on the main thread.
 */
package fendafen.com.osfuneraria;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import fendafen.com.osfuneraria.Utilitarios.DBConection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class login extends Activity {

    EditText edtUsuario;
    EditText edtSenha;
    Button btoComunicacao;
    Button btnlogin;
    Button btoLogin;
    ImageView ivFuncionario;

    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
    private AlertDialog enableNotificationListenerAlertDialog;
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";

    public static final int CODIGO_PERMISSOES_REQUERIDAS = 1;
    /**
     * Every entry here is checked by verificarPermissoes, and the missing ones are requested
     * together in one system prompt.
     */
    String[] appPermissoes = {
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,

            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE,


    };

    private ProgressDialog mProgressDialog;
    private boolean success = false;
    /**
     * Created while the activity is constructed on the main thread, so the runnables posted by
     * showProgress and dismissProgress run on the UI thread.
     */
    private final Handler mHandler = new Handler();
    private Context context;

    DBConection dbConection;
    String Token;
    String FuncionarioId;
    String FuncionarioIdArmazenado;
    String FilialId;
    String NomeFilial;
    String NomeUsuario;
    String EmpresaId;
    String ServidordeImagem;
    String CaminhoArquivoAtualizacao;
    String NumerodaVersaoAtualizacao;
    String TipodeConexao;
    String SituacaoCanc = "CANCELADO";
    private SQLiteDatabase conn;

    public static final int REQUEST_PERMISSIONS_CODE = 128;

    /**
     * Reads hidden system properties through reflection, trying gsm.sn1, ril.serialnumber,
     * ro.serialno and sys.serialnumber in that order, then Build.SERIAL. For example, if gsm.sn1
     * is empty and ril.serialnumber is not, the latter is returned. The result is null when every
     * source is empty or reflection throws.
     */
    public static String getSerialNumber() {
        String serialNumber = null;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod("get", String.class);

            String value = (String) get.invoke(c, "gsm.sn1");
            if (value.equals(""))
                value = (String) get.invoke(c, "ril.serialnumber");
            if (value.equals(""))
                value = (String) get.invoke(c, "ro.serialno");
            if (value.equals(""))
                value = (String) get.invoke(c, "sys.serialnumber");
            if (value.equals(""))
                value = Build.SERIAL;

            // If none of the methods above worked, keep null
            if (!value.equals("")) {
                serialNumber = value;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return serialNumber;
    }

    /**
     * The stored default is a single space, which the trim in onCreate turns into an empty field.
     */
    String ChaveAcessoArmazenada = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dbConection = new DBConection();

        // Read once here and reused later, both in the login-time database update and in the
        // app-data post.
        Token = FirebaseInstanceId.getInstance().getToken();

        //Alterar barrade menu do android
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,R.color.CinzaEscuro));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.CinzaEscuro));

        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // RETORNA O VALOR DA VARIAVEL COMPARTILHAVEL
        Boolean ativado= prefs.getBoolean("Ativado",false);
        EmpresaId= prefs.getString("EmpresaId", "");
        ChaveAcessoArmazenada = prefs.getString("ChaveAcessoArmazenada", " ");
        FuncionarioIdArmazenado = prefs.getString("FuncionarioIdArmazenado", "");
        ServidordeImagem= prefs.getString("IpServidorImagens", "");

        // Redirecting does not return or finish, so the rest of onCreate still runs and this
        // screen stays under the welcome screen.
        if(ativado==false){
            Intent intent=new Intent(this,BoasVindas.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }else{
            // verificarPermissoes returns false right after launching the system request, so this
            // toast shows the state before the user answers.
            if (!verificarPermissoes()) {
                Toast.makeText(this, "permissoes faltando", Toast.LENGTH_SHORT).show();
                System.out.println("permissoes faltando");
            }else {
                System.out.println("Todas permissoes concedidas");
                Toast.makeText(this, "Todas permissoes concedidas", Toast.LENGTH_SHORT).show();

            }

        }

        // Criar acessar dados dos campos
        edtUsuario = findViewById(R.id.edtUsuario);
        // Pre-fills the key saved by SalvarChave, trimmed so the single-space default leaves the
        // field blank.
        edtUsuario.setText(ChaveAcessoArmazenada.trim());
        edtSenha =  findViewById(R.id.edtSenha);
        btoLogin = findViewById(R.id.btoLogin);
        ivFuncionario = findViewById(R.id.ivFuncionario);


        btoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userid = edtUsuario.getText().toString();
                String password = edtSenha.getText().toString();




                // Blank or whitespace-only input is rejected here, before any background work or
                // database connection starts.
                if (userid.trim().equals("")|| password.trim().equals("")){

                    Toast.makeText(login.this,"Por Favor entre com a Chave de Acesso e Senha", Toast.LENGTH_SHORT).show();

                }
                else {

                    // Hides the soft keyboard so it does not cover the progress dialog that
                    // LoginUsuario shows.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edtUsuario.getWindowToken(), 0);

                    new LoginUsuario().execute();
                }
            }
        });

        // The photo URL combines the image server, company id and stored employee id from
        // preferences. The memory and network policies force a fresh download on every visit, and
        // the placeholder is shown until the image arrives.
        Picasso.get()
                .load("http://" + ServidordeImagem + "/imagens/" + EmpresaId + "/funcionarios/" + FuncionarioIdArmazenado + ".jpg")
                .placeholder(R.drawable.semfoto)
                .memoryPolicy(MemoryPolicy.NO_CACHE )
                .networkPolicy(NetworkPolicy.NO_STORE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(ivFuncionario);

    }

    public void AbrirConfiguracoes(View View){

        Intent it = new Intent(login.this, Configuracoes.class);
        startActivity(it);


    }
    /**
     * Posting through the handler lets this be called from any thread; the dialog is stored so
     * dismissProgress can close it.
     */
    private void showProgress(final String msg) {
        mHandler.post(new Runnable() {
            public void run() {
                mProgressDialog = ProgressDialog.show(login.this, getString(R.string.title_please_wait), msg, true);
            }
        });
    }

    private void showProgress(final int msgId) {
        showProgress(getString(msgId));
    }

    /**
     * Because the dismissal goes through the same queue as the show, it runs after any earlier
     * posted show.
     */
    private void dismissProgress() {
        try {
            mHandler.post(new Runnable() {
                public void run() {
                    mProgressDialog.dismiss();
                }
            });
        } catch(Exception e) {}
    }



    /**
     * The key and password are captured and trimmed when the task object is created in the click
     * handler, on the UI thread, not later in the background.
     */
    private class LoginUsuario extends AsyncTask<String,String,String> {
        String z = "";
        Boolean isSuccess = false;

        String msg;
        String userid = edtUsuario.getText().toString().trim();
        String password = edtSenha.getText().toString().trim();

        @Override
        protected void onPreExecute() {
            // ANTES DO LOGIN ... ENVIA UMA MENSAGEM DE AGUARDE

            showProgress("Efetuanto Login... Aguarde...");
        }

        @Override
        protected String doInBackground(String... params) {


            try {


                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(login.this);      //Conexão com o banco de dados
                // Returned as the message while NomeUsuario keeps its earlier value, so
                // onPostExecute shows this text unless a previous login already set the name.
                if (con == null) return "Sem conexão com o servidor";

                // Key and password are bound as parameters, and only employees with Situacao ATIVO
                // match. The left join keeps an employee with no matching branch, whose Filial
                // then reads as null.
                PreparedStatement st = con.prepareStatement("SELECT FuncionarioId, Funcionario, Abreviacao, tblfuncionarios.FilialId, tblfilial.Filial  FROM tblfuncionarios Left Join tblfilial ON tblfilial.filialid = tblfuncionarios.filialid WHERE ChaveAcesso=? AND SenhaAcesso =? AND Situacao = 'ATIVO' "); //Executar código SQL
                st.setString(1, userid);
                st.setString(2, password);

                ResultSet rs = st.executeQuery();

                // sem linha: usuário ou senha inválido (msg fica null)
                if (!rs.first()) { con.close(); return null; }
                // These fields belong to the activity and are read later by onPostExecute on the
                // main thread.
                NomeUsuario = rs.getString("Abreviacao");
                FuncionarioId = rs.getString("FuncionarioId");
                FilialId = rs.getString("FilialId");
                NomeFilial = rs.getString("Filial");



                // Stores this device's messaging token on the employee row just found.
                PreparedStatement AlterarToken = con.prepareStatement("UPDATE tblfuncionarios SET TokenOS = '" + Token + "'  Where FuncionarioId = '" + FuncionarioId+"'");
                AlterarToken.executeUpdate();



                con.close();



            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                msg = e.getMessage();
            }
            catch (SQLException se) {
                msg = se.getMessage();
                se.printStackTrace();
            }catch(Exception ex) {
                ex.printStackTrace();
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                msg = ex.getMessage();
            }
            return msg;

        }

        @Override
        protected void onPostExecute(String msg) {
            // ACABA O PROGRESS

            dismissProgress();

            //Se logou corretamente

            if (isSuccess) {


            }
            // Success is decided by whether a user name was loaded, not by the returned message.
            if (NomeUsuario!=null) {

                //Gravar na variavel compartilhavel o nome do Usuario
                SharedPreferences.Editor editorPrefs = PreferenceManager.getDefaultSharedPreferences(login.this).edit();
                editorPrefs.putString("FuncionarioIdArmazenado", FuncionarioId);
                editorPrefs.putString("FilialIdFuncionario", FilialId);
                // commit writes synchronously, so the ids are saved before Menu starts and may
                // read them.
                editorPrefs.commit();

                // Mostra o nome do Usuario
                Toast.makeText(login.this, "Bem Vindo:  " + NomeUsuario, Toast.LENGTH_SHORT).show();

                // Vai para a Tela principal do app
                Intent intent = new Intent(login.this, Menu.class);
                // Menu receives the employee and branch details as extras in addition to the saved
                // preferences.
                Bundle bundle = new Bundle();
                bundle.putString("Chave_FuncionarioId", FuncionarioId);
                bundle.putString("Chave_Funcionario", NomeUsuario);
                bundle.putString("Chave_FilialId", FilialId);
                bundle.putString("Chave_NomeFilial", NomeFilial);


                intent.putExtras(bundle);
                startActivity(intent);

                //Envia ao servidor os dados do usuario e a versao do app

                AtualizarDadosApp atualizarDadosApp = new AtualizarDadosApp(FuncionarioId, NomeUsuario, Token, getString(R.string.VersaoApp) , "API_TOKEN_PLACEHOLDER" );
                // The login activity stays open until this post completes, because its
                // onPostExecute is what calls finish.
                atualizarDadosApp.execute();

            } else{
                // A null message means the query found no matching active employee; any other text
                // is an error recorded in doInBackground.
                Toast.makeText(login.this, msg == null ? "Usuário ou senha inválido !!!" : msg, Toast.LENGTH_SHORT).show();
            }

        }

    }


    /**
     * Saves the key exactly as typed, untrimmed; onCreate trims it when reading it back.
     */
    public void SalvarChave(View view) {
        SharedPreferences.Editor editorPrefs = PreferenceManager.getDefaultSharedPreferences(login.this).edit();

        // GRAVANDO A STRING
        editorPrefs.putString("ChaveAcessoArmazenada", edtUsuario.getText().toString());
        editorPrefs.commit();
        Toast.makeText(login.this, "CHave de acesso salva com sucesso!!!",Toast.LENGTH_SHORT).show();

    }




    /**
     * Posts the user id, name, app version and messaging token as a URL-encoded form to the web
     * service and returns the response body.
     */
    public class AtualizarDadosApp extends AsyncTask<String,String,String> {
        final String URL_WEB_SERVICES = "http://servidor.example/webservices/autenticacaoapp/atualizarapps.php";
        URL url = null;
        /**
         * Timeouts in milliseconds: 10 seconds to read, 30 seconds to connect.
         */
        final int READ_TIMEOUT = 10000;
        final int CONECTION_TIMEOUT = 30000;

        int response_code;
        HttpURLConnection conn;

        String UsuarioId;
        String api_token;
        String Usuario;
        String VersaoApp;
        String Token;
        Uri.Builder builder;

        String query;



        public AtualizarDadosApp(String UsuarioId, String Usuario, String Token, String VersaoApp, String api_token ) {

            this.api_token = api_token;

            this.UsuarioId = UsuarioId;
            this.Usuario = Usuario;
            this.VersaoApp = VersaoApp;
            this.Token = Token;

            // appendQueryParameter percent-encodes each value, and getEncodedQuery later yields
            // the name=value&name=value form sent as the POST body.
            builder  = new Uri.Builder();
            builder.appendQueryParameter("api_token", api_token);
            builder.appendQueryParameter("UsuarioId", UsuarioId);
            builder.appendQueryParameter("Usuario", Usuario);
            builder.appendQueryParameter("VersaoApp", VersaoApp);
            builder.appendQueryParameter("Token", Token);
        }

        @Override
        protected void onPreExecute() {


            showProgress("Atualizando dados... Aguarde...");

        }

        @Override
        protected String doInBackground(String... params) {


            try {
                url = new URL(URL_WEB_SERVICES);
            } catch (Exception e) {
                System.out.println("resultado erro " +e.getMessage());

            }

            // Each stage has its own catch that only prints the error, so a failure in one stage
            // lets the next one run.
            try {
                // Setup HttpURLConnection class to send and receive data
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setConnectTimeout(CONECTION_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("charset", "utf-8"); // Set condificao da query
                // setDoInput and setDoOutput method depict handling of both send and receive
                conn.setDoInput(true);
                conn.setDoOutput(true);

                conn.connect();
            } catch (Exception e) {
                System.out.println("resultado erro 1 " +e.getMessage());

            }

            try {
                query = builder.build().getEncodedQuery();

                // Codificacao POST em UTF-8
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "utf-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            } catch (Exception e) {
                System.out.println("resultado erro 2 " +e.getMessage());

            }
                // Read data sent from server
            try {
                // On HTTP 200, the body lines are joined without separators. Any other status
                // becomes "HTTP ERRO: " plus the code, and an exception returns null.
                response_code = conn.getResponseCode();
                if (response_code == HttpURLConnection.HTTP_OK) {
                    InputStream input = conn.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                    StringBuilder result = new StringBuilder();
                    String line = null;
                    while((line = reader.readLine()) != null){
                        result.append(line);
                    }
                    return result.toString();
                }else {
                    return ("HTTP ERRO: " + response_code);
                }

            } catch (Exception e) {
                System.out.println("resultado erro 4" +e.getMessage());
                return null;

            }
            finally {
                    conn.disconnect();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // The result is only printed, not checked, so the steps below run the same whether the
            // post succeeded or failed.
            dismissProgress();
            System.out.println("resultado 1 atualiza app "+result);

            try {
                // Closes the login screen whatever the post returned, leaving Menu, already
                // started, on top.
                finish();
            }catch (Exception e) {
                System.out.println("resultado erro atualiza app  "+ e.getMessage());
            }

        }
    }

    /**
     * Collects every permission not yet granted. If any are missing, it requests them all in one
     * call with code 1 and returns false; otherwise it returns true.
     */
    public boolean verificarPermissoes() {
        List<String> listPermissoesApp = new ArrayList<>();
        for (String permissao : appPermissoes) {
            if (ContextCompat.checkSelfPermission(this, permissao) != PackageManager.PERMISSION_GRANTED) {
                listPermissoesApp.add(permissao);
            }
        }

        if (!listPermissoesApp.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissoesApp.toArray(new String[listPermissoesApp.size()]), CODIGO_PERMISSOES_REQUERIDAS);
            return false;
        }
        return true;
    }


}
