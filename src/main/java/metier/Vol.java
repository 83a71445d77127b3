/*
 * Holds one Vol record as strings: numVol, nomCompagnie, urlDetail, the two aeroport values,
 * tempsDepart, tempsARrivee, tempsEstim and Remarque, each with a getter and a setter. Nothing is
 * parsed, so times and numbers keep the caller's text and cannot be compared or computed here.
 */
package metier;

public class Vol {
    private String numVol;
    private String nomCompagnie;
    private String urlDetail;
    private String aeroportDepart;
    private String aeroportArrivee;
    private String tempsDepart;
    /**
     * Both values are plain strings, so any difference between tempsARrivee and tempsEstim has to
     * be worked out by the caller.
     */
    private String tempsARrivee, tempsEstim;
    /**
     * The field is Remarque with a capital R while the setter's parameter is remarque, which is
     * why setRemarque can assign without this.
     */
    private String Remarque;

    /**
     * The empty constructor leaves every field null.
     */
    public Vol(){}
    /**
     * Nine String arguments in the order numVol, nomCompagnie, urlDetail, aeroportDepart,
     * aeroportArrivee, tempsDepart, tempsARrivee, tempsEstim, Remarque; a misordered call still
     * compiles and fills the wrong fields.
     */
    public Vol (String numVol, String nomCompagnie, String urlDetail, String aeroportDepart, String aeroportArrivee, String tempsDepart, String tempsARrivee, String tempsEstim, String Remarque){
        this.numVol = numVol;
        this.nomCompagnie = nomCompagnie;
        this.urlDetail = urlDetail;
        this.aeroportDepart = aeroportDepart;
        this.aeroportArrivee = aeroportArrivee;
        this.tempsDepart = tempsDepart;
        this.tempsARrivee = tempsARrivee;
        this.tempsEstim = tempsEstim;
        this.Remarque = Remarque;
    }

        public String getNumVol() {
        return numVol;
    }

    public void setNumVol(String numVol) {
        this.numVol = numVol;
    }

    public String getNomCompagnie() {
        return nomCompagnie;
    }

    public void setNomCompagnie(String nomCompagnie) {
        this.nomCompagnie = nomCompagnie;
    }

    /**
     * The urlDetail accessors use a lowercase u, geturlDetail and seturlDetail, and callers must
     * use these exact names.
     */
    public String geturlDetail() {
        return urlDetail;
    }

    public void seturlDetail(String urlDetail) {
        this.urlDetail = urlDetail;
    }

    public String getAeroportDepart() {
        return aeroportDepart;
    }

    public void setAeroportDepart(String aeroportDepart) {
        this.aeroportDepart = aeroportDepart;
    }

    public String getAeroportArrivee() {
        return aeroportArrivee;
    }

    public void setAeroportArrivee(String aeroportArrivee) {
        this.aeroportArrivee = aeroportArrivee;
    }

    public String getTempsDepart() {
        return tempsDepart;
    }

    public void setTempsDepart(String tempsDepart) {
        this.tempsDepart = tempsDepart;
    }

    public String getTempsARrivee() {
        return tempsARrivee;
    }

    public void setTempsARrivee(String tempsARrivee) {
        this.tempsARrivee = tempsARrivee;
    }

    public String getTempsEstim() {
        return tempsEstim;
    }

    public void setTempsEstim(String tempsEstim) {
        this.tempsEstim = tempsEstim;
    }

    public String getRemarque() {
        return Remarque;
    }

    public void setRemarque(String remarque) {
        Remarque = remarque;
    }
}
