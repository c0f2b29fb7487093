/*
 * Holds an int picture value together with a title. Both are set once in the constructor and can
 * only be read afterward, because there are no setters.
 */
package fendafen.com.osfuneraria.dominio;

public class Item {
    private int mPicture;
    private String mTitle;

    public int getPicture() {
        return mPicture;
    }

    public Item(int mPicture, String mTitle) {
        this.mPicture = mPicture;
        this.mTitle = mTitle;
    }

    public String getTitle() {
        return mTitle;
    }


}
