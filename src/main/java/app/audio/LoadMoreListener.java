package app.audio;

/**
 * Asked for the next page when a paged list is scrolled near its end.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
