// Stand-in for the TapTap update callback: told when the player cancels the update prompt.
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {
    void onCancel();
}
