/*
 * Declares no methods; implementing it only tags a type.
 */
package com.tapsdk.tapad;

public interface EmptyMarker {
}
