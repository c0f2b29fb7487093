/*
 * Describes one report entry as four Strings (NomeRelatorio, LocalArquivo, TipoArquivo, URL) plus
 * an int id, in a mutable bean. Both constructors leave the fields at their defaults, so a filled
 * instance comes from the no-argument constructor followed by the setters.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class PonteRelatorios implements Serializable {
    private int id;
    private String NomeRelatorio;
    private String LocalArquivo;
    private String TipoArquivo;
    private String URL;

    /**
     * The body is empty, so none of the five arguments is stored.
     */
    public PonteRelatorios(int id,
                           String NomeRelatorio,
                           String LocalArquivo,
                           String TipoArquivo,
                           String URL) {

    }
    /**
     * Each line assigns a field to itself, so nothing changes from the defaults.
     */
    public PonteRelatorios() {
        this.id = id;
        this.NomeRelatorio = NomeRelatorio;
        this.LocalArquivo = LocalArquivo;
        this.TipoArquivo = TipoArquivo;
        this.URL = URL;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNomeRelatorio() {
        return NomeRelatorio;
    }

    public void setNomeRelatorio(String nomeRelatorio) {
        NomeRelatorio = nomeRelatorio;
    }

    public String getLocalArquivo() {
        return LocalArquivo;
    }

    public void setLocalArquivo(String localArquivo) {
        LocalArquivo = localArquivo;
    }

    public String getTipoArquivo() {
        return TipoArquivo;
    }

    public void setTipoArquivo(String tipoArquivo) {
        TipoArquivo = tipoArquivo;
    }

    public String getURL() {
        return URL;
    }

    /**
     * this. is needed because the parameter has exactly the same name as the field.
     */
    public void setURL(String URL) {
        this.URL = URL;
    }
}
