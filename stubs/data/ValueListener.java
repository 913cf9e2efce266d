// Stand-in for the Firebase realtime database (not served): told the value at a path.
package data;

import com.google.firebase.database.DataSnapshot;

public interface ValueListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(ConfigSnapshot error);
}
