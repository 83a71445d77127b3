/*
 * Shows one offer passed as a serialized OffreCommune in the "offre" extra. The date is shown
 * directly, the image loads through Picasso into a Target field, and the text is scraped from the
 * offer page by jsoup in a background task behind a progress dialog. The image view supports pinch
 * zoom. A long press writes the image shown to a PNG in the app's files and opens it in an
 * external viewer through a FileProvider URI. The loaded bitmap is also kept in bmp so savebitmap
 * can write it to external storage once the permission with request code 1 is granted.
 */
package ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.norrito.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import metier.AdMob;
import metier.OffreCommune;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OffreActivity extends AppCompatActivity {
    /**
     * Kept in a field because Picasso holds its Target only weakly; a Target created locally in
     * onCreate could be garbage-collected before the load finishes, and the callbacks would never
     * run.
     */
    Target t = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // bmp stays null until this callback runs, so savebitmap depends on a successful load.
            bmp = bitmap;
            ivoffre.setImageBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            Toast.makeText(OffreActivity.this, "Chargement de l’image à échouée " + e.getCause(), Toast.LENGTH_LONG).show();
        }

        // The placeholder is ignored, so the image view keeps its previous content while loading.
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };
    private TextView tvcontenuoffre, tvdateoffre, tvurlimageoffre;
    private ImageView ivoffre;
    private Bitmap bmp;
    private ProgressDialog pd;
    private Document doc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offre);
        tvcontenuoffre = findViewById(R.id.tvcontenuoffre);
        tvdateoffre = findViewById(R.id.tvoffredate);
        ivoffre = findViewById(R.id.ivoffre);
        AdMob.initAds(this);
        // The pinch-to-zoom handler takes over touch events on the image; the long-click listener
        // below is registered separately.
        ivoffre.setOnTouchListener(new ImageMatrixTouchHandler(this));

        // Precondition: the intent carries extras with an OffreCommune under "offre"; without them
        // b or offre is null and the next line throws.
        Bundle b = getIntent().getExtras();
        OffreCommune offre = (OffreCommune) b.getSerializable("offre");
        tvdateoffre.setText(offre.getDateOffre());
        Picasso.get().load(offre.getUrlImageOffre()).into(t);
        // The text arrives later, in Oneoffre.onPostExecute; the image arrives independently
        // through t.
        new Oneoffre().execute(offre.getUrlOffre());
        ivoffre.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Nothing to show until the image has loaded.
                if (ivoffre.getDrawable() == null)
                    return false;
                // The shown image is written to the app's files and handed over through the
                // FileProvider, since a file:// URI may not leave the app from Android 7 on.
                File f = new File(getFilesDir(), "offre.png");
                try {
                    // PNG is lossless, so the quality value 100 has no effect. Every long press
                    // overwrites the same file.
                    FileOutputStream fo = new FileOutputStream(f);
                    ((BitmapDrawable) ivoffre.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, fo);
                    fo.close();
                } catch (IOException e) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The authority built from the package name plus ".fileprovider" has to match a
                // provider declared in the manifest whose paths include getFilesDir(); otherwise
                // getUriForFile throws IllegalArgumentException.
                intent.setDataAndType(FileProvider.getUriForFile(OffreActivity.this, getPackageName() + ".fileprovider", f), "image/*");
                // Without this flag the receiving viewer could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                // false reports the long click as not consumed, even after the viewer has been
                // started.
                return false;

            }
        });

    }

    /**
     * Only request code 1 is handled. grantResults is empty when the request was interrupted, and
     * that case takes the same path as a denial and shows the toast.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        savebitmap();
                    } catch (SecurityException e) {
                        Toast.makeText(this, "Erreur !!!", Toast.LENGTH_LONG).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, "Vous devez autorisez l'application pour pouvoir enregistrer l'image dans la mémoire de votre téléphone", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            return;
        }
    }

    private void requestExternalPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Vous devez autorisez l'application pour pouvoir enregistrer l'image dans la mémoire de votre téléphone", Toast.LENGTH_LONG).show();

            }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        else
            try {
                savebitmap();
            } catch (IOException e) {
                e.printStackTrace();
            }


    }

    private Void saveToInternalStorage() {
        String MEDIA_DIRECTORY = Environment.getExternalStorageDirectory()
                + java.io.File.separator + "DCIM/stegano";
        File mediaStorage = new File(MEDIA_DIRECTORY);
        if (!mediaStorage.exists()) {
            mediaStorage.mkdirs();
            Toast.makeText(getApplicationContext(), "I am in if", Toast.LENGTH_LONG).show();
        }

        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageName = "STE_" + timestamp;
        File file = new File(MEDIA_DIRECTORY, imageName + ".png");

        try {
            FileOutputStream stream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compresses bmp to JPEG at quality 60 in memory, then writes the bytes to testimage.jpg at
     * the root of external storage. createNewFile returns false when the file already exists, and
     * the FileOutputStream then overwrites it. bmp must already be set by the Picasso target, or
     * compress throws a NullPointerException.
     */
    public File savebitmap() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + "testimage.jpg");
        f.createNewFile();
        FileOutputStream fo = new FileOutputStream(f);
        fo.write(bytes.toByteArray());
        fo.close();
        Toast.makeText(this, f.getAbsolutePath(), Toast.LENGTH_LONG).show();
        return f;

    }

    /**
     * AsyncTask splits the work: doInBackground runs off the UI thread, while onPreExecute and
     * onPostExecute run on it, so the dialog and views are touched only there.
     */
    private class Oneoffre extends AsyncTask<String, Void, Void> {
        String content = "";
        private Elements links;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(OffreActivity.this);
            pd.setMessage("Chargement de l'article");
            pd.show();

        }

        //setting data to views
        protected void onPostExecute(Void result) {
            // content is still "" when the fetch or parse failed, so the text view is cleared
            // rather than left unchanged.
            tvcontenuoffre.setText(content);
            pd.dismiss();

        }

        //parsing article content
        @Override
        protected Void doInBackground(String... params) {

            Connection connection = Jsoup.connect(params[0]);
            connection.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/54.0.2840.71 Safari/537.36");
            try {
                doc = null;
                doc = connection.get();
                // get(0) throws when no element has class "box"; the exception is caught below, so
                // content keeps "". text() joins the text of every h3 inside that box with single
                // spaces.
                Element contents = doc.getElementsByClass("box").get(0);
                content = contents.getElementsByTag("h3").text();

            } catch (Exception e) {

            }

            return null;
        }
    }
}
