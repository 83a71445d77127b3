/*
 * Plain holder of one bank's rates for a currency, set once by the constructor.
 */
package metier;

/**
 * One bank's rates for a currency. statut holds the currency code; sell comes before buy in the
 * constructor.
 */
public class Devise {
    private String statut;
    private double vente;
    private double achat;
    private String urlBanque;
    private String nomBanque;

    /**
     * Both rates are double, so swapping them compiles unnoticed. Nothing checks for zero or
     * negative rates.
     */
    public Devise(String statut, double vente, double achat, String urlBanque, String nomBanque) {
        this.statut = statut;
        this.vente = vente;
        this.achat = achat;
        this.urlBanque = urlBanque;
        this.nomBanque = nomBanque;
    }

    public String getstatut() {
        return statut;
    }

    public double getVente() {
        return vente;
    }

    public double getAchat() {
        return achat;
    }

    public String getUrlBanque() {
        return urlBanque;
    }

    public String getNomBanque() {
        return nomBanque;
    }
}
