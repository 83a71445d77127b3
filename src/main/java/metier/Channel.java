/*
 * Extends RadioChannel with a logo id. Its constructor passes the image URL, the title and the
 * channel URL straight to RadioChannel, in that order.
 */
package metier;

/**
 * A RadioChannel that may also carry a bundled logo. No constructor sets idChannelImage, so it
 * stays null and only the image URL is shown.
 */
public class Channel extends RadioChannel {
    private Integer idChannelImage;

    public Channel(String urlChannelImage, String titreChannel, String urlChannel) {
        super(urlChannelImage, titreChannel, urlChannel);
    }

    /**
     * Drawable id of the bundled logo, used when getUrlChannelImage is empty.
     */
    public Integer getIdChannelImage() {
        return idChannelImage;
    }
}
