/*
 * Writes two one-byte snapshots into the album folder and drives Smarthome_AlbumActivity. It
 * deletes the selected one through the confirm dialog and opens the other in the local browser.
 * Last, it reopens the album with the folder emptied, to show that a selection made before leaving
 * is not kept.
 */
package com.velrovel.smarthome.main.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.velrovel.smarthome.R;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_AlbumActivity;
import com.velrovel.smarthome.main.smarthome.device.Smarthome_LocalPhotoBrowseActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The album lists the camera snapshots kept on the phone, deletes the chosen ones and opens one to browse. */
public class AlbumTest extends SmartJobsBase {

    @Test
    public void deleteAChosenSnapshotAndBrowseTheRest() throws Exception {
        // The album lists the files under DCIM/Camera/wlsq.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/wlsq");
        dir.mkdirs();
        File a = new File(dir, "snap_1.jpg");
        File b = new File(dir, "snap_2.jpg");
        Files.write(a.toPath(), new byte[]{1});
        Files.write(b.toPath(), new byte[]{2});
        // The second file is set one minute newer, so the two files have distinct times. The test
        // reads item 0 and does not assume which file is shown first.
        b.setLastModified(a.lastModified() + 60_000);

        Smarthome_AlbumActivity album = start(Smarthome_AlbumActivity.class, new Intent(ctx(), Smarthome_AlbumActivity.class));
        GridView grid = (GridView) album.findViewById(R.id.gv_photos);
        assertEquals(2, grid.getAdapter().getCount());
        String first = (String) grid.getAdapter().getItem(0);
        // The select mark on the first cell chooses that photo.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_select).performClick();
        album.findViewById(R.id.navbar_right_menu).performClick();
        // The confirm button of the dialog opened by the right menu deletes the chosen files.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_input).performClick();
        assertFalse(new File(first).exists());
        // The adapter drops the deleted file, so the grid holds one item.
        assertEquals(1, grid.getAdapter().getCount());

        String left = (String) grid.getAdapter().getItem(0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image_item).performClick();
        // The photos extra is the path followed by a comma.
        assertEquals(left + ",", started(Smarthome_LocalPhotoBrowseActivity.class).getStringExtra("photos"));

        // a photo chosen, the album left; reopened once the folder is empty, nothing is chosen
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.id_item_select).performClick();
        // The photo selected just before leaving must not carry over to the new screen.
        album.finish();
        new File(left).delete();
        Smarthome_AlbumActivity again = start(Smarthome_AlbumActivity.class, new Intent(ctx(), Smarthome_AlbumActivity.class));
        again.findViewById(R.id.navbar_right_menu).performClick();
        // With nothing chosen, delete shows this toast and opens no dialog.
        assertEquals("请选择需删除的照片！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
