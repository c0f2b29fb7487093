package fendafen.com.osfuneraria.Utilitarios;

import android.content.Context;
import android.widget.Toast;

/**
 * Aviso curto que as telas mostram quando falta um campo.
 */
public class MensagemToasts {

    /**
     * Shown for the long duration. Any Context works, not only an Activity.
     */
    public static void MsgAlerta(Context context, String Mensagem) {
        Toast.makeText(context, Mensagem, Toast.LENGTH_LONG).show();
    }
}
