/*
 * Declares a source that delivers items of type T to a subscriber.
 */
package reactive.streams;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> subscriber);
}
