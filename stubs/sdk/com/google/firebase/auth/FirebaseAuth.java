/*
 * Stand-in for Firebase Auth (not served here, and sign-in services are not rebuilt): only the
 * members the app calls. A credential signs in the account that its Google or Facebook stand-in
 * issued the token for; nothing checks a real account.
 */
package com.google.firebase.auth;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /**
     * Signs in the credential's account; a credential for no known account fails.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.user == null) {
            return new Task<>(null);
        }
        currentUser = credential.user;
        notifyListeners();
        return new Task<>(new AuthResult(currentUser));
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        listener.onAuthStateChanged(this);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            listener.onAuthStateChanged(this);
        }
    }
}
