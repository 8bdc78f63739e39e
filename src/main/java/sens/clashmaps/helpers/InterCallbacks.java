/*
 * Receives the ad load and close events relayed by InterHelper's listener.
 */
package sens.clashmaps.helpers;

public interface InterCallbacks {

    void onAdLoaded();

    void onAdClosed();

}
