/*
 * Interface whose load call delivers a BaseFragment to a LoadCallback when loading finishes.
 */
package app.loading;

import androidx.annotation.NonNull;

import app.screens.BaseFragment;

public interface Loader<T> {

    void load(@NonNull LoadCallback<T> callback);

    interface LoadCallback<T> {
        void onLoaded(BaseFragment fragment);
    }
}
