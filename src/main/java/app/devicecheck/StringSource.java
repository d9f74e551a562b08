package app.devicecheck;

/**
 * Three independent getters. Nothing here constrains null or empty values.
 */
public interface StringSource {
    String getFirst();
    String getSecond();
    String getThird();
}
