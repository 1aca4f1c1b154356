// Stand-in for TapTap sharing: builds a share and keeps the last shared title, contents and label.
package com.taptap.sdk.share;

import android.app.Activity;

public class TapTapShareBuilder {
    private static String lastTitle;
    private static String lastContents;
    private static String lastGroupLabelId;

    private String title;
    private String contents;
    private String groupLabelId;

    public TapTapShareBuilder addTitle(String title) {
        this.title = title;
        return this;
    }

    public TapTapShareBuilder addContents(String contents) {
        this.contents = contents;
        return this;
    }

    public TapTapShareBuilder addGroupLabelId(String groupLabelId) {
        this.groupLabelId = groupLabelId;
        return this;
    }

    public TapTapShare build() {
        return new TapTapShare(title, contents, groupLabelId);
    }

    public static String getLastTitle() {
        return lastTitle;
    }

    public static String getLastContents() {
        return lastContents;
    }

    public static String getLastGroupLabelId() {
        return lastGroupLabelId;
    }

    public static class TapTapShare {
        private final String title;
        private final String contents;
        private final String groupLabelId;

        TapTapShare(String title, String contents, String groupLabelId) {
            this.title = title;
            this.contents = contents;
            this.groupLabelId = groupLabelId;
        }

        public void share(Activity activity) {
            // Nothing reaches TapTap, unlike the real share; the fields only overwrite the static
            // last values.
            lastTitle = title;
            lastContents = contents;
            lastGroupLabelId = groupLabelId;
        }
    }
}
