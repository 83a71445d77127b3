/*
 * Sends a reported issue to Firebase. uploadIssue shows the activity's progress bar, reserves a
 * new key under issues, and points a storage reference and a database reference at that key.
 * issuetofirebase then compresses the bitmap to JPEG, uploads it, fetches its download URI, stores
 * a URL built from it on the issue and writes the issue to the database, reporting through
 * IssueCallback. The activity's send button, description field and progress bar are shared UI
 * state that init resets.
 */
package metier;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutionException;

import ui.activity.ReportActivity;

public class UploadIssueFirebase {

	Context ctx;
	private FirebaseStorage fbst;
	private StorageReference fbsr;
	private Uri uriImage;
    private Bitmap bmp;
	private FirebaseDatabase database;
	private DatabaseReference myRef;
	private Issue is;
	ReportActivity ra;
	private FirebaseUser mUser ;
	private String idToken ;
	private String id_issue;

	public UploadIssueFirebase() {
	}

	public UploadIssueFirebase(Context ctx, Uri uriImage, ReportActivity ra, Issue is) {
		this.ctx = ctx;
		this.uriImage = uriImage;
		this.ra = ra;
		this.is = is;
	}

    /**
     * Sets the bitmap that issuetofirebase compresses and uploads.
     */
    public UploadIssueFirebase(Context ctx, Bitmap bmp, ReportActivity ra, Issue is) {
        this.ctx = ctx;
        this.bmp = bmp;
        this.ra = ra;
        this.is = is;

    }

	/**
	 * Puts the form back to its ready state: send button enabled, description empty, progress bar
	 * hidden.
	 */
	private void init() {
		ra.btnsend.setEnabled(true);
		ra.etdescription.setText("");
		ra.pbLoading.setVisibility(View.INVISIBLE);
	}

	/**
	 * Waits for the fresh token, so it must run off the main thread. Null when no user is signed in
	 * or the fetch fails.
	 */
	public String getToken(){

		mUser = FirebaseAuth.getInstance().getCurrentUser();
		if (mUser == null) return null;
		try {
			// getIdToken(true) forces a refresh instead of using a cached token, and Tasks.await
			// blocks this thread until that task ends.
			idToken = Tasks.await(mUser.getIdToken(true)).getToken();
		} catch (ExecutionException | InterruptedException e) {
			idToken = null;
		}
		return idToken;
	}

	// Upload the issue
	public  void issuetofirebase(final UploadIssueFirebase.IssueCallback issuecallback){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps full JPEG quality, and the whole encoded image is held in memory as
        // one byte array before the upload starts.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();
		// fbsr must already point at the issue's key, which uploadIssue sets before calling here.
		final UploadTask uploadTask = fbsr.putBytes(data);
		uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
					@Override
					public void onProgress(UploadTask.TaskSnapshot snapshot) {
					}
				}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				// On upload failure the user sees a long toast and sending is allowed again; the
				// complete listener below runs as well.
				Toast.makeText(ctx, "Echec lors de l'envoi de l'image essayer ultérieurement",
						Toast.LENGTH_LONG).show();
				ra.pbLoading.setVisibility(View.INVISIBLE);
				ra.btnsend.setEnabled(true);
			}
		}).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
			@Override
			public void onComplete(Task<UploadTask.TaskSnapshot> task) {
				// onComplete fires on success and on failure alike, so the form is reset either
				// way before the download URL is asked for.
				init();
				uploadTask.continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {

					public Task<Uri> then(Task<UploadTask.TaskSnapshot> task) throws Exception {
						// Runs after the upload task ends and asks storage for the URL of the
						// object just written.
						return fbsr.getDownloadUrl();
					}
				}).addOnCompleteListener(new OnCompleteListener<Uri>() {

					public void onComplete(Task<Uri> task) {

						try {
                            // getResult throws if the URL request failed; the catch below then
                            // shows a toast without calling back.
                            Uri downloadUri = task.getResult();
                            // Only the path of the download URI is kept, prefixed with the storage
                            // host and followed by alt=media, so any query part of the returned
                            // URI is not kept.
                            String imageUrl = "https://firebasestorage.googleapis.com" + downloadUri.getPath() + "?alt=media";
                            is.setImage(imageUrl);
							// setValue replaces the whole node at issues/key with the issue, which
							// now carries the image URL.
							myRef.setValue(is).addOnCompleteListener(new OnCompleteListener<Void>() {
								@Override
								public void onComplete(Task<Void> task) {
									// A failed write is reported by the failure listener below.
									if (task.isSuccessful()) issuecallback.issueUploadCompletedCallback(true);
								}
							}).addOnFailureListener(new OnFailureListener() {
								@Override
								public void onFailure(Exception e) {
									issuecallback.issueUploadCompletedCallback(false);
								}
							});
						} catch (Exception e) {
							Toast.makeText(ctx, "Echec lors de l'envoi de l'image essayer ultérieurement",
									Toast.LENGTH_LONG).show();
						}

					}
				});

			}
		});

	}


	public void uploadIssue(Issue issue, UploadIssueFirebase.IssueCallback callback) {
		ra.pbLoading.setIndeterminate(true);
		ra.pbLoading.setVisibility(View.VISIBLE);
		fbst = FirebaseStorage.getInstance();
		database = FirebaseDatabase.getInstance();
		// push().getKey() makes a new unique child key; the same key names both the storage object
		// and the database node, which links the image to its record.
		id_issue = database.getReference().child("issues").push().getKey();
		fbsr = fbst.getReference().child(id_issue);
		myRef = database.getReference().child("issues").child(id_issue);
		issuetofirebase(callback);
	}

	/**
	 * Called with true after the database write succeeds and with false when that write fails.
	 */
	public interface IssueCallback{
		void issueUploadCompletedCallback(boolean result);
	}

}
