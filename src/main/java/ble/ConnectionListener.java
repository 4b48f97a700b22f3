package ble;

/** Told when the link to the radar is ready for requests and when it drops. */
public interface ConnectionListener {
    void onConnected();

    void onConnectionLost();
}
