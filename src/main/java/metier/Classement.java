/*
 * Plain holder of one standings row of nine strings, filled once by the constructor and read
 * through getters, with no setters.
 */
package metier;

/**
 * One standings row, all nine values kept as the text read from the page. groupe is "a" or "b".
 */
public class Classement {
    private String tvPoints;
    private String tvNomEquipe;
    private String tvJouee;
    private String tvNulle;
    private String tvVictoire;
    private String tvDefaite;
    private String tvClassement;
    private String tvPlusMoins;
    private String groupe;

    /**
     * All nine are Strings, so swapped arguments compile unnoticed. The order is tvPoints,
     * tvNomEquipe, tvJouee, tvNulle, tvVictoire, tvDefaite, tvClassement, tvPlusMoins, groupe.
     */
    public Classement(String tvPoints, String tvNomEquipe, String tvJouee, String tvNulle, String tvVictoire, String tvDefaite, String tvClassement, String tvPlusMoins, String groupe) {
        this.tvPoints = tvPoints;
        this.tvNomEquipe = tvNomEquipe;
        this.tvJouee = tvJouee;
        this.tvNulle = tvNulle;
        this.tvVictoire = tvVictoire;
        this.tvDefaite = tvDefaite;
        this.tvClassement = tvClassement;
        this.tvPlusMoins = tvPlusMoins;
        this.groupe = groupe;
    }

    /**
     * This is text, not a number: sorting on it compares strings, so "9" comes after "12".
     */
    public String getTvPoints() {
        return tvPoints;
    }

    public String getTvNomEquipe() {
        return tvNomEquipe;
    }

    public String getTvJouee() {
        return tvJouee;
    }

    public String getTvNulle() {
        return tvNulle;
    }

    public String getTvVictoire() {
        return tvVictoire;
    }

    public String getTvDefaite() {
        return tvDefaite;
    }

    public String getTvClassement() {
        return tvClassement;
    }

    public String getTvPlusMoins() {
        return tvPlusMoins;
    }

    public String getGroupe() {
        return groupe;
    }
}
