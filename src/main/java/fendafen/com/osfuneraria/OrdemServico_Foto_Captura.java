/*
 * Captures a typed photo for a service order, uploads it to the image server and then records it
 * in the database. The user must first choose a photo type in the spinner. The crop result is
 * uploaded at once under the order id plus that type. When the server confirms, the preview is
 * loaded back from the server, FotoTirada becomes "S" and the add button appears. AdicionarFoto
 * then runs AdicionarDadosFoto to insert the file record, and the activity finishes when the
 * insert succeeds.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import fendafen.com.osfuneraria.Utilitarios.DBConection;
import fendafen.com.osfuneraria.Utilitarios.ImageFilePath;
import fendafen.com.osfuneraria.Utilitarios.MyApplication;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdemServico_Foto_Captura extends Activity {

    DBConection dbConection;

    ImageView ivFoto;
    private ProgressDialog mProgressDialog;
    private final Handler mHandler = new Handler();

    private Uri imgUrl;
    private boolean success = false;
    Uri pictureUri;
    final int PIC_CROP = 2;
    private static final int CAMERA_REQUEST_CODE = 228;
    File photoFile = null;

    /**
     * FotoTirada stays "N" until the server confirms an upload and gates AdicionarFoto.
     */
    String FotoTirada = "N", OrdemId, ClienteId, EmpresaId, FotoPrincipal = "NAO", ImagemProporcao= "N";
    /**
     * TipoFoto holds the file-name suffix built from the spinner choice; the upload name and the
     * stored Arquivo both use it, so they match.
     */
    String ServidordeImagem, TipoFoto;

    Button btoAdicionarFoto ;
    Spinner spnTipoFoto;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico_foto_captura);

        dbConection = new DBConection();

        ivFoto = (ImageView) findViewById(R.id.ivFoto);
        spnTipoFoto = (Spinner) findViewById(R.id.spnTipoFoto);
        btoAdicionarFoto = (Button) findViewById(R.id.btoAdicionarFoto);

        // Hidden until an upload is confirmed in onResponse.
        btoAdicionarFoto.setVisibility(View.GONE);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = prefs.getString("EmpresaId", "");
        ServidordeImagem = prefs.getString("IpServidorImagens", "");

        // Without extras, OrdemId and ClienteId stay null, and the "null" text would then end up
        // in the file name and the inserted row.
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            OrdemId = extras.getString("Chave_OrdemId");
            ClienteId = extras.getString("Chave_ClienteId");
        }

        spnTipoFoto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /**
     * On a successful crop, resolves the file path and uploads it immediately, e.g. OrdemId
     * "0000123" with TipoFoto "-X.jpg" gives "0000123-X.jpg".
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
                    System.out.println("Crop 1 "+resultUri);

                    String CaminhoImagem = ImageFilePath.getPath(this, result.getUri());
                    System.out.println("Crop 2 "+CaminhoImagem);

                    String url = "http://" + ServidordeImagem + "/uploads2.php";
                    imageUpload(CaminhoImagem + "", url,OrdemId+TipoFoto);

                }
            } catch (Exception e) {
                // A path or upload-setup failure is both printed and toasted; FotoTirada is left
                // as it was.
                System.out.println("Crop erro 1 " + e.getMessage());
                Toast.makeText(getApplicationContext(), "Erro: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same multipart upload as the payment screen, but a confirmed reply also unlocks saving.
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

                    // Only this exact server message counts as success. The preview is read back
                    // from the folder sent as "diretorio", with caches bypassed so a re-upload
                    // under the same name is shown fresh.
                    if (string.equals("Imagem Recebida"))
                    {
                        Picasso.get().load("http://" + ServidordeImagem + "/imagens/"+ EmpresaId + "/ordemservico/" + NomeFoto).placeholder(R.drawable.semfoto).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(ivFoto);
                        FotoTirada = "S";
                        // This is the only place that unlocks AdicionarFoto.
                        btoAdicionarFoto.setVisibility(View.VISIBLE);
                    }

                    Toast.makeText(getApplicationContext(), string, Toast.LENGTH_LONG).show();

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A failed request leaves FotoTirada and the hidden button unchanged.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        smr.addFile("image", InputCaminho);
        smr.addStringParam("diretorio", "/imagens/" + EmpresaId + "/ordemservico/");
        smr.addStringParam("nomearquivo", NomeFoto);
        MyApplication.getInstance().addToRequestQueue(smr);
    }

    public void CarregarFotoGaleria(View view)
    {
        // "SELECIONE" is the spinner's placeholder, so no crop starts until a real type is chosen.
        if (spnTipoFoto.getSelectedItem().toString().equals("SELECIONE"))
        {
            Toast.makeText(this, "Você deve Selecionar um tipo de Foto !!!", Toast.LENGTH_SHORT).show();
        }
        else
        {
            ImagemProporcao = "n";
            // A spinner item "X" gives the suffix "-X.jpg".
            TipoFoto = "-" + spnTipoFoto.getSelectedItem().toString() + ".jpg";

            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .setRequestedSize(480,480)
                    .start(this);
        }
    }

    public void AdicionarFoto(View view)
    {
        // Saving needs a confirmed upload; a pending or failed one leaves FotoTirada at "N".
        if (FotoTirada.equals("S"))
        {
            AdicionarDadosFoto df = new AdicionarDadosFoto();
            df.execute();
        }
        else
        {
            Toast.makeText(this, "Atenção, Você deve tirar uma foto primeiro", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts the file record off the UI thread. msg stays null on success, and success decides
     * whether the activity closes.
     */
    private class AdicionarDadosFoto extends AsyncTask<String,String,String>
    {
        String msg;

        @Override
        protected void onPreExecute(){}

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                Class.forName("com.mysql.jdbc.Driver");
                Connection con = dbConection.CON(OrdemServico_Foto_Captura.this);

                if (con == null)
                {
                    // The message is toasted, and success stays false so the screen remains open.
                    msg = "Erro de conexao com o servidor";
                    success = false;
                }
                else
                {
                    PreparedStatement pstm = con.prepareStatement("INSERT INTO tblimagensedocumentos (ClienteId, OrdemId, Local, Descricao, Arquivo) VALUES(?,?,'ORDEM DE SERVICO',?,? )");
                    pstm.setString(1, String.valueOf(ClienteId));
                    pstm.setString(2, String.valueOf(OrdemId));
                    // The description is read from the spinner at save time, so changing it after
                    // the upload makes it differ from the suffix in Arquivo.
                    pstm.setString(3, String.valueOf(spnTipoFoto.getSelectedItem()));
                    pstm.setString(4, OrdemId + TipoFoto);
                    pstm.executeUpdate();
                    // Set before close; only this path lets onPostExecute finish the activity.
                    success = true;
                    con.close();
                }
            }
            catch (Exception ex)
            {
                msg = ex.getMessage();
                success = false;
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg)
        {
            if(msg == null)
            {
            }
            else
            {
                // Any error text is shown, and the later check keeps the activity open because
                // success is false.
                Toast.makeText(OrdemServico_Foto_Captura.this, "Erro abertura: " + msg, Toast.LENGTH_LONG).show();
            }

            try
            {
                // Finishes without setResult, so the caller gets the default result.
                if (success)
                {
                    finish();//finishing activity
                }
            }
            catch (Exception a)
            {
            }

        }
    }
}
