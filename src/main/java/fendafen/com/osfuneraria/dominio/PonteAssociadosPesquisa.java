/*
 * Holds one row of associate search data, serializable with Java serialization. It combines
 * identity details (name, birth date, age), status, group, registration, address, phone,
 * collector, plan, death status, region, grace-period date and reason, branch, coordinates, a plan
 * mileage and a plan credit amount. Apart from the int mileage and the Double credit, every value
 * is a String, taken and returned as it is stored. Each field is reached only through its getter
 * and setter pair, and nothing in the class checks or converts values.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class PonteAssociadosPesquisa implements Serializable {


    /**
     * A primitive int, so it reads 0 until it is set. The String fields read null instead.
     */
    private int KilometragemDoPlano;
    /**
     * Starts with a lowercase letter, unlike the other fields. Its accessors are getClienteid and
     * setClienteid, with a lowercase i.
     */
    private String clienteid;
    /**
     * The associate's name, kept as given.
     */
    private String NomeAssociado;
    /**
     * Birth date kept as text. No date format is enforced.
     */
    private String DataNascimento;
    private String Situacao;
    private String Tipo;
    private String Grupo;
    private String Matricula;
    private String Endereco;
    private String Cidade;
    /**
     * Separate from clienteid and DependenteId. This class does not relate the three identifiers
     * to each other.
     */
    private String IdentificadorAssociado;
    private String DependenteId;
    private String Cliente;
    private String Telefone;
    private String Bairro;
    /**
     * Age kept as text and not derived from DataNascimento here. The two can disagree if only one
     * is updated.
     */
    private String Idade;
    private String Cobrador;
    private String Plano;
    private String PlanoId;
    /**
     * Death status kept as a String with no fixed set of allowed values in this class.
     */
    private String SituacaoObito;
    private String Regional;
    /**
     * Grace-period date and its reason (MotivoCarencia) are stored independently, and neither is
     * checked against the other.
     */
    private String DataCarencia;
    private String MotivoCarencia;
    private String FilialId;
    /**
     * Coordinates are kept as Strings. Numeric use needs Double.parseDouble, which throws
     * NullPointerException on null and NumberFormatException on text that is not a number.
     */
    private String Longitude;
    private String Latitude;
    /**
     * Boxed Double, so it can be null, unlike the int mileage field.
     */
    private Double CreditoPlano;


    public PonteAssociadosPesquisa(int kilometragemDoPlano, String clienteid,
                                   String nomeAssociado,
                                   String dataNascimento
            , String situacao
            , String tipo
            , String grupo
            , String matricula
            , String endereco
            , String cidade
            , String identificadorAssociado
            , String dependenteId
            , String cliente
            , String telefone
            , String bairro
            , String idade
            , String cobrador
            , String plano
            , String planoId
            , String situacaoObito
            , String regional
            , String dataCarencia
            , String motivoCarencia
            , String filialId
            , String longitude
            , String latitude
            , Double creditoPlano) {


    }

    /**
     * Every assignment copies a field onto itself. After construction, KilometragemDoPlano is 0
     * and all other fields are null until their setters run.
     */
    public PonteAssociadosPesquisa() {

        this.KilometragemDoPlano = KilometragemDoPlano;
        this.clienteid = clienteid;
        this.NomeAssociado = NomeAssociado;
        this.DataNascimento = DataNascimento;
        this.Situacao = Situacao;
        this.Tipo = Tipo;
        this.Grupo = Grupo;
        this.Matricula = Matricula;
        this.Endereco = Endereco;
        this.Cidade = Cidade;
        this.IdentificadorAssociado = IdentificadorAssociado;
        this.DependenteId = DependenteId;
        this.Cliente = Cliente;
        this.Telefone = Telefone;
        this.Bairro = Bairro;
        this.Idade = Idade;
        this.Cobrador = Cobrador;
        this.Plano = Plano;
        this.PlanoId = PlanoId;
        this.SituacaoObito = SituacaoObito;
        this.Regional = Regional;
        this.DataCarencia = DataCarencia;
        this.MotivoCarencia = MotivoCarencia;
        this.FilialId = FilialId;
        this.Longitude = Longitude;
        this.Latitude = Latitude;
        this.CreditoPlano = CreditoPlano;
    }

    /**
     * Returns 0 when the value was never set, which cannot be told apart from a real mileage of
     * zero.
     */
    public int getKilometragemDoPlano() {
        return KilometragemDoPlano;
    }

    public void setKilometragemDoPlano(int kilometragemDoPlano) {
        KilometragemDoPlano = kilometragemDoPlano;
    }

    /**
     * May return null. Check for null before unboxing or doing arithmetic with it.
     */
    public Double getCreditoPlano() {
        return CreditoPlano;
    }

    public void setCreditoPlano(Double creditoPlano) {
        CreditoPlano = creditoPlano;
    }

    /**
     * Returns the raw text that was stored. No range or format is checked.
     */
    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    /**
     * Returns the raw text that was stored. It is not paired with or checked against Longitude.
     */
    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getFilialId() {
        return FilialId;
    }

    public void setFilialId(String filialId) {
        FilialId = filialId;
    }

    public String getDataCarencia() {
        return DataCarencia;
    }

    public void setDataCarencia(String dataCarencia) {
        DataCarencia = dataCarencia;
    }

    public String getMotivoCarencia() {
        return MotivoCarencia;
    }

    public void setMotivoCarencia(String motivoCarencia) {
        MotivoCarencia = motivoCarencia;
    }

    public String getPlanoId() {
        return PlanoId;
    }

    public void setPlanoId(String planoId) {
        PlanoId = planoId;
    }

    public String getSituacaoObito() {
        return SituacaoObito;
    }

    public void setSituacaoObito(String situacaoObito) {
        SituacaoObito = situacaoObito;
    }

    public String getRegional() {
        return Regional;
    }

    public void setRegional(String regional) {
        Regional = regional;
    }

    /**
     * Accessor names follow the lowercase field name clienteid.
     */
    public String getClienteid() {
        return clienteid;
    }

    public void setClienteid(String clienteid) {
        this.clienteid = clienteid;
    }

    public String getNomeAssociado() {
        return NomeAssociado;
    }

    public void setNomeAssociado(String nomeAssociado) {
        NomeAssociado = nomeAssociado;
    }

    public String getDataNascimento() {
        return DataNascimento;
    }

    public void setDataNascimento(String dataNascimento) {
        DataNascimento = dataNascimento;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String situacao) {
        Situacao = situacao;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getGrupo() {
        return Grupo;
    }

    public void setGrupo(String grupo) {
        Grupo = grupo;
    }

    public String getMatricula() {
        return Matricula;
    }

    public void setMatricula(String matricula) {
        Matricula = matricula;
    }

    public String getEndereco() {
        return Endereco;
    }

    public void setEndereco(String endereco) {
        Endereco = endereco;
    }

    public String getCidade() {
        return Cidade;
    }

    public void setCidade(String cidade) {
        Cidade = cidade;
    }

    public String getIdentificadorAssociado() {
        return IdentificadorAssociado;
    }

    public void setIdentificadorAssociado(String identificadorAssociado) {
        IdentificadorAssociado = identificadorAssociado;
    }

    public String getDependenteId() {
        return DependenteId;
    }

    public void setDependenteId(String dependenteId) {
        DependenteId = dependenteId;
    }

    public String getCliente() {
        return Cliente;
    }

    public void setCliente(String cliente) {
        Cliente = cliente;
    }

    public String getTelefone() {
        return Telefone;
    }

    public void setTelefone(String telefone) {
        Telefone = telefone;
    }

    public String getBairro() {
        return Bairro;
    }

    public void setBairro(String bairro) {
        Bairro = bairro;
    }

    /**
     * Returns the stored text. It is not computed from the birth date.
     */
    public String getIdade() {
        return Idade;
    }

    public void setIdade(String idade) {
        Idade = idade;
    }

    public String getCobrador() {
        return Cobrador;
    }

    public void setCobrador(String cobrador) {
        Cobrador = cobrador;
    }

    public String getPlano() {
        return Plano;
    }

    public void setPlano(String plano) {
        Plano = plano;
    }
}
