/*
 * Holds the table and column names that DbTrain uses for its schema, inserts and queries, so each
 * string must match the columns onCreate declares.
 */
package database;

public class DbTrainStructure {

    public DbTrainStructure() {}

    // Inner class that defines the table contents
    public static final class TrainEntity {
        public static final String TABLE_NAME = "train";
        public static final String ID = "id";
        public static final String DEPART = "depart";
        public static final String ARRIVEE = "arrivee";
        public static final String HEUREDEPART = "hdepart";
        public static final String HEUREARRIVEE = "harrivee";
        public static final String REMARQUE = "remarque";

    }
}
