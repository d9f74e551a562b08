/*
 * Contract with a single method that maps one string to another.
 */
package app.devicecheck;

public interface StringTransformer {
    String transform(String input);
}
