// Stand-in for the Firebase realtime database (not served): a cancelled read.
package com.google.firebase.database;

public class DatabaseError {
}
