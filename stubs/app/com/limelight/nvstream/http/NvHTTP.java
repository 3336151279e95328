// Stand-in for moonlight's NvHTTP and the game-host PC behind it: an in-memory host, found by SIP id or address (made on first contact), that holds a small app list, pairs by PIN, launches, resumes and quits apps, issues invitation codes and records what it is sent.
package com.limelight.nvstream.http;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class NvHTTP {
    private static final Map<String, NvHTTP> hosts = new LinkedHashMap<>();
    private static final Random random = new Random();

    public final String uuid;
    public final String name;
    public final String address;
    public boolean online = true;
    /**
     * Serving another client.
     */
    public boolean busy;
    public boolean paired;
    /**
     * The PIN the host shows for pairing; null accepts any PIN.
     */
    public String pin;
    /**
     * Icon hashes are the ARGB colour of the app's icon.
     */
    public final List<NvApp> apps = new ArrayList<>(Arrays.asList(
            new NvApp("Desktop", "desktop", "ff607d8b"),
            new NvApp("Steam", "steam", "ff1b2838"),
            new NvApp("Solitaire", "solitaire", "ff4caf50")));
    public final List<String> received = new ArrayList<>();
    private String currentGame;

    private NvHTTP(String uuid, String name, String address) {
        this.uuid = uuid;
        this.name = name;
        this.address = address;
    }

    /**
     * By SIP id when one is given, else by address. An unknown host is made then, named after its
     * address.
     */
    public static synchronized NvHTTP find(String uuid, String address) {
        boolean byId = uuid != null && !uuid.isEmpty();
        if (byId && hosts.containsKey(uuid)) {
            return hosts.get(uuid);
        }
        if (!byId && address != null && !address.isEmpty()) {
            for (NvHTTP host : hosts.values()) {
                if (address.equals(host.address)) {
                    return host;
                }
            }
        }
        String id = byId ? uuid : UUID.randomUUID().toString();
        NvHTTP host = new NvHTTP(id, address != null && !address.isEmpty() ? address : id, address);
        hosts.put(id, host);
        return host;
    }

    public synchronized void record(String message) {
        received.add(message);
    }

    /**
     * A client bringing a token (an invitation code, or a rental's client id that the rendezvous
     * server vouches for) counts as paired.
     */
    public ComputerDetails getComputerDetails(String token) {
        record(token == null ? "serverinfo" : "serverinfo " + token);
        ComputerDetails details = new ComputerDetails();
        details.uuid = uuid;
        details.name = name;
        details.state = !online ? ComputerDetails.State.OFFLINE
                : busy ? ComputerDetails.State.BUSY : ComputerDetails.State.ONLINE;
        details.pairState = paired || (token != null && !token.isEmpty())
                ? PairingManager.PairState.PAIRED : PairingManager.PairState.NOT_PAIRED;
        return details;
    }

    public List<NvApp> getAppList() {
        record("applist");
        return new ArrayList<>(apps);
    }

    /**
     * A PNG square in the icon's colour.
     */
    public InputStream getBoxArt(NvApp app) {
        record("boxart " + app.getAppId());
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor((int) Long.parseLong(app.getIconHash(), 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * App id of the running app, or null.
     */
    public String getCurrentGame() {
        return currentGame;
    }

    public void launchApp(String appId) {
        record("launch " + appId);
        currentGame = appId;
    }

    public void resumeApp() {
        record("resume " + currentGame);
    }

    public void quitApp() {
        record("quit " + currentGame);
        currentGame = null;
    }

    public String createInviteCode() {
        String code = String.format("%06d", random.nextInt(1000000));
        record("invite " + code);
        return code;
    }
}
