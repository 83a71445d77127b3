/*
 * Stores nom_ph, adresse_ph, tel_ph, type, closedopen and a LongLat position for one entry, set
 * together by the single constructor and changed afterwards through setters.
 */
package metier;

public class Pharmacie{

    /**
     * With no empty constructor, every instance needs all six values up front; ll keeps the same
     * LongLat reference that was passed in, so later changes to that object show through getLl.
     */
    public Pharmacie(String nom_ph, String adresse_ph, String tel_ph, String type, String closedopen, LongLat ll) {
        this.nom_ph = nom_ph;
        this.adresse_ph = adresse_ph;
        this.tel_ph = tel_ph;
        this.type = type;
        this.closedopen = closedopen;
        this.ll = ll;
    }

    private String nom_ph;
    private String adresse_ph;
    private String tel_ph;
    private String type;
    /**
     * closedopen is a free String; nothing in this class limits it to particular values.
     */
    private String closedopen;
    private LongLat ll;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClosedopen() {
        return closedopen;
    }

    public void setClosedopen(String closedopen) {
        this.closedopen = closedopen;
    }

    public String getNom_ph() {
        return nom_ph;
    }

    public void setNom_ph(String nom_ph) {
        this.nom_ph = nom_ph;
    }

    public String getAdresse_ph() {
        return adresse_ph;
    }

    public void setAdresse_ph(String adresse_ph) {
        this.adresse_ph = adresse_ph;
    }

    public String getTel_ph() {
        return tel_ph;
    }

    public void setTel_ph(String tel_ph) {
        this.tel_ph = tel_ph;
    }

    public LongLat getLl() {
        return ll;
    }

    public void setLl(LongLat ll) {
        this.ll = ll;
    }

}
