/*
 * Captures a signature on a pad and writes it as a PNG and an SVG file under
 * HsOrdemServico/Assinaturas in external storage, each named after the service order id, then
 * posts the PNG to the image server's uploads.php as a Volley multipart request. onCreate reads
 * the company id and the image server host from default shared preferences and the order id from
 * the launching intent, and the save and upload steps use these fields. Pressing save writes the
 * PNG, which also queues the upload, then writes the SVG, then returns RESULT_OK and finishes.
 * Storage permission is requested through the static verifyStoragePermissions helper, and the
 * answer arrives in onRequestPermissionsResult.
 */
package fendafen.com.osfuneraria;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.github.gcacace.signaturepad.views.SignaturePad;

import fendafen.com.osfuneraria.Utilitarios.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdemServico_AssinaturaResponsavel extends Activity{

    /**
     * Order id from the intent extras; it forms both file names and the upload path, and it stays
     * null if the activity starts without extras.
     */
    String OrdemServicoId;
    String EmpresaId;
    String ServidordeImagem;

    private SignaturePad mSignaturePad;
    private Button mClearButton;
    private Button mSaveButton;

    /**
     * Request code sent with the permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordem_servico__assinatura_responsavel);

        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(this);
        EmpresaId = sharedpref.getString("EmpresaId", "");
        ServidordeImagem = sharedpref.getString("IpServidorImagens", "");

        Bundle extra = getIntent().getExtras();

        if (extra != null) {
            OrdemServicoId = extra.getString("Chave_OrdemServicoId");

        }

        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        // onSigned enables the save and clear buttons and onClear disables them, so both follow
        // whether the pad holds any strokes.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                Toast.makeText(OrdemServico_AssinaturaResponsavel.this, "OnStartSigning", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSigned() {
                // The buttons are assigned further down in onCreate, but these callbacks only fire
                // once the user touches the pad, which is after onCreate has finished.
                mSaveButton.setEnabled(true);
                mClearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                mSaveButton.setEnabled(false);
                mClearButton.setEnabled(false);
            }
        });

        mClearButton = (Button) findViewById(R.id.clear_button);
        mSaveButton = (Button) findViewById(R.id.save_button);

        mClearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mSignaturePad.clear();
            }
        });

        mSaveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The transparent variant leaves the area around the strokes without a background
                // colour.
                Bitmap signatureBitmap = mSignaturePad.getTransparentSignatureBitmap();

                // The SVG is written only after the PNG write succeeds; on failure the method
                // returns early, so the activity stays open and the user can press save again.
                if (addJpgSignatureToGallery(signatureBitmap)) {
                    Toast.makeText(OrdemServico_AssinaturaResponsavel.this, "Assinatura Salva", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OrdemServico_AssinaturaResponsavel.this, "Não foi possivel salvar Assinatura", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The SVG result is ignored, so the activity finishes whether or not that file was
                // written.
                addSvgSignatureToGallery(mSignaturePad.getSignatureSvg());
                // The result intent carries no data; the caller only receives RESULT_OK.
                Intent resultIntent = new Intent();
                setResult(Activity.RESULT_OK, resultIntent);

                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // An empty grantResults array, which a cancelled request produces, is handled the
                // same way as a denial.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "Cannot write images to external storage", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * mkdirs also returns false when the folder already exists, so the error is logged on every
     * save after the first; the File is returned either way, and a real failure only appears later
     * as an IOException on write.
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/" + albumName);
        if (!file.mkdirs()) {
            Log.e("SignaturePad", "Directory not created");
        }
        return file;
    }

    /**
     * Copies the signature onto a new ARGB_8888 bitmap of the same size cleared to transparent,
     * then writes it as PNG; PNG is lossless, so the quality value 70 has no effect.
     */
    public void saveBitmapToJPG(Bitmap bitmap, File photo) throws IOException {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(photo);
        newBitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);
        stream.close();
    }

    /**
     * Returns true once the PNG is written and the scan broadcast is sent; the upload is only
     * queued here, and its outcome is reported later by a toast, not by this return value.
     */
    public boolean addJpgSignatureToGallery(Bitmap signature) {
        boolean result = false;
        try {
            // The order id string is used as the format pattern, so for order 123 the file is
            // 123_assinatura.png, and saving again for the same order overwrites it.
            File photo = new File(getAlbumStorageDir("Assinaturas"), String.format(OrdemServicoId+"_assinatura.png", System.currentTimeMillis()));
            saveBitmapToJPG(signature, photo);
            scanMediaFile(photo);
            result = true;

            String imgURL = "http://" + ServidordeImagem + "/uploads.php";
            // This path is rebuilt by hand and must stay in step with the folder and name used for
            // the photo file above, or the upload will read a different file.
            String auxcaminho = Environment.getExternalStorageDirectory() + File.separator + "HsOrdemServico/Assinaturas/";
            String caminho = auxcaminho + OrdemServicoId + "_assinatura.png";

            imageUpload(caminho, imgURL);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Broadcasts a scan request for the file so the media scanner indexes it and gallery apps can
     * list it.
     */
    private void scanMediaFile(File photo) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(photo);
        mediaScanIntent.setData(contentUri);
         sendBroadcast(mediaScanIntent);
    }

    /**
     * Writes the SVG markup as text using the platform default charset and returns true once it is
     * written and scanned.
     */
    public boolean addSvgSignatureToGallery(String signatureSvg) {
        boolean result = false;
        try {
            File svgFile = new File(getAlbumStorageDir("Assinaturas"), String.format(OrdemServicoId+"_assinatura.svg", System.currentTimeMillis()));
            OutputStream stream = new FileOutputStream(svgFile);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(signatureSvg);
            writer.close();
            stream.flush();
            stream.close();
            scanMediaFile(svgFile);
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Static so that other activities can call it before opening this screen; it asks only when
     * the permission is missing, and the answer goes to the given activity's
     * onRequestPermissionsResult with request code 1.
     */
    public static void verifyStoragePermissions(Activity activity) {
       int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(activity,PERMISSIONS_STORAGE,REQUEST_EXTERNAL_STORAGE);
        }
    }

  /**
   * Sends the file as the multipart part "image" together with the target folder parameter,
   * through the application-wide request queue; Volley delivers both listeners on the main thread,
   * so the toasts can be shown directly.
   */
  private void imageUpload(String filepath, String imgURL) {
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, imgURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);

                        try {
                            // The reply is expected to be JSON with a "message" field, which is
                            // shown as a toast; a body that is not JSON or has no such key lands
                            // in the catch below.
                            JSONObject event = new JSONObject(response);

                            String message = event.getString("message");
                            if (message.equals("Assinatura Enviada")){

                            }

                            Toast.makeText(getApplicationContext(),
                                    message, Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();

            }
        });

        smr.addFile("image", filepath);
        // For company id 7 the folder sent is "/imagens/7/ordemservico/"; an empty company id
        // gives "/imagens//ordemservico/".
        smr.addStringParam("diretorio", "/imagens/"+EmpresaId+"/ordemservico/");
        MyApplication.getInstance().addToRequestQueue(smr);
    }

}
