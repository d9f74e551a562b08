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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import core.IdProvider;

/**
 * The host app's part, under Robolectric: it starts the library and prints what its checks found.
 * Run: mvn -B -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false [-Dexample.digests=A,B]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What an installed app has: a signature, and the meta-data that Play services' manifest adds.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("30820122")};
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.google.android.gms.version", GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE);

        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("broadcast: " + intent.getStringExtra(BroadcastNotifier.EXTRA_KEY));
            }
        }, new IntentFilter(BroadcastNotifier.ACTION));

        IntegrityManager manager = IntegrityManager.getInstance(app, new IdProvider() {
            @Override
            public boolean isAttestationEnabled() {
                return Boolean.parseBoolean(System.getProperty("example.attestation", "true"));
            }

            @Override
            public String[] getIdList() {
                return System.getProperty("example.digests", "").split(",");
            }

            @Override
            public String[] getFallbackIdList() {
                return System.getProperty("example.stores", "").split(",");
            }

            @Override
            public String getId() {
                return app.getPackageName();
            }
        });

        // The delayed checks run on their own thread; their broadcasts arrive on the main looper.
        Thread.sleep(3000);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("outcomes: " + manager.monitor.tracker.results.toJson().toString(2));
    }
}
