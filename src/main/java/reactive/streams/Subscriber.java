/*
 * Declares the callbacks a publisher uses to deliver items, an error or completion.
 */
package reactive.streams;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);
    void onNext(T item);
    void onError(Throwable error);
    void onComplete();
}
