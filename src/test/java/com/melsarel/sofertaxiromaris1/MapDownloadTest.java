/*
 * Runs the map download screen against files served from a local directory. The tests cover a full
 * download, a missing file with retry and give-up, the low-storage warning and a refused storage
 * permission. Each case is steered through the alerts it raises. Three of the four must end with
 * RESULT_OK and street MAPOK.
 */
package com.melsarel.sofertaxiromaris1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class MapDownloadTest {
    /**
     * Directory the map files are served from; tests write, delete and restore files here.
     */
    static final Path SERVED = Path.of("target/stubs/maps");
    /**
     * Names of the files the screen downloads, read from the app's files_name array.
     */
    static final String[] FILES = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.files_name);

    /** The stand-in serves every map file (content: its name). */
    static void serve() throws Exception {
        Files.createDirectories(SERVED);
        // Each file holds harta plus its own name, so a downloaded copy can be matched to its
        // source. Existing files are overwritten.
        for (String f : FILES) Files.writeString(SERVED.resolve(f), "harta " + f);
    }

    static File mapDir() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "harta");
    }

    /** Waits for an alert with this message (start), presses its button; returns the alert. */
    static AlertDialog answer(String start, int button) {
        // isShowing is checked too, so an alert that was already dismissed does not count.
        Stubs.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith(start));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(button).performClick();
        // Idling the main looper runs what the click posted before the caller checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return d;
    }

    static void assertMapOk(MapDownload a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("MAPOK", shadowOf(a).getResultIntent().getStringExtra("street"));
    }

    @Test
    public void downloadsEveryMapFile() throws Exception {
        serve();
        MapDownload a = Robolectric.buildActivity(MapDownload.class).setup().get();
        answer("Harta a fost descarcata!", AlertDialog.BUTTON_POSITIVE);
        for (String f : FILES) assertEquals("harta " + f, Files.readString(new File(mapDir(), f).toPath()));
        // The primary bar advances one step per file, so it ends at the file count; the secondary
        // bar ends full at 100.
        assertEquals(FILES.length, ((ProgressBar) a.findViewById(R.id.primaryBar)).getProgress());
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.secondaryBar)).getProgress());
        assertMapOk(a);
        // The worker thread named MyHandlerThread must be gone once everything is saved.
        Stubs.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("MyHandlerThread")));
    }

    @Test
    public void missingFileOffersRetryThenEndsWithErrors() throws Exception {
        serve();
        // Removing nodes makes that one file fail while the others stay available.
        Files.delete(SERVED.resolve("nodes"));
        try {
            MapDownload a = Robolectric.buildActivity(MapDownload.class).setup().get();
            // Positive retries and fails again; negative gives up, after which the download ends
            // with the errors alert.
            answer("Eroare descarcare fisier: nodes !", AlertDialog.BUTTON_POSITIVE);
            answer("Eroare descarcare fisier: nodes !", AlertDialog.BUTTON_NEGATIVE);
            answer("Harta a fost descarcata cu erori!", AlertDialog.BUTTON_POSITIVE);
            // location_index was written but properties was not, yet the screen still returns
            // MAPOK.
            assertTrue(new File(mapDir(), "location_index").exists());
            assertFalse(new File(mapDir(), "properties").exists());
            assertMapOk(a);
        } finally {
            // Restores nodes even on failure, so later tests find every file.
            serve();
        }
    }

    @Test
    public void lowSpaceWarns() throws Exception {
        serve();
        // 1000 available blocks at ShadowStatFs's 4096-byte block size make 4,096,000 bytes, which
        // the warning reports as 3 MB.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 10000, 1000, 1000);
        MapDownload a = Robolectric.buildActivity(MapDownload.class).setup().get();
        answer("Spatiu stocare redus: 3 MB", AlertDialog.BUTTON_POSITIVE);
        assertMapOk(a);
        // Confirming the warning returns MAPOK but downloads nothing, leaving the map directory
        // empty.
        assertEquals(0, mapDir().list().length);
    }

    /** Refused storage permission (asked on API 23-32 only, so the callback is called here). */
    @Test
    public void refusedPermissionEndsWithError() throws Exception {
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 10000, 1000, 1000);
        MapDownload a = Robolectric.buildActivity(MapDownload.class).setup().get();
        // -1 equals PackageManager.PERMISSION_DENIED.
        a.onRequestPermissionsResult(999, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        // Declining the explanation and then the error alert leaves the screen finishing.
        answer("Pentru accesarea hatilor", AlertDialog.BUTTON_NEGATIVE);
        answer("Eroare descarcare harta.", AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }
}
