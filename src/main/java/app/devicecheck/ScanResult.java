package app.devicecheck;

public class ScanResult {

	public final String[] digests, packageNames, stores;

	public final String version;

	public final String packageName;

	public final String firstPackageName;

	public final String installer;

	public ScanResult(String packageName, ProbeResult ids, String installer, String version) {
		this.packageName = packageName;
		this.digests = ids.getDigests();
		this.installer = installer;
		this.packageNames = ids.getPackageNames();
		// stores is never null, because a missing array becomes an empty one.
		this.stores = ids.getStores() == null ? new String[0] : ids.getStores();
		this.version = version;
		// firstPackageName is null when there are no package names. getPackageNames() must not
		// return null, since its length is read here.
		this.firstPackageName = packageNames.length > 0 ? packageNames[0] : null;
	}

	public String[] getDigests() {
		return digests;
	}

	public String[] getPackageNames() {
		return packageNames;
	}

	public String[] getStores() {
		return stores;
	}

	public String getVersion() {
		return version;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getFirstPackageName() {
		return firstPackageName;
	}

	public String getInstaller() {
		return installer;
	}
}
