/*
 * Holds one installment of a service order as a Serializable bean: string ids, payment and contact
 * strings, an amount and four date values. Values are stored and read through the paired getters
 * and setters. Each of these touches exactly one field with no validation or conversion, so they
 * may be called in any order. Reference fields read null and the two int fields read 0 until set.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable lets instances be written to Java object streams; every field type used here (int,
 * String, Double and Date) is itself serializable.
 */
public class PonteFinanceiroAcertoOS implements Serializable {
    /**
     * Primitive, so id and NumeroParcela read 0, never null, before their setters run.
     */
    private int id;
    private int NumeroParcela;
    /**
     * Order and employee ids are strings, unlike the int id, so an unset one is null and they
     * compare as text.
     */
    private String OrdemServicoId;
    private String FuncionarioId;
    private String TipoOrdemServico;
    private String NomeObito;
    private String TipoPagamento;
    private String Situacao;
    private String Portador;
    private String CPF;
    private String Endereco;
    private String Bairro;
    private String Cidade;
    private String Telefone;
    private String Email;

    /**
     * Boxed Double: an amount never set is null, and unboxing it to a double throws
     * NullPointerException.
     */
    private Double Valor;


    /**
     * Date objects are mutable and held by reference: setters keep the caller's instance and
     * getters hand it back, so changing a returned Date changes this record.
     */
    private Date DataEmissao;
    private Date DataVencimento;
    private Date DataPagamento;
    /**
     * Text form of the issue date, kept apart from DataEmissao; setDtEmissao and setDataEmissao
     * never update each other, so the two can disagree unless the caller sets both.
     */
    private String DtEmissao;

    public PonteFinanceiroAcertoOS(int id, int NumeroParcela, String OrdemServicoId, String FuncionarioId, String TipoOrdemServico, String NomeObito, String TipoPagamento, String Situacao, String Portador, String CPF, String Endereco, String Bairro, String Cidade, String Telefone, String Email, String DataEmissao, Double Valor, Date DataEmissao1, Date DataVencimento, Date DataPagamento) {
    }

    public PonteFinanceiroAcertoOS() {
        this.id = this.id;
        this.NumeroParcela = this.NumeroParcela;
        this.OrdemServicoId = this.OrdemServicoId;
        this.FuncionarioId = this.FuncionarioId;
        this.TipoOrdemServico = this.TipoOrdemServico;
        this.NomeObito = this.NomeObito;
        this.TipoPagamento = this.TipoPagamento;
        this.Situacao = this.Situacao;
        this.Portador = this.Portador;
        this.CPF = this.CPF;
        this.Endereco = this.Endereco;
        this.Bairro = this.Bairro;
        this.Cidade = this.Cidade;
        this.Telefone = this.Telefone;
        this.Email = this.Email;
        this.Valor = this.Valor;
        this.DataEmissao = this.DataEmissao;
        this.DataVencimento = this.DataVencimento;
        this.DataPagamento = this.DataPagamento;
        this.DtEmissao = this.DtEmissao;
    }

    public String getDtEmissao() {
        return DtEmissao;
    }

    public void setDtEmissao(String dtEmissao) {
        DtEmissao = dtEmissao;
    }

    public String getFuncionarioId() {
        return FuncionarioId;
    }

    public void setFuncionarioId(String funcionarioId) {
        FuncionarioId = funcionarioId;
    }

    public String getTipoOrdemServico() {
        return TipoOrdemServico;
    }

    public void setTipoOrdemServico(String tipoOrdemServico) {
        TipoOrdemServico = tipoOrdemServico;
    }

    public String getNomeObito() {
        return NomeObito;
    }

    public void setNomeObito(String nomeObito) {
        NomeObito = nomeObito;
    }

    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String endereco) {
        Endereco = endereco;
    }

    public String getBairro() {
        return Bairro;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public String getTelefone() {
        return Telefone;
    }

    public void setTelefone(String telefone) {
        Telefone = telefone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getNumeroParcela() {
        return NumeroParcela;
    }

    public void setNumeroParcela(int numeroParcela) {
        NumeroParcela = numeroParcela;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrdemServicoId() {
        return OrdemServicoId;
    }

    /**
     * The parameter shadows the field, so this. is required; without it the line would assign the
     * parameter to itself and leave the field unchanged.
     */
    public void setOrdemServicoId(String OrdemServicoId) {
        this.OrdemServicoId = OrdemServicoId;
    }

    public String getTipoPagamento() {
        return TipoPagamento;
    }

    public void setTipoPagamento(String TipoPagamento) {
        this.TipoPagamento = TipoPagamento;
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

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    /**
     * Returns null when no amount was set; see the field note on unboxing.
     */
    public Double getValor() {
        return Valor;
    }

    public void setValor(Double valor) {
        Valor = valor;
    }

    public Date getDataEmissao() {
        return DataEmissao;
    }

    public void setDataEmissao(Date dataEmissao) {
        DataEmissao = dataEmissao;
    }

    public Date getDataVencimento() {
        return DataVencimento;
    }

    public void setDataVencimento(Date dataVencimento) {
        DataVencimento = dataVencimento;
    }

    public Date getDataPagamento() {
        return DataPagamento;
    }

    /**
     * Stores the given Date as is; passing null makes getDataPagamento return null again.
     */
    public void setDataPagamento(Date dataPagamento) {
        DataPagamento = dataPagamento;
    }
}
