/*
 * Exercises the helpers around the app under Robolectric on the host: ProfileManager over the
 * "profile" preferences, Routes fed to a VPN builder that records what it is given,
 * NotificationApiHelper on a created SocksVpnService, the ApiService interface built with Retrofit
 * against the IP check server, native descriptor passing through the package's own System class,
 * and SessionManager's points. Each test builds the objects it needs from the application context
 * and asserts on preferences, shadows or the kernel's descriptor table.
 */
package com.rentario.bitern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.net.VpnService;

import com.rentario.bitern.Service.ApiService;
import com.rentario.bitern.Service.SocksVpnService;
import com.rentario.bitern.adapter.NotificationApiHelper;
import com.rentario.bitern.helper.SessionManager;
import com.rentario.bitern.util.ProfileManager;
import com.rentario.bitern.util.Routes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import standin.IpCheck;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest extends App {
    private final Context app = RuntimeEnvironment.getApplication();
    /** Kept reachable: its descriptor is closed natively and must not be closed again by a cleaner. */
    private static final List<FileInputStream> KEPT = new ArrayList<>();

    @Test
    public void profilesAreAddedSwitchedAndRemoved() {
        ProfileManager profiles = new ProfileManager(app);
        SharedPreferences pref = app.getSharedPreferences("profile", Context.MODE_PRIVATE);
        // A fresh store lists only Default.
        assertArrayEquals(new String[]{"Default"}, profiles.getProfiles());
        assertNotNull(profiles.addProfile("Work"));
        assertNotNull(profiles.addProfile("Home"));
        // Adding a name that exists returns null and changes nothing.
        assertNull(profiles.addProfile("Work"));
        assertArrayEquals(new String[]{"Default", "Work", "Home"}, profiles.getProfiles());
        // Each added profile becomes last_profile, so after Work and Home it is Home.
        assertEquals("Home", pref.getString("last_profile", null));
        assertNull(profiles.getProfile("Office"));
        assertNotNull(profiles.getProfile("Work"));

        // Switching to an unknown name leaves last_profile as it was.
        profiles.switchDefault("Office");
        assertEquals("Home", pref.getString("last_profile", null));
        profiles.switchDefault("Work");
        assertEquals("Work", pref.getString("last_profile", null));

        // Keys prefixed with a profile's name and a dot belong to it; removing Work must drop only
        // its own.
        pref.edit().putString("Work.server", "10.0.0.1").putString("Home.server", "10.0.0.2").apply();
        // Default and unknown names cannot be removed; removing Work, the last-used profile, also
        // drops last_profile.
        assertFalse(profiles.removeProfile("Default"));
        assertFalse(profiles.removeProfile("Office"));
        assertTrue(profiles.removeProfile("Work"));
        assertArrayEquals(new String[]{"Default", "Home"}, profiles.getProfiles());
        assertFalse(pref.contains("Work.server"));
        assertTrue(pref.contains("Home.server"));
        assertFalse(pref.contains("last_profile"));
    }

    /** The routes given to the builder (its own parsing needs Android's libcore, which the host lacks). */
    private static List<String> routes(String code) {
        // Builder is an inner class of VpnService, so a created service instance is needed to
        // build one.
        SocksVpnService service = Robolectric.buildService(SocksVpnService.class).create().get();
        List<String> routes = new ArrayList<>();
        Routes.addRoutes(service, service.new Builder() {
            @Override
            public VpnService.Builder addRoute(String address, int prefixLength) {
                routes.add(address + "/" + prefixLength);
                return this;
            }
        }, code);
        return routes;
    }

    @Test
    public void routesFollowTheCode() throws Exception {
        // The chn code adds exactly these four prefixes in this order; all and null both give the
        // single default route.
        assertEquals(List.of("1.0.1.0/24", "1.0.2.0/23", "1.0.8.0/21", "1.0.32.0/19"), routes("chn"));
        assertEquals(List.of("0.0.0.0/0"), routes("all"));
        assertEquals(List.of("0.0.0.0/0"), routes(null));
    }

    @Test
    public void notificationsPutTheServiceInTheForeground() {
        SocksVpnService service = Robolectric.buildService(SocksVpnService.class).create().get();
        // The helper's lookup returns the same manager the service itself gives.
        NotificationManager manager = (NotificationManager) NotificationApiHelper.getSystemService(service, NotificationManager.class);
        assertSame(service.getSystemService(NotificationManager.class), manager);
        manager.createNotificationChannel(NotificationApiHelper.newChannel("vpn", "VPN", NotificationManager.IMPORTANCE_LOW));
        Notification notification = NotificationApiHelper.newBuilder(service, "vpn")
                .setSmallIcon(R.drawable.ic_lock).setContentTitle("Connected").build();
        // The built notification carries the channel id handed to newBuilder.
        assertEquals("vpn", notification.getChannelId());
        assertEquals("VPN", manager.getNotificationChannel("vpn").getName());
        NotificationApiHelper.startForeground(service, 7, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        // The shadow keeps what startForeground received, so both the notification and the id 7
        // reached it.
        assertSame(notification, shadowOf(service).getLastForegroundNotification());
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void ipInfoGivesThisMachinesTimezone() throws Exception {
        // App's setup starts the IP check server and publishes its port as a system property keyed
        // by the host name; java.lang.System is named in full because System in this package is
        // the app's own class.
        String port = java.lang.System.getProperty("standin.host." + IpCheck.HOST);
        ApiService api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(ApiService.class);
        // Gson maps the answer's timezone field onto the body.
        assertEquals("Europe/London", api.getIpInfo().execute().body().timezone);
    }

    @Test
    public void sendfdHandsADescriptorToAListeningSocketAndJnicloseClosesIt() throws Exception {
        File dir = Files.createTempDirectory("sendfd").toFile();
        File file = new File(dir, "data");
        Files.writeString(file.toPath(), "x");
        FileInputStream stream = new FileInputStream(file);
        KEPT.add(stream);
        int fd = -1;
        // Linux lists each open descriptor as a link under /proc/self/fd; the one pointing at the
        // file gives the stream's number.
        for (File entry : new File("/proc/self/fd").listFiles()) {
            try {
                if (Files.readSymbolicLink(entry.toPath()).toString().equals(file.getPath())) fd = Integer.parseInt(entry.getName());
            } catch (java.io.IOException closedMeanwhile) {
                // another thread's descriptor
            }
        }
        String path = new File(dir, "socket").getPath();
        // With nothing listening at the path sendfd returns -1; once a UNIX socket is bound there
        // it returns 0 and the accepted peer reads exactly one byte.
        assertEquals(-1, System.sendfd(fd, path));
        try (ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX)) {
            server.bind(UnixDomainSocketAddress.of(path));
            assertEquals(0, System.sendfd(fd, path));
            try (SocketChannel client = server.accept()) {
                assertEquals(1, client.read(java.nio.ByteBuffer.allocate(4)));
            }
        }
        // jniclose closes the number natively, so its /proc entry disappears.
        System.jniclose(fd);
        assertFalse(new File("/proc/self/fd/" + fd).exists());
    }

    @Test
    public void sessionKeepsTheUserAndPoints() {
        SessionManager session = new SessionManager(app);
        // A new session keeps the given id, with points held as the string "0".
        session.createLoginSession("42");
        assertTrue(session.isLoggedIn());
        assertEquals("42", session.getUserId());
        assertEquals("0", session.getPoints());
        session.addPoints("30");
        // 30 - 12 leaves 18; deducting 50 more floors at 0 instead of going negative.
        session.deductPoints("12");
        assertEquals("18", session.getPoints());
        session.deductPoints("50");
        assertEquals("0", session.getPoints());
        session.setPoints("25");
        // Non-numeric amounts are ignored in both directions, leaving the 25 set just before.
        session.addPoints("many");
        session.deductPoints("some");
        assertEquals("25", session.getPoints());
        // Logging out clears the stored id as well as the logged-in flag.
        session.logout();
        assertFalse(session.isLoggedIn());
        assertNull(session.getUserId());
    }
}
