/*
 * Resolves a file-system path from an image Uri. A file Uri gives its path directly, and a content
 * Uri is queried for the MediaStore DATA column of its first row. Any other scheme, or a query
 * that returns no row, yields null.
 */
package fendafen.com.osfuneraria.Utilitarios;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Caminho no aparelho do arquivo de uma imagem escolhida ou recortada (para o upload).
 */
public class ImageFilePath {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            }
        }
        return null;
    }
}
