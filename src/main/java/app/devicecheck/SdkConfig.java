/*
 * Gathers, once, the app and device facts that reports read: the package name, installer, version
 * name and ConfigProvider ids, plus the Android id, model and manufacturer. create reads them
 * through the Context and passes them to the constructor, and the getters return the stored
 * values. Each create call makes a new random UUID for name, while the install id comes from the
 * container's settings.
 */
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
    public final ScanResult appInfo;
    public final StringSource deviceIds;
    public final String name;
    public final String installId;

    public SdkConfig(ScanResult appInfo, StringSource deviceIds, String name, String installId) {
        this.appInfo = appInfo;
        this.deviceIds = deviceIds;
        this.name = name;
        this.installId = installId;
    }

    public static SdkConfig create(ComponentContainer container, IdProvider idProvider, Context context, ProbeCodes codes) {
        String packageName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        // Both installer and version stay null if the lookup throws. They share one try block, so
        // if the installer call throws, the version is never read.
        String installer = null;
        String version = null;
        try {
            installer = pm.getInstallerPackageName(packageName);
            version = pm.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An app that can't see itself reports neither.
        }
        // The Android id is read once here and captured by the anonymous StringSource. Model and
        // manufacturer are read from Build on each call.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringSource ids = new StringSource() {
            @Override
            public String getAndroidId() {
                return androidId;
            }

            @Override
            public String getModel() {
                return Build.MODEL;
            }

            @Override
            public String getManufacturer() {
                return Build.MANUFACTURER;
            }
        };
        ScanResult appInfo = new ScanResult(packageName, ConfigProvider.getInstance(idProvider).getIds(), installer, version);
        // The name is a new random UUID on every create call. Two configs built in the same run
        // therefore get different names.
        return new SdkConfig(appInfo, ids, UUID.randomUUID().toString(), container.getSettings().installId);
    }

    @Override
    public ScanResult getAppInfo() {
        return appInfo;
    }

    @Override
    public StringSource getDeviceIds() {
        return deviceIds;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getInstallId() {
        return installId;
    }
}
