/*
 * Holds one vehicle record: VeiculoId, Veiculo, Placa, Marca, Tipo, Combustivel, UltimaManutencao
 * and Situacao as Strings, three int readings and a Double KmporLitro, in a mutable bean. No value
 * is derived from another. For example, with KilometragemAtual at 52000 and KmProximaTrocaOleo at
 * 55000, the remaining 3000 km must be computed by the caller from the two getters. Both
 * constructors leave all fields at their Java defaults, so values come only from the setters.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class PonteVeiculos implements Serializable {
    private int id;
    /**
     * The three int readings (KilometragemAtual, KmProximaTrocaOleo, CapacidadeTanque) read 0
     * until set, and none of them is range-checked.
     */
    private int KilometragemAtual;
    private int KmProximaTrocaOleo;
    private int CapacidadeTanque;
    private String VeiculoId;
    private String Veiculo;
    private String Placa;
    private String Marca;
    private String Tipo;
    private String Combustivel;
    /**
     * Held as text, so it is neither parsed nor compared as a date here.
     */
    private String UltimaManutencao;
    private String Situacao;
    /**
     * Declared without private, so any class in this package can read or write it directly and
     * bypass setKmporLitro. It is a boxed Double and reads null until set.
     */
    Double KmporLitro;

    /**
     * The body is empty, so none of the thirteen arguments is stored.
     */
    public PonteVeiculos(int id,
                         int KilometragemAtual,
                         int KmProximaTrocaOleo,
                         int CapacidadeTanque,
                         String VeiculoId,
                         String Veiculo,
                         String Placa,
                         String Marca,
                         String Tipo,
                         String Combustivel,
                         String UltimaManutencao,
                         String Situacao,
                         Double KmporLitro) {

    }
    /**
     * Each line assigns a field to itself, so the instance keeps its defaults.
     */
    public PonteVeiculos() {
        this.id = id;
        this.KilometragemAtual = KilometragemAtual;
        this.KmProximaTrocaOleo= KmProximaTrocaOleo;
        this.CapacidadeTanque = CapacidadeTanque;
        this.VeiculoId  = VeiculoId;
        this.Veiculo = Veiculo;
        this.Placa = Placa;
        this.Marca = Marca;
        this.Tipo = Tipo;
        this.Combustivel = Combustivel;
        this.UltimaManutencao = UltimaManutencao;
        this.Situacao = Situacao;
        this.KmporLitro = KmporLitro;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getKilometragemAtual() {
        return KilometragemAtual;
    }

    /**
     * The parameter has the same name as the field, so this. is needed here and in every setter of
     * this class.
     */
    public void setKilometragemAtual(int KilometragemAtual) {
        this.KilometragemAtual = KilometragemAtual;
    }

    public int getKmProximaTrocaOleo() {
        return KmProximaTrocaOleo;
    }

    public void setKmProximaTrocaOleo(int KmProximaTrocaOleo) {
        this.KmProximaTrocaOleo = KmProximaTrocaOleo;
    }

    public int getCapacidadeTanque() {
        return CapacidadeTanque;
    }

    public void setCapacidadeTanque(int CapacidadeTanque) {
        this.CapacidadeTanque = CapacidadeTanque;
    }

    public String getVeiculoId() {
        return VeiculoId;
    }

    public void setVeiculoId(String VeiculoId) {
        this.VeiculoId = VeiculoId;
    }

    public String getVeiculo() {
        return Veiculo;
    }

    public void setVeiculo(String Veiculo) {
        this.Veiculo = Veiculo;
    }

    public String getPlaca() {
        return Placa;
    }

    public void setPlaca(String Placa) {
        this.Placa = Placa;
    }

    public String getMarca() {
        return Marca;
    }

    public void setMarca(String Marca) {
        this.Marca = Marca;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String Tipo) {
        this.Tipo = Tipo;
    }

    public String getCombustivel() {
        return Combustivel;
    }

    public void setCombustivel(String Combustivel) {
        this.Combustivel = Combustivel;
    }

    public String getUltimaManutencao() {
        return UltimaManutencao;
    }

    public void setUltimaManutencao(String UltimaManutencao) {
        this.UltimaManutencao = UltimaManutencao;
    }

    public String getSituacao() {
        return Situacao;
    }

    public void setSituacao(String Situacao) {
        this.Situacao= Situacao;
    }

    public Double getKmporLitro() {
        return KmporLitro;
    }

    public void setKmporLitro(Double KmporLitro) {
        this.KmporLitro = KmporLitro;
    }

}
