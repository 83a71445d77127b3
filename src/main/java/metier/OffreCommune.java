/*
 * Carries titreOffre, urlOffre, urlImageOffre and dateOffre as strings with getters and setters.
 * It implements Serializable, so an instance can go through Java object serialization such as
 * SerializeHelper.serialize, as long as its fields stay serializable.
 */
package metier;

import java.io.Serializable;

public class OffreCommune implements Serializable {
    private String titreOffre;
    private String urlOffre;
    private String urlImageOffre;

    public String getDateOffre() {
        return dateOffre;
    }

    public void setDateOffre(String dateOffre) {
        this.dateOffre = dateOffre;
    }

    /**
     * dateOffre is declared below its accessors but is an ordinary field; the empty constructor
     * leaves all four fields null.
     */
    private String dateOffre;
    public OffreCommune(){}

    public OffreCommune(String titreOffre, String urlOffre, String urlImageOffre, String dateOffre) {
        this.titreOffre = titreOffre;
        this.urlOffre = urlOffre;
        this.urlImageOffre = urlImageOffre;
        this.dateOffre = dateOffre;
    }

    public String getTitreOffre() {
        return titreOffre;
    }

    public void setTitreOffre(String titreOffre) {
        this.titreOffre = titreOffre;
    }

    public String getUrlOffre() {
        return urlOffre;
    }

    public void setUrlOffre(String urlOffre) {
        this.urlOffre = urlOffre;
    }

    public String getUrlImageOffre() {
        return urlImageOffre;
    }

    public void setUrlImageOffre(String urlImageOffre) {
        this.urlImageOffre = urlImageOffre;
    }

}
