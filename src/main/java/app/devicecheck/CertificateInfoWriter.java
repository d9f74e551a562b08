/*
 * Writes a summary of one X.509 certificate into a caller's JSON object under its label. The
 * summary holds the issuer and subject names, their alternative names as string arrays, their
 * unique IDs as bit strings and the serial number. A caller can pass one container to many writers
 * so each label fills its own entry. A null certificate writes nothing.
 */
package app.devicecheck;

import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateInfoWriter implements JsonWritable {

    public static final String issuerKey = StringDecoder.decode("C8BA9B7F1886");

    public static final String issuerAltNamesKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C8BA9B7F18866CDEA363CCCE5031C147F2D9A64D2457"));

    public static final String issuerIdKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("C8BA9B7F188664D6"));

    public static final String serialKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D2AC9A631C98"));

    public static final String subjectKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D2BC8A60189759"));

    public static final String subjectAltNamesKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D2BC8A60189759F3BB72DBD25F24DC58E1F289412C410A"));

    public static final String subjectIdKey = StringDecoder.decodeBytes(StringDecoder.hexToBytes("D2BC8A60189759FBB3"));

    /**
     * Key for the certificate object in the caller's JSON. A repeated label replaces the earlier
     * entry.
     */
    public final String label;

    public final X509Certificate certificate;

    public CertificateInfoWriter(final String label, final X509Certificate cert) {
        this.label = label;
        this.certificate = cert;
    }

    @Override
    public void writeTo(final JSONObject json) throws JSONException {
        // With a null certificate the json is left untouched, so the label is absent rather than
        // null.
        if (certificate != null) {
            final JSONObject certJson = new JSONObject();
            certJson.put(issuerKey, certificate.getIssuerDN().getName());
            certJson.put(
                    issuerAltNamesKey,
                    this.issuerAltNames(certificate));
            // When the certificate has no unique ID, bitsToString returns null and org.json drops
            // the key.
            certJson.put(
                    issuerIdKey,
                    this.bitsToString(certificate.getIssuerUniqueID()));
            // The serial is a BigInteger and is stored as a JSON number.
            certJson.put(serialKey, certificate.getSerialNumber());
            certJson.put(subjectKey, certificate.getSubjectDN().getName());
            certJson.put(
                    subjectAltNamesKey,
                    this.subjectAltNames(certificate));
            certJson.put(
                    subjectIdKey,
                    this.bitsToString(certificate.getSubjectUniqueID()));
            json.put(this.label, certJson);
        }
    }

    /**
     * Appends one decoded constant per bit in array order. For example, {true, false, true} gives
     * the first, second and first constants. A null array gives null, not an empty string.
     */
    public final String bitsToString(final boolean[] bits) {
        if (bits == null) {
            return null;
        }
        final StringBuilder sb = new StringBuilder();
        for (final boolean bit : bits) {
            if (bit) {
                sb.append(StringDecoder.decode("90"));
            } else {
                sb.append(StringDecoder.decode("91"));
            }
        }
        return sb.toString();
    }

    /**
     * Any exception, such as a CertificateParsingException from a malformed extension, yields an
     * empty array, so one bad extension never stops writeTo.
     */
    public final JSONArray issuerAltNames(final X509Certificate cert) {
        try {
            return this.namesToJson(cert.getIssuerAlternativeNames());
        } catch (final Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Each entry is a two-element list of general-name type and value, and toString keeps both, so
     * a DNS name shows its type 2 beside the name. Null names, meaning the extension is absent,
     * give an empty array.
     */
    public final JSONArray namesToJson(final Collection<List<?>> names) {
        final JSONArray arr = new JSONArray();
        if (names == null) {
            return arr;
        }
        for (final List<?> list : names) {
            final String st = list.toString();
            arr.put(st);
        }
        return arr;
    }

    public final JSONArray subjectAltNames(final X509Certificate cert) {
        try {
            return this.namesToJson(cert.getSubjectAlternativeNames());
        } catch (final Exception e) {
            return new JSONArray();
        }
    }
}
