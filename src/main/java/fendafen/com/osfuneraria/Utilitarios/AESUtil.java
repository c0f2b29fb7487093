package fendafen.com.osfuneraria.Utilitarios;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decifra os campos que o serviço de ativação manda cifrados (AES, texto em Base64),
 * com a chave numérica de 16 dígitos que a BoasVindas monta. Com a chave errada a
 * exceção da própria cifra chega a quem chamou.
 */
public class AESUtil {

    /**
     * The key's UTF-8 bytes must be 16, 24 or 32 long for AES; other lengths throw. Bad Base64 or
     * padding also throws to the caller.
     */
    public static String decrypt(String TextoCifrado, String Chave) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Chave.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(TextoCifrado, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
