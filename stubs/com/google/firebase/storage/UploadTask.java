// Part of the Firebase Storage stand-in (see FirebaseStorage): the result of putFile.
package com.google.firebase.storage;

public class UploadTask {
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }
}
