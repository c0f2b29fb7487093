/*
 * Represents one TituloId row for a clienteid, with MatriculaId, CobradorId, Situacao,
 * DescricaoMes, ValorTotal, DiasVencido, Numerador and payment and due dates, in a mutable bean.
 * The due date is held twice, as a java.util.Date and as a String, and each setter writes only its
 * own field, so keeping the two consistent is up to the caller. DataPagamento is text while
 * DataVencimento is a Date, so the two cannot be compared without conversion. Every field starts
 * at its Java default under either constructor.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;
import java.util.Date;

public class PonteTaxas implements Serializable {
    private int id;
    /**
     * The lowercase field name gives the accessor pair getClienteid and setClienteid, which is the
     * spelling that bean-style lookup expects.
     */
    private String clienteid;
    private String TituloId;
    private String MatriculaId;
    private String Situacao;
    private Date DataVencimento;
    private Double ValorTotal;
    private String DescricaoMes;
    /**
     * Stored as given, not computed from DataVencimento; it reads 0 until set, and a due date 3
     * days past still shows 0 unless someone calls setDiasVencido(3).
     */
    private int DiasVencido;
    private String DataPagamento;
    /**
     * A primitive int, so it reads 0 until set; nothing here increments it or checks for
     * duplicates.
     */
    private int Numerador;
    private String CobradorId;
    /**
     * A String copy of the due date, kept apart from the Date field; setting one leaves the other
     * unchanged.
     */
    private String DataVencimentoString;

    /**
     * Accepts every field except the Date DataVencimento, but the body is empty, so no argument is
     * stored.
     */
    public PonteTaxas(int id,
                        int DiasVencido,
                      int Numerador,
                      String clienteid,
                      String TituloId,
                      String MatriculaId,
                      String Situacao,
                      String DescricaoMes,
                      Double ValorTotal,
                      String DataPagamento,
                         String CobradorId,
                      String DataVencimentoString) {

    }
    /**
     * No parameters are in scope, so each field is assigned its own current default value.
     */
    public PonteTaxas() {
        this.id = id;
        this.clienteid = clienteid;
        this.TituloId = TituloId;
        this.MatriculaId = MatriculaId;
        this.Situacao = Situacao;
        this.DataVencimento = DataVencimento;
        this.ValorTotal = ValorTotal;
        this.DescricaoMes = DescricaoMes;
        this.DiasVencido = DiasVencido;
        this.DataPagamento = DataPagamento;
        this.Numerador = Numerador;
        this.CobradorId = CobradorId;
        this.DataVencimentoString = DataVencimentoString;
    }

    public String getDataVencimentoString() {
        return DataVencimentoString;
    }

    public void setDataVencimentoString(String dataVencimentoString) {
        DataVencimentoString = dataVencimentoString;
    }

    public String getCobradorId() {
        return CobradorId;
    }

    public void setCobradorId(String cobradorId) {
        this.CobradorId = cobradorId;
    }

    public int getNumerador() {
        return Numerador;
    }

    public void setNumerador(int numerador) {
        this.Numerador = numerador;
    }


    public String getDataPagamento() {
        return DataPagamento;
    }

    public void setDataPagamento(String dataPagamento) {
        this.DataPagamento = dataPagamento;
    }

    public int getDiasVencido() {
        return DiasVencido;
    }

    public void setDiasVencido(int diasVencido) {
        this.DiasVencido = diasVencido;
    }

    public String getDescricaoMes() {
        return DescricaoMes;
    }

    public void setDescricaoMes(String descricaoMes) {
        this.DescricaoMes = descricaoMes;
    }


    public Double getValorTotal() {
        return ValorTotal;
    }

    public void setValorTotal(Double valorTotal) {
        ValorTotal = valorTotal;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getTituloId() {
        return TituloId;
    }

    public void setTituloId(String tituloId) {
        this.TituloId = tituloId;
    }

    public String getClienteid() {
        return clienteid;
    }

    public void setClienteid(String clienteid) {
        this.clienteid = clienteid;
    }

    public String getMatriculaId() {
        return MatriculaId;
    }

    public void setMatriculaId(String matriculaId) {
        this.MatriculaId = matriculaId;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        this.Situacao = situacao;
    }

    public Date getDataVencimento() {
        return DataVencimento;
    }

    public void setDataVencimento(Date dataVencimento) {
        this.DataVencimento = dataVencimento;
    }
}
