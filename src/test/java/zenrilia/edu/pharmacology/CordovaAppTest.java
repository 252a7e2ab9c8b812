/*
 * Robolectric tests that start the activity, then check the page it loads, that the bundled
 * database is copied on first start, that an existing database is left alone, and that the private
 * copy routine cleans up and reports failure when the asset is missing.
 */
package zenrilia.edu.pharmacology;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CordovaAppTest {
    private static byte[] read(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    private static CordovaApp start() {
        // setup() runs the activity through its start-up callbacks, so the database copy and page
        // load are done before any test looks at them.
        return Robolectric.buildActivity(CordovaApp.class).setup().get();
    }

    @Test
    public void startShowsLaunchPage() {
        CordovaApp app = start();
        WebView view = app.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(view).getLastLoadedUrl());
        assertEquals("Pharmacology", app.getString(R.string.activity_name));
    }

    @Test
    public void firstStartInstallsBundledDatabase() throws Exception {
        File db = start().getDatabasePath("pharmacology.db");
        // The relative path resolves against the working directory, so this needs the tests to run
        // from the module root.
        assertArrayEquals(read(new File("src/main/assets/pharmacology.db")), read(db));
        assertFalse(new File(db.getPath() + ".temp").exists());
    }

    @Test
    public void startKeepsExistingDatabase() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath("pharmacology.db");
        // The databases folder may not exist before the app runs, and Files.write would fail
        // without it.
        db.getParentFile().mkdirs();
        byte[] known = {1, 2, 3};
        Files.write(db.toPath(), known);
        start();
        assertArrayEquals(known, read(db));
    }

    @Test
    public void failedCopyReturnsFalseAndDeletesTemporaryFile() throws Exception {
        CordovaApp app = start();
        File temp = app.getDatabasePath("missing.db.temp");
        // Creating the temp file first lets the test prove that a failed copy deletes it.
        Files.write(temp.toPath(), new byte[] {1});
        Method copy = CordovaApp.class.getDeclaredMethod("copyDatabaseFromAssets", Context.class, String.class, boolean.class);
        copy.setAccessible(true);
        // No asset named missing.db exists, so the copy fails, and invoke returns the boxed
        // result.
        assertEquals(false, copy.invoke(app, app, "missing.db", false));
        assertFalse(temp.exists());
    }
}
