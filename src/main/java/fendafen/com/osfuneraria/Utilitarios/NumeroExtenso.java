/*
 * Writes an amount in words in Portuguese. toString rounds to whole centavos and spells the reais
 * through inteiro, which splits them into groups of three digits with a scale word for each. It
 * spells the centavos through ate999 and joins both parts with "e".
 */
package fendafen.com.osfuneraria.Utilitarios;

/**
 * Valor em reais escrito por extenso, como no recibo:
 * 1250.5 -> "mil duzentos e cinquenta reais e cinquenta centavos".
 */
public class NumeroExtenso {

    private static final String[] UNIDADES = {"", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito",
            "nove", "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};
    private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta",
            "setenta", "oitenta", "noventa"};
    private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos",
            "seiscentos", "setecentos", "oitocentos", "novecentos"};
    private static final String[][] ESCALAS = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"}, {"bilhão", "bilhões"}};

    private final double valor;

    public NumeroExtenso(double valor) {
        this.valor = valor;
    }

    /** 0 a 999 por extenso. */
    private static String ate999(int n) {
        // CENTENAS holds "cento" for 100, which is only right when something follows; exactly 100
        // on its own is "cem".
        if (n == 100) return "cem";
        StringBuilder s = new StringBuilder(CENTENAS[n / 100]);
        int resto = n % 100;
        if (resto > 0) {
            if (s.length() > 0) s.append(" e ");
            if (resto < 20) {
                s.append(UNIDADES[resto]);
            } else {
                s.append(DEZENAS[resto / 10]);
                if (resto % 10 > 0) s.append(" e ").append(UNIDADES[resto % 10]);
            }
        }
        return s.toString();
    }

    /** Inteiro por extenso, em grupos de três algarismos. */
    private static String inteiro(long n) {
        String texto = "";
        int menor = 0;
        // Groups are read from the lowest up and each is prepended to the text; zero groups are
        // skipped and leave menor unchanged.
        for (int escala = 0; n > 0; escala++, n /= 1000) {
            int grupo = (int) (n % 1000);
            if (grupo == 0) continue;
            // One thousand is "mil", not "um mil", while one million keeps "um milhão".
            String parte = (grupo == 1 && escala == 1) ? "mil"
                    : (ate999(grupo) + " " + ESCALAS[escala][grupo == 1 ? 0 : 1]).trim();
            // "e" antes do grupo seguinte quando ele é menor que cem ou centena redonda
            texto = texto.isEmpty() ? parte : parte + (menor < 100 || menor % 100 == 0 ? " e " : " ") + texto;
            // For 2100 the groups are 100 and then 2; menor is 100, a round hundred, so the text
            // becomes "dois mil e cem". For 1234, menor is 234, giving "mil duzentos e trinta e
            // quatro" with no "e" after "mil".
            menor = grupo;
        }
        return texto;
    }

    @Override
    public String toString() {
        // Rounds the absolute value to centavos once, so 1234.01 becomes 123401, which splits into
        // 1234 reais and 1 centavo; the sign is added back only at the end.
        long centavos = Math.round(Math.abs(valor) * 100);
        long reais = centavos / 100;
        int resto = (int) (centavos % 100);
        String texto = "";
        if (reais > 0) {
            // Whole millions take "de reais", as in "um milhão de reais".
            texto = inteiro(reais) + (reais == 1 ? " real" : reais % 1000000 == 0 ? " de reais" : " reais");
        }
        if (resto > 0) {
            texto += (texto.isEmpty() ? "" : " e ") + ate999(resto) + (resto == 1 ? " centavo" : " centavos");
        }
        if (texto.isEmpty()) return "zero reais";
        return valor < 0 ? "menos " + texto : texto;
    }
}
