/*
 * Stand-in for the class of the same name in the external me.aflak.bluetooth library, which no
 * package registry here serves. Written from this app's calls only, on Android's Bluetooth API:
 * an RFCOMM serial-port link to a bonded device, connected on a worker thread, incoming text
 * delivered one line at a time, outgoing text written as given.
 */
package me.aflak.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class Bluetooth {
    private static final UUID SERIAL_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothAdapter adapter;
    private volatile CommunicationCallback callback;
    private BluetoothSocket socket;
    private OutputStream out;

    public Bluetooth(Activity activity) {
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /** Turns the adapter on when it is off. */
    public void enableBluetooth() {
        if (adapter != null && !adapter.isEnabled()) {
            adapter.enable();
        }
    }

    public void setCommunicationCallback(CommunicationCallback callback) {
        this.callback = callback;
    }

    public void removeCommunicationCallback() {
        this.callback = null;
    }

    /** Closes the link, which ends the reading thread. */
    public void disconnect() {
        BluetoothSocket s;
        synchronized (this) {
            s = socket;
            socket = null;
            out = null;
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Bonded devices sorted by address, so an index stays valid across calls and screens. */
    public List<BluetoothDevice> getPairedDevices() {
        List<BluetoothDevice> devices = new ArrayList<>();
        if (adapter != null && adapter.getBondedDevices() != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        Collections.sort(devices, new Comparator<BluetoothDevice>() {
            @Override
            public int compare(BluetoothDevice a, BluetoothDevice b) {
                return a.getAddress().compareTo(b.getAddress());
            }
        });
        return devices;
    }

    /**
     * Connects on a worker thread; reports onConnect or onConnectError there, then reads lines on
     * the same thread until the link drops (onDisconnect). May be called again after a failure.
     */
    public void connectToDevice(final BluetoothDevice device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket s;
                try {
                    s = device.createRfcommSocketToServiceRecord(SERIAL_UUID);
                    if (adapter != null) {
                        adapter.cancelDiscovery();
                    }
                    s.connect();
                    setSocket(s, s.getOutputStream());
                } catch (IOException | RuntimeException e) {
                    CommunicationCallback cb = callback;
                    if (cb != null) {
                        cb.onConnectError(device, String.valueOf(e.getMessage()));
                    }
                    return;
                }
                CommunicationCallback cb = callback;
                if (cb != null) {
                    cb.onConnect(device);
                }
                read(device, s);
            }
        }, "Bluetooth-" + device.getAddress()).start();
    }

    /** Writes the text as given, no terminator added. Does nothing when not connected. */
    public void send(String msg) {
        OutputStream o;
        synchronized (this) {
            o = out;
        }
        if (o == null || msg == null) {
            return;
        }
        try {
            synchronized (o) {
                o.write(msg.getBytes(StandardCharsets.UTF_8));
                o.flush();
            }
        } catch (IOException e) {
            CommunicationCallback cb = callback;
            if (cb != null) {
                cb.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    private synchronized void setSocket(BluetoothSocket s, OutputStream o) {
        if (socket != null && socket != s) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = s;
        out = o;
    }

    /** One onMessage per line; "\n", "\r" and "\r\n" all end a line and are removed. */
    private void read(BluetoothDevice device, BluetoothSocket s) {
        String reason = "Connection closed";
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                CommunicationCallback cb = callback;
                if (cb != null && !line.isEmpty()) {
                    cb.onMessage(line);
                }
            }
        } catch (IOException e) {
            reason = String.valueOf(e.getMessage());
        }
        synchronized (this) {
            if (socket == s) {
                socket = null;
                out = null;
            }
        }
        CommunicationCallback cb = callback;
        if (cb != null) {
            cb.onDisconnect(device, reason);
        }
    }

    public interface CommunicationCallback {
        void onConnect(BluetoothDevice device);

        void onDisconnect(BluetoothDevice device, String message);

        void onMessage(String message);

        void onError(String message);

        void onConnectError(BluetoothDevice device, String message);
    }
}
