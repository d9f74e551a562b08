/*
 * Looks for debugging in three ways: an attached debugger, the debuggable flag in the application
 * info, and a positive number read from a file line that starts with a given prefix.
 * runDebuggerChecks times these probes and passes the TimedResult to BaseDebugCheck.apply. Each
 * probe records a failure through fail before it returns true.
 */
package app.devicecheck;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class DebuggerCheck extends BaseDebugCheck {
    public DebuggerCheck(Tracker tracker, Reporter reporter, Callback callback) {
        super(tracker, reporter, callback);
    }

    public final boolean checkDebuggerConnected() {
        if (!Debug.isDebuggerConnected()) {
            return false;
        }
        fail(StringDecoder.decode("C8BAAC6F1F814AD5B274FDCF5F2BCD52E3F2A3"));
        return true;
    }

    public final boolean checkAppFlags(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return false;
        }
        fail(StringDecoder.decode("C8BAA97A0D9844D1B672D7CF5F03C450F0D2A94123481CEA"));
        return true;
    }

    public final boolean checkTracerPid() {
        String prefix = StringDecoder.decode("F5BB896918867DDBB3");
        // Try-with-resources closes the reader. Any exception is swallowed, including a missing
        // file or a value Integer.decode cannot parse, and the check then reports no detection.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(StringDecoder.unscramble(StringDecoder.unpack("8EB99A651EDB5ED7BB6091D34524DC44E4")))), 1000)) {
            String line;
            do {
                line = bufferedReader.readLine();
                if (line == null) {
                    return false;
                }
            } while (line.length() <= prefix.length() || !line.substring(0, prefix.length()).equalsIgnoreCase(prefix));
            // Skips the prefix plus one separator character before trimming. For example, the
            // prefix, one separator and "  1234" yields 1234, which counts as detected, while 0
            // does not.
            int tracerPid = Integer.decode(line.substring(prefix.length() + 1).trim());
            if (tracerPid > 0) {
                fail(StringDecoder.unscramble(StringDecoder.unpack("C9A89B5E0F954ED7A556D7C4")));
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final boolean checkReserved() {
        return false;
    }

    public void runDebuggerChecks(Context ctx) {
        super.apply(runTimed(() -> {
            boolean hasDebugger = checkDebuggerConnected();
            // The non-short-circuit | makes the flag check, the connection result and
            // checkReserved all count, so each probe can record its own failure event.
            boolean isDebuggable = checkAppFlags(ctx) | hasDebugger | checkReserved();
            boolean hasTracer = checkTracerPid();
            // Each argument is the negation of a finding: the first is false when any debuggable
            // signal was found and the second is false when a tracer was seen. The third is always
            // true.
            return new TimedResult(!isDebuggable, !hasTracer, true);
        }));
    }

    @Override
    public void run(Context ctx) {
        runDebuggerChecks(ctx);
    }
}
