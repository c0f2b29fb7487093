/*
 * Carries one product row: Produtoid, EstoqueMinimo and EstoqueMaximo, descriptive text
 * (Descricao, Referencia, Grupo, SubGrupo, Tipo, Marca), supplier fields, four prices and two
 * java.util.Date values, all behind paired getters and setters. The Date getters and setters hand
 * the same reference in and out, so mutating a Date after passing it in, or after reading it,
 * changes this object's state. Under either constructor every field starts at its Java default,
 * and values arrive only through the setters.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;
import java.util.Date;

public class PonteProdutos implements Serializable {
    private int id;
    private String Produtoid;
    /**
     * EstoqueMinimo and EstoqueMaximo are independent ints that read 0 until set; no ordering
     * between them is enforced, so a minimum of 10 with a maximum of 5 is accepted as is.
     */
    private int EstoqueMinimo;
    private int EstoqueMaximo;
    private String Descricao;
    private String Referencia;
    private String Grupo;
    private String SubGrupo;
    private String FornecedorId;
    /**
     * The four prices are boxed Double and stay null until set, so any sum or comparison on them
     * must check for null before unboxing.
     */
    private Double ValorCompra;
    private Double ValorVenda;
    private Double ValorUltimaCompra;
    private Double ValorUltimaVenda;
    /**
     * Stored as mutable Date objects rather than text, unlike the date fields of the other records
     * in this package.
     */
    private Date DataUltimaCompra;
    private Date DataUltimaVenda;
    private String Tipo;
    private String Fornecedor;
    private String Marca;

    /**
     * The parameter order differs from the field order, with Tipo, Fornecedor and Marca placed
     * before the prices; the body is empty, so no argument is stored.
     */
    public PonteProdutos(int id,
                         String Produtoid,
                         int EstoqueMinimo,
                         int EstoqueMaximo,
                         String Descricao,
                         String Referencia ,
                         String Grupo,
                         String SubGrupo,
                         String FornecedorId,
                         String Tipo,
                         String Fornecedor,
                         String Marca,
                         Double ValorCompra,
                         Double ValorVenda,
                         Double ValorUltimaCompra,
                         Double ValorUltimaVenda,
                         Date DataUltimaCompra,
                         Date DataUltimaVenda) {

    }
    /**
     * With no parameters in scope, each line copies a field onto itself, so the defaults remain.
     */
    public PonteProdutos() {
        this.id = id;
        this.Produtoid = Produtoid;
        this.EstoqueMinimo = EstoqueMinimo;
        this.EstoqueMaximo= EstoqueMaximo;
        this.Descricao = Descricao;
        this.Referencia  = Referencia ;
        this.Grupo = Grupo;
        this.SubGrupo = SubGrupo;
        this.FornecedorId = FornecedorId;
        this.ValorCompra = ValorCompra;
        this.ValorVenda = ValorVenda;
        this.ValorUltimaCompra = ValorUltimaCompra;
        this.ValorUltimaVenda = ValorUltimaVenda;
        this.DataUltimaCompra = DataUltimaCompra;
        this.DataUltimaVenda = DataUltimaVenda;
        this.Tipo = Tipo;
        this.Fornecedor = Fornecedor;
        this.Marca = Marca;
    }

    public String getMarca() {
        return Marca;
    }

    /**
     * The lowercase parameter differs from the field Marca, so the assignment needs no this.;
     * setFornecedor works the same way.
     */
    public void setMarca(String marca) {
        Marca = marca;
    }

    public String getFornecedor() {
        return Fornecedor;
    }

    public void setFornecedor(String fornecedor) {
        Fornecedor = fornecedor;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public String getProdutoid() {
        return Produtoid;
    }

    /**
     * The parameter shares the field's exact name, so this. is required here and in the remaining
     * setters of this class.
     */
    public void setProdutoid(String Produtoid) {
        this.Produtoid = Produtoid;
    }

    public int getEstoqueMinimo() {
        return EstoqueMinimo;
    }

    public void setEstoqueMinimo(int EstoqueMinimo) {
        this.EstoqueMinimo = EstoqueMinimo;
    }

    public int getEstoqueMaximo() {
        return EstoqueMaximo;
    }

    public void setEstoqueMaximo(int EstoqueMaximo) {
        this.EstoqueMaximo = EstoqueMaximo;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String Descricao) {
        this.Descricao = Descricao;
    }

    public String getReferencia() {
        return Referencia;
    }

    public void setReferencia(String Referencia) {
        this.Referencia = Referencia;
    }

    public String getGrupo() {
        return Grupo;
    }

    public void setGrupo(String Grupo) {
        this.Grupo = Grupo;
    }

    public String getSubGrupo() {
        return SubGrupo;
    }

    public void setSubGrupo(String SubGrupo) {
        this.SubGrupo = SubGrupo;
    }

    public String getFornecedorId() {
        return FornecedorId;
    }

    public void setFornecedorId(String FornecedorId) {
        this.FornecedorId = FornecedorId;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String Tipo) {
        this.Tipo = Tipo;
    }

    public Double getValorCompra() {
        return ValorCompra;
    }

    public void setValorCompra(Double ValorCompra) {
        this.ValorCompra = ValorCompra;
    }

    public Double getValorVenda() {
        return ValorVenda;
    }

    public void setValorVenda(Double ValorVenda) {
        this.ValorVenda = ValorVenda;
    }

    public Double getValorUltimaCompra() {
        return ValorUltimaCompra;
    }

    public void setValorUltimaCompra(Double ValorUltimaCompra) {
        this.ValorUltimaCompra = ValorUltimaCompra;
    }

    public Double getValorUltimaVenda() {
        return ValorUltimaVenda;
    }

    public void setValorUltimaVenda(Double ValorUltimaVenda) {
        this.ValorUltimaVenda = ValorUltimaVenda;
    }

    public Date getDataUltimaCompra() {
        return DataUltimaCompra;
    }

    /**
     * Keeps the caller's Date reference itself; if the caller later changes that Date, the change
     * shows up here as well.
     */
    public void setDataUltimaCompra(Date DataUltimaCompra) {
        this.DataUltimaCompra = DataUltimaCompra;
    }

    public Date getDataUltimaVenda() {
        return DataUltimaVenda;
    }

    public void setDataUltimaVenda(Date DataUltimaVenda) {
        this.DataUltimaVenda = DataUltimaVenda;
    }
}
