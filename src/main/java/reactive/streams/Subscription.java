/*
 * Lets a subscriber ask for n more items or cancel delivery.
 */
package reactive.streams;

public interface Subscription {
    void request(long n);
    void cancel();
}
