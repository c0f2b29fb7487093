/*
 * Holds one line item of a service order. It carries a product id, a quantity, three Double
 * amounts and text fields for vehicle, driver, origin, destination and several status values.
 * Fields are filled one at a time through the setters and read back unchanged through the getters.
 * No method derives ValorValorTotal from ValorUnitario, Quantidade and Desconto, so whoever sets
 * them must keep them consistent.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or changing a field alters the computed serial
 * version. Older serialized instances then fail to deserialize.
 */
public class PonteOrdemServicoItens implements Serializable {
    private int id;
    private  String Produtoid;
    /**
     * An int quantity that defaults to 0 and accepts any value, including negatives.
     */
    private int Quantidade;
    private String OrdemServicoId;
    private String Descricao;

    private  String PrestadorServicoId;
    /**
     * The amounts are boxed Doubles that start as null and are stored independently. For example,
     * with ValorUnitario 50.0, Quantidade 3 and Desconto 10.0, nothing here sets ValorValorTotal
     * to 150.0 or 140.0; the caller must supply it.
     */
    private Double ValorUnitario;
    private Double ValorValorTotal;
    private Double Desconto;
    private String Tipo;
    private String TipoTraslado;
    private String Motorista;
    /**
     * VeiculoId and the Veiculo text are separate fields. Changing one does not update the other.
     */
    private String VeiculoId;
    private String Veiculo;
    private String LocalOrigem;
    private String LocalDestino;
    /**
     * Capitalized here, unlike obs in PonteOrdemServico. That is why setObs below can assign it
     * without this.
     */
    private String Obs;
    private String SituacaoEstoque;
    private String SituacaoTraslado;
    private String Viagem;
    public PonteOrdemServicoItens(int id, int quantidade,  String produtoid, String ordemServicoId, String descricao, String prestadorServicoId,
                                  String Tipo, String tipoTraslado, String motorista,
                                  String veiculoId, String veiculo, String localOrigem, String localDestino, String obs,
                                  String situacaoEstoque, String situacaoTraslado, String viagem,
                                  Double valorUnitario, Double valorValorTotal, Double desconto) {
    }
    public PonteOrdemServicoItens() {
    this.id=id;
    this.Produtoid=Produtoid;
    this.Quantidade=Quantidade;
    this.OrdemServicoId=OrdemServicoId;
    this.Descricao=Descricao;
    this.PrestadorServicoId=PrestadorServicoId;
    this.ValorUnitario=ValorUnitario;
    this.ValorValorTotal=ValorValorTotal;
    this.Desconto=Desconto;
        this.Tipo=Tipo;
        this.TipoTraslado=TipoTraslado;
        this.Motorista=Motorista;
        this.VeiculoId=VeiculoId;
        this.Veiculo=Veiculo;
        this.LocalOrigem=LocalOrigem;
        this.LocalDestino=LocalDestino;
        this.Obs=Obs;
        this.SituacaoEstoque=SituacaoEstoque;
        this.SituacaoTraslado=SituacaoTraslado;
        this.Viagem=Viagem;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }

    public String getTipoTraslado() {
        return TipoTraslado;
    }

    public void setTipoTraslado(String tipoTraslado) {
        TipoTraslado = tipoTraslado;
    }

    public String getMotorista() {
        return Motorista;
    }

    public void setMotorista(String motorista) {
        Motorista = motorista;
    }

    public String getVeiculoId() {
        return VeiculoId;
    }

    public void setVeiculoId(String veiculoId) {
        VeiculoId = veiculoId;
    }

    public String getVeiculo() {
        return Veiculo;
    }

    public void setVeiculo(String veiculo) {
        Veiculo = veiculo;
    }

    public String getLocalOrigem() {
        return LocalOrigem;
    }

    public void setLocalOrigem(String localOrigem) {
        LocalOrigem = localOrigem;
    }

    public String getLocalDestino() {
        return LocalDestino;
    }

    public void setLocalDestino(String localDestino) {
        LocalDestino = localDestino;
    }

    public String getObs() {
        return Obs;
    }

    /**
     * The parameter obs and the field Obs differ in case and so are distinct names, which makes
     * the plain assignment reach the field.
     */
    public void setObs(String obs) {
        Obs = obs;
    }

    public String getSituacaoEstoque() {
        return SituacaoEstoque;
    }

    public void setSituacaoEstoque(String situacaoEstoque) {
        SituacaoEstoque = situacaoEstoque;
    }

    public String getSituacaoTraslado() {
        return SituacaoTraslado;
    }

    public void setSituacaoTraslado(String situacaoTraslado) {
        SituacaoTraslado = situacaoTraslado;
    }

    public String getViagem() {
        return Viagem;
    }

    public void setViagem(String viagem) {
        Viagem = viagem;
    }

    public int getId() {
        return id;
    }

    /**
     * The parameter shadows the field of the same name, so this.id is needed for the value to be
     * stored.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Primitive result: 0 when unset, never null.
     */
    public int getQuantidade() {
        return Quantidade;
    }

    public void setQuantidade(int quantidade) {
        Quantidade = quantidade;
    }

    public String getOrdemServicoId() {
        return OrdemServicoId;
    }

    public void setOrdemServicoId(String ordemServicoId) {
        OrdemServicoId = ordemServicoId;
    }

    public String getProdutoid() {
        return Produtoid;
    }

    public void setProdutoid(String produtoid) {
        Produtoid = produtoid;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getPrestadorServicoId() {
        return PrestadorServicoId;
    }

    public void setPrestadorServicoId(String prestadorServicoId) {
        PrestadorServicoId = prestadorServicoId;
    }

    public Double getValorUnitario() {
        return ValorUnitario;
    }

    public void setValorUnitario(Double valorUnitario) {
        ValorUnitario = valorUnitario;
    }

    public Double getValorValorTotal() {
        return ValorValorTotal;
    }

    /**
     * Stores the total as given. No check compares it against ValorUnitario, Quantidade or
     * Desconto.
     */
    public void setValorValorTotal(Double valorValorTotal) {
        ValorValorTotal = valorValorTotal;
    }

    public Double getDesconto() {
        return Desconto;
    }

    public void setDesconto(Double desconto) {
        Desconto = desconto;
    }


}
