/*
 * Shows train timetables between two stations picked in spinners, read from a local database that
 * is filled from two raw timetable resources, one per direction. When the view is created and
 * neither the database nor an import exists, a progress dialog opens and a DownloadTrain task
 * parses each resource line by line, inserting one record for every pair of stations a train stops
 * at. The search button queries DbTrain for the selected pair and refills the list behind the
 * RecyclerView adapter. The update button deletes the database and reruns the import. The running
 * task is kept in the static General.taskDownloadTrain, and that field being null is what allows a
 * new import to start.
 */
package ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import database.DbTrain;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import model.TrainCsvBean;

import staticclass.General;

import ui.adapter.TrainAdapter;

public class TrainFragment extends Fragment {
    private RecyclerView rvTrain;
    private TrainAdapter trainAdapter;
    private Context ctx;
    /**
     * Backing list shared with trainAdapter, so search results must be added to this same
     * instance; replacing it would leave the adapter showing the old list.
     */
    private List<TrainCsvBean> listtrain;
    private Button btnSearch, btnUpdateLocal;
    private Spinner spDepart, spArrivee;

    /**
     * Shared by the search handler and the background import; it must be assigned before
     * DownloadTrain.execute because readCsvLocally inserts through it on the worker thread.
     */
    private DbTrain dbTrain;

    /**
     * Matches the 32 entries of idStations and is used to mirror a field index for the
     * Mahdia-to-Sousse file, whose columns run in reverse station order.
     */
    private Integer NBR_STATIONS = 32;
    private String idStations[] = {"Sousse Beb Ejdid", "Sousse Med V", "Sousse Sud", "Sousse Zone I", "Sahline", "Sahline Sabkha", "Hotels", "Aéroport", "La faculté", "Monastir", "El Omrane", "Zone Industrielle", "Frina", "Kniss Bembla", "Bennane", "Bouhjar", "Lamta", "Sayada", "Ksar Hlel Zone I", "Ksar Hlel", "Moknine Gribaa", "Moknine", "Moknine Zone I", "Teboulba Zone I", "Teboulba", "Bekalta", "Baghdadi", "Mahdia Zone T", "Sidi Masouad", "Borj El Arif", "Ezzahra", "Mahdia"};
    /**
     * One entry per non-empty line of the Sousse-to-Mahdia resource, in file order; 23 entries
     * each here and in idTrainMahdia, so 46 lines in all, which is NBR_LIGNE. The first three
     * characters are the train number and any trailing asterisks choose the flag stored with the
     * record.
     */
    private String idTrainSousse[] = {"501**", "505*", "507", "509*", "511", "513**", "517", "519**", "521", "523", "525", "527", "529", "531", "533", "535", "537", "539", "541", "543", "545", "547", "549"};
    private String idTrainMahdia[] = {"506**", "508", "510*", "512*", "514*", "516", "518", "522", "524", "528", "530**", "532", "534", "536", "538", "540", "542", "544", "546", "548", "550", "552", "554"};

    /**
     * Index of the current non-empty line within the file being read, used to pick the train id;
     * reset to 0 before each file.
     */
    private Integer row = 0;
    /**
     * Count of lines processed across both files, published as progress: 0 to 22 for the first
     * file, then 23 to 45 for the second.
     */
    private Integer percentage = 0;

    private DecimalFormat df;
    private ProgressDialog mProgressDialog;


    public TrainFragment()
    {

    }
    /**
     * ctx is set again from the host in onViewCreated, also when the system recreates the
     * fragment through the no-argument constructor.
     */
    public TrainFragment(Context context)
    {
        ctx = context;
    }
    /**
     * Must run after init, since it uses rvTrain.
     */
    private void initAdapter() {
        listtrain = new ArrayList<>();
        trainAdapter = new TrainAdapter(ctx, listtrain);
        rvTrain.setAdapter(trainAdapter);
        rvTrain.setHasFixedSize(true);
        rvTrain.setLayoutManager(new LinearLayoutManager(ctx));
    }

    private void init(View v) {
        rvTrain = v.findViewById(R.id.rvTrain);
        btnSearch = v.findViewById(R.id.btnSearch);
        btnUpdateLocal = v.findViewById(R.id.btnUpdateLocal);
        spDepart = v.findViewById(R.id.spDepart);
        spArrivee = v.findViewById(R.id.spArrivee);
    }


    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ctx = getActivity();
        init(view);
        initAdapter();

        df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        // The null check on the static task keeps a recreated view from starting a second import
        // while one still runs; if the database already exists, dbTrain stays null until the
        // search handler creates it.
        if(DbTrain.databaseExist(ctx) == false && General.taskDownloadTrain == null)
        {
            dbTrain = new DbTrain(ctx);
            mProgressDialog = new ProgressDialog(ctx);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage("Insertion des horaires de train Veuillez patientez SVP...");
            mProgressDialog.show();
            // The progress is reset before the new task is stored and started, so the dialog does
            // not start from a previous run's value.
            General.progress = 0;
            General.taskDownloadTrain = new DownloadTrain();
            General.taskDownloadTrain.execute("localy");
        }
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listtrain.clear();
                trainAdapter.notifyDataSetChanged();
                // dbTrain is null here whenever the database already existed when the view was
                // created.
                if(dbTrain == null)
                {
                    dbTrain = new DbTrain(ctx);
                }
                // The cursor columns are read by position, so the query must return number,
                // departure station, arrival station, departure time, arrival time and flag in
                // that order, matching the TrainCsvBean constructor.
                Cursor cursor = dbTrain.searchTrain(spDepart.getSelectedItem().toString(), spArrivee.getSelectedItem().toString());
                while (cursor.moveToNext())
                {
                    listtrain.add(new TrainCsvBean(cursor.getInt(0),
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5)));
                    trainAdapter.notifyDataSetChanged();
                }

            }
        });
        btnUpdateLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old database is deleted and closed before a new DbTrain is opened for the
                // import. If a task is stored but not RUNNING, the click does nothing; a finished
                // task does not block a new import because onPostExecute clears the field.
                if(General.taskDownloadTrain == null) {
                    dbTrain = new DbTrain(ctx);
                    dbTrain.deleteDatabase(ctx);
                    dbTrain.close();

                    mProgressDialog = new ProgressDialog(ctx);
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mProgressDialog.setMessage("Insertion des horaires de train Veuillez patientez SVP...");
                    mProgressDialog.show();
                    dbTrain = new DbTrain(ctx);
                    General.progress = 0;
                    General.taskDownloadTrain = new DownloadTrain();
                    General.taskDownloadTrain.execute("localy");
                }
                else if(General.taskDownloadTrain != null && General.taskDownloadTrain.getStatus() == AsyncTask.Status.RUNNING)
                    Toast.makeText(ctx, "Mise à jour de la base de données est en cours patientez SVP ...", Toast.LENGTH_LONG).show();
            }
        });

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_train, container, false);
    }

    private class DownloadTrain extends AsyncTask<String, Integer, Void> {
        /**
         * 23 lines per direction times two files; dividing the line count by it turns it into a
         * percentage.
         */
        private final Integer NBR_LIGNE = 46;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting here, before doInBackground, makes each run count from zero even after an
            // earlier import.
            row = 0;
            percentage = 0;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Clearing the static field re-enables the update button and the automatic import
            // check in onViewCreated.
            General.taskDownloadTrain = null;
            mProgressDialog.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Example: percentage 23, the first line of the second file, gives 23 / 46 * 100 = 50,
            // so the bar shows 50. The last line, 45, shows 97 after the int cast, and the dialog
            // is dismissed in onPostExecute.
            General.progress = ((float) values[0] / NBR_LIGNE) * 100;
            mProgressDialog.setProgress((int) General.progress);
        }
        @Override
        protected Void doInBackground(String... strings) {
            // Any other argument does nothing, but onPostExecute still runs and clears the task.
            if(strings[0].compareTo("localy")==0) {
                readCsvLocally("sousse");
                row = 0;
                // The second file continues the count from 23, after the 23 lines of the first
                // file.
                percentage = 23;
                readCsvLocally("mahdia");
            }
            return null;
        }
        public void readCsvLocally(String ville)
        {
            InputStream inputStream = null;

            // "sousse" selects the Sousse-to-Mahdia resource; any other value reads the reverse
            // direction.
            if(ville.compareTo("sousse")==0) inputStream = TrainFragment.this.ctx.getResources().openRawResource(R.raw.soussemahdia);
            else inputStream = TrainFragment.this.ctx.getResources().openRawResource(R.raw.mahdiasousse);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            TrainCsvBean trainCsvBean;
            try {
                while ((line = reader.readLine()) != null) {
                    // Empty lines are skipped and advance neither row nor percentage, so only
                    // non-empty lines map to train ids.
                    if(line.length() > 0)
                    {
                        // Each time takes 6 characters ("HH:MM" plus separator); pair every station with each later one
                        Integer start = 0, end = start + 6;
                        // Field k starts at character 6 * k. For each departure field start, end
                        // walks over every later field, so a line with 32 fields yields 32 * 31 /
                        // 2 = 496 candidate pairs. A pair where either time is missing is skipped.
                        while(start < line.length())
                        {
                            while(end < line.length())
                            {
                                trainCsvBean = null;
                                if(ville.compareTo("sousse")==0)    trainCsvBean = trainSousseMahdia(row, line, start, end);
                                else trainCsvBean = trainMahdiaSousse(row, line, start, end);

                                // A null bean means one of the two stations is not served; only
                                // real pairs produce progress and an insert.
                                if(trainCsvBean != null)
                                {
                                    publishProgress(percentage);
                                    dbTrain.insertTrain(trainCsvBean);
                                }
                                end +=6;
                            }
                            start+=6;
                            // end is reset one field past the new start. For the last field, end
                            // is already past the line, so no pair is formed.
                            end=start+6;
                        }
                        // Any line beyond the 23 train ids raises an index error, which the catch
                        // below logs; reading of that file then stops.
                        row++;
                        percentage++;
                    }

                }
            }  catch (Exception e) {
                Log.w("devtag", e.getMessage());
            } finally {
                try {
                    // Closing in finally releases the resource even when parsing fails part way.
                    inputStream.close();
                } catch (IOException e) {

                }
            }

        }
        TrainCsvBean trainMahdiaSousse(Integer row, String line, Integer start, Integer end)
        {
            TrainCsvBean trainCsvBean = null;
            // Example: "510*" gives train 510, and its length of 4 selects flag "D".
            Integer numTrain = Integer.parseInt(idTrainMahdia[row].substring(0, 3));
            // "-1:-1" marks a station the train does not stop at; both ends must hold a real time.
            if(line.substring(start, start+5).compareTo("-1:-1")!=0 && line.substring(end, end+5).compareTo("-1:-1")!=0)
            {
                switch (idTrainMahdia[row].length())    {
                    case 5:
                        // Field indexes are mirrored because this file lists stations from Mahdia
                        // back to Sousse: start 0 maps to idStations[31], "Mahdia", and start 6
                        // maps to idStations[30], "Ezzahra".
                        trainCsvBean = new TrainCsvBean(numTrain,
                                idStations[NBR_STATIONS-1-(start / 6)],
                                idStations[NBR_STATIONS-1-(end / 6)],
                                line.substring(start, start+5),
                                line.substring(end, end+5), "DF");
                        break;
                    case 4:
                        trainCsvBean = new TrainCsvBean(numTrain,
                                idStations[NBR_STATIONS-1-(start / 6)],
                                idStations[NBR_STATIONS-1-(end / 6)],
                                line.substring(start, start+5),
                                line.substring(end, end+5), "D");
                        break;
                    default:
                        trainCsvBean = new TrainCsvBean(numTrain,
                                idStations[NBR_STATIONS-1-(start / 6)],
                                idStations[NBR_STATIONS-1-(end / 6)],
                                line.substring(start, start+5),
                                line.substring(end, end+5), "Rien");
                        break;
                }
            }
            return trainCsvBean;
        }
        TrainCsvBean trainSousseMahdia(Integer row, String line, Integer start, Integer end)
        {
            TrainCsvBean trainCsvBean = null;
            // Example: "501**" gives 501 and flag "DF", "505*" gives "D", and "507" gives "Rien".
            Integer numTrain = Integer.parseInt(idTrainSousse[row].substring(0, 3));
            if(line.substring(start, start+5).compareTo("-1:-1")!=0 && line.substring(end, end+5).compareTo("-1:-1")!=0)
            {
                switch (idTrainSousse[row].length())    {
                    case 5:
                        trainCsvBean = new TrainCsvBean(numTrain,
                                idStations[start / 6],
                                idStations[end / 6],
                                line.substring(start, start+5),
                                line.substring(end, end+5), "DF");
                        break;
                    case 4:
                        trainCsvBean = new TrainCsvBean(numTrain,
                                idStations[start / 6],
                                idStations[end / 6],
                                line.substring(start, start+5),
                                line.substring(end, end+5), "D");
                        break;
                    default:
                        trainCsvBean = new TrainCsvBean(numTrain,
                                idStations[start / 6],
                                idStations[end / 6],
                                line.substring(start, start + 5),
                                line.substring(end, end + 5), "Rien");
                        break;
                }
            }

            return trainCsvBean;
        }
    }
}
