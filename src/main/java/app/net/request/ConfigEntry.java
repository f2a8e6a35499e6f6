/*
 * Pairs a string key with an integer value in public fields.
 */
package app.net.request;

public class ConfigEntry {
    public String key;
    public int value;

    public ConfigEntry(String key, int value) {
        this.key = key;
        this.value = value;
    }

}
