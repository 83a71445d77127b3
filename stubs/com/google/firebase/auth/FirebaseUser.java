// Stand-in for Firebase Authentication's user (see FirebaseAuth): the shape callers use only.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public abstract class FirebaseUser {
    public abstract Task<GetTokenResult> getIdToken(boolean forceRefresh);
}
