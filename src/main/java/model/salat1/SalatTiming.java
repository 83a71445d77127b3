/*
 * Plain mutable holder for six named daily prayer times, each kept as a String with no parsing or
 * checking. It can be built empty and filled through setters, or filled at once through the
 * six-argument constructor, whose parameters run in the order fajr, chourouk, dhohr, asr, moghrob,
 * icha, so arguments must follow that order.
 */
package model.salat1;

public class SalatTiming {
    private String fajr;
    private String chourouk;
    private String dhohr;
    private String asr;
    private String moghrob;
    private String icha;

    /**
     * Leaves all six times null until they are set.
     */
    public SalatTiming() {
    }

    public SalatTiming(String fajr, String chourouk, String dhohr, String asr, String moghrob, String icha) {
        this.fajr = fajr;
        this.chourouk = chourouk;
        this.dhohr = dhohr;
        this.asr = asr;
        this.moghrob = moghrob;
        this.icha = icha;
    }

    public String getFajr() {
        return fajr;
    }

    public void setFajr(String fajr) {
        this.fajr = fajr;
    }

    public String getChourouk() {
        return chourouk;
    }

    public void setChourouk(String chourouk) {
        this.chourouk = chourouk;
    }

    public String getDhohr() {
        return dhohr;
    }

    public void setDhohr(String dhohr) {
        this.dhohr = dhohr;
    }

    public String getAsr() {
        return asr;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public String getMoghrob() {
        return moghrob;
    }

    public void setMoghrob(String moghrob) {
        this.moghrob = moghrob;
    }

    public String getIcha() {
        return icha;
    }

    public void setIcha(String icha) {
        this.icha = icha;
    }
}
