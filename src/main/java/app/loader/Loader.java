/*
 * Contract for loading a value of a given type on an executor and reporting to a callback.
 */
package app.loader;

import app.loading.Loader.LoadCallback;

import java.util.concurrent.Executor;

public interface Loader {
    <T> void load(Class<T> type, Executor executor, LoadCallback<? super T> callback);
}
