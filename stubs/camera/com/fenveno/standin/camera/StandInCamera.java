/*
 * Stand-in camera (test stand-in, not product code): a plain software camera that plays the
 * Wi-Fi 360 camera for the app under Robolectric. It keeps the camera's state (session, app mode,
 * settings, password, power-saving times, card contents) and changes it with the commands it gets
 * through the native library's stand-in (ShadowAofCameraController); it answers on its own thread
 * through the controller's RJNI... callbacks, and serves its network side on 127.0.0.1 only
 * (CameraDiscovery, CameraHttp).
 *
 * Entry point: StandInCamera.start(mediaDir) / StandInCamera.stop().
 */
package com.fenveno.standin.camera;

import com.fenveno.SDK.aofcameralib.AofDSCStatus;
import com.fenveno.SDK.aofcameralib.AofPrivateProfile;
import com.fenveno.SDK.aofcameralib.AofWiFiInfo;
import com.fenveno.SDK.aofcameralib.WifiComPacket;
import com.fenveno.SDK.net.WifiCtrl;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * One running instance sits in sCamera: start replaces any earlier one, stop drops its link and
 * shuts it down, and powerOff clears it at once and switches off 60 ms later. Session commands
 * pass linked (camera on, this controller holds the session, executor alive), then run 10 ms later
 * on the single daemon scheduler thread, which checks the session again before replying through
 * respond, systemMessage or statusChange. CameraSettings accepts a parameter value only from that
 * id's allowed list. Free card space is cardBytes less used bytes: 64 MiB with none used gives
 * 1024 shots or 256 recording seconds.
 */
public class StandInCamera {

    // camera's ack codes and messages, as the app's packet definitions name them
    static final int ACK_SUCCESS = WifiComPacket.cCOMM_SYN_ACK.ACK_SUCCESS;
    static final int ACK_BUSY = WifiComPacket.cCOMM_SYN_ACK.ACK_BUSY;
    static final int ACK_FAIL = WifiComPacket.cCOMM_SYN_ACK.ACK_FAIL;
    static final int ACK_ACTION = WifiComPacket.cCOMM_SYN_ACK.ACK_ACTION;
    static final int ACK_NOT_SUPPORT = WifiComPacket.cCOMM_SYN_ACK.ACK_NOT_SUPORT;
    static final int LINK_FAILED = 0x2000;      // link codes agreed with WifiComm
    static final int LINK_LOST = 0x2001;

    // app modes (WifiComPacket.cAppMode), reported as the status' operating mode
    static final int MODE_IDLE = WifiComPacket.cAppMode.OP_MODE_IDLE;
    static final int MODE_LIVE_CAPTURE = WifiComPacket.cAppMode.OP_MODE_LIVE_CAPTURE;
    static final int MODE_LIVE_RECORD = WifiComPacket.cAppMode.OP_MODE_LIVE_RECORD;
    static final int MODE_PB_DSC = WifiComPacket.cAppMode.OP_MODE_PB_DSC;
    static final int MODE_PB_MOBILE = WifiComPacket.cAppMode.OP_MODE_PB_MOBILE;

    // op modes (parameter 18)
    static final long OP_STILL = 0x4000, OP_BURST = 0x800, OP_MOVIE = 64, OP_LOOP = 8192,
            OP_TIME_LAPSE = 32768, OP_HI_SPEED = 65536;

    private static final long CARD_NOMINAL_PHOTO = 64 * 1024;    // bytes a shot is counted at
    private static final long CARD_BYTES_PER_SECOND = 256 * 1024; // bytes a second of movie takes

    private static StandInCamera sCamera;

    // ---- settings (what kind of camera this is) ----
    private volatile String model = "DV138";
    private volatile String productName = "SP360 4K";                    // as R.array.AoDeviceList lists it
    private volatile String ssid = WifiCtrl.MAKER_NAME + "-STANDIN"; // the app takes this maker's SSIDs as its own
    private volatile String mac = "0011223344AA";
    private volatile int mediaPort = 9176;
    private volatile int commandPort = 9175;
    private volatile int protocolVersion = (3 << 24) | 8;
    private volatile boolean refuseSessions = false;
    private volatile long cardBytes = 64L * 1024 * 1024;
    static final int APP_PROTOCOL_VERSION = (3 << 24) | 8;   // the SDK's own protocol version
    static final String FIRMWARE = "V1.00.05";

    // ---- state ----
    final CameraMedia media;
    private final long bootTime = System.currentTimeMillis();
    private volatile long clockOffset;
    private volatile boolean on = true;
    private volatile Object session;            // the controller holding the session, or null
    private volatile int appMode = MODE_IDLE;
    private String key = "";
    private String ftpPwd = "";
    private String aar = "";
    private double[] gps = {-255, -255, -255};
    private volatile boolean recording;
    private volatile long recordStart;
    private List<byte[]> recordFrames;
    private ScheduledFuture<?> recordTask;
    private ScheduledFuture<?> pendingShot;
    private int encFps = 10;
    private volatile int liveStreamType = 2;
    private final CameraSettings settings = new CameraSettings();
    private String password;
    private int powerOffTime, wifiOffTime;

    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-camera");
        t.setDaemon(true);
        return t;
    });
    private CameraDiscovery discovery;
    private CameraHttp http;
    private final SecureRandom random = new SecureRandom();

    private StandInCamera(File mediaDir) {
        media = new CameraMedia(mediaDir);
        // a camera whose clock was never set starts at 2024-01-02 03:04:00
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.JANUARY, 2, 3, 4, 0);
        clockOffset = c.getTimeInMillis() - bootTime;
        resetProfile();
    }

    /** Starts the camera: makes its media folder and opens its ports on 127.0.0.1. */
    public static synchronized StandInCamera start(File mediaDir) throws IOException {
        stop();
        System.setProperty("java.awt.headless", "true");
        StandInCamera cam = new StandInCamera(mediaDir);
        cam.media.prepare(cam.now(), (int) cam.settings.value(28));
        try {
            cam.discovery = new CameraDiscovery(cam);
            cam.http = new CameraHttp(cam);
        } catch (IOException e) {
            cam.shutdown();
            throw e;
        }
        sCamera = cam;
        return cam;
    }

    /** Stops the running camera, if any; an open session sees its link drop. */
    public static synchronized void stop() {
        StandInCamera cam = sCamera;
        sCamera = null;
        if (cam != null) {
            cam.dropLink(LINK_LOST);
            cam.shutdown();
        }
    }

    /** The running camera, or null. */
    public static StandInCamera get() {
        return sCamera;
    }

    private void shutdown() {
        switchOff();
        try {
            thread.awaitTermination(500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread.shutdownNow();
    }

    /** Closes the camera's ports and lets its thread end after the replies already queued. */
    private void switchOff() {
        on = false;
        if (discovery != null)
            discovery.close();
        if (http != null)
            http.close();
        thread.shutdown();
    }

    /** The camera switches itself off: it tells the phone, then its network goes away. */
    public void powerOff() {
        Object s = session;
        if (s != null)
            post(10, () -> systemMessage(s, WifiComPacket.cNOTIFY_DSC_SYSTEM_MSG.DSC_MSG_POWER_OFF));
        post(20, () -> session = null);
        synchronized (StandInCamera.class) {
            if (sCamera == this)
                sCamera = null;
        }
        post(60, this::switchOff);
    }

    /** The Wi-Fi link drops (camera out of range); the camera stays on and can be found again. */
    public void loseLink() {
        dropLink(LINK_LOST);
    }

    private void dropLink(int code) {
        Object s = session;
        session = null;
        if (s != null && !thread.isShutdown())
            post(10, () -> systemMessage(s, code));
    }

    // ---- settings ----
    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getPassword() { synchronized (this) { return password; } }
    public int getMediaPort() { return mediaPort; }
    public int getCommandPort() { return commandPort; }
    public void setRefuseSessions(boolean refuse) { refuseSessions = refuse; }
    public void setProtocolVersion(int major, int mid, int minor) { protocolVersion = (major << 24) | (mid << 16) | minor; }
    public void setCardBytes(long bytes) { cardBytes = bytes; }
    public File getMediaFolder() { return media.folder(); }
    public boolean isSessionOpen() { return session != null; }
    public boolean isRecording() { return recording; }
    public int getAppMode() { return appMode; }
    public long getParam(int id) { return settings.value(id); }

    /** The discovery reply, the same on UDP and through the native discovery. */
    public String discoveryReply() {
        return "AOFREPLY:" + model + ",1," + productName + ",127.0.0.1,255.0.0.0," + mac + "," + mediaPort
                + "," + commandPort + ",L," + ssid;
    }

    long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    boolean isOn() {
        return on;
    }

    boolean liveViewRunning() {
        return on && appMode != MODE_PB_DSC && appMode != MODE_PB_MOBILE;
    }

    int unfoldMode() {
        return (int) settings.value(28);
    }

    int aspectIndex() {
        return (int) settings.value(21);
    }

    String liveLabel() {
        long op = settings.value(18);
        String m = op == OP_LOOP ? "LOOP" : isMovie(op) ? "MOVIE" : "PHOTO";
        return recording ? m + " REC " + (System.currentTimeMillis() - recordStart) / 1000 + "s" : m;
    }

    // ---- the native side's entry points (called by ShadowAofCameraController) ----

    /** 0 when the command can go to the camera (this controller holds the session), -1 when there is no link. */
    int linked(Object ctl) {
        return on && session == ctl && !thread.isShutdown() ? 0 : -1;
    }

    int discover(Object ctl) {
        if (!on)
            return -1;
        String reply = discoveryReply();
        post(10, () -> ReflectionHelpers.callInstanceMethod(ctl, "RJNIOnCameraDiscovered",
                ClassParameter.from(String.class, reply)));
        return 0;
    }

    int startSession(Object ctl, double lon, double lat, double alt, String phoneKey) {
        if (!on || thread.isShutdown())
            return -1;
        post(10, () -> {
            // a camera busy with another phone refuses; this phone reconnecting takes the session over
            if (refuseSessions) {
                respond(ctl, 1001, WifiComPacket.cCOMM_SYN_ACK.ACK_SESSION_FAIL, null);
                return;
            }
            session = ctl;
            appMode = MODE_IDLE;
            gps = new double[] {lon, lat, alt};
            key = hex(16);
            ftpPwd = hex(4);
            ReflectionHelpers.callInstanceMethod(ctl, "RJNIOnCameraDscProtocolVersion",
                    ClassParameter.from(int.class, protocolVersion));
            ReflectionHelpers.callInstanceMethod(ctl, "RJNIOnCameraGetFtpPwd", ClassParameter.from(String.class, ftpPwd));
            respond(ctl, 1001, WifiComPacket.cCOMM_SYN_ACK.ACK_SESSION_OK, null);
        });
        return 0;
    }

    int stopSession(Object ctl) {
        if (linked(ctl) < 0)
            return -1;
        post(10, () -> {
            if (session == ctl) {
                stopRecordingQuietly();
                session = null;
                appMode = MODE_IDLE;
            }
        });
        return 0;
    }

    int command(Object ctl, Runnable r) {
        if (linked(ctl) < 0)
            return -1;
        post(10, () -> {
            if (session == ctl)
                r.run();
        });
        return 0;
    }

    void appNotify(Object ctl, long msg) {
        // keep-alive: the camera only notes that the phone is still there
    }

    void sendStatus(Object ctl) {
        respond(ctl, 1002, ACK_SUCCESS, status());
    }

    void sendParams(Object ctl, int id) {
        respond(ctl, 1004, ACK_SUCCESS, settings.info(id));
    }

    void sendKey(Object ctl) {
        respond(ctl, 1020, ACK_SUCCESS, key);
    }

    void setDateTime(Object ctl) {
        clockOffset = 0;        // the camera takes the phone's clock
        respond(ctl, 1003, ACK_SUCCESS, null);
    }

    void setGps(Object ctl, double lon, double lat, double alt) {
        gps = new double[] {lon, lat, alt};
    }

    void setParam(Object ctl, int id, long value) {
        if (recording && (id == 10 || id == 11 || id == 18)) {
            respond(ctl, 1005, ACK_BUSY, settings.info(id));
            return;
        }
        boolean ok = settings.set(id, value);
        if (ok)   // the camera reports the changed parameter, as it does for the zoom
            ReflectionHelpers.callInstanceMethod(ctl, "RJNIOnCameraParamChange",
                    ClassParameter.from(AofWiFiInfo.class, settings.info(id)), ClassParameter.from(int.class, id));
        respond(ctl, 1005, ok ? ACK_SUCCESS : ACK_NOT_SUPPORT, settings.info(id));
    }

    void setCaptureMode(Object ctl) {
        if (recording) {
            respond(ctl, 10001, ACK_BUSY, settings.info(18));
            return;
        }
        appMode = MODE_LIVE_CAPTURE;
        if (isMovie(settings.value(18)))
            settings.set(18, OP_STILL);
        respond(ctl, 10001, ACK_SUCCESS, settings.info(18));
        statusChange(ctl, WifiComPacket.cCMD_PARA_ID.DSC_STATUS_ID_OPERAT_MODE);
    }

    void setRecordMode(Object ctl, boolean loop) {
        int msg = loop ? 10005 : 10002;
        if (recording) {
            respond(ctl, msg, ACK_BUSY, settings.info(18));
            return;
        }
        appMode = MODE_LIVE_RECORD;
        long op = settings.value(18);
        if (loop)
            settings.set(18, OP_LOOP);
        else if (op != OP_MOVIE && op != OP_TIME_LAPSE && op != OP_HI_SPEED)
            settings.set(18, OP_MOVIE);
        respond(ctl, msg, ACK_SUCCESS, settings.info(18));
        statusChange(ctl, WifiComPacket.cCMD_PARA_ID.DSC_STATUS_ID_OPERAT_MODE);
    }

    void setPlaybackMode(Object ctl, int mode) {
        if (recording) {
            respond(ctl, 1001, ACK_BUSY, null);
            return;
        }
        appMode = mode;
        respond(ctl, 1001, ACK_SUCCESS, null);
    }

    void capture(Object ctl) {
        long op = settings.value(18);
        // a photo while recording is taken (capture in recording); otherwise a movie mode is busy
        if ((!recording && isMovie(op)) || pendingShot != null) {
            respond(ctl, 1007, WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_BUSY, null);
            return;
        }
        if (remainingShots() <= 0) {
            respond(ctl, 1007, WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_DISKFULL, null);
            return;
        }
        respond(ctl, 1007, WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_READY, null);
        long self = settings.value(17);
        long delay = self == 1 ? 2000 : self == 2 ? 10000 : 100;
        pendingShot = thread.schedule(() -> {
            pendingShot = null;
            if (session != ctl)
                return;
            respond(ctl, 1007, ACK_ACTION, null);
            try {
                media.addPhoto(now(), unfoldMode());
            } catch (IOException e) {
                respond(ctl, 1007, WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_FAIL, null);
                return;
            }
            respond(ctl, 1007, WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_FINAL, null);
            systemMessage(ctl, WifiComPacket.cNOTIFY_DSC_SYSTEM_MSG.DSC_ACTION_CAP_FINAL);
            statusChange(ctl, WifiComPacket.cCMD_PARA_ID.DSC_STATUS_ID_CAPTURE_NUMBEROFSHOTS);
        }, delay, TimeUnit.MILLISECONDS);
    }

    void stopCapture(Object ctl) {
        ScheduledFuture<?> shot = pendingShot;
        if (shot != null && shot.cancel(false)) {
            pendingShot = null;
            respond(ctl, 1007, WifiComPacket.cCOMM_SYN_ACK.ACK_CAP_FAIL, null);
        } else {
            respond(ctl, 1007, ACK_SUCCESS, null);
        }
    }

    void startRecording(Object ctl) {
        if (recording || !isMovie(settings.value(18))) {
            respond(ctl, 1008, WifiComPacket.cCOMM_SYN_ACK.ACK_REC_BUSY, null);
            return;
        }
        if (remainingRecordSeconds() <= 0) {
            respond(ctl, 1008, WifiComPacket.cCOMM_SYN_ACK.ACK_REC_DISKFULL, null);
            return;
        }
        recording = true;
        recordStart = System.currentTimeMillis();
        recordFrames = new ArrayList<>();
        long startClock = now();
        recordTask = thread.scheduleAtFixedRate(() -> {
            long ms = recordFrames.size() * (long) CameraMedia.VIDEO_FRAME_MS;
            recordFrames.add(CameraMedia.frame(320, 320, liveLabel(), ms, startClock + ms, unfoldMode()));
        }, 0, CameraMedia.VIDEO_FRAME_MS, TimeUnit.MILLISECONDS);
        // recording starts at once: the final ack tells the phone it runs
        respond(ctl, 1008, WifiComPacket.cCOMM_SYN_ACK.ACK_REC_FINAL, null);
        statusChange(ctl, WifiComPacket.cCMD_PARA_ID.DSC_STATUS_ID_TOTAL_RECORD_TIME);
    }

    void stopRecording(Object ctl) {
        if (!recording) {
            respond(ctl, 1008, WifiComPacket.cCOMM_SYN_ACK.ACK_REC_FAIL, null);
            return;
        }
        respond(ctl, 1008, ACK_ACTION, null);
        boolean written = finishRecording();
        respond(ctl, 1008, written ? WifiComPacket.cCOMM_SYN_ACK.ACK_REC_FINAL : WifiComPacket.cCOMM_SYN_ACK.ACK_REC_FAIL, null);
        systemMessage(ctl, WifiComPacket.cNOTIFY_DSC_SYSTEM_MSG.DSC_ACTION_REC_FINAL);
        statusChange(ctl, WifiComPacket.cCMD_PARA_ID.DSC_STATUS_ID_REMAINING_RECORD_TIME);
    }

    private boolean finishRecording() {
        recordTask.cancel(false);
        recording = false;
        List<byte[]> frames = recordFrames;
        recordFrames = null;
        if (frames.isEmpty())
            frames.add(CameraMedia.frame(320, 320, liveLabel(), 0, now(), unfoldMode()));
        try {
            media.addVideo(frames, now() - frames.size() * (long) CameraMedia.VIDEO_FRAME_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void stopRecordingQuietly() {
        if (recording)
            finishRecording();
    }

    void touchFocus(Object ctl, long x, long y) {
        respond(ctl, 1014, ACK_ACTION, null);
        settings.focus((int) x, (int) y);
        respond(ctl, 1014, ACK_SUCCESS, settings.info(0));
        systemMessage(ctl, WifiComPacket.cNOTIFY_DSC_SYSTEM_MSG.DSC_NOTIFY_POSITION_RESULT);
    }

    void lens(Object ctl, int mode) {
        settings.lens(mode);
        zoomChanged(ctl);
    }

    /** The lens ack, then the zoom parameter (5) reported as changed. */
    private void zoomChanged(Object ctl) {
        respond(ctl, 1015, WifiComPacket.cCOMM_SYN_ACK.ACK_LENS_OK, settings.info(5));
        ReflectionHelpers.callInstanceMethod(ctl, "RJNIOnCameraParamChange",
                ClassParameter.from(AofWiFiInfo.class, settings.info(5)),
                ClassParameter.from(int.class, WifiComPacket.cInfoID.INFO_ID_ZOOM));
    }

    void formatCard(Object ctl) {
        if (recording) {
            respond(ctl, 1018, ACK_BUSY, null);
            return;
        }
        media.deleteAll();
        respond(ctl, 1018, ACK_SUCCESS, null);
    }

    void reset(Object ctl) {
        if (recording) {
            respond(ctl, 1019, ACK_BUSY, null);
            return;
        }
        settings.reset();
        resetProfile();
        respond(ctl, 1019, ACK_SUCCESS, null);
    }

    void delete(Object ctl, int[] ids, int n) {
        boolean all = true;
        for (int i = 0; i < n && ids != null && i < ids.length; i++)
            all &= media.delete(ids[i]);
        respond(ctl, 1013, all ? ACK_SUCCESS : ACK_FAIL, null);
        statusChange(ctl, WifiComPacket.cCMD_PARA_ID.DSC_STATUS_ID_CAPTURE_NUMBEROFSHOTS);
    }

    void regen(Object ctl, int[] ids, int n) {
        boolean all = true;
        for (int i = 0; i < n && ids != null && i < ids.length; i++)
            all &= media.byDcf(ids[i]) != null;
        respond(ctl, 1021, all ? ACK_SUCCESS : ACK_FAIL, null);
    }

    void sendProfile(Object ctl) {
        respond(ctl, 1022, ACK_SUCCESS, profile());
    }

    void setPassword(Object ctl, String oldPass, String newPass) {
        // the camera reads both as C strings: they end at the first NUL
        if (oldPass != null && oldPass.indexOf('\0') >= 0)
            oldPass = oldPass.substring(0, oldPass.indexOf('\0'));
        if (newPass != null && newPass.indexOf('\0') >= 0)
            newPass = newPass.substring(0, newPass.indexOf('\0'));
        boolean ok;
        synchronized (this) {
            ok = password.equals(oldPass) && newPass != null && newPass.length() >= 8
                    && newPass.length() < AofPrivateProfile.MAX_WIFI_PASSWORD_LENGTH;
            if (ok)
                password = newPass;
        }
        respond(ctl, 1023, ok ? ACK_SUCCESS : ACK_FAIL, profile());
    }

    private static final int[] POWER_ITEMS = {0, 180, 300, 600};
    private static final int[] WIFI_ITEMS = {0, 180, 300, 600};

    void setPowerOffTime(Object ctl, int seconds, boolean wifi) {
        boolean ok = false;
        for (int v : wifi ? WIFI_ITEMS : POWER_ITEMS)
            ok |= v == seconds;
        if (ok) {
            if (wifi)
                wifiOffTime = seconds;
            else
                powerOffTime = seconds;
        }
        respond(ctl, 1023, ok ? ACK_SUCCESS : ACK_NOT_SUPPORT, profile());
    }

    void sendAar(Object ctl) {
        respond(ctl, 1024, ACK_SUCCESS, aar);
    }

    void setAar(Object ctl, String value) {
        aar = value == null ? "" : value;
        respond(ctl, 1025, ACK_SUCCESS, null);
    }

    void setLiveStream(Object ctl, int type, long size, int fps) {
        if (type == 1 || type == 2)
            liveStreamType = type;
        if (fps > 0 && fps <= 30)
            encFps = fps;
        respond(ctl, 1009, ACK_SUCCESS, null);
    }

    /** Live view frame rate: the encoder's, at most 15 (the stand-in draws every frame). */
    int liveFps() {
        return Math.min(encFps, 15);
    }

    void sendFirmware(Object ctl) {
        long free = Math.max(0, cardBytes - media.usedBytes()) / 1024;
        ReflectionHelpers.callInstanceMethod(ctl, "RJNIGetUpdateFWInfo",
                ClassParameter.from(byte[].class, FIRMWARE.getBytes(StandardCharsets.US_ASCII)),
                ClassParameter.from(int.class, (int) free));
        respond(ctl, 1029, ACK_SUCCESS, null);
    }

    // ---- payloads ----

    AofDSCStatus status() {
        long minutes = (System.currentTimeMillis() - bootTime) / 60000;
        short battery = (short) Math.max(5, 100 - minutes / 3);
        long recSeconds = recording ? (System.currentTimeMillis() - recordStart) / 1000 : -1;   // -1: not recording
        String proto = (protocolVersion >> 24) + "." + (protocolVersion & 0xFFFF);
        AofDSCStatus s = new AofDSCStatus(battery, (short) 1, (short) 0, recSeconds, settings.value(11), liveStreamType,
                (short) 1, WifiComPacket.cDSC_ID_FLASH_STATUS.FLASH_ST_READY, remainingShots(), remainingRecordSeconds(),
                session != null ? WifiComPacket.cDSC_ID_NETWORK_STATUS.NET_ST_CONNECTED : WifiComPacket.cDSC_ID_NETWORK_STATUS.NET_ST_READY,
                appMode, proto, 0, 0, 1000);
        s.setSensorAngles(0, 0, 0);
        ReflectionHelpers.callInstanceMethod(s, "setEisStateValue",
                ClassParameter.from(long.class, 25L), ClassParameter.from(long.class, 125L));
        return s;
    }

    synchronized AofPrivateProfile profile() {
        AofPrivateProfile p = new AofPrivateProfile();
        p.ssid = ssid;
        p.passwd = password;
        p.power_saving_time.value = powerOffTime;
        p.power_saving_time.count = POWER_ITEMS.length;
        System.arraycopy(POWER_ITEMS, 0, p.power_saving_time.items, 0, POWER_ITEMS.length);
        p.wifi_saving_time.value = wifiOffTime;
        p.wifi_saving_time.count = WIFI_ITEMS.length;
        System.arraycopy(WIFI_ITEMS, 0, p.wifi_saving_time.items, 0, WIFI_ITEMS.length);
        return p;
    }

    private synchronized void resetProfile() {
        password = "12345678";
        powerOffTime = 300;
        wifiOffTime = 0;
    }

    long remainingShots() {
        return Math.max(0, cardBytes - media.usedBytes()) / CARD_NOMINAL_PHOTO;
    }

    long remainingRecordSeconds() {
        return Math.max(0, cardBytes - media.usedBytes()) / CARD_BYTES_PER_SECOND;
    }

    static boolean isMovie(long op) {
        return op == OP_MOVIE || op == OP_LOOP || op == OP_TIME_LAPSE || op == OP_HI_SPEED;
    }

    // ---- replies ----

    private void post(long delayMs, Runnable r) {
        try {
            thread.schedule(() -> {
                try {
                    r.run();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            // the camera is off
        }
    }

    static void respond(Object ctl, int msg, int rc, Object obj) {
        ReflectionHelpers.callInstanceMethod(ctl, "RJNIOnResponseFromCamera", ClassParameter.from(int.class, msg),
                ClassParameter.from(int.class, rc), ClassParameter.from(Object.class, obj));
    }

    static void systemMessage(Object ctl, int msg) {
        ReflectionHelpers.callInstanceMethod(ctl, "RJNIOnCameraSystemMessage", ClassParameter.from(int.class, msg));
    }

    private void statusChange(Object ctl, int id) {
        ReflectionHelpers.callInstanceMethod(ctl, "RJNIOnCameraStatusChange",
                ClassParameter.from(AofDSCStatus.class, status()), ClassParameter.from(int.class, id));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The camera's settings (parameters 1..33) with what it supports for each. */
    static class CameraSettings {
        private final long[] value = new long[34];
        private final long[][] allowed = new long[34][];
        private final long[] mask = new long[34];         // bit-list parameters: supported bits
        private int zoomLevel;
        private int focusX = -1, focusY = -1, focusResult;
        static final int ZOOM_STEPS = 4;

        CameraSettings() {
            reset();
        }

        synchronized void reset() {
            list(1, 9, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15);     // EV -2.0 .. +2.0 (cEV_VALUE)
            list(2, 0, 0, 1, 2, 3, 4, 5);                                  // ISO auto .. 1600
            list(3, 0);                                                    // no manual shutter
            list(4, 0);                                                    // no aperture
            list(6, 0);
            list(7, 0, 1, 2, 5, 10, 30, 60);                               // time-lapse interval s, 0 = off
            bits(8, 0x1, 0x1 | 0x2 | 0x4 | 0x10 | 0x80 | 0x2000);          // WB auto, daylight, cloudy, cwf, tungsten, water
            bits(9, 0, 0);                                                 // no flash
            bits(10, 0x1000, 0x1000 | 0x400 | 0x4);                        // capture size
            bits(11, 2147483648L, 2147483648L | 4294967296L | 0x40000000L | 0x20000000L | 4194304L); // movie size
            bits(12, 1, 0x3);
            bits(13, 0, 0);
            bits(14, 0, 0x1 | 0x2 | 0x8);                                  // colour filter normal, B&W, vivid; 0 = normal
            bits(15, 0, 0);
            bits(16, 0, 0);
            bits(17, 0, 0x1 | 0x2);                                        // self-timer off, 2 s, 10 s
            bits(18, OP_STILL, OP_STILL | OP_BURST | OP_MOVIE | OP_LOOP | OP_TIME_LAPSE | OP_HI_SPEED);
            bits(26, 1, 0x1 | 0x2 | 0x4);                                  // loop record off, 5, 10 min
            for (int id : new int[] {19, 20, 22, 23, 24, 25, 27, 31})
                plain(id, 0, 0, 1);
            plain(21, 3, 1, 2, 3, 4);                                      // aspect ratio 4:3, 3:2, 16:9, 1:1
            plain(28, 6, 1, 6);                                            // unfold: 1 front, else dome
            plain(29, 0, 0, 1, 2);
            plain(30, 1, 1, 2);                                            // EIS off / on
            plain(32, 1, 1, 2);                                            // night view off / on
            plain(33, 0, 0);
            zoomLevel = 0;
            focusX = focusY = -1;
            focusResult = 0;
        }

        private void list(int id, long v, long... items) {
            value[id] = v;
            allowed[id] = items;
        }

        private void bits(int id, long v, long m) {
            value[id] = v;
            mask[id] = m;
            List<Long> a = new ArrayList<>();
            if (id == 14 || id == 17)
                a.add(0L);
            for (int b = 0; b < 64; b++)
                if ((m >> b & 1) != 0)
                    a.add(1L << b);
            long[] arr = new long[a.size()];
            for (int i = 0; i < arr.length; i++)
                arr[i] = a.get(i);
            allowed[id] = arr;
        }

        private void plain(int id, long v, long... items) {
            value[id] = v;
            allowed[id] = items;
        }

        synchronized long value(int id) {
            return id > 0 && id < value.length ? value[id] : -1;
        }

        synchronized boolean set(int id, long v) {
            if (id <= 0 || id >= value.length || allowed[id] == null)
                return false;
            for (long a : allowed[id])
                if (a == v) {
                    value[id] = v;
                    return true;
                }
            return false;
        }

        synchronized void lens(int mode) {
            switch (mode) {
                case WifiComPacket.cSET_LENS_ID.LENS_TELE:
                case WifiComPacket.cSET_LENS_ID.LENS_TELE_CONTINUE:
                    zoomTo(zoomLevel + 1);
                    break;
                case WifiComPacket.cSET_LENS_ID.LENS_WIDE:
                case WifiComPacket.cSET_LENS_ID.LENS_WIDE_CONTINUE:
                    zoomTo(zoomLevel - 1);
                    break;
                case WifiComPacket.cSET_LENS_ID.LENS_PARK:
                case WifiComPacket.cSET_LENS_ID.LENS_TO_STANDBY_POSITION:
                    zoomTo(0);
                    break;
                default:
                    break;
            }
        }

        synchronized void zoomTo(int level) {
            zoomLevel = Math.max(0, Math.min(ZOOM_STEPS, level));
        }

        synchronized void focus(int x, int y) {
            focusX = x;
            focusY = y;
            focusResult = WifiComPacket.cFocus_Result.FOCUS_POS_RESULT_SUCCESS;
        }

        private static int[] ints(long[] a, int cap) {
            int[] r = new int[cap];
            for (int i = 0; i < a.length && i < cap; i++)
                r[i] = (int) a[i];
            return r;
        }

        /** The camera's AofWiFiInfo as it sends it, with infoID naming the parameter answered. */
        synchronized AofWiFiInfo info(int infoId) {
            AofWiFiInfo w = new AofWiFiInfo(infoId, (int) value[19], (int) value[20], (int) value[21], (int) value[22],
                    (int) value[23], (int) value[24], (int) value[25], (int) value[27], (int) value[28], (int) value[29]);
            w.ev.value = (int) value[1];
            w.ev.count = allowed[1].length;
            w.ev.items = ints(allowed[1], AofWiFiInfo.cEV.MAX_EV_ITEM_NUM);
            w.iso.value = (int) value[2];
            w.iso.count = allowed[2].length;
            w.iso.items = ints(allowed[2], AofWiFiInfo.cISO.MAX_ISO_ITEM_NUM);
            w.shutter.value = (int) value[3];
            w.shutter.count = allowed[3].length;
            w.shutter.items = ints(allowed[3], AofWiFiInfo.cShutter.MAX_SHUTTER_ITEM_NUM);
            w.aperture.value = (int) value[4];
            w.aperture.count = allowed[4].length;
            w.aperture.items = ints(allowed[4], AofWiFiInfo.cAperture.MAX_APERTURE_ITEM_NUM);
            w.period_cap.value = (int) value[6];
            w.period_cap.count = allowed[6].length;
            w.period_cap.items = ints(allowed[6], AofWiFiInfo.cPeriod_Cap.MAX_PERIOD_CAP_ITEM_NUM);
            w.time_lapse.value = (int) value[7];
            w.time_lapse.count = allowed[7].length;
            w.time_lapse.items = ints(allowed[7], AofWiFiInfo.cTimeElapse.MAX_TIME_LAPSE_ITEM_NUM);
            w.zoom.type = WifiComPacket.cPARA_ID_ZOOM_TYPE.ZOOM_DIG;
            w.zoom.opt_step = 0;
            w.zoom.dig_step = ZOOM_STEPS;
            w.zoom.opt_curr_value = 0;
            w.zoom.dig_curr_value = zoomLevel;
            w.zoom.magnification_integer = 1 + zoomLevel / 4;
            w.zoom.magnification_decimal = (zoomLevel % 4) * 25;
            bw32(w.wb, 8);
            bw32(w.flash, 9);
            bw32(w.cap_size, 10);
            bw64(w.mov_size, 11);
            bw32(w.img_quality, 12);
            bw32(w.fov, 13);
            bw64(w.color_filter, 14);
            bw64(w.scene, 15);
            bw32(w.cap_mode, 16);
            bw32(w.self_cap_mode, 17);
            bw32(w.cap_op_mode, 18);
            bw64(w.loop_record, 26);
            w.setfocus.set_focus_id_x = focusX;
            w.setfocus.set_focus_id_y = focusY;
            w.setfocus.set_focus_result = focusResult;
            w.eis.selectable = 2;
            w.eis.on = value[30];
            w.mNightView_Enable = (int) value[32];
            ReflectionHelpers.callInstanceMethod(w, "InitOIS", ClassParameter.from(int.class, (int) value[31]));
            ReflectionHelpers.callInstanceMethod(w, "InitResAspectRatioInfo", ClassParameter.from(int.class, (int) value[33]),
                    ClassParameter.from(int.class, 0), ClassParameter.from(int[].class, new int[16]),
                    ClassParameter.from(byte[].class, new byte[8]));
            return w;
        }

        private void bw32(AofWiFiInfo.cBitWise32 b, int id) {
            b.value = (int) value[id];
            b.available = (int) mask[id];
            b.visible = (int) mask[id];
        }

        private void bw64(AofWiFiInfo.cBitWise64 b, int id) {
            b.value = value[id];
            b.available = mask[id];
            b.visible = mask[id];
        }
    }
}
