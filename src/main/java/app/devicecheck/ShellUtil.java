/*
 * Runs a command string and returns its standard output as text. execSafely turns every exception
 * into null.
 */
package app.devicecheck;

import java.io.IOException;
import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

public abstract class ShellUtil {

    public static InputStream execCommand(String command) throws IOException {
        // Runtime.exec(String) splits the command on whitespace without a shell, so quoting and
        // pipes are not interpreted.
        Process process = Runtime.getRuntime().exec(command);

        return process == null ? null : process.getInputStream();
    }

    public static String execForOutput(String command) throws IOException {
        InputStream stream = execCommand(command);

        return stream != null ? readAll(stream) : null;
    }

    public static String readAll(InputStream stream) {
        // Returns the text up to the first match of the decoded delimiter, trimmed. An empty
        // stream throws NoSuchElementException, which gives null. The scanner closes the stream
        // when it is done.
        try (Scanner scanner = new Scanner(stream)) {
            return scanner.useDelimiter(StringDecoder.decode("FD88")).next()
                    .trim();
        } catch (NoSuchElementException e) {
            return null;
        }
    }

    public static String execSafely(String command) {
        try {
            return ShellUtil.execForOutput(command);
        } catch (Exception e) {
            return null;
        }
    }
}
