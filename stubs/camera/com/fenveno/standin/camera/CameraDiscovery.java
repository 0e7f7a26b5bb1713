/*
 * Stand-in camera (test stand-in, not product code): the camera's UDP discovery answer. It listens
 * on 127.0.0.1:5175 and answers every "AOFQUERY" datagram from the loopback with the camera's
 * "AOFREPLY:..." line, sent back to the asker's address on port 5176. Nothing leaves the loopback.
 */
package com.fenveno.standin.camera;

import com.fenveno.SDK.aofcameralib.WifiComPacket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

class CameraDiscovery implements Runnable {

    private final StandInCamera camera;
    private final DatagramSocket socket;
    private final Thread thread;

    CameraDiscovery(StandInCamera camera) throws IOException {
        this.camera = camera;
        // Left unbound so SO_REUSEADDR is set before the bind, which is when Java applies it.
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), WifiComPacket.UDPServerPort));
        thread = new Thread(this, "standin-camera-discovery");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void run() {
        byte[] buf = new byte[512];
        while (!socket.isClosed()) {
            DatagramPacket in = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(in);
                String query = new String(in.getData(), 0, in.getLength(), StandardCharsets.US_ASCII);
                if (!query.startsWith("AOFQUERY") || !in.getAddress().isLoopbackAddress() || !camera.isOn())
                    continue;
                byte[] reply = camera.discoveryReply().getBytes(StandardCharsets.US_ASCII);
                socket.send(new DatagramPacket(reply, reply.length, in.getAddress(), WifiComPacket.UDPClientPort));
            } catch (IOException e) {
                if (socket.isClosed())
                    return;
            }
        }
    }

    void close() {
        socket.close();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
