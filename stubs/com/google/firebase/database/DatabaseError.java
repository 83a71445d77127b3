// Stand-in for Firebase Realtime Database's error (see FirebaseDatabase); the in-process tree
// never cancels a read, so this only carries a message.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
