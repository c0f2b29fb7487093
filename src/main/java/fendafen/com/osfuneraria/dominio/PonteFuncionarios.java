/*
 * Holds one employee record as a Serializable bean made of string ids, personal, address and
 * contact strings, three dates and a token string. Each getter and setter reads or writes one
 * field with no validation or conversion, so calls may come in any order. Reference fields read
 * null and id reads 0 until set.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;
import java.util.Date;

public class PonteFuncionarios implements Serializable {

    /**
     * Only primitive field, so it reads 0 rather than null before setId.
     */
    private int id;
    /**
     * String id kept beside the int id; nothing in this class relates the two.
     */
    private String FuncionarioId;
    private String Funcionario;
    private String CPF;
    private String Identidade;
    private String Endereco;
    private String Bairro;
    private String Cidade;
    private String Celular;
    private String FilialId;
    /**
     * Dates are mutable and stored by reference, so a caller changing a Date it passed in or got
     * back also changes this record.
     */
    private Date DataNascimento;
    private Date DataAdmissao;
    private Date DataDesligamento;
    private String TokenOS;

    public PonteFuncionarios(int id, String FuncionarioId, String Funcionario, String CPF, String Identidade, String Endereco, String Bairro, String Cidade, String Celular, String FilialId, String TokenOS, Date DataNascimento, Date DataAdmissao, Date DataDesligamento) {
    }

    public PonteFuncionarios() {
        this.id = this.id;
        this.FuncionarioId = this.FuncionarioId;
        this.Funcionario = this.Funcionario;
        this.CPF = this.CPF;
        this.Identidade = this.Identidade;
        this.Endereco = this.Endereco;
        this.Bairro = this.Bairro;
        this.Cidade = this.Cidade;

        this.Celular = this.Celular;
        this.FilialId = this.FilialId;
        this.DataNascimento = this.DataNascimento;
        this.DataAdmissao = this.DataAdmissao;
        this.DataDesligamento = this.DataDesligamento;
        this.TokenOS = this.TokenOS;
    }

    public String getTokenOS() {
        return TokenOS;
    }

    /**
     * The parameter is named Token, not TokenOS, so here the field is not shadowed and the this.
     * qualifier is optional.
     */
    public void setTokenOS(String Token) {
        this.TokenOS = Token;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFuncionarioId() {
        return FuncionarioId;
    }

    /**
     * The parameter shadows the field; without this. the line would be a self-assignment and the
     * stored id would not change.
     */
    public void setFuncionarioId(String FuncionarioId) {
        this.FuncionarioId = FuncionarioId;
    }

    public String getFuncionario() {
        return Funcionario;
    }

    public void setFuncionario(String Funcionario) {
        this.Funcionario = Funcionario;
    }

    public String getCPF() {
        return CPF;
    }

    public void setCPF(String CPF) {
        this.CPF = CPF;
    }

    public String getIdentidade() {
        return Identidade;
    }

    public void setIdentidade(String Identidade) {
        this.Identidade = Identidade;
    }

    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String Endereco) {
        this.Endereco = Endereco;
    }

    public String getBairro() {
        return Bairro;
    }

    public void setBairro(String Bairro) {
        this.Bairro = Bairro;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String Cidade) {
        this.Cidade = Cidade;
    }

    public String getCelular() {
        return Celular;
    }

    public void setCelular(String Celular) {
        this.Celular = Celular;
    }

    public String getFilialId() {
        return FilialId;
    }

    public void setFilialId(String FilialId) {
        this.FilialId = FilialId;
    }

    public Date getDataNascimento() {
        return DataNascimento;
    }

    public void setDataNascimento(Date DataNascimento) {
        this.DataNascimento = DataNascimento;
    }

    public Date getDataAdmissao() {
        return DataAdmissao;
    }

    public void setDataAdmissao(Date DataAdmissao) {
        this.DataAdmissao = DataAdmissao;
    }

    public Date getDataDesligamento() {
        return DataDesligamento;
    }

    /**
     * Stores the reference as given; null makes getDataDesligamento return null.
     */
    public void setDataDesligamento(Date DataDesligamento) {
        this.DataDesligamento = DataDesligamento;
    }
}
