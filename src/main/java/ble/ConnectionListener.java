package ble;

/**
 * Told by BleConnection when the link to the device is up or has dropped.
 */
public interface ConnectionListener {

    void onConnectionLost();

    void onConnected();
}
