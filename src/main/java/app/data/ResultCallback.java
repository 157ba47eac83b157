package app.data;

public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError2(T error);
}
