/*
 * Callback through which the data classes return results; onError receives a value of the result
 * type, such as an empty list or the unchanged item.
 */
package app.data;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(T error);
}
