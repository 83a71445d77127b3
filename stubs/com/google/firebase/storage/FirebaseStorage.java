// Stand-in for Firebase Cloud Storage: objects are kept in this process's memory, by path.
// Tests can make uploads fail with setUploadFailure.
package com.google.firebase.storage;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();
    static final Map<String, byte[]> objects = new HashMap<>();
    static volatile String uploadFailure;

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /** While message is not null, every new upload fails with an exception carrying it. */
    public static void setUploadFailure(String message) {
        uploadFailure = message;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
