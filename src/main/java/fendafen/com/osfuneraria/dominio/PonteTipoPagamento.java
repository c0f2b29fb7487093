/*
 * Groups a TipoPagamento label with a Quantidade count, a ValorTotal and a Confirmado value,
 * behind paired getters and setters. Both constructors leave the fields at their defaults, so
 * values come only from the setters.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class PonteTipoPagamento implements Serializable {
    private int id;
    private int Quantidade;
    private String TipoPagamento;
    /**
     * A String, not a boolean, so callers must compare it against the text values used by whatever
     * code fills it.
     */
    private String Confirmado;
    /**
     * Boxed Double, null until set, so unbox it only after a null check.
     */
    private Double ValorTotal;

    /**
     * The body is empty, so the four values passed in are discarded.
     */
    public PonteTipoPagamento(int id,
                              int Quantidade,
                              String TipoPagamento,
                              String Confirmado,
                              Double ValorTotal) {

    }
    /**
     * Self-assignments only, so the object keeps its defaults.
     */
    public PonteTipoPagamento() {
        this.id = id;
        this.Quantidade = Quantidade;
        this.TipoPagamento = TipoPagamento;
        this.Confirmado = Confirmado;
        this.ValorTotal = ValorTotal;
    }

    public String getConfirmado() {
        return Confirmado;
    }

    public void setConfirmado(String confirmado) {
        Confirmado = confirmado;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getQuantidade() {
        return Quantidade;
    }

    public void setQuantidade(int quantidade) {
        Quantidade = quantidade;
    }

    public String getTipoPagamento() {
        return TipoPagamento;
    }

    public void setTipoPagamento(String tipoPagamento) {
        TipoPagamento = tipoPagamento;
    }

    public Double getValorTotal() {
        return ValorTotal;
    }

    public void setValorTotal(Double valorTotal) {
        ValorTotal = valorTotal;
    }
}
