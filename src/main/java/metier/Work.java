/*
 * Plain holder of one job offer's six strings, set once by the constructor.
 */
package metier;

/**
 * One job offer. All fields are strings kept as given; urlimage holds "anonymous" when the offer
 * has no image.
 */
public class Work {
    private String titre;
    private String contenu;
    private String urlimage;
    private String urlofrre;
    private String date;
    private String source;

    /**
     * Six Strings in a fixed order, with urlimage before urlofrre; a swapped pair compiles
     * unnoticed.
     */
    public Work(String titre, String contenu, String urlimage, String urlofrre, String date, String source) {
        this.titre = titre;
        this.contenu = contenu;
        this.urlimage = urlimage;
        this.urlofrre = urlofrre;
        this.date = date;
        this.source = source;
    }

    public String getTitre() {
        return titre;
    }

    public String getContenu() {
        return contenu;
    }

    /**
     * Compare with "anonymous" before loading, since that value is not a URL.
     */
    public String getUrlimage() {
        return urlimage;
    }

    public String getUrlofrre() {
        return urlofrre;
    }

    public String getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }
}
