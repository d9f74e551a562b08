package app.devicecheck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

import core.IdProvider;

/**
 * The app and device as the reports describe them, read once on start.
 */
public final class SdkConfig implements Environment {
    public final ScanResult level;
    public final StringSource source;
    public final String name;
    public final String tag;

    public SdkConfig(ScanResult level, StringSource source, String name, String tag) {
        this.level = level;
        this.source = source;
        this.name = name;
        this.tag = tag;
    }

    public static SdkConfig create(ComponentContainer container, IdProvider idProvider, Context context, ProbeCodes codes) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        String installer = null;
        String version = null;
        try {
            installer = pm.getInstallerPackageName(packageName);
            version = pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An app that can't see itself reports neither.
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringSource ids = new StringSource() {
            @Override
            public String getFirst() {
                return androidId;
            }

            @Override
            public String getSecond() {
                return Build.MODEL;
            }

            @Override
            public String getThird() {
                return Build.MANUFACTURER;
            }
        };
        ScanResult level = new ScanResult(packageName, ConfigProvider.getInstance(idProvider).getIdResult(), installer, version);
        return new SdkConfig(level, ids, UUID.randomUUID().toString(), container.getSettings().installId);
    }

    @Override
    public ScanResult getLevel() {
        return level;
    }

    @Override
    public StringSource getSource() {
        return source;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTag() {
        return tag;
    }
}
