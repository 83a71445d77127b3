/*
 * Shows a web page whose URL comes from the starting intent's "url" extra in a WebView with
 * JavaScript on, and turns any download the page starts into a DownloadManager job saved to the
 * public Downloads folder. On API 23 and up it asks for storage write permission but goes on
 * loading without waiting for the answer.
 */
package ui.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norrito.R;

public class SchwanActivity extends AppCompatActivity {

    private WebView wvIceDrive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schwan);
        initializeUI();
    }

    private void initializeUI(){
        if(Build.VERSION.SDK_INT>=23){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_DENIED){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
            }
        }
        wvIceDrive=findViewById(R.id.wvIceDrive);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        wvIceDrive.setWebViewClient(new WebViewClient());
        wvIceDrive.getSettings().setLoadsImagesAutomatically(true);
        wvIceDrive.getSettings().setJavaScriptEnabled(true);
        wvIceDrive.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvIceDrive.loadUrl(getIntent().getStringExtra("url"));
        //Download capability
        wvIceDrive.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

                request.setMimeType(mimetype);
                // The WebView's cookies and user agent for the URL are passed on, so the download
                // is made in the same session the page used.
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Fichier en cours de téléchargement...");
                // The title and the saved file use the same name, guessed from the URL, the
                // Content-Disposition header and the MIME type.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));

                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // enqueue returns at once; the transfer runs in the system service, and the
                // notification stays after it completes.
                downloadManager.enqueue(request);

                Toast.makeText(getApplicationContext(),"Fichier en cours de téléchargement",Toast.LENGTH_LONG).show();
            }
        });
    }
}
