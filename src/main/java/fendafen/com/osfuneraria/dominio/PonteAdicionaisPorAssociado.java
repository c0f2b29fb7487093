/*
 * Holds one add-on linked to an associate, serializable with Java serialization. It keeps the
 * client and add-on identifiers, a description, the add-on value, a grace-period date, the add-on
 * type and a status. All values except the int id and the Double value are plain Strings, accessed
 * through getter and setter pairs.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class PonteAdicionaisPorAssociado implements Serializable {

    private int id;
    private String ClienteId;
    private String AdicionalId;
    private String Descricao;
    /**
     * This field has no private modifier, so code in the same package can read or write it
     * directly without going through the setter.
     */
    Double ValorAdicional;
    /**
     * The grace-period date is kept as unparsed text. No format is checked here.
     */
    private String DataCarencia;
    private String TipoAdicional;
    private String Situacao;

    public PonteAdicionaisPorAssociado(int id,
                                       String clienteid,
                                       String adicionalId,
                                       String descricao,
                                       Double valorAdicional,
                                       String dataCarencia,
                                       String tipoAdicional,
                                       String situacao) {

    }

    /**
     * Every line assigns a field to itself, so all fields keep their defaults: 0 for id and null
     * for the Strings and the Double.
     */
    public PonteAdicionaisPorAssociado() {

        this.id = id;
        this.ClienteId = ClienteId;
        this.AdicionalId = AdicionalId;
        this.Descricao = Descricao;
        this.ValorAdicional = ValorAdicional;
        this.DataCarencia = DataCarencia;
        this.TipoAdicional = TipoAdicional;
        this.Situacao = Situacao;
    }

    public String getTipoAdicional() {
        return TipoAdicional;
    }

    public void setTipoAdicional(String tipoAdicional) {
        TipoAdicional = tipoAdicional;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getDataCarencia() {
        return DataCarencia;
    }

    public void setDataCarencia(String dataCarencia) {
        DataCarencia = dataCarencia;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClienteId() {
        return ClienteId;
    }

    public void setClienteId(String clienteId) {
        ClienteId = clienteId;
    }

    public String getAdicionalId() {
        return AdicionalId;
    }

    public void setAdicionalId(String adicionalId) {
        AdicionalId = adicionalId;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    /**
     * Returns a boxed Double that may be null, so unboxing it without a check throws
     * NullPointerException.
     */
    public Double getValorAdicional() {
        return ValorAdicional;
    }

    public void setValorAdicional(Double valorAdicional) {
        ValorAdicional = valorAdicional;
    }

}
