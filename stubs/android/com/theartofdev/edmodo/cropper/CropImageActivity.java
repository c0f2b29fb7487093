// Substitui CropImageActivity da biblioteca de recorte que o app importa
// (com.theartofdev.edmodo:android-image-cropper, não servida aqui): abre o seletor de imagens
// do sistema, recorta a imagem escolhida no centro na proporção pedida (sem proporção: a
// imagem inteira), reduz para caber no tamanho pedido, grava um JPEG novo no cache do app e
// devolve a Uri dele (RESULT_OK). Sem imagem escolhida: RESULT_CANCELED; imagem ilegível: 204.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final int ESCOLHER_IMAGEM = 1;
    private static final int RESULTADO_ERRO = 204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent escolher = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(escolher, ESCOLHER_IMAGEM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != ESCOLHER_IMAGEM) {
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                // No crop screen, unlike the library: the crop is always centered and as large as
                // the ratio allows.
                setResult(RESULT_OK, new Intent().setData(recortar(data.getData())));
            } catch (Exception e) {
                // The code 204 matches the library, but no Intent is sent, so the cause is lost.
                setResult(RESULTADO_ERRO);
            }
        }
        finish();
    }

    private Uri recortar(Uri origem) throws Exception {
        Bitmap imagem;
        try (InputStream in = getContentResolver().openInputStream(origem)) {
            imagem = BitmapFactory.decodeStream(in);
        }
        if (imagem == null) {
            throw new IllegalArgumentException("imagem ilegível: " + origem);
        }
        Intent pedido = getIntent();
        int px = pedido.getIntExtra(CropImage.EXTRA_PROPORCAO_X, 0);
        int py = pedido.getIntExtra(CropImage.EXTRA_PROPORCAO_Y, 0);
        int w = imagem.getWidth(), h = imagem.getHeight();
        if (px > 0 && py > 0) {
            // maior retângulo centrado na proporção px:py
            if ((long) w * py > (long) h * px) {
                w = (int) ((long) h * px / py);
            } else {
                h = (int) ((long) w * py / px);
            }
        }
        Bitmap recorte = Bitmap.createBitmap(imagem, (imagem.getWidth() - w) / 2, (imagem.getHeight() - h) / 2, w, h);
        int largura = pedido.getIntExtra(CropImage.EXTRA_LARGURA, 0);
        int altura = pedido.getIntExtra(CropImage.EXTRA_ALTURA, 0);
        if (largura > 0 && altura > 0 && (w > largura || h > altura)) {
            // reduz para caber dentro de largura x altura, mantendo a proporção
            double escala = Math.min((double) largura / w, (double) altura / h);
            recorte = Bitmap.createScaledBitmap(recorte, Math.max(1, (int) Math.round(w * escala)),
                    Math.max(1, (int) Math.round(h * escala)), true);
        }
        File destino = File.createTempFile("cropped", ".jpg", getCacheDir());
        try (OutputStream out = new FileOutputStream(destino)) {
            recorte.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(destino);
    }
}
