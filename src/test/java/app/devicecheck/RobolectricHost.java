/*
 * Sets up, before each test, a Robolectric app that reports one signing certificate and the Play
 * services version meta-data. It also records each local broadcast's key extra and runs a loopback
 * HTTP server that queues every posted body as JSON. Subclasses build the library through ids(),
 * probe() and registry(); the IdProvider reads digests, stores and appId when asked, so a test
 * assigns them first. Results come back through broadcasts() and nextReport().
 */
package app.devicecheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.IdProvider;

/**
 * The host app under Robolectric: a signed app with Play services' meta-data, a receiver for the
 * library's broadcasts, and a log endpoint on 127.0.0.1 that collects the reports.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricHost {
    /**
     * Installed as the app's only signature in startHost; tests build Signature objects from the
     * same bytes to match it.
     */
    public static final byte[] SIGNATURE = {0x30, 0x03, 0x02, 0x01, 0x07};

    public Application app;
    /**
     * The receiver appends on the main thread, so the list only grows when the main looper runs;
     * read it through broadcasts().
     */
    public final List<String> broadcasts = new ArrayList<>();
    /**
     * Filled from the server's handler thread; the blocking queue lets a test wait for a report
     * with a timeout.
     */
    public final BlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();
    public HttpServer server;
    /**
     * Both lists start empty; assign them before probe() or registry(), since the IdProvider hands
     * out whatever these fields hold at the time of each call.
     */
    public String[] digests = {};
    public String[] stores = {};
    public String appId;

    @Before
    public void startHost() throws Exception {
        // Cleared so that getInstance builds new singletons around this test's application instead
        // of reusing objects from an earlier test.
        IntegrityManager.instance = null;
        ConfigProvider.instance = null;
        app = RuntimeEnvironment.getApplication();
        appId = app.getPackageName();
        // The package manager's own record is edited in place, so the library's later
        // getPackageInfo calls see this signature and meta-data.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature(SIGNATURE)};
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.google.android.gms.version", GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra(BroadcastNotifier.EXTRA_KEY));
            }
        }, new IntentFilter(BroadcastNotifier.ACTION));
        // Port 0 lets the system pick a free port; probe() reads the bound port back to build the
        // endpoint.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            try {
                reports.add(new JSONObject(body.toString(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                // A body that is not JSON still queues one entry, so a waiting test gets a result
                // instead of timing out.
                reports.add(new JSONObject());
            }
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopHost() {
        server.stop(0);
    }

    /**
     * Attestation is always on; the two lists and the id are read from the fields at call time.
     */
    public IdProvider ids() {
        return new IdProvider() {
            @Override
            public boolean isAttestationEnabled() {
                return true;
            }

            @Override
            public String[] getIdList() {
                return digests;
            }

            @Override
            public String[] getFallbackIdList() {
                return stores;
            }

            @Override
            public String getId() {
                return appId;
            }
        };
    }

    // The library's configuration, with the log endpoint pointed at the test's server.
    public Probe probe() {
        // Taken from the shared getInstance, so the probe's ids and codes come from the same
        // object other callers get.
        ConfigProvider config = ConfigProvider.getInstance(ids());
        String endpoint = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return new Probe() {
            @Override
            public ProbeFlags getFlags() {
                // An inner FlagConfig of that config that changes only the endpoint, so the
                // library's reports reach the local server.
                return config.new FlagConfig() {
                    @Override
                    public String getEndpointOverride() {
                        return endpoint;
                    }
                };
            }

            @Override
            public ProbeResult getIds() {
                return config.getIds();
            }

            @Override
            public ProbeCodes getCodes() {
                return config.getCodes();
            }

            @Override
            public String getPrimaryText() {
                return null;
            }

            @Override
            public String getSecondaryText() {
                return null;
            }
        };
    }

    // Every check, joined as ThreatMonitor joins them.
    public CheckRegistry registry() {
        Probe probe = probe();
        ComponentContainer container = new ComponentContainer(app);
        SdkConfig environment = SdkConfig.create(container, ids(), app, probe.getCodes());
        Tracker tracker = new Tracker(environment, new DeviceInfo(app), container.getSettings().getInstallId(), probe, s -> null);
        return new CheckRegistry(app, new Flags(container.getSettings()).getReporter(), tracker, environment, probe,
                new BroadcastNotifier(app, probe.getCodes()));
    }

    public List<String> broadcasts() {
        // LocalBroadcastManager posts deliveries to the main looper, which Robolectric runs only
        // when idled, so this flushes pending broadcasts before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return broadcasts;
    }

    public JSONObject nextReport() throws InterruptedException {
        // Gives null after ten seconds without a report; callers such as incident() then fail on
        // the null.
        return reports.poll(10, TimeUnit.SECONDS);
    }

    // The entries of an incident: its events, or with extras true its extras.
    public JSONObject incident(boolean extras) throws Exception {
        JSONObject chain = nextReport().getJSONObject(CertChainPayload.chainKey);
        return chain.optJSONObject(extras ? CertChainPayload.extrasKey : CertChainPayload.eventsKey);
    }

    public TimedResult result(CheckRegistry registry, String tag) {
        // Null when no check has stored a result under the tag.
        return registry.rootCheck.tracker.results.results.get(tag);
    }

    public boolean flag(Flags.Key key) {
        byte[] bytes = new InstallIdStore(app).loadBytes();
        // Flags are packed one bit each, low bit first: a key with ordinal 10 is bit 2 of byte 1,
        // mask 4.
        return (bytes[key.ordinal() / 8] & (1 << (key.ordinal() % 8))) != 0;
    }
}
