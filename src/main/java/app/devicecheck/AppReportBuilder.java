package app.devicecheck;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppReportBuilder {
    public static final String reportKey;
    public static final String firstItemKey;
    public static final String extraItemsKey;
    public static final String deviceInfoKey;
    public static final String nullDefaultKey;
    
    public AppReportBuilder() {
        super();
    }
    
    /**
     * Every field comes from environment.getLevel(): the value, the items, then the label and the
     * tag, each with a fallback when null.
     */
    public JSONObject buildReport(final Environment environment) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(AppReportBuilder.reportKey, environment.getLevel().getId());
        final String[] items = environment.getLevel().getNames();
        // A null or empty items array adds neither item key, and a single item adds no array. For
        // example, items {a, b, c} give a first item of a and extras of [b, c].
        if (items != null && items.length >= 1) {
            jsonObject.put(AppReportBuilder.firstItemKey, items[0]);
            if (items.length > 1) {
                final JSONArray jsonArray = new JSONArray();
                for (int i = 1; i < items.length; ++i) {
                    jsonArray.put(items[i]);
                }
                jsonObject.put(AppReportBuilder.extraItemsKey, jsonArray);
            }
        }
        String label = environment.getLevel().getMessage();
        if (label == null) {
            label = StringDecoder.unscramble(StringDecoder.unpack(""));
        }
        jsonObject.put(AppReportBuilder.nullDefaultKey, label);
        String tag = environment.getLevel().getSource();
        if (tag == null) {
            tag = StringDecoder.unscramble(StringDecoder.unpack("C0AD8A"));
        }
        jsonObject.put(AppReportBuilder.deviceInfoKey, tag);
        return jsonObject;
    }
    
    static {
        reportKey = StringDecoder.decode("C0B99843199143C6BE60D7C543");
        firstItemKey = StringDecoder.unscramble(StringDecoder.unpack("C2AC9A7E35955EDA"));
        extraItemsKey = StringDecoder.unscramble(StringDecoder.unpack("C0A59C6F0F9A4CC6BE70DBE35437DC79F6E4AF4532"));
        deviceInfoKey = StringDecoder.unscramble(StringDecoder.unpack("C8A79B7E1C9841D3A36FD1CE622ADD43F4F2"));
        nullDefaultKey = StringDecoder.unscramble(StringDecoder.unpack("C0B9985C18865EDBB868"));
    }
}
