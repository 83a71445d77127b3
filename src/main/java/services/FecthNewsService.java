/*
 * Runs as a scheduled background job that scrapes the search results of four news sites, and
 * optionally a team-news search, for items dated today, then notifies the user of headlines not
 * seen before. onStartJob prepares one text file per source in the app's files directory, opens
 * append writers on them, and queues one AsyncTask per source. Each task downloads and parses its
 * page with jsoup in doInBackground, checks every candidate headline against its file through
 * verifTitleExist, appends the new ones and gathers them into titre. onPostExecute passes that
 * text to sendNotif, and the last queued task ends the job. The files, writers and readers are
 * instance fields shared between onStartJob and the tasks, so onStartJob must open the writers
 * before any task runs.
 */
package services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norrito.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;

import metier.PrefManager;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import staticclass.Constants;
import staticclass.General;

import ui.activity.MainActivity;

/**
 * Nothing is kept between runs except the files on disk and the stored day key; every onStartJob
 * call reassigns the fields below.
 */
public class FecthNewsService extends JobService {

    /**
     * Per-source headline files, one headline per line; nothing in this class empties them, so
     * they keep growing across runs.
     */
    private File fileJawhra = null;
    private File fileNesma = null;
    private File fileshems = null;
    private File fileAkherakhbar = null;
    private File fileSport = null;

    /**
     * Append-mode writers, one per file; each task closes its own writer in its finally block, so
     * a writer serves a single task run.
     */
    private FileWriter fileWriterjawhra = null;
    private FileWriter fileWriternesma = null;
    private FileWriter fileWritershems = null;
    private FileWriter fileWriterakherakbar = null;
    private FileWriter fileWriterSport = null;


    private BufferedWriter bufferedWriterjawhra = null;
    private BufferedWriter bufferedWriternesma = null;
    private BufferedWriter bufferedWriterShems = null;
    private BufferedWriter bufferedWriterakherahbar = null;
    private BufferedWriter bufferedWritersport = null;


    /**
     * Readers are reopened for every candidate headline because verifTitleExist consumes them; the
     * ones opened in onStartJob are replaced before they are read.
     */
    private FileReader fileReaderJawhra = null;
    private FileReader fileReaderNesma = null;
    private FileReader fileReaderShems = null;
    private FileReader fileReaderAkher = null;
    private FileReader fileReaderSport = null;


    private BufferedReader bufferedReaderjawhra = null;
    private BufferedReader bufferedReadernesma = null;
    private BufferedReader bufferedReaderShems = null;
    private BufferedReader bufferedReaderakherahbar = null;
    private BufferedReader bufferedReadersport = null;


    /**
     * Date key saved by the last run, compared with today's key to detect the first run of a day.
     */
    private String day = "";
    /**
     * Kept so TitleNesma can hand it back to jobFinished when the last task is done.
     */
    private JobParameters params;

    @Override
    public boolean onStartJob(JobParameters params) {
        this.params = params;
        // These calls only build paths in the app's private files directory; nothing on disk is
        // touched until createNewFile or a writer opens them.
        fileJawhra = new File(getApplicationContext().getFilesDir(), "jawhra.txt");
        fileNesma = new File(getApplicationContext().getFilesDir(), "nesma.txt");
        fileshems = new File(getApplicationContext().getFilesDir(), "shems.txt");
        fileAkherakhbar = new File(getApplicationContext().getFilesDir(), "akherakhbar.txt");
        fileSport = new File(getApplicationContext().getFilesDir(), "sport.txt");



        // The shared static preference manager is rebuilt and initialised on every start, before
        // any value is read from it.
        General.prefManager = new PrefManager(getApplicationContext());
        General.prefManager.initSharedPreference();
        day = General.prefManager.getStringSharedPreference("day");

        // A stored team index of 0 means no team is followed, so the sport task is skipped;
        // otherwise NewsSport is queued first and therefore runs before the headline tasks.
        if(General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE)!=0)
            new NewsSport().execute(General.prefManager.getIntSharedPreference(Constants.C_EQUIPEINDICE));
        Calendar date = Calendar.getInstance();

        // Calendar.MONTH is zero-based and used raw, so the third month is written as 2; the key
        // is only compared with the previously saved key, never with page dates.
        String jour = date.get(Calendar.DAY_OF_MONTH)+"/"+date.get(Calendar.MONTH)+"/"+date.get(Calendar.YEAR);
        // A different key means no run has happened yet today; the key is saved before the files
        // are touched.
        if(jour.compareTo(day)!=0)//premier demarage dans la journee
        {
            General.prefManager.saveStringSharedPreference("day",jour);
            try {
                // createNewFile makes an empty file only when none exists, so headlines stored on
                // earlier days stay in place.
                fileJawhra.createNewFile();
                fileshems.createNewFile();
                fileNesma.createNewFile();
                fileAkherakhbar.createNewFile();
                fileSport.createNewFile();
                // Append mode keeps previous lines, so older headlines can still be detected as
                // duplicates.
                fileWriterjawhra = new FileWriter(fileJawhra,true);
                fileWritershems = new FileWriter(fileshems,true);
                fileWriternesma = new FileWriter(fileNesma,true);
                fileWriterakherakbar = new FileWriter(fileAkherakhbar,true);
                fileWriterSport= new FileWriter(fileSport,true);


            } catch (IOException e) {
                e.printStackTrace();
            }
        }else //nouveau demarage
        {
            // Same writers as the other branch, but the files are neither created nor the key
            // saved.
            try {
                fileWriterjawhra = new FileWriter(fileJawhra,true);
                fileWritershems = new FileWriter(fileshems,true);
                fileWriternesma = new FileWriter(fileNesma,true);
                fileWriterSport = new FileWriter(fileSport,true);
                fileWriterakherakbar = new FileWriter(fileAkherakhbar,true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // These readers are all reassigned inside the tasks before verifTitleExist reads them.
        try {
            fileReaderJawhra = new FileReader(fileJawhra);
            bufferedReaderjawhra = new BufferedReader(fileReaderJawhra);

            fileReaderShems = new FileReader(fileshems);
            bufferedReaderShems = new BufferedReader(fileReaderShems);

            fileReaderNesma = new FileReader(fileNesma);
            bufferedReadernesma = new BufferedReader(fileReaderNesma);

            fileReaderSport = new FileReader(fileSport);
            bufferedReadersport= new BufferedReader(fileReaderSport);

            fileReaderAkher = new FileReader(fileAkherakhbar);
            bufferedReaderakherahbar = new BufferedReader(fileReaderAkher);

        } catch (IOException e) {
        }
        // AsyncTask.execute queues on one serial executor, so these run one at a time in this
        // order, after NewsSport when it was queued.
        new TitleAkherAkhbar().execute();
        new TitleJawhraFm().execute();
        new TitleShemsFm().execute();
        new TitleNesma().execute();

        // Returning true keeps the job running, and the process with it, until TitleNesma, the last
        // task on the serial executor, calls jobFinished.
        return true;
    }
    /**
     * Linear scan over the remaining lines of fichier for an exact match; because it advances the
     * reader, each call needs a freshly opened reader at the start of the file. An empty file
     * gives false, and a read error returns whatever was found before it.
     */
    private boolean verifTitleExist(BufferedReader fichier,String titre)
    {
        String line = null;
        boolean titleexiste = false;
        try {
            // The match flag is checked after readLine, so the scan stops on the line after a
            // match or at end of file.
            while ((line = fichier.readLine()) != null && !titleexiste) {
                if (line.compareTo(titre) == 0)
                    titleexiste = true;

            }
        } catch (IOException e) {
            return titleexiste;
        }
        return titleexiste;
    }
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks the scheduler to reschedule the job when the system stops it before
        // jobFinished is called.
        return true;
    }
    /**
     * Posts one notification that opens MainActivity when tapped; page and fragment tell the
     * activity what to show, while sport=true puts only the sport flag in the intent and leaves
     * page and fragment out.
     */
    private void sendNotif(int page,int fragment,String channel,String title,int id,String messages,boolean sport)
    {
        Intent notifintent = new Intent(getApplicationContext(), MainActivity.class);
        if(!sport){
            notifintent.putExtra("page",page);
            notifintent.putExtra("fragment",fragment);
        }else {
            notifintent.putExtra("sport", true);
        }
        // Extras do not take part in PendingIntent matching, so each source (fragment, -1 for
        // sport) gets its own request code and keeps its own extras.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(getApplicationContext(), fragment, notifintent, PendingIntent.FLAG_ONE_SHOT);
        // PRIORITY_MAX and BigTextStyle let the multi-line headline list show in full on devices
        // before API 26; from API 26 the channel importance governs instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channel)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentText(messages)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(messages))

                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = null;
        // Channels exist only from API 26; registering an existing channel id again keeps the
        // importance already set, so repeating it on each call only refreshes the channel name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(channel, "Portail Tunisie", importance);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);


            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The id decides which notification replaces which. TitleAkherAkhbar passes 0,
        // TitleJawhraFm 1, TitleShemsFm 2, TitleNesma 3 and NewsSport 4.
        notificationManager.notify(id, notificationBuilder.build());
    }
    /**
     * Collects today's headlines from the first site into titre and posts them with notification
     * id 1.
     */
    private class TitleJawhraFm extends AsyncTask<Void, Void, Void> {

        private Elements links = null;
        private Document doc = null;
        private String titre = "";
        @Override
        protected Void doInBackground(Void... voids) {
            jawhrafm("https://www.jawharafm.net/ar/recherche/87/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1" + "");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // An empty titre means no new headline was found or the fetch failed before any, so no
            // notification is shown.
            if(titre.length()>0)
                sendNotif(Constants.PAGE_REGION,Constants.FRAGMENT_JAWHRAFM,"jawhrafm","Actualité Jawhra Fm ",1,titre,false);
        }
        private void jawhrafm(String url)
        {
            Calendar date = Calendar.getInstance();
            try {
                Connection conn = Jsoup.connect(url);
                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = conn.get();
                // Each element with class elem_ev is one search result.
                links = doc.getElementsByClass("elem_ev");
                String datep = "";
                for (Element link : links) {
                    // Results whose tag label equals the given word are skipped; a result with no
                    // such tag makes get(0) throw, which ends the whole scan through the catch
                    // below.
                    if(link.getElementsByClass("etiquet ").get(0).text().compareTo("صور")==0)continue;
                    Elements date_actu = link.getElementsByClass("dat_ev");
                    // When a result has no date element, datep keeps the previous result's date.
                    if (link.getElementsByClass("dat_ev").size() != 0) {
                        datep = date_actu.text();
                        datep.substring(datep.indexOf(" "));
                        // Only the first space-separated token, the date part, is kept.
                        datep = datep.substring(0, datep.indexOf(" "));
                    }
                    // The token is split on '/' with the third part as the day and the second as
                    // the month: '…/03/14' matches day 14 of month 3, hence the +1 on the
                    // zero-based MONTH. The year is not checked.
                    if (Integer.parseInt(datep.split("/", 3)[2].trim()) == date.get(Calendar.DAY_OF_MONTH) && Integer.parseInt(datep.split("/", 3)[1].trim()) == date.get(Calendar.MONTH) + 1) {
                        Elements l = link.getElementsByClass("titr_ev");
                        // A fresh reader per result, because verifTitleExist consumes the one it
                        // is given.
                        fileReaderJawhra = new FileReader(fileJawhra);
                        bufferedReaderjawhra = new BufferedReader(fileReaderJawhra);
                        if (l.size() != 0) {
                            if (!verifTitleExist(bufferedReaderjawhra, l.get(0).getElementsByTag("a").text())) {
                                // Each new headline becomes one line in the file and one '** '
                                // bullet line in the notification text.
                                fileWriterjawhra.append(l.get(0).getElementsByTag("a").text() + "\n");
                                titre += "\n** " + l.get(0).getElementsByTag("a").text();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            } finally {
                // Closing here ends this writer's use; the next job opens a new one in onStartJob.
                try {
                    if (fileWriterjawhra != null) fileWriterjawhra.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Collects today's headlines from the second site and posts them with notification id 2.
     */
    private class TitleShemsFm extends AsyncTask<Void, Void, Void> {

        private Elements links = null;
        private Document doc = null;
        private String titre = "";
        @Override
        protected Void doInBackground(Void... voids) {
            chems("https://www.shemsfm.net/ar/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(titre.length()>0)
                sendNotif(Constants.PAGE_REGION,Constants.FRAGMENT_SHEMS,"shemsfm","Shems Fm",2,titre,false);
        }

        private void chems(String url)
        {

            Calendar date = Calendar.getInstance();

            try {
                Connection conn = Jsoup.connect(url);
                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");

                doc = conn.get();
                // Results are elements with class item inside the first element matching that
                // class list; a page without it throws at get(0) and yields no headlines.
                links = doc.getElementsByClass("col-xs-12 col-sm-12 col-md-9").get(0).getElementsByClass("item");
                String datep = "";
                for (Element link : links) {
                    Elements date_actu = link.getElementsByClass("date");
                    if(date_actu.size()!=0)
                        datep = date_actu.text();
                    // The day is the number before the first '.', the month the two characters
                    // after it: '14.03.…' gives day 14 and month 3.
                    if(Integer.parseInt(datep.substring(0,datep.indexOf(".")).trim())==date.get(Calendar.DAY_OF_MONTH)&&Integer.parseInt(datep.substring(datep.indexOf(".")+1,datep.indexOf(".")+3))==(date.get(Calendar.MONTH)+1))
                    {
                        fileReaderShems = new FileReader(fileshems);
                        bufferedReaderShems = new BufferedReader(fileReaderShems);
                        Elements l = link.getElementsByClass("title");
                        if(l.size()!=0) {
                            // The headline is taken from the anchor's title attribute rather than
                            // its text.
                            if (!verifTitleExist(bufferedReaderShems, l.get(0).getElementsByTag("a").attr("title"))) {
                                fileWritershems.append(l.get(0).getElementsByTag("a").attr("title") + "\n");
                                titre += "\n** " + l.get(0).getElementsByTag("a").attr("title");
                            }
                        }


                    }
                }
            } catch (Exception ex) {
            } finally {
                try {
                    if (fileWritershems != null) fileWritershems.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Collects today's headlines from the third site and posts them with notification id 0.
     */
    private class TitleAkherAkhbar extends AsyncTask<Void, Void, Void> {

        private Elements links = null;
        private Document doc = null;
        private String titre = "";
        @Override
        protected Void doInBackground(Void... voids) {

            akherAkhbar("http://www.akherkhabaronline.com/ar" + "/recherche/%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(titre.length()>0)
                sendNotif(Constants.PAGE_REGION,Constants.FRAGMENT_AKHERAKHBAR,"akherakhbar","Actualité آخر خبر آونلاين",0,titre,false);
        }
        private void akherAkhbar(String url)
        {
            Calendar date = Calendar.getInstance();
            try {
                Connection conn = Jsoup.connect(url);
                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = conn.get();
                // Uses the fifth element with class newsList (index 4); a page with fewer than
                // five throws and ends the scan.
                links = doc.getElementsByClass("newsList").get(4).getElementsByClass("row item");
                String datep = "";
                for (Element link : links) {

                    Elements date_actu = link.getElementsByClass("date");
                    if(date_actu.size()!=0)
                        datep = date_actu.text();

                    // The date text starts with the day, then the month name: the day is read
                    // before the first space and the second word goes through formatMonthToNumber,
                    // so '14 مارس …' gives 14 and 3.
                    if(Integer.parseInt(datep.substring(0,datep.indexOf(" ")).trim())==date.get(Calendar.DAY_OF_MONTH)&&formatMonthToNumber(datep.split(" ",4)[1].trim())==(date.get(Calendar.MONTH)+1))
                    {
                        Elements l = link.getElementsByClass("smText");
                        fileReaderAkher = new FileReader(fileAkherakhbar);
                        bufferedReaderakherahbar = new BufferedReader(fileReaderAkher);
                        if(l.size()!=0) {
                            // l.text() joins the text of every smText element in the result, and
                            // that whole string is the stored headline.
                            if (!verifTitleExist(bufferedReaderakherahbar, l.text())) {
                                fileWriterakherakbar.append(l.text() + "\n");
                                titre += "\n** " + l.text();
                            }
                        }


                    }
                }
            } catch (Exception ex) {
                // Failures are printed, and headlines gathered before the failure are still
                // notified in onPostExecute.
                ex.printStackTrace();
            } finally {
                try {
                    if (fileWriterakherakbar != null) fileWriterakherakbar.close();
                } catch (IOException  e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Queued last in onStartJob, so besides posting id 3 it also ends the job.
     */
    private class TitleNesma extends AsyncTask<Void, Void, Void> {

        private Elements links = null;
        private Document doc = null;
        private String titre = "";
        @Override
        protected Void doInBackground(Void... voids) {
            nesma();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if(titre.length()>0)
                sendNotif(Constants.PAGE_REGION,Constants.FRAGMENT_NESMA,"nesma","Nesma",3,titre,false);
            // false tells the scheduler not to reschedule; it is reached even when nothing was
            // found or the fetch failed.
            jobFinished(params, false);
        }

        private void nesma()
        {
            String url = "https://www.nessma.tv/ar/search?s=%D8%A7%D9%84%D9%85%D9%86%D8%B3%D8%AA%D9%8A%D8%B1";
            nesmaFm(url,false);
        }

        /**
         * archive chooses the result class, 'post medium-post ' for the search page or 'post'
         * otherwise; nesma() only passes false.
         */
        private void nesmaFm(String url,boolean archive)
        {

            Calendar date = Calendar.getInstance();

            try {
                Connection conn = Jsoup.connect(url);
                conn.header("User-Agent", "Mozilla/5.0");
                doc = conn.get();
                if(!archive) {
                    links = doc.getElementsByClass("post medium-post ");
                }else {
                    links = doc.getElementsByClass("post");
                }
                String datep = "";
                for (Element link : links) {

                    Elements date_actu = link.getElementsByClass("publish-date");
                    if(date_actu.size()!=0)
                        datep = date_actu.get(0).text();

                    // The date text is split on spaces and its second word is read as the day of
                    // month; month and year are not compared, so '<x> 14 …' matches on the 14th of
                    // any month.
                    if(Integer.parseInt(datep.split(" ",6)[1])==date.get(Calendar.DAY_OF_MONTH))
                    {
                        Elements l = link.getElementsByClass("entry-title");
                        fileReaderNesma = new FileReader(fileNesma);
                        bufferedReadernesma = new BufferedReader(fileReaderNesma);
                        if(l.size()!=0) {
                            // The first entry-title element's text is both the stored line and the
                            // notified headline.
                            if (!verifTitleExist(bufferedReadernesma, l.get(0).text())) {
                                fileWriternesma.append(l.get(0).text() + "\n");
                                titre += "\n** " + l.get(0).text();
                            }
                        }


                    }
                }
            } catch (Exception ex) {
                Log.w("newsfetch", ex.getMessage());
            } finally {
                try {
                    if (fileWriternesma != null) fileWriternesma.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Runs only when a team index other than 0 is stored; posts with id 4 and the sport flag.
     */
    private class NewsSport extends AsyncTask<Integer, Void, Void> {

        private Elements links = null;
        private Document doc = null;
        private String titre = "";
        @Override
        protected Void doInBackground(Integer... teamIndexes) {
            // Only the first argument is used; onStartJob always passes exactly one.
            actualiteEquipe(teamIndexes[0]);
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {

            if(titre.length()>0)
                sendNotif(-1,-1,"sport","Sport(Actualite)",4,titre,true);
        }

        /**
         * Maps a team index to a search path on the same site as TitleAkherAkhbar; 0 and any index
         * outside 1 to 16 leave sw empty, which yields the site's base URL.
         */
        private String url(Integer idEquipe)
        {
            String sw="";
            switch(idEquipe)
            {
                case 0:
                    break;
                case 1:
                    sw = "/recherche/المنستيري";
                    break;
                case 2:
                    sw = "/recherche/النادي%20الافريقي";

                    break;
                case 3:
                    sw = "/recherche/النجم%20الساحلي";

                    break;
                case 4:
                    sw = "/recherche/الصفاقسي";

                    break;
                case 5:
                    sw = "/recherche/الترجي";

                    break;
                case 6:
                    sw = "/recherche/الملعب%20التونسي";
                    break;
                case 7:
                    sw = "/recherche/النادي%20البنزرتي";

                    break;
                case 8:
                    sw = "/recherche/نجم%20المتلوي";
                    break;
                case 9:
                    sw = "/recherche/اتحاد%20بن%20قردان";
                    break;
                case 10:
                    sw = "/recherche/الشبيبة";
                    break;
                case 11:
                    sw = "/recherche/نادي%20حمام%20الانف";

                    break;
                case 12:
                    sw = "/recherche/اتحاد%20تطاوين";
                    break;
                case 13:
                    sw = "/recherche/هلال%20الشابة";
                    break;
                case 14:
                    sw = "/recherche/مستقبل%20سليمان";
                    break;
                case 15:
                    sw = "/recherche/اولمبي%20الباجي";
                    break;
                case 16:
                    sw = "/recherche/مستقبل%20الرجيش";
                    break;
            }
            return "http://www.akherkhabaronline.com/ar" + sw;

        }
        private void actualiteEquipe(Integer idEquipe)
        {

            Calendar date = Calendar.getInstance();

            try {
                Connection conn = Jsoup.connect(url(idEquipe));
                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                conn.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
                doc = conn.get();
                // Parsed like TitleAkherAkhbar: fifth newsList element, then day and month name
                // from each result's date text.
                links = doc.getElementsByClass("newsList").get(4).getElementsByClass("row item");
                String datep = "";
                for (Element link : links) {

                    Elements date_actu = link.getElementsByClass("date");
                    if(date_actu.size()!=0)
                        datep = date_actu.text();

                    if(Integer.parseInt(datep.substring(0,datep.indexOf(" ")).trim())==date.get(Calendar.DAY_OF_MONTH)&&formatMonthToNumber(datep.split(" ",4)[1].trim())==(date.get(Calendar.MONTH)+1))
                    {
                        Elements l = link.getElementsByClass("smText");
                        fileReaderSport = new FileReader(fileSport);
                        bufferedReadersport = new BufferedReader(fileReaderSport);
                        if(l.size()!=0) {
                            // Unlike TitleAkherAkhbar, only the anchor text inside the first
                            // smText element is used as the headline.
                            if (!verifTitleExist(bufferedReadersport, l.get(0).getElementsByTag("a").text())) {
                                fileWriterSport.append(l.get(0).getElementsByTag("a").text() + "\n");
                                titre += "\n** " + l.get(0).getElementsByTag("a").text();
                            }
                        }


                    }
                }
            } catch (Exception ex) {
            } finally {
                try {
                    // The sport writer is closed here after the one run, like the writers of the
                    // other tasks.
                    if (fileWriterSport != null) fileWriterSport.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
    /**
     * Maps Arabic month names as they appear in the page dates to 1 to 12, with two accepted
     * spellings for month 4. Any other text gives -1, which never equals MONTH+1, so that result
     * is not matched.
     */
    private int formatMonthToNumber(String mois)
    {
        switch(mois)
        {
            case "جانفي": return 1;
            case "فيفري": return 2;
            case "مارس": return 3;
            case "أفريل": case "افريل": return 4;
            case "ماي": return 5;
            case "جوان": return 6;
            case "جويلية": return 7;
            case "أوت": return 8;
            case "سبتمبر": return 9;
            case "أكتوبر": return 10;
            case "نوفمبر": return 11;
            case "ديسمبر": return 12;

            default: return -1;

        }
    }
}
