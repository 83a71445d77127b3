/*
 * Computes the bearing in degrees from a given position towards a fixed point whose coordinates
 * are held in radians; direction and distance are separate values that callers set and read.
 */
package metier;

public class Quibla {

    private static final double LONGITUDE_QUIBLA = Math.toRadians(39.82621);
    private static final double LATITUDE_QUIBLA = Math.toRadians(21.42252);
    private double direction;
    private double distance;

    public void setdirection(float direction) {
        this.direction = direction;

    }

    public void setdistance(double distance) {
        this.distance = distance;
    }


    public double getdirection() {
        return direction;

    }

    public double getdistance() {
        return distance;
    }


    // Bearing (in degrees) from the given position towards the Qibla
    public double degreeorientation(double longitude,double latitude) {

        double lat0 = Math.toRadians(latitude);
        double long0 = Math.toRadians(longitude);
        double theta;

        // Initial great-circle bearing via atan of the east over north components; atan only
        // returns -90 to 90, so the branches below move the result into the other half-plane when
        // needed. At the target point itself the ratio is 0/0 and the result is NaN.
        theta = Math.toDegrees(Math.atan(Math.sin(LONGITUDE_QUIBLA - long0) * Math.cos(LATITUDE_QUIBLA) / (Math.cos(lat0) * Math.sin(LATITUDE_QUIBLA) - Math.sin(lat0) * Math.cos(LONGITUDE_QUIBLA - long0) * Math.cos(LATITUDE_QUIBLA))));

        // The longitude test is true when the target lies west of the position along the shorter
        // way round, including positions more than 180° west of it. North of the target, a raw
        // angle in (-90, 0) while the target lies east becomes e.g. -30 + 180 = 150, and 157 after
        // the final offset.
        if ( (lat0>LATITUDE_QUIBLA) && (((long0>LONGITUDE_QUIBLA || long0<(LONGITUDE_QUIBLA  + Math.toRadians(-180.0))) && (theta>0 && theta<=90)) ||
                (!(long0>LONGITUDE_QUIBLA || long0<(LONGITUDE_QUIBLA + Math.toRadians(-180.0))) && (theta>-90 && theta<0)))) {
            theta+=180.0;
        }

        // South of the target the same two cases are shifted, with the boundary angles 90 and 0
        // treated the other way round; at exactly the target latitude neither block applies.
        if (lat0<LATITUDE_QUIBLA){
            if ((long0>LONGITUDE_QUIBLA || long0<(LONGITUDE_QUIBLA + Math.toRadians(-180.0))) && (theta>0 && theta<90)){
                theta+=180.0;
            }

            if (!(long0>LONGITUDE_QUIBLA) && !(long0<(LONGITUDE_QUIBLA + Math.toRadians(-180.0))) && (theta>-90 && theta<=0)){
                theta+=180.0;
            }
        }
        theta=theta+7.0;

        return theta;
    }

}
