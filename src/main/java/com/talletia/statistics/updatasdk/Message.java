package com.talletia.statistics.updatasdk;

import android.net.Uri;
import android.provider.BaseColumns;

public class Message {
    /**
     * CONTENT_URI is built from this authority, so it must match the provider that holds the
     * queued messages.
     */
    public static final String AUTHORITY = "com.talletia.statistics";

    private Message() {
    }

    /**
     * Columns of the message table; SendThread reads _ID, key, value and extend, and deletes rows
     * by key or by _ID.
     */
    public static final class MessageInfo implements BaseColumns {
        // This class cannot be instantiated
        private MessageInfo() {
        }

        public static final Uri CONTENT_URI = Uri
                .parse("content://" + AUTHORITY + "/message");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of notes.
         */
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.google.note";

        /**
         * The MIME type of a {@link #CONTENT_URI} sub-directory of a single
         * note.
         */
        public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.google.note";

        /**
         * The default sort order for this table
         */
        public static final String DEFAULT_SORT_ORDER = "_id asc";

        /**
         * "key" column
         */
        public static final String KEY = "key";

        /**
         * "value" column
         */
        public static final String VALUE = "value";

        /**
         * "extend" column
         */
        public static final String VALUE_EXTEND = "extend";
    }
}
