package fendafen.com.osfuneraria.Utilitarios;

import android.text.TextWatcher;
import android.widget.EditText;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;
import com.github.rtoshiro.util.format.text.MaskTextWatcher;

/**
 * Máscara de CPF ou CNPJ enquanto se digita: até 11 dígitos formata como CPF
 * (000.000.000-00), acima disso como CNPJ (00.000.000/0000-00). A formatação é a da mflibrary.
 */
public class CpfCnpjMaks {

    public static TextWatcher insert(final EditText editText) {
        final SimpleMaskFormatter cpf = new SimpleMaskFormatter("NNN.NNN.NNN-NN");
        final SimpleMaskFormatter cnpj = new SimpleMaskFormatter("NN.NNN.NNN/NNNN-NN");
        return new MaskTextWatcher(editText, cpf) {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only digits are counted, since s already holds the mask's punctuation. The 12th
                // digit switches to the CNPJ mask before the base class reformats.
                formatter = s.toString().replaceAll("[^0-9]", "").length() > 11 ? cnpj : cpf;
                super.onTextChanged(s, start, before, count);
            }
        };
    }
}
