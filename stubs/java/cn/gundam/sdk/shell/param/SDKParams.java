/** Stand-in for the UC game SDK (sign-in and billing) so the project runs on a host: the key-value parameters of a call. */
package cn.gundam.sdk.shell.param;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named values in insertion order. A null value is kept as given.
 */
public class SDKParams {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    /** The value for key, or null when it is missing. */
    public Object get(String key) {
        return values.get(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
