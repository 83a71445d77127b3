/*
 * Plain holder of one news item's six strings, with no checks on them.
 */
package metier;

/**
 * One news item. All fields are strings and are kept as given; the row adapters call trim and
 * compareTo on them, so none should be null.
 */
public class Article {
    private String titre;
    private String desc;
    private String targetUrl;
    private String date;
    private String source;
    private String urlImage;

    /**
     * All six are Strings, so swapped arguments compile unnoticed. The order is titre, desc,
     * targetUrl, date, source, urlImage.
     */
    public Article(String titre, String desc, String targetUrl, String date, String source, String urlImage) {
        this.titre = titre;
        this.desc = desc;
        this.targetUrl = targetUrl;
        this.date = date;
        this.source = source;
        this.urlImage = urlImage;
    }

    /**
     * Teaser form with no description and no date: both are left empty, not null.
     */
    public Article(String targetUrl, String urlImage, String titre, String source) {
        // The argument order differs from the six-string constructor: targetUrl, urlImage, titre,
        // source. Here they are rearranged into that constructor's order.
        this(titre, "", targetUrl, "", source, urlImage);
    }

    public String getTitre() {
        return titre;
    }

    public String getDesc() {
        return desc;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getDate() {
        return date;
    }

    /**
     * Lowercase key of the site the article comes from, e.g. "turess"; it picks the fallback logo
     * and the page parser.
     */
    public String getSource() {
        return source;
    }

    public String getUrlImage() {
        return urlImage;
    }
}
