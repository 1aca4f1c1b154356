/*
 * Holds an integer read from ValueReader under ConfigKeys.valueKey; it is parsed at construction
 * and on each reload, and it falls back to zero on any failure.
 */
package com.tapsdk.tapad;

public final class ValueHolder {

    public static volatile ValueHolder instance;
    public int value = 0;

    public ValueHolder() {
        reload();
    }

    public final void reload() {
        try {
            String s = ValueReader.read(ConfigKeys.valueKey);
            this.value = Integer.parseInt(s);
        } catch (Exception ignored) {
            this.value = 0;
        }
    }

}
