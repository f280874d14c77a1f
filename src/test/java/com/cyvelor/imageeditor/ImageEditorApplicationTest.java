/*
 * Checks under Robolectric that starting the app leaves behind the values the editor library and
 * its ad module read back: a maximum width within a range, the tool background colour, the edit
 * background drawable, the package name as sharing authority, and the banner id.
 */
package com.cyvelor.imageeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quadavik.imageeditorlib.ImageEditorLibSettings;
import com.quadavik.imageeditorlibadmob.ImageEditorAdmobSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageEditorApplicationTest
{
    // Robolectric starts the Application that the manifest declares; its onCreate leaves the settings behind
    @Test
    public void startLeavesSettings()
    {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ImageEditorApplication);
        int maxWidth = ImageEditorSettings.getMaxWidth(app);
        // Only the range 2048 to 4096 is fixed here, not one exact width.
        assertTrue(maxWidth >= 2048 && maxWidth <= 4096);
        assertEquals(0xFF505050, ImageEditorLibSettings.getToolBackgroundColor(app));
        assertEquals(R.drawable.edit_bg, ImageEditorLibSettings.getBackgroundResId(app));
        assertEquals(app.getPackageName(), ImageEditorLibSettings.getSharedAuthority(app));
        assertEquals("YOUR_ADMOB_BANNER_ID", ImageEditorAdmobSettings.getAdmobId(app));
    }
}
