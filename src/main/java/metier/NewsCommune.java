/*
 * Plain holder of one news item's four strings, set once by the constructor.
 */
package metier;

/**
 * One town-hall news item. url is a path on the commune site, without the host.
 */
public class NewsCommune {
    private String title;
    private String content;
    private String url;
    private String date;

    public NewsCommune(String title, String content, String url, String date) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /**
     * The host must be put in front of this path before it can be opened.
     */
    public String geturl() {
        return url;
    }

    public String getDate() {
        return date;
    }
}
