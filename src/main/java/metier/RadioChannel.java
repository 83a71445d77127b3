/*
 * Holds urlChannelImage, titreChannel and urlChannel for one entry; it is Serializable so
 * instances can go through Java object serialization, and the single constructor needs all three
 * values.
 */
package metier;

import java.io.Serializable;

public class RadioChannel implements Serializable{
    private String urlChannelImage;
    private String titreChannel;
    private String urlChannel;

    /**
     * The order is image URL, title, then channel URL; all three are Strings, so a swap still
     * compiles.
     */
    public RadioChannel(String urlChannelImage, String titreChannel, String urlChannel) {
        this.urlChannelImage = urlChannelImage;
        this.titreChannel = titreChannel;
        this.urlChannel = urlChannel;
    }

    public String getUrlChannel() {
        return urlChannel;
    }

    public void setUrlChannel(String urlChannel) {
        this.urlChannel = urlChannel;
    }

    public String getUrlChannelImage() {
        return urlChannelImage;
    }

    public void setUrlChannelImage(String urlChannelImage) {
        this.urlChannelImage = urlChannelImage;
    }

    public String getTitreChannel() {
        return titreChannel;
    }

    public void setTitreChannel(String titreChannel) {
        this.titreChannel = titreChannel;
    }
}
