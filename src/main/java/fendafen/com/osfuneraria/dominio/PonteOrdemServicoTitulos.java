/*
 * Holds one record that ties a TituloId and NrParcela to an OrdemServicoId, along with issue, due,
 * payment and Acerto dates, payment and status text, user, caixa and filial ids, and the
 * ValorTitulo and ValorRecebido amounts. It is a mutable bean with paired getters and setters. All
 * four date fields are Strings, so this class neither parses nor checks their format, and callers
 * must agree on one. Under either constructor an instance starts with its fields at Java defaults
 * (0 for the ints, null for the rest) and gets values only through the setters. Serializable lets
 * instances pass through Java serialization with every field.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class PonteOrdemServicoTitulos implements Serializable {
    private int id;
    /**
     * A primitive int, so an unset parcel number reads as 0, never null; nothing here rejects 0 or
     * negative numbers.
     */
    private int NrParcela;
    private String TituloId;
    private String OrdemServicoId;
    private String DataEmissao;
    private String DataVencimento;
    private String DataPagamento;
    private String FormaPagamento;
    private String Prazo;
    private String Situacao;
    private String Portador;
    /**
     * Stored exactly as given, with no formatting, length or digit check.
     */
    private String CPF;
    private String UsuarioId;
    private String CaixaId;
    /**
     * StatusAcerto, UsuarioIdAcerto and DataAcerto are separate fields with no link enforced
     * between them, so setting one leaves the other two unchanged.
     */
    private String StatusAcerto;
    private String UsuarioIdAcerto;
    private String FilialId;
    private String DataAcerto;
    /**
     * Boxed Double, as is ValorRecebido, so both read null until set; unboxing either into double
     * arithmetic without a null check throws NullPointerException.
     */
    private Double ValorTitulo;
    private Double ValorRecebido;

    /**
     * Takes a value for every field, but the body is empty, so none of the arguments reach the
     * object; build it and then call the setters.
     */
    public PonteOrdemServicoTitulos(int id, int NrParcela,
                                    String TituloId,
                                    String OrdemServicoId,
                                    String DataEmissao,
                                    String DataVencimento,
                                    String DataPagamento,
                                    String FormaPagamento,
                                    String Prazo,
                                    String Situacao,
                                    String Portador,
                                    String CPF,
                                    String UsuarioId,
                                    String CaixaId,
                                    String StatusAcerto,
                                    String UsuarioIdAcerto,
                                    String FilialId,
                                    String DataAcerto,
                                    Double ValorTitulo,
                                    Double ValorRecebido                             ) {

    }
    /**
     * There are no parameters here, so each line assigns a field to itself and the object keeps
     * its default values.
     */
    public PonteOrdemServicoTitulos() {
        this.id = id;
        this.NrParcela = NrParcela;
        this.TituloId = TituloId;
        this.OrdemServicoId = OrdemServicoId;
        this.DataEmissao = DataEmissao;
        this.DataVencimento = DataVencimento;
        this.DataPagamento = DataPagamento;
        this.FormaPagamento = FormaPagamento;
        this.Prazo = Prazo;
        this.Situacao = Situacao;
        this.Portador = Portador;
        this.CPF = CPF;
        this.UsuarioId = UsuarioId;
        this.CaixaId = CaixaId;
        this.StatusAcerto = StatusAcerto;
        this.UsuarioIdAcerto = UsuarioIdAcerto;
        this.FilialId = FilialId;
        this.DataAcerto = DataAcerto;
        this.ValorTitulo = ValorTitulo;
        this.ValorRecebido = ValorRecebido;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getNrParcela() {
        return NrParcela;
    }

    /**
     * The field name starts with an uppercase letter, so the lowercase parameter does not shadow
     * it and no this. is needed; most setters below follow the same pattern.
     */
    public void setNrParcela(int nrParcela) {
        NrParcela = nrParcela;
    }

    public String getTituloId() {
        return TituloId;
    }

    public void setTituloId(String tituloId) {
        TituloId = tituloId;
    }

    public String getOrdemServicoId() {
        return OrdemServicoId;
    }

    public void setOrdemServicoId(String ordemServicoId) {
        OrdemServicoId = ordemServicoId;
    }

    public String getDataEmissao() {
        return DataEmissao;
    }

    public void setDataEmissao(String dataEmissao) {
        DataEmissao = dataEmissao;
    }

    public String getDataVencimento() {
        return DataVencimento;
    }

    public void setDataVencimento(String dataVencimento) {
        DataVencimento = dataVencimento;
    }

    public String getDataPagamento() {
        return DataPagamento;
    }

    public void setDataPagamento(String dataPagamento) {
        DataPagamento = dataPagamento;
    }

    public String getFormaPagamento() {
        return FormaPagamento;
    }

    public void setFormaPagamento(String formaPagamento) {
        FormaPagamento = formaPagamento;
    }

    public String getPrazo() {
        return Prazo;
    }

    public void setPrazo(String prazo) {
        Prazo = prazo;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getPortador() {
        return Portador;
    }

    public void setPortador(String portador) {
        Portador = portador;
    }

    public String getCPF() {
        return CPF;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay null.
     */
    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public String getUsuarioId() {
        return UsuarioId;
    }

    public void setUsuarioId(String usuarioId) {
        UsuarioId = usuarioId;
    }

    public String getCaixaId() {
        return CaixaId;
    }

    public void setCaixaId(String caixaId) {
        CaixaId = caixaId;
    }

    public String getStatusAcerto() {
        return StatusAcerto;
    }

    public void setStatusAcerto(String statusAcerto) {
        StatusAcerto = statusAcerto;
    }

    public String getDataAcerto() {
        return DataAcerto;
    }

    public void setDataAcerto(String dataAcerto) {
        DataAcerto = dataAcerto;
    }

    public String getUsuarioIdAcerto() {
        return UsuarioIdAcerto;
    }

    public void setUsuarioIdAcerto(String usuarioIdAcerto) {
        UsuarioIdAcerto = usuarioIdAcerto;
    }

    public String getFilialId() {
        return FilialId;
    }

    public void setFilialId(String filialId) {
        FilialId = filialId;
    }

    public Double getValorTitulo() {
        return ValorTitulo;
    }

    public void setValorTitulo(Double valorTitulo) {
        ValorTitulo = valorTitulo;
    }

    public Double getValorRecebido() {
        return ValorRecebido;
    }

    public void setValorRecebido(Double valorRecebido) {
        ValorRecebido = valorRecebido;
    }
}
