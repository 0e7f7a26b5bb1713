package com.fenveno.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The phone as the Android host gives it, set through Robolectric's shadows: Wi-Fi on or off and
 * its network name, a location provider, the granted permissions, the network with internet, and
 * the media storage (MediaStoreStandIn) with a few photos and a video in the app's own folders
 * ("Pictures/PIXPRO Image", "Movies/pixpro image"). The storage root is a lower-case path, as the
 * app looks files up in lower case (the phone's storage ignores case).
 */
public class PhoneHost {

    public final Application app;
    public final File storageRoot;
    public final MediaStoreStandIn mediaStore;
    public final List<File> photos = new ArrayList<>();
    public final List<File> videos = new ArrayList<>();

    private PhoneHost(Application app, File storageRoot, MediaStoreStandIn mediaStore) {
        this.app = app;
        this.storageRoot = storageRoot;
        this.mediaStore = mediaStore;
    }

    /** A phone with every permission the app asks for granted, GPS on and Wi-Fi off. */
    public static PhoneHost create() throws IOException {
        // the camera discovery's broadcast goes to the loopback only
        System.setProperty("aof.camera.addr", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        // A new temporary root on each create(), so test runs share no files.
        File root = Files.createTempDirectory("phone").toFile();
        // On a case-sensitive disk the lower-cased path is a different, new directory. For
        // example, "phone12AB" becomes "phone12ab", created by mkdirs below.
        if (!root.getAbsolutePath().equals(root.getAbsolutePath().toLowerCase()))
            root = new File(root.getAbsolutePath().toLowerCase());
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // mounted as the primary volume, so that the app's MediaStore inserts have a volume to go to
        StorageManager sm = app.getSystemService(StorageManager.class);
        // A primary volume at the root, so the app's MediaStore inserts have a volume to go to.
        shadowOf(sm).addStorageVolume(new StorageVolumeBuilder("primary", root, "Internal storage",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        MediaStoreStandIn provider = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        PhoneHost host = new PhoneHost(app, root, provider);
        host.grantAll();
        host.setLocation(true);
        host.setWifi(false, null);
        // It comes after setWifi because setInternet tags whatever network is active at that
        // moment.
        host.setInternet(true);
        return host;
    }

    public void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.NEARBY_WIFI_DEVICES);
    }

    public void setLocation(boolean gpsOn) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        // Both providers follow the one flag.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, gpsOn);
    }

    /** Wi-Fi joined to ssid, or off when ssid is null. */
    public void setWifi(boolean on, String ssid) {
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // on with a null ssid leaves Wi-Fi enabled but joined to nothing.
        wm.setWifiEnabled(on);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (on && ssid != null) {
            // The ssid is stored as given, so callers pass it in quotes.
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setSupplicantState(android.net.wifi.SupplicantState.COMPLETED);
        }
        shadowOf(wm).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo ni = org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                on && ssid != null ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                on && ssid != null ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ni);
        // This also updates every existing Wi-Fi Network, so per-network lookups agree with the
        // per-type one set above.
        for (android.net.Network n : cm.getAllNetworks()) {
            android.net.NetworkInfo old = cm.getNetworkInfo(n);
            if (old != null && old.getType() == ConnectivityManager.TYPE_WIFI)
                shadowOf(cm).addNetwork(n, ni);
        }
    }

    /** whether the phone's active network reaches the internet (mobile data) */
    public void setInternet(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        if (on)
            shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), nc);
    }

    /** A photo in "Pictures/PIXPRO Image", scanned into MediaStore with the given date. */
    public File addPhoto(String name, long dateAddedSeconds, Color tint) throws IOException {
        // The folder becomes "pictures/pixpro image", lower-cased to match the root's rule.
        File dir = new File(storageRoot, (Environment.DIRECTORY_PICTURES + "/PIXPRO Image").toLowerCase());
        dir.mkdirs();
        File file = new File(dir, name.toLowerCase());
        ImageIO.write(Fisheye(640, 640, tint, name), "jpg", file);
        mediaStore.AddExisting(file, "image/jpeg", dateAddedSeconds);
        photos.add(file);
        return file;
    }

    /** A video in "Movies/pixpro image" (an MJPEG .mp4), scanned into MediaStore. */
    public File addVideo(String name, long dateAddedSeconds, int frames) throws IOException {
        // The folder becomes "movies/pixpro image".
        File dir = new File(storageRoot, (Environment.DIRECTORY_MOVIES + "/PIXPRO Image").toLowerCase());
        dir.mkdirs();
        File file = new File(dir, name.toLowerCase());
        List<byte[]> jpegs = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // The % keeps the red channel inside Color's 0..255 range. Frames 0 to 4 give 0, 40,
            // 80, 120 and 160, and frame 7 gives 280 % 255 = 25.
            ImageIO.write(Fisheye(320, 320, new Color(40 * i % 255, 120, 200), name + " " + i), "jpg", out);
            jpegs.add(out.toByteArray());
        }
        Files.write(file.toPath(), MjpegMp4.write(jpegs, 320, 320, 200));
        mediaStore.AddExisting(file, "video/mp4", dateAddedSeconds);
        videos.add(file);
        return file;
    }

    /**
     * The phone's answer to a request for a Wi-Fi network (named in robolectric.properties): when
     * the Wi-Fi is up, the request hears onAvailable on the main thread, as the system answers it.
     */
    @Implements(ConnectivityManager.class)
    public static class Connectivity extends ShadowConnectivityManager {
        @Implementation
        @Override
        protected void requestNetwork(NetworkRequest request, ConnectivityManager.NetworkCallback callback) {
            // super registers the callback first, so the membership check below can find it.
            super.requestNetwork(request, callback);
            if (!request.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                return;
            for (Network n : getAllNetworks()) {
                NetworkInfo ni = getNetworkInfo(n);
                if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected()) {
                    // Posted rather than called inline, so onAvailable comes on the main thread
                    // after requestNetwork returns, and is skipped if the callback was
                    // unregistered in between.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        if (getNetworkCallbacks().contains(callback))
                            callback.onAvailable(n);
                    });
                    // Only the first connected Wi-Fi network is announced. With none connected the
                    // callback hears nothing.
                    return;
                }
            }
        }
    }

    /** the round picture a 360° camera's single lens gives */
    static BufferedImage Fisheye(int w, int h, Color tint, String label) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, w, h);
        g.setPaint(new GradientPaint(0, 0, tint, w, h, Color.WHITE));
        // A gradient circle inset 4 px on black: on 640 × 640 its diameter is 632.
        g.fillOval(4, 4, w - 8, h - 8);
        g.setColor(Color.BLACK);
        g.drawString(label, w / 4, h / 2);
        g.dispose();
        return img;
    }
}
