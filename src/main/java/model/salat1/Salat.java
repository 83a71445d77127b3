/*
 * Maps the prayer-times answer onto nested beans. The top level carries the status code and a data
 * object, data carries only the timings, and timings holds the named times as plain strings.
 * Callers reach a time through getData().getTimings() and then its getter.
 */
package model.salat1;

import com.google.gson.annotations.SerializedName;

/**
 * Gson bean for the api.aladhan.com timingsByCity answer. code is 200 on success; the times are
 * "HH:mm" strings.
 */
public class Salat {
    private Integer code;
    private Data data;

    public Integer getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * Data exists only to reach the timings object nested one level down in the answer.
     */
    public static class Data {
        private Timings timings;

        public Timings getTimings() {
            return timings;
        }
    }

    public static class Timings {
        /**
         * The answer's keys start with a capital letter, so each field names its key explicitly.
         * Without the annotation Gson would look for the lowercase field name and leave the field
         * null.
         */
        @SerializedName("Fajr")
        private String fajr;
        @SerializedName("Sunrise")
        private String sunrise;
        @SerializedName("Dhuhr")
        private String dhuhr;
        @SerializedName("Asr")
        private String asr;
        @SerializedName("Sunset")
        private String sunset;
        @SerializedName("Maghrib")
        private String maghrib;
        @SerializedName("Isha")
        private String isha;

        public String getFajr() {
            return fajr;
        }

        public String getSunrise() {
            return sunrise;
        }

        public String getDhuhr() {
            return dhuhr;
        }

        public String getAsr() {
            return asr;
        }

        public String getSunset() {
            return sunset;
        }

        public String getMaghrib() {
            return maghrib;
        }

        public String getIsha() {
            return isha;
        }
    }
}
