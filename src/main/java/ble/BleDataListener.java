package ble;

/** Receives each notification that the radar sends, as it arrives. */
public interface BleDataListener {
    void onDataReceived(byte[] data);
}
