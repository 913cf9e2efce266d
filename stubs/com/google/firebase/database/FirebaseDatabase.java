// Stand-in for the Firebase realtime database (not served): its values are read from
// values.properties beside this file.
package com.google.firebase.database;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Properties values = new Properties();

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("values.properties")) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(values.getProperty(path));
    }
}
