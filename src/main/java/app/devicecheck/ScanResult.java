package app.devicecheck;

public class ScanResult {

	public final String[] names, paths, extras;

	public final String message;

	public final String id;

	public final String firstPath;

	public final String source;

	public ScanResult(String id, ProbeResult par, String source, String message) {
		this.id = id;
		this.names = par.getPrimaryIds();
		this.source = source;
		this.paths = par.getCurrentIds();
		// extras is never null, because a missing array becomes an empty one.
		this.extras = par.getSecondaryIds() == null ? new String[0] : par.getSecondaryIds();
		this.message = message;
		// firstPath is null when there are no paths. getPaths() must not return null, since its
		// length is read here.
		this.firstPath = paths.length > 0 ? paths[0] : null;
	}

	public String[] getNames() {
		return names;
	}

	public String[] getPaths() {
		return paths;
	}

	public String[] getExtras() {
		return extras;
	}

	public String getMessage() {
		return message;
	}

	public String getId() {
		return id;
	}

	public String getFirstPath() {
		return firstPath;
	}

	public String getSource() {
		return source;
	}
}
