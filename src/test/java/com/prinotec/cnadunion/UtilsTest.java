/*
 * Tests EncryptUtil's round trip and its `main` output, and the screenshot observer against a fake
 * media store. `MediaStoreImages` is registered under the media authority. Its `add` inserts
 * through the content resolver, `insert` stores the row and notifies observers, and `query`
 * answers with the newest row, which the observer reads to decide whether to report the path.
 */
package com.prinotec.cnadunion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prinotec.cnadunion.utils.EncryptUtil;
import com.prinotec.cnadunion.utils.ScreenShotObserver;
import com.velmero.walker.AppTestBase;
import com.velmero.walker.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** Job 16: EncryptUtil and ScreenShotObserver. */
public class UtilsTest extends AppTestBase {

    @Test
    public void encryptThenDecryptGivesTheTextBack() throws Exception {
        // Mixed punctuation, digits and non-ASCII text, repeated six times, for a longer input.
        String longText = "{\"token\":\"a/b+c=d\",\"steps\":12345,\"name\":\"走路\"}".repeat(6);
        for (String text : new String[]{"aaaa", "", "走路赚钱", longText}) {
            for (int i = 0; i < 12; i++) {  // the key char is picked at random among four
                String encrypted = EncryptUtil.encrypt(text);
                // Even the empty string encrypts to something different from itself.
                assertNotEquals(text, encrypted);
                assertEquals(text, EncryptUtil.decrypt(encrypted));
            }
        }
        // stdout is swapped to capture what `main` prints, and restored in `finally` so that a
        // throwing `main` does not leave it redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            EncryptUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // `\R` splits on any line break; `main` must print exactly an encryption of "aaaa" and
        // then the plain "aaaa".
        String[] lines = printed.toString(StandardCharsets.UTF_8).split("\\R");
        assertEquals(2, lines.length);
        assertEquals("aaaa", EncryptUtil.decrypt(lines[0]));
        assertEquals("aaaa", lines[1]);
    }

    @Test
    public void onlyANewScreenshotLikeImageIsReported() throws Exception {
        // Registers the fake under `MediaStore.AUTHORITY`, so the observer's queries and change
        // notifications go through it.
        MediaStoreImages images = Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        List<String> reported = new ArrayList<>();
        ScreenShotObserver.INSTANCE.init(RuntimeEnvironment.getApplication());
        ScreenShotObserver.INSTANCE.startObserver(path -> {
            reported.add(path);
            return Unit.INSTANCE;
        });
        try {
            long now = System.currentTimeMillis();
            // A camera photo comes first; the settle gives the observer time to see it, and the
            // final assert requires that it was not reported.
            images.add("/storage/emulated/0/DCIM/Camera/IMG_" + now + ".jpg", now);
            TestSupport.settle(1000);
            String screenshot = "/storage/emulated/0/Pictures/Screenshots/Screenshot_" + now + ".png";
            images.add(screenshot, now + 2000);
            TestSupport.waitFor(() -> !reported.isEmpty());
            assertEquals(List.of(screenshot), reported);
        } finally {
            ScreenShotObserver.INSTANCE.stopObserver();
        }
    }

    /** Plays the device's media store: an image row added to the external images is announced to observers. */
    public static class MediaStoreImages extends ContentProvider {
        private final List<Object[]> rows = new ArrayList<>();

        void add(String path, long takenMillis) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.DATE_TAKEN, takenMillis);
            // DATE_ADDED is in whole seconds, one past the taken time: 2500 ms gives 2 + 1 = 3.
            values.put(MediaStore.Images.Media.DATE_ADDED, takenMillis / 1000 + 1);
            getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Columns are kept in a fixed order (data, taken, added) that `query` reads back by
            // index.
            rows.add(new Object[]{values.get(MediaStore.Images.Media.DATA), values.get(MediaStore.Images.Media.DATE_TAKEN),
                    values.get(MediaStore.Images.Media.DATE_ADDED)});
            // The change notification on the inserted uri is what wakes registered content
            // observers.
            getContext().getContentResolver().notifyChange(uri, null);
            // Ids are 1-based: the first insert gets id 1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /** The newest row (what the observer asks for), in the asked columns; like the media store since Android 11, no limit in the sort order. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Lower-cased before the check, so "LIMIT" is refused too.
            if (sortOrder != null && sortOrder.toLowerCase().contains("limit")) throw new IllegalArgumentException("Invalid token limit");
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only the external images uri gets a row; any other uri, or an empty store, gets an
            // empty cursor with the asked columns.
            if (!rows.isEmpty() && uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                Object[] row = rows.get(rows.size() - 1);
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Any column other than DATA and DATE_TAKEN is filled with DATE_ADDED.
                    values[i] = projection[i].equals(MediaStore.Images.Media.DATA) ? row[0]
                            : projection[i].equals(MediaStore.Images.Media.DATE_TAKEN) ? row[1] : row[2];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
