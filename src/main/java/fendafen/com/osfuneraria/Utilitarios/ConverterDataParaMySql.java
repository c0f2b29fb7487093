package fendafen.com.osfuneraria.Utilitarios;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Converte a data digitada (dd/MM/yyyy) no literal SQL que as telas emendam no texto do
 * comando: '2024-03-05'. Campo vazio vira NULL (a coluna fica sem data).
 */
public class ConverterDataParaMySql {

    public String ConverterData(String data) {
        if (data == null || data.trim().isEmpty()) {
            return "NULL";
        }
        SimpleDateFormat tela = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // Non-lenient parsing makes 31/02/2024 throw instead of becoming 2 March.
        tela.setLenient(false);
        try {
            return "'" + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(tela.parse(data.trim())) + "'";
        } catch (ParseException e) {
            // The exception is unchecked, so callers inside AsyncTasks catch it with their generic
            // Exception handler.
            throw new IllegalArgumentException("Data inválida: " + data);
        }
    }
}
