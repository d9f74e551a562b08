/*
 * Supplies three device identity strings: an Android ID, the model and the manufacturer.
 */
package app.devicecheck;

public interface StringSource {
    String getAndroidId();
    String getModel();
    String getManufacturer();
}
