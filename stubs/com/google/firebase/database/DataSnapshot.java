// Stand-in for the Firebase realtime database (not served): a value read from the data file.
package com.google.firebase.database;

public class DataSnapshot {
    private final String value;

    DataSnapshot(String value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        if (type == String.class) {
            return type.cast(value);
        }
        try {
            return type.cast(type.getMethod("valueOf", String.class).invoke(null, value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
