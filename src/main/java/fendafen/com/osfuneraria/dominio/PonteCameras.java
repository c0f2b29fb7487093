/*
 * Holds one camera entry, serializable with Java serialization. It keeps an int id and four
 * Strings: name, location, an online address and a status. Each value is reached through its
 * getter and setter pair.
 */
package fendafen.com.osfuneraria.dominio;

import java.io.Serializable;

public class PonteCameras implements Serializable {

    private int id;
    private String NomeCamera;
    private String LocalCamera;
    /**
     * The online address is kept as a String, and no URL format is checked.
     */
    private String EnderecoOnline;
    private String Status;

    public PonteCameras(int id, String NomeCamera, String LocalCamera, String EnderecoOnline,
                        String Status){
    }


    /**
     * Every line assigns a field to itself, so id stays 0 and every String stays null until a
     * setter is called.
     */
    public PonteCameras(){
        this.id = id;
        this.NomeCamera = NomeCamera;
        this.LocalCamera = LocalCamera;
        this.EnderecoOnline = EnderecoOnline;
        this.Status = Status;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public String getNomeCamera() {
        return NomeCamera;
    }

    public void setNomeCamera(String nomeCamera) {
        NomeCamera = nomeCamera;
    }

    public String getLocalCamera() {
        return LocalCamera;
    }

    public void setLocalCamera(String localCamera) {
        LocalCamera = localCamera;
    }

    public String getEnderecoOnline() {
        return EnderecoOnline;
    }

    public void setEnderecoOnline(String enderecoOnline) {
        EnderecoOnline = enderecoOnline;
    }

    /**
     * Returns the status text exactly as stored, with no fixed set of values enforced here.
     */
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
