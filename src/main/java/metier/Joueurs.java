/*
 * Holds the fields nomJoueurs, poste, numJoueurs, naissanceJoueurs and urlImageJoueurs as plain
 * strings, read and changed through getters and setters. Nothing is parsed or checked, so each
 * value keeps exactly the text the caller supplies.
 */
package metier;

public class Joueurs {
    private String nomJoueurs;
    private String poste;
    /**
     * numJoueurs is a String, so leading zeros or non-digit text survive, and sorting on it is
     * textual: "10" sorts before "9".
     */
    private String numJoueurs;
    private String naissanceJoueurs;

    private String urlImageJoueurs;

    /**
     * The empty constructor leaves every field null until the setters fill it.
     */
    public Joueurs (){}
    public Joueurs(String nomJoueurs, String poste, String numJoueurs, String naissanceJoueurs, String urlImageJoueurs) {
        this.nomJoueurs = nomJoueurs;
        this.poste = poste;
        this.numJoueurs = numJoueurs;
        this.naissanceJoueurs = naissanceJoueurs;
        this.urlImageJoueurs =urlImageJoueurs;
    }

    public String getUrlImageJoueurs() {
        return urlImageJoueurs;
    }

    public void setUrlImageJoueurs(String urlImageJoueurs) {
        this.urlImageJoueurs = urlImageJoueurs;
    }

    public String getNomJoueurs() {
        return nomJoueurs;
    }

    public void setNomJoueurs(String nomJoueurs) {
        this.nomJoueurs = nomJoueurs;
    }

    public String getPoste() {
        return poste;
    }

    public void setPoste(String poste) {
        this.poste = poste;
    }

    public String getNumJoueurs() {
        return numJoueurs;
    }

    public void setNumJoueurs(String numJoueurs) {
        this.numJoueurs = numJoueurs;
    }

    public String getNaissanceJoueurs() {
        return naissanceJoueurs;
    }

    public void setNaissanceJoueurs(String naissanceJoueurs) {
        this.naissanceJoueurs = naissanceJoueurs;
    }
}
