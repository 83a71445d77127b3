/*
 * Holds the data of one match between side A and side B: names, image URLs, scores, a journee
 * number, date, etat, mitemps and a channel URL, plus a follow flag. Apart from journee and follow
 * every field is a String, so scores and dates keep whatever text the caller gives, and no
 * comparison or arithmetic is done on them here.
 */
package metier;

public class Match {
 private String equipeA, equipeB, scoreEquipA, scoreEquipB, dateMatch, etat, mitemps, urlImageEquipeA, urlImageEquipeB, urlChannel;
 /**
  * journee is a boxed Integer, so it can be null and getJournee then returns null; unboxing that
  * result to an int throws.
  */
 private Integer journee;
 /**
  * Neither constructor sets follow, so it starts false and changes only through setFollow.
  */
 private boolean follow;

    public Match() {
    }
    /**
     * Argument order here puts each side's image URL right after its name and journee before the
     * scores; since most arguments are Strings, a swapped pair still compiles and lands in the
     * wrong field.
     */
    public Match(String equipeA, String urlImageEquipeA, String equipeB, String urlImageEquipeB, Integer journee, String scoreEquipA, String scoreEquipB, String dateMatch, String etat, String mitemps,String urlChannel){
        this.equipeA = equipeA;
        this.urlImageEquipeA = urlImageEquipeA;
        this.equipeB = equipeB;
        this.urlImageEquipeB = urlImageEquipeB;
        this.journee = journee;
        this.scoreEquipA = scoreEquipA;
        this.scoreEquipB = scoreEquipB;
        this.dateMatch = dateMatch;
        this.etat = etat;
        this.mitemps = mitemps;
        this.urlChannel = urlChannel;
    }

    /**
     * In this shorter form both scores come before journee, and urlImageEquipeA, urlImageEquipeB
     * and urlChannel stay null.
     */
    public Match(String equipeA, String equipeB, String scoreEquipA, String scoreEquipB, Integer journee, String dateMatch, String etat, String mitemps){
        this.equipeA = equipeA;
        this.equipeB = equipeB;
        this.scoreEquipA = scoreEquipA;
        this.scoreEquipB = scoreEquipB;
        this.journee = journee;
        this.dateMatch = dateMatch;
        this.etat = etat;
        this.mitemps = mitemps;
    }

    public boolean getFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public String getUrlChannel() {
        return urlChannel;
    }

    public void setUrlChannel(String urlChannel) {
        this.urlChannel = urlChannel;
    }

    public String getUrlImageEquipeA() {
            return urlImageEquipeA;
        }

        public void setUrlImageEquipeA(String urlImageEquipeA) {
            this.urlImageEquipeA = urlImageEquipeA;
        }

        public String getUrlImageEquipeB() {
            return urlImageEquipeB;
        }

        public void setUrlImageEquipeB(String urlImageEquipeB) {
            this.urlImageEquipeB = urlImageEquipeB;
        }

        public String getEtat() {
            return etat;
        }

        public void setEtat(String etat) {
            this.etat = etat;
        }

        public String getMitemps() {
            return mitemps;
        }

        public void setMitemps(String mitemps) {
            this.mitemps = mitemps;
        }

        public String getDateMatch() {
            return dateMatch;
        }

        public void setDateMatch(String dateMatch) {
            this.dateMatch = dateMatch;
        }

        public String getEquipeA() {
        return equipeA;
    }

    public void setEquipeA(String equipeA) {
        this.equipeA = equipeA;
    }

    public String getEquipeB() {
        return equipeB;
    }

    public void setEquipeB(String equipeB) {
        this.equipeB = equipeB;
    }

    public String getScoreEquipA() {
        return scoreEquipA;
    }

    public void setScoreEquipA(String scoreEquipA) {
        this.scoreEquipA = scoreEquipA;
    }

    public String getScoreEquipB() {
        return scoreEquipB;
    }

    public void setScoreEquipB(String scoreEquipB) {
        this.scoreEquipB = scoreEquipB;
    }

    public Integer getJournee() {
        return journee;
    }

    public void setJournee(Integer journee) {
        this.journee = journee;
    }
}
