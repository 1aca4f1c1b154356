/*
 * Final class with no members; it cannot be extended.
 */
package com.tapsdk.tapad;

public final class ReservedHolder {

}
