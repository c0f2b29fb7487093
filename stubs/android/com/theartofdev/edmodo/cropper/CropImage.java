// Substitui CropImage da biblioteca de recorte que o app importa
// (com.theartofdev.edmodo:android-image-cropper, não servida aqui): CropImage.activity()
// monta o pedido (proporção, tamanho), start(Activity) abre CropImageActivity, que escolhe a
// imagem pelo seletor do sistema, recorta e devolve a Uri do arquivo novo ao
// onActivityResult do chamador com o código 203; getActivityResult(Intent) lê essa resposta.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    /** Código de pedido com que o resultado volta ao onActivityResult do chamador. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    static final String EXTRA_PROPORCAO_X = "cropper.proporcaoX";
    static final String EXTRA_PROPORCAO_Y = "cropper.proporcaoY";
    static final String EXTRA_LARGURA = "cropper.largura";
    static final String EXTRA_ALTURA = "cropper.altura";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /**
     * Only getData() is read, and there is no getError() as the library has. On cancel or error
     * the Intent is null, so this returns null.
     */
    public static ActivityResult getActivityResult(Intent data) {
        return data != null ? new ActivityResult(data.getData()) : null;
    }

    public static final class ActivityBuilder {
        private final Intent pedido = new Intent();

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // as guias só aparecem na tela de recorte; aqui o recorte é centrado
            return this;
        }

        public ActivityBuilder setRequestedSize(int reqWidth, int reqHeight) {
            pedido.putExtra(EXTRA_LARGURA, reqWidth).putExtra(EXTRA_ALTURA, reqHeight);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            pedido.putExtra(EXTRA_PROPORCAO_X, aspectRatioX).putExtra(EXTRA_PROPORCAO_Y, aspectRatioY);
            return this;
        }

        public void start(Activity activity) {
            pedido.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(pedido, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
