// Substitui CropImageView da biblioteca de recorte que o app importa
// (com.theartofdev.edmodo:android-image-cropper, não servida aqui): só o enum Guidelines
// que os chamadores passam a CropImage.activity().setGuidelines.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF,
        ON_TOUCH,
        ON
    }
}
