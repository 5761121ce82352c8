/*
 * Checks that the photo picker lists only media paths whose files exist, caps the selection at
 * max_num minus size, and returns the chosen paths through the picker_result extra. A
 * ContentProvider registered under the MediaStore authority answers every query with four fixed
 * paths, three of them real temporary files. The grid may still be empty when setup returns, so
 * the test polls it while idling the main looper before it clicks.
 */
package com.velrovel.community.photopicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Repair, village-post and return-goods screens add photos through this picker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)  // keeps the JVM's TLS for the stand-in backend test that runs in the same JVM
public class PhotoPickerActivityTest {
    /**
     * The files made here live under a fresh directory for each test and are deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void picksAtMostTheRemainingNumberAndReturnsTheirPaths() throws Exception {
        // The fourth path is built but never created, so the picker gets a media row with no file
        // behind it.
        final String[] paths = {folder.newFile("c.jpg").getPath(), folder.newFile("b.jpg").getPath(),
                folder.newFile("a.jpg").getPath(), new File(folder.getRoot(), "gone.jpg").getPath()};
        // Every query gets the same four rows in array order, whatever uri, selection or sort
        // order the picker passes, and only the DATA column is filled.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String p : paths) cursor.addRow(new Object[]{p});
                return cursor;
            }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String s, String[] a) { return 0; }
            @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // The storage permission is granted up front, so the picker can query without asking for
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // The two extras together set the cap: 3 - 1 = 2 photos can still be chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("max_num", 3).putExtra("size", 1);
        ActivityController<PhotoPickerActivity> controller = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup();
        PhotoPickerActivity activity = controller.get();
        GridView grid = activity.findViewById(com.velrovel.community.R.id.a_picker_grid);
        // The loop polls up to 200 times at 10 ms, about 2 s in all, and idles the main looper
        // each round so work posted there runs. It stops as soon as the grid has any items.
        for (int i = 0; i < 200 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getAdapter().getCount());   // the missing file is left out

        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, i);            // the third is over the limit of 3 - 1
        }
        // Tapping done sets the result and finishes the picker.
        activity.findViewById(com.velrovel.community.R.id.a_picker_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<String> result = shadowOf(activity).getResultIntent().getStringArrayListExtra("picker_result");
        // The result is c.jpg then b.jpg, in grid and click order. a.jpg at position 2 is absent,
        // so the third click was refused and not swapped in.
        assertEquals(Arrays.asList(paths[0], paths[1]), result);
    }
}
