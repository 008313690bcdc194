// Stand-in for the Firebase Realtime Database client's DatabaseError (see FirebaseDatabase). The
// in-memory tree never cancels a read, so nothing makes one.
package com.google.firebase.database;

public class DatabaseError {
}
