/*
 * Holds one dependent of a client: ids, name, degree of relationship, status, classification and a
 * birth date kept in two forms. Unlike the other records in this package, it does not implement
 * Serializable. Fields are set through setters, and toString turns an instance into the
 * dependent's name.
 */
package fendafen.com.osfuneraria.dominio;

import java.util.Date;

/**
 * Has no Serializable interface, so writing an instance with Java serialization throws
 * NotSerializableException.
 */
public class PonteDependentes {


    private int id;
    private String clienteid;
    private String dependenteid;
    private String dependente;
    private String grau;
    private String situacao;
    /**
     * The birth date is kept as a mutable Date, and also as text in DtNascimentoString. Nothing
     * here keeps the two in step.
     */
    private Date Nascimento;
    private String classificacao;
    private String DtNascimentoString;

    public PonteDependentes(int id,
                            String clienteid,
                            String dependenteid,
                            String dependente,
                            String grau,
                            String situacao,
                            Date nascimento,
                            String classificacao,
                            String dtNascimentoString) {

    }

    /**
     * Every line assigns a field to itself, so id stays 0 and all object fields stay null.
     */
    public PonteDependentes() {

        this.id = id;
        this.clienteid = clienteid;
        this.dependenteid = dependenteid;
        this.dependente = dependente;
        this.grau = grau;
        this.situacao = situacao;
        this.Nascimento = Nascimento;
        this.classificacao = classificacao;
        this.DtNascimentoString = DtNascimentoString;
    }

    public String getDependenteid() {
        return dependenteid;
    }

    public void setDependenteid(String dependenteid) {
        this.dependenteid = dependenteid;
    }

    /**
     * Returns the stored Date object itself, not a copy. Calling setTime on the returned value
     * therefore changes this instance's birth date too.
     */
    public Date getNascimento() {
        return Nascimento;
    }

    /**
     * Stores the caller's Date reference directly, so later changes to that Date show up here.
     */
    public void setNascimento(Date nascimento) {
        Nascimento = nascimento;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClienteid() {
        return clienteid;
    }

    public void setClienteid(String clienteid) {
        this.clienteid = clienteid;
    }

    public String getDependente() {
        return dependente;
    }

    public void setDependente(String dependente) {
        this.dependente = dependente;
    }

    public String getGrau() {
        return grau;
    }

    public void setGrau(String grau) {
        this.grau = grau;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getClassificacao() {
        return classificacao;
    }

    public void setClassificacao(String classificacao) {
        this.classificacao = classificacao;
    }

    /**
     * Text form of the birth date, set independently of Nascimento.
     */
    public String getDtNascimentoString() {
        return DtNascimentoString;
    }

    public void setDtNascimentoString(String dtNascimentoString) {
        DtNascimentoString = dtNascimentoString;
    }


    /**
     * Returns just the dependent's name, so anything that shows this object as text shows the
     * name. When dependente is null, the concatenation gives the four-character text "null" and
     * not a null reference.
     */
    @Override
    public String toString() {
        return "" + dependente;
    }


}
