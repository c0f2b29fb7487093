/*
 * Holds one stock-location record, serializable with Java serialization. It keeps an int id, an
 * int quantity, a location name and a branch id, all accessed through getter and setter pairs.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class PonteEstoqueLocal implements Serializable {

    private int id;
    private String LocalEstoque;
    private String FilialId;
    /**
     * A primitive int, so an unset quantity reads 0. This cannot be told apart from an actual zero
     * stock count.
     */
    private int Quantidade;

    /**
     * The parameter order puts Quantidade before LocalEstoque, which differs from the order in
     * which the fields are declared.
     */
    public PonteEstoqueLocal(int id, int Quantidade, String LocalEstoque,
                             String FilialId
    ) {


    }

    /**
     * Every line assigns a field to itself, so both ints stay 0 and both Strings stay null.
     */
    public PonteEstoqueLocal() {

        this.id = id;
        this.LocalEstoque = LocalEstoque;
        this.FilialId = FilialId;
        this.Quantidade = Quantidade;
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

    public String getLocalEstoque() {
        return LocalEstoque;
    }

    public void setLocalEstoque(String localEstoque) {
        LocalEstoque = localEstoque;
    }

    public String getFilialId() {
        return FilialId;
    }

    public void setFilialId(String filialId) {
        FilialId = filialId;
    }
}
