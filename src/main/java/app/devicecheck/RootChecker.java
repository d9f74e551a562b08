/*
 * Runs a series of device-integrity checks and folds them into a TimedResult with three flags.
 * runChecks times evaluate through runTimed and hands the result to applyResult. evaluate ORs the
 * booleans of many check methods into three groups and stores each group negated, so a true flag
 * means no check in that group hit. A check stops at its first hit and records it through
 * addEvent, or addExtra in extra mode, with either the found name or a fixed decoded string,
 * depending on reportNames. The searched lists come from RootIndicators, and shell lookups go
 * through ShellUtil.
 */
package app.devicecheck;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class RootChecker extends BaseCheckTask {

  /**
   * Read once from the callback codes. When it is 2 or 3, evaluate also runs checkHookLibrary in
   * the first group; null skips that check.
   */
  public final Integer rootCode;

  /**
   * Copied from tracker.isEnabled() at construction. When it is false, the checks that would
   * record a package, process or token name record a fixed decoded string instead.
   */
  public final boolean reportNames;

  public RootChecker(Tracker tracker, Reporter reporter, Callback callback) {
    super(tracker, reporter, callback);
    this.rootCode = callback.getCodes().getRootCode();
    this.reportNames = tracker.isEnabled();
  }

  // Runs every check; each of the three groups yields one flag of the result.
  private TimedResult evaluate(Context context, PackageManager pm) {
    // Group one uses |= rather than ||, so every check in the group runs and may add its own event
    // even after an earlier check has hit.
    boolean result = false;

    result |= checkTestKeys();
    result |= checkSourceDirs(context);
    result |= checkSystemProperty(
        StringDecoder.decode("D3A6C679189758C0B2"),
        StringDecoder.unmask(StringDecoder.hexToBytes("91"))
    );
    result |= checkDangerousFiles();
    result |= checkSuFiles();
    result |= checkPathEnv();
    // The null test comes first because comparing the Integer with 2 unboxes it, which would throw
    // on null.
    if (rootCode != null && (rootCode == 2 || rootCode == 3)) {
      result |= checkHookLibrary(StringDecoder.unmask(StringDecoder.hexToBytes("D2BC")));
    }
    result |= checkMissingReleaseFile();
    result |= checkWritablePaths();
    // The false argument selects the rootPackages search with addEvent; evaluate never passes true
    // to any of the extra-mode checks.
    result |= checkRunningProcesses(context, false);
    result |= checkPropertyValues(false);
    result |= checkInstalledPackages(pm, false);
    result |= checkUsageStats(context, false);

    if (Checks.matchesEncoded("C3A89B631E", StringDecoder.unmask(StringDecoder.hexToBytes("C3A89B631E")))) {
      result |= checkInstalledTools(pm);
    }

    // Group two collects debugger and debug-property signs, so the result can report them as their
    // own flag.
    boolean debugResult = false;
    debugResult |= checkDebugger();
    debugResult |= checkBinaryInPaths(StringDecoder.unmask(StringDecoder.hexToBytes("D2BC")));
    debugResult |= checkDebugProperties();

    boolean toolResult = false;
    if (Checks.matchesEncoded("C3A89B631E", StringDecoder.unmask(StringDecoder.hexToBytes("C3A89B631E")))) {
      toolResult |= checkFilesInDirs(StringDecoder.unmask(StringDecoder.hexToBytes("C3BC9B731F9B55")));
      toolResult |= checkHookLibrary(StringDecoder.unmask(StringDecoder.hexToBytes("C3BC9B731F9B55")));
      toolResult |= checkBinaryInPaths(StringDecoder.unmask(StringDecoder.hexToBytes("C3BC9B731F9B55")));
      toolResult |= checkSecureProperty();
    }
    if (Checks.matchesEncoded("C3A89B631E", StringDecoder.unmask(StringDecoder.hexToBytes("C3A89B631E")))) {
      toolResult |= alwaysClean();
    }

    // Each flag is the negation of its group. For example, if only checkDebugger hit, the result
    // is (true, false, true).
    return new TimedResult(
        !result,
        !debugResult,
        !toolResult
    );
  }

  public void runChecks(Context context) {
    PackageManager pm = context.getPackageManager();
    // The lambda defers evaluate so runTimed can measure it. pm is fetched once and shared by the
    // package checks.
    applyResult(runTimed(() -> evaluate(context, pm)));
  }

  /**
   * A hit means ShellUtil.execCommand(lib) returned non-null without throwing, as decided in
   * isLibraryLoaded. The library name is recorded as the event value.
   */
  public final boolean checkHookLibrary(String lib) {
    boolean hit = isLibraryLoaded(lib);
    if (hit) {
      addEvent(StringDecoder.decode("C2A8864F05914EC7A363FDCF5C28C95FF3"), lib);
    }
    return hit;
  }

  /**
   * Tries each entry of RootIndicators.binaries in every binary directory through
   * checkFilesInDirs. It stops at the first file found, so at most one event is added.
   */
  public final boolean checkSuFiles() {
    for (String binary : RootIndicators.binaries) {
      if (checkFilesInDirs(binary)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Runs each prefix from RootIndicators.lookupCommands joined to the binary with a decoded
   * separator. Any non-null output from execSafely counts as a hit, and the event value is that
   * full command line.
   */
  public final boolean checkBinaryInPaths(String binary) {
    for (String prefix : RootIndicators.lookupCommands) {
      boolean hit = ShellUtil.execSafely(prefix + StringDecoder.decode("81") + binary) != null;
      if (hit) {
        addEvent(
            StringDecoder.unmask(StringDecoder.hexToBytes("C2A8864F05914EC7A363FDCF5C28C95FF3C2B4492F432EE63B8197")),
            prefix + StringDecoder.unmask(StringDecoder.hexToBytes("81")) + binary
        );
        return true;
      }
    }
    return false;
  }

  /**
   * Runs a decoded command prefix with the key appended and compares the output with expected
   * using equals, with no trimming here, unlike checkSecureProperty. Null output never matches.
   */
  public final boolean checkSystemProperty(String key, String expected) {
    String value = ShellUtil.execSafely(StringDecoder.decode("C6AC9C7A0F9B5D92") + key);
    boolean hit = value != null && value.equals(expected);
    if (hit) {
      addEvent(
          StringDecoder.unmask(StringDecoder.hexToBytes("C8BABB730E8048DF8774D1D05437DC48D2E6B2412D7016")),
          key + StringDecoder.unmask(StringDecoder.hexToBytes("81F3C8")) + expected
      );
    }
    return hit;
  }

  /**
   * Returns at the first path in RootIndicators.rootFiles that exists, and records that path.
   */
  public final boolean checkDangerousFiles() {
    for (String path : RootIndicators.rootFiles) {
      if (new File(path).exists()) {
        addEvent(StringDecoder.decode("C0BB8D4C149848C18774DBD3542BDC"), path);
        return true;
      }
    }
    return false;
  }

  /**
   * Paths are built by plain concatenation of dir and name, so each entry in
   * RootIndicators.binaryDirs needs its own trailing separator to form a full path.
   */
  public final boolean checkFilesInDirs(String name) {
    for (String dir : RootIndicators.binaryDirs) {
      if (new File(dir + name).exists()) {
        addEvent(StringDecoder.decode("C0BB8D48149A4CC0BE63CDF04320DB54F9E3"), dir + name);
        return true;
      }
    }
    return false;
  }

  /**
   * Hits when File.canWrite reports that the app may write to a path in
   * RootIndicators.protectedPaths. Only the first such path is recorded.
   */
  public final boolean checkWritablePaths() {
    for (String path : RootIndicators.protectedPaths) {
      if (new File(path).canWrite()) {
        addEvent(StringDecoder.decode("C0BB8D4C129849D7A575E9D25831C953FBF2"), path);
        return true;
      }
    }
    return false;
  }

  /**
   * The four property checks are joined with ||, so evaluation stops at the first match and at
   * most one event is added. The first three share one expected value; the fourth uses another.
   */
  public final boolean checkDebugProperties() {
    return checkSystemProperty(StringDecoder.decode("C8A7817E53875BD1F96BDFC75836C36EE7F1B4"), StringDecoder.unmask(StringDecoder.hexToBytes("D2BD877A0D9149")))
        || checkSystemProperty(StringDecoder.unmask(StringDecoder.hexToBytes("C8A7817E53875BD1F96BDFC75836C36EE7F1B444")), StringDecoder.unmask(StringDecoder.hexToBytes("D2BD877A0D9149")))
        || checkSystemProperty(StringDecoder.unmask(StringDecoder.hexToBytes("C8A7817E53875BD1F96BDFC75836C36EE4F2B55628471C")), StringDecoder.unmask(StringDecoder.hexToBytes("D2BD877A0D9149")))
        || checkSystemProperty(StringDecoder.unmask(StringDecoder.hexToBytes("D1AC9A791487599CBA67D9C9422E8659FEF3A2")), StringDecoder.unmask(StringDecoder.hexToBytes("90")));
  }

  /**
   * A hit here is the absence of a file: when the decoded path does not exist, the event records
   * that path.
   */
  public final boolean checkMissingReleaseFile() {
    boolean hit = !new File(StringDecoder.decode("8EAC9C69528748D1A274D7D4486AC745F6F4A252355757F43B92")).exists();
    if (hit) {
      addEvent(
          StringDecoder.unmask(StringDecoder.hexToBytes("C8BAA77E1CB748C0A36FD8C95224DC54DAFEB453284A1E")),
          StringDecoder.unmask(StringDecoder.hexToBytes("8EAC9C69528748D1A274D7D4486AC745F6F4A252355757F43B92"))
      );
    }
    return hit;
  }

  /**
   * Trims the command output before comparing and records a fixed decoded value rather than the
   * output itself.
   */
  public final boolean checkSecureProperty() {
    String value = ShellUtil.execSafely(StringDecoder.decode("C6AC9C7A0F9B5D92A56990C45427DD56F0F6A54C24"));
    if (value == null || !Checks.matchesEncoded("90", value.trim())) {
      return false;
    }
    addEvent(StringDecoder.unmask(StringDecoder.hexToBytes("C2A18D6916A45FDDA763CCD44801CD53E2F0A04123481C")),
        StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
    return true;
  }

  /**
   * Splits a decoded environment variable on a decoded separator and looks for a decoded file name
   * in each listed directory. The directory where it is found is recorded.
   */
  public final boolean checkPathEnv() {
    for (String dir : System.getenv(StringDecoder.decode("F188BC42")).split(StringDecoder.unmask(StringDecoder.hexToBytes("9B")))) {
      if (new File(dir, StringDecoder.unmask(StringDecoder.hexToBytes("D2BC"))).exists()) {
        addEvent(StringDecoder.unmask(StringDecoder.hexToBytes("C8BABB7F329A7DD3A36E")), dir);
        return true;
      }
    }
    return false;
  }

  /**
   * Build.TAGS is tested for null first. A hit records the whole tag string.
   */
  public final boolean checkTestKeys() {
    String tags = Build.TAGS;
    boolean hit = tags != null && tags.contains(StringDecoder.decode("D5AC9B7E509F48CBA4"));
    if (hit) {
      addEvent(StringDecoder.decode("C0BB8D5E188759F9B27FCDE55F24CA5DF2F3"), tags);
    }
    return hit;
  }

  /**
   * Delegates to NativeChecks.isDebuggerPresent and records a fixed decoded value on a hit.
   */
  public final boolean checkDebugger() {
    if (NativeChecks.isDebuggerPresent()) {
      addEvent(StringDecoder.decode("D3A6877E339559DBA163"), StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
      return true;
    }
    return false;
  }

  /**
   * Returns false when the ActivityManager or its process list is unavailable, and skips processes
   * with no name. It stops at the first name that contains a listed token, so at most one event or
   * extra is added per call.
   */
  public final boolean checkRunningProcesses(Context context, boolean extraMode) {
    String key = StringDecoder.decode("C8BABA7F139A44DCB055CBF0432ACB54E4E4A25300470DE7248B8B7E32A645E5C6AC9A");
    ActivityManager am = (ActivityManager) context.getSystemService(StringDecoder.unmask(StringDecoder.hexToBytes("C0AA9C630B9D59CB")));
    if (am == null) {
      return false;
    }
    List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
    if (processes == null) {
      return false;
    }
    for (ActivityManager.RunningAppProcessInfo process : processes) {
      String name = process.processName;
      if (name == null) {
        continue;
      }
      // In extra mode only the hookPackages tokens are tried, and a hit goes to addExtra instead of
      // addEvent. The normal path tries rootPackages, then one further token.
      if (extraMode) {
        for (String token : RootIndicators.hookPackages) {
          if (name.contains(token)) {
            addExtra(key, reportNames ? name : StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
            return true;
          }
        }
        continue;
      }
      for (String token : RootIndicators.rootPackages) {
        if (name.contains(token)) {
          addEvent(key, reportNames ? name : StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
          return true;
        }
      }
      if (name.contains(StringDecoder.unmask(StringDecoder.hexToBytes("CCA88F630E9F")))) {
        addEvent(key, reportNames ? name : StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
        return true;
      }
    }
    return false;
  }

  // Looks for non-system apps resolving the intent whose component counts,
  // requested permissions and APK size match a fixed profile.
  public final boolean checkInstalledTools(PackageManager pm) {
    final List<ResolveInfo> installers;
    try {
      // Any exception from the query yields false. MATCH_ALL asks for all activities matching the
      // intent.
      installers = pm.queryIntentActivities(
          new Intent(StringDecoder.decode("C0A78C78129D499CBE68CAC55F318650F4E3AE4F2F0A34CF1BAC")),
          PackageManager.MATCH_ALL
      );
      if (installers == null) return false;
    } catch (Exception e) {
      return false;
    }

    // Each candidate is examined inside its own try, so an error on one package, such as a
    // NameNotFoundException, skips it without ending the loop.
    for (ResolveInfo installer : installers) {
      try {
        final PackageInfo pkg = pm.getPackageInfo(
            installer.activityInfo.packageName,
            PackageManager.GET_ACTIVITIES |
                PackageManager.GET_RECEIVERS |
                PackageManager.GET_SERVICES |
                PackageManager.GET_PROVIDERS |
                PackageManager.GET_PERMISSIONS
        );
        if (pkg == null || pkg.applicationInfo == null) continue;
        if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
        if (pkg.activities == null || pkg.services == null ||
            pkg.receivers == null || pkg.providers == null) continue;
        // Exact counts are required: two activities, two services, one receiver and one provider.
        // Any other shape skips the package.
        if (pkg.activities.length != 2 || pkg.services.length != 2 ||
            pkg.receivers.length != 1 || pkg.providers.length != 1) continue;

        // The set is rebuilt for each candidate. All nine names must appear among the requested
        // permissions, and extra permissions are allowed.
        HashSet<String> wanted = new HashSet<>(Arrays.asList(
            StringDecoder.unmask(StringDecoder.hexToBytes("C0A78C78129D499CA763CCCD5836DB58F8F9E9690F703CDC1CA7AB")),
            StringDecoder.unmask(StringDecoder.hexToBytes("C0A78C78129D499CA763CCCD5836DB58F8F9E9660E763CC900ADAA493B9878C1F39FA14938")),
            StringDecoder.unmask(StringDecoder.hexToBytes("C0A78C78129D499CA763CCCD5836DB58F8F9E975126126CC1BADB2422B9562C7")),
            StringDecoder.unmask(StringDecoder.hexToBytes("C0A78C78129D499CA763CCCD5836DB58F8F9E97114612BD70DA3B34B20976AC7EA88AF4F2E")),
            StringDecoder.unmask(StringDecoder.hexToBytes("C0A78C78129D499CA763CCCD5836DB58F8F9E96102673CDD01BDB1422B9064D6EA96BB5E3CA068")),
            StringDecoder.unmask(StringDecoder.hexToBytes("C0A78C78129D499CA763CCCD5836DB58F8F9E96808603CD11DB4BA55338672DBF680A64E32A37E")),
            StringDecoder.unmask(StringDecoder.hexToBytes("C0A78C78129D499CA763CCCD5836DB58F8F9E975126126C81BACB8422D9779CDEF9D")),
            StringDecoder.unmask(StringDecoder.hexToBytes("C0A78C78129D499CA763CCCD5836DB58F8F9E975116038DA17BDAF463C8C6AC3E49AB75D34A065FD8252E1F56200FA6ED6D493690E6A")),
            StringDecoder.unmask(StringDecoder.hexToBytes("C0A78C78129D499CA763CCCD5836DB58F8F9E97204752CCB01B6A04E31947FC5ED85B75A3CB766F39043ED"))
        ));

        String[] perms = pkg.requestedPermissions;
        // If there are fewer requested permissions than wanted entries, they cannot contain them
        // all, so the package is skipped before any set is built.
        if (perms == null || perms.length < wanted.size()) continue;
        if (!new HashSet<>(Arrays.asList(pkg.requestedPermissions)).containsAll(wanted)) continue;

        // Size in whole KB by integer division. The package passes at 20 to 40 KB or at 9216 to
        // 20480 KB (9 to 20 MB). For example, 30 KB passes, 100 KB is skipped and 15000 KB passes.
        long sizeKb = new File(pkg.applicationInfo.sourceDir).length() / 1024;
        if ((sizeKb < 20 || sizeKb > 40) && (sizeKb < 9_216 || sizeKb > 20_480)) {
          continue;
        }

        addEvent(
            StringDecoder.unmask(StringDecoder.hexToBytes("C9A89B471C9344C1BC55CAD553")),
            reportNames ? pkg.packageName : StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F"))
        );
        return true;

      } catch (Exception ignored) { /* skip */ }
    }
    return false;
  }

  /**
   * Probes each listed package with getApplicationInfo. A NameNotFoundException means the package
   * is absent and the loop moves on; a normal return means it is installed and ends the search.
   * Extra mode tries hookPackages with addExtra, and normal mode tries rootPackages with addEvent.
   */
  public final boolean checkInstalledPackages(PackageManager pm, boolean extraMode) {
    String key = StringDecoder.decode("C9A89B58129B59DBB961EEC1522EC956F2E48E4E325018E23E879B");
    if (extraMode) {
      for (String pkg : RootIndicators.hookPackages) {
        try {
          pm.getApplicationInfo(pkg, 0);
          addExtra(key, reportNames ? pkg : StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
          return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
        }
      }
    } else {
      for (String pkg : RootIndicators.rootPackages) {
        try {
          pm.getApplicationInfo(pkg, 0);
          addEvent(key, reportNames ? pkg : StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
          return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException ignored) {
          continue;
        }
      }
    }
    return false;
  }

  /**
   * Keeps only packages that resolve through getAppInfo, so the returned array can be shorter than
   * the input and is never null.
   */
  public final String[] getSourceDirs(Context context, String[] packages) {
    ArrayList<String> paths = new ArrayList<>();
    for (String pkg : packages) {
      ApplicationInfo info = getAppInfo(context, pkg);
      if (info != null) {
        paths.add(info.sourceDir);
      }
    }
    return paths.toArray(new String[paths.size()]);
  }

  /**
   * NativeChecks supplies the package names and judges the resulting source paths. A null name
   * list yields false without calling matchesSources.
   */
  public final boolean checkSourceDirs(Context context) {
    String[] packages = NativeChecks.sourceNames();
    if (packages == null) return false;
    boolean hit = NativeChecks.matchesSources(getSourceDirs(context, packages));
    if (hit) {
      addEvent(StringDecoder.decode("C0BB8D4B0D9F5EF3A167D7CC5027C454"), StringDecoder.unmask(StringDecoder.hexToBytes("CFA89C630B91")));
    }
    return hit;
  }

  /**
   * Scans package names from daily usage stats with the same token rules and placeholder handling
   * as checkRunningProcesses. A null manager or a null list yields false.
   */
  public final boolean checkUsageStats(Context context, boolean extraMode) {
    String key = StringDecoder.decode("C8BABA7F139A44DCB055CBF0432ACB54E4E4A253125018FA21AF9E691EA04EF6");
    UsageStatsManager mgr = (UsageStatsManager) context.getSystemService(StringDecoder.unmask(StringDecoder.hexToBytes("D4BA896D188759D3A375")));
    if (mgr == null) {
      return false;
    }
    long end = System.currentTimeMillis();
    // 100,000,000 ms is 100,000 s, about 27.8 hours back from now.
    long begin = end - 100000000;
    List<UsageStats> stats = mgr.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, begin, end);
    if (stats == null) {
      return false;
    }
    for (UsageStats s : stats) {
      String name = s.getPackageName();
      if (name == null) continue;
      if (extraMode) {
        for (String token : RootIndicators.hookPackages) {
          if (name.contains(token)) {
            addExtra(key, reportNames ? name : StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
            return true;
          }
        }
        continue;
      }
      for (String token : RootIndicators.rootPackages) {
        if (name.contains(token)) {
          addEvent(key, reportNames ? name : StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
          return true;
        }
      }
      if (name.contains(StringDecoder.unmask(StringDecoder.hexToBytes("CCA88F630E9F")))) {
        addEvent(key, reportNames ? name : StringDecoder.unmask(StringDecoder.hexToBytes("D5BB9D6F")));
        return true;
      }
    }
    return false;
  }

  /**
   * Runs three decoded commands and searches their output for package tokens. With reportNames,
   * the event value is the command plus a separator and the matched token; otherwise it is just
   * the command. A null output moves on to the next command.
   */
  public final boolean checkPropertyValues(boolean extraMode) {
    String key = StringDecoder.decode("C8BABA7F139A44DCB055CBF0432ACB54E4E4A2531177");
    String[] props = {
        StringDecoder.unmask(StringDecoder.hexToBytes("D1BA")),
        StringDecoder.unmask(StringDecoder.hexToBytes("D1BAC8273C")),
        StringDecoder.unmask(StringDecoder.hexToBytes("D1BAC82718"))
    };
    for (String prop : props) {
      String value = ShellUtil.execSafely(prop);
      if (value == null) continue;
      if (extraMode) {
        for (String token : RootIndicators.hookPackages) {
          if (value.contains(token)) {
            addExtra(key, reportNames ? prop + StringDecoder.unmask(StringDecoder.hexToBytes("81")) + token : prop);
            return true;
          }
        }
      } else {
        for (String token : RootIndicators.rootPackages) {
          if (value.contains(token)) {
            addEvent(key, reportNames ? prop + StringDecoder.unmask(StringDecoder.hexToBytes("81")) + token : prop);
            return true;
          }
        }
        if (value.contains(StringDecoder.unmask(StringDecoder.hexToBytes("CCA88F630E9F")))) {
          addEvent(key, reportNames ? prop + StringDecoder.unmask(StringDecoder.hexToBytes("81")) + StringDecoder.unmask(StringDecoder.hexToBytes("CCA88F630E9F")) : prop);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Any exception from execCommand counts as not loaded, so a failed probe never counts as a hit.
   */
  public final boolean isLibraryLoaded(String lib) {
    try {
      return ShellUtil.execCommand(lib) != null;
    } catch (Exception e) {
      return false;
    }
  }

  public final boolean alwaysClean() {
    return false;
  }

  /**
   * Entry point from the base task; it only forwards to runChecks.
   */
  @Override
  public void run(Context context) {
    runChecks(context);
  }

  /**
   * Null means the package is not installed, and getSourceDirs relies on that to drop the name.
   */
  public final ApplicationInfo getAppInfo(Context context, String packageName) {
    try {
      return context.getPackageManager().getApplicationInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException ignored) {
      return null;
    }
  }
}
