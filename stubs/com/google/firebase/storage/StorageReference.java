// Stand-in for Firebase Cloud Storage's reference: a path to an object held in memory by
// FirebaseStorage.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // pathString is joined as given, where the library trims and collapses its slashes, so "x"
        // then "/a" gives "x//a" here.
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(path, bytes.clone());
    }

    /** The object's URL once it is stored; fails if nothing was uploaded at this path. */
    public Task<Uri> getDownloadUrl() {
        synchronized (FirebaseStorage.objects) {
            if (!FirebaseStorage.objects.containsKey(path))
                return Tasks.forException(new Exception("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.parse("https://firebasestorage.googleapis.com/v0/b/local/o/" + Uri.encode(path) + "?alt=media"));
    }
}
