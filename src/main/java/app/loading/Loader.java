package app.loading;

import androidx.annotation.NonNull;

public interface Loader<T> {

    void load(@NonNull LoadCallback<T> callback);

    interface LoadCallback<T> {
        void onLoaded(BaseFragment<T> fragment);
    }
}
