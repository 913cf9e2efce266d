// Stand-in for the Firebase realtime database (not served): the value at one path.
package com.google.firebase.database;

import data.ConfigSnapshot;
import data.ValueListener;

public class DatabaseReference {
    private final String value;

    DatabaseReference(String value) {
        this.value = value;
    }

    public void b(ValueListener listener) {
        if (value == null) {
            listener.onCancelled(new ConfigSnapshot());
        } else {
            listener.onDataChange(new DataSnapshot(value));
        }
    }
}
