package ble;

/**
 * Receives each chunk of bytes that the device sends over the link.
 */
public interface BleDataListener {

    void onDataReceived(byte[] data);
}
