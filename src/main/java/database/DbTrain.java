/*
 * Stores train timetable rows in a local SQLite file through SQLiteOpenHelper. Callers add rows
 * with insertTrain or bulkInsert, find them by departure and arrival with searchTrain, and clear
 * them with deleteTrains or by deleting the file. Column names come from
 * DbTrainStructure.TrainEntity, so the schema and the queries agree only while those constants
 * match the literal column names written in onCreate.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

import model.TrainCsvBean;

public class DbTrain extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade run on existing installs, which discards every stored row.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "train.db";
    private static Context ctx;

    public DbTrain(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key spans id, departure, arrival and departure time, so one id may hold several
        // legs. Column names other than id are written as literals here, so renaming a constant in
        // DbTrainStructure without editing this string breaks inserts and queries. Times are TEXT
        // and compare as strings.
        db.execSQL("CREATE TABLE " + DbTrainStructure.TrainEntity.TABLE_NAME + " ("+DbTrainStructure.TrainEntity.ID+" INTEGER "+",depart TEXT ,arrivee TEXT ,hdepart TEXT ,harrivee TEXT,remarque TEXT ,PRIMARY KEY("+DbTrainStructure.TrainEntity.ID+","+DbTrainStructure.TrainEntity.DEPART+","+DbTrainStructure.TrainEntity.ARRIVEE+","+DbTrainStructure.TrainEntity.HEUREDEPART+"))");
    }

    /**
     * Checks only that the file exists, without opening it, so a file with no table still counts;
     * any error during the lookup yields false.
     */
    public static boolean databaseExist(Context context) {
        try {
            File database = context.getDatabasePath(DATABASE_NAME);
            if(database.exists()) {
                return true;
            }
            else{
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is no migration: on an upgrade the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + DbTrainStructure.TrainEntity.TABLE_NAME);
        onCreate(db);
    }


    public Void bulkInsert(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();

        for(int i = 0;i<=values.size();i++){
            Integer id = (Integer) values.get(DbTrainStructure.TrainEntity.ID);
            String depart = (String) values.get(DbTrainStructure.TrainEntity.DEPART);
            String arrivee = (String) values.get(DbTrainStructure.TrainEntity.ARRIVEE);
            String heureDepart = (String) values.get(DbTrainStructure.TrainEntity.HEUREDEPART);
            String heureArrivee = (String) values.get(DbTrainStructure.TrainEntity.HEUREARRIVEE);
            String remarque = (String) values.get(DbTrainStructure.TrainEntity.REMARQUE);

            // Each insert runs in its own transaction. An exception is swallowed and
            // setTransactionSuccessful is skipped, so endTransaction rolls that insert back and
            // the loop goes on.
            db.beginTransaction();
            try {
                TrainCsvBean train = new TrainCsvBean(id, depart, arrivee, heureDepart, heureArrivee,remarque);
                this.insertTrain(train);
                db.setTransactionSuccessful();
            }catch(Exception e){
            }
            db.endTransaction();
        }
        return null;
    }

    public long insertTrain(TrainCsvBean train) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DbTrainStructure.TrainEntity.ID, train.get_id());
        values.put(DbTrainStructure.TrainEntity.DEPART, train.getDepart());
        values.put(DbTrainStructure.TrainEntity.ARRIVEE, train.getArrivee());
        values.put(DbTrainStructure.TrainEntity.HEUREDEPART,train.getHeureDepart());
        values.put(DbTrainStructure.TrainEntity.HEUREARRIVEE,train.getHeureArrivee());
        values.put(DbTrainStructure.TrainEntity.REMARQUE,train.getRemarque());

        // insert returns the new row id, or -1 when the insert fails, as on a duplicate key,
        // rather than throwing.
        return db.insert(DbTrainStructure.TrainEntity.TABLE_NAME, null, values);
    }

    public Cursor searchTrain(String depart,String arrivee) {
        String[] columns = new String[]{DbTrainStructure.TrainEntity.ID,
                DbTrainStructure.TrainEntity.DEPART,
                DbTrainStructure.TrainEntity.ARRIVEE,
                DbTrainStructure.TrainEntity.HEUREDEPART,
                DbTrainStructure.TrainEntity.HEUREARRIVEE,
                DbTrainStructure.TrainEntity.REMARQUE};

        String[] param = new String[]{depart,arrivee};
        // Both arguments are bound to LIKE, so callers may pass % or _ wildcards; with none, the
        // match is exact apart from ASCII case.
        String selectQuery = DbTrainStructure.TrainEntity.DEPART + " like ? " +
                "and "+  DbTrainStructure.TrainEntity.ARRIVEE+ " like ?";

        SQLiteDatabase db = this.getReadableDatabase();

        // The caller owns the returned cursor and must close it.
        return db.query(
                DbTrainStructure.TrainEntity.TABLE_NAME, columns, selectQuery, param,
                null, // don't group the rows
                null, // don't filter by row groups
                null // don't sort
        );
    }

    public void deleteDatabase(Context context){
        File database = context.getDatabasePath(DATABASE_NAME);
        // The boolean result is ignored, so a missing file passes silently.
        database.delete();
    }

    public void deleteTrains() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = null;
        // A null selection removes every row but keeps the table.
        db.delete(DbTrainStructure.TrainEntity.TABLE_NAME, selection, null);
    }



}
