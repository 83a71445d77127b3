// Stand-in for Firebase Cloud Storage's progress callback (see FirebaseStorage).
package com.google.firebase.storage;

public interface OnProgressListener<T> {
    void onProgress(T snapshot);
}
