/*
 * Immutable holder for one main-menu card: an int image id, a title and a description, set once in
 * the constructor and read through getters.
 */
package fendafen.com.osfuneraria.dominio;

/**
 * Um cartão do menu principal: figura, título e descrição.
 */
public class itens_menu {
    private int image;
    private String title;
    private String desc;

    public itens_menu(int image, String title, String desc) {
        this.image = image;
        this.title = title;
        this.desc = desc;
    }

    public int getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
