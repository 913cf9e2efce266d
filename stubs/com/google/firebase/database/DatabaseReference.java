// Stand-in for the Firebase realtime database (not served): the value at one path.
package com.google.firebase.database;

public class DatabaseReference {
    private final String value;

    DatabaseReference(String value) {
        this.value = value;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        if (value == null) {
            listener.onCancelled(new DatabaseError());
        } else {
            listener.onDataChange(new DataSnapshot(value));
        }
        return listener;
    }
}
