/*
 * Holds one document record tied to a client, serializable with Java serialization. It keeps an
 * int id and String values for client id, location, description, file name, path, extension and a
 * principal marker. Each value is read and written through its getter and setter pair, with no
 * checks.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class PonteDocumentos implements Serializable {

    private int id;
    private String ClienteId;
    private String Local;
    private String Descricao;
    private String Arquivo;
    private String Caminho;
    /**
     * The extension is kept as given. Whether it includes a leading dot is not decided here.
     */
    private String Extencao;
    /**
     * The principal marker is a String rather than a boolean, so callers must compare its text to
     * test it.
     */
    private String Principal;

    public PonteDocumentos(int id, String ClienteId, String Local, String Descricao
            , String Arquivo, String Caminho, String Extencao, String principal) {


    }

    /**
     * Every line assigns a field to itself, so id stays 0 and each String stays null until it is
     * set.
     */
    public PonteDocumentos() {
        this.id = id;
        this.ClienteId = ClienteId;
        this.Local = Local;
        this.Descricao = Descricao;
        this.Arquivo = Arquivo;
        this.Caminho = Caminho;
        this.Extencao = Extencao;
        this.Principal = Principal;
    }

    public String getLocal() {
        return Local;
    }

    public void setLocal(String local) {
        Local = local;
    }

    public String getPrincipal() {
        return Principal;
    }

    public void setPrincipal(String principal) {
        Principal = principal;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getClienteId() {
        return ClienteId;
    }

    public void setClienteId(String clienteId) {
        ClienteId = clienteId;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getArquivo() {
        return Arquivo;
    }

    public void setArquivo(String arquivo) {
        Arquivo = arquivo;
    }

    /**
     * Returns the stored path text. Nothing here checks that a file exists there.
     */
    public String getCaminho() {
        return Caminho;
    }

    public void setCaminho(String caminho) {
        Caminho = caminho;
    }

    public String getExtencao() {
        return Extencao;
    }

    public void setExtencao(String extencao) {
        Extencao = extencao;
    }


}
