/*
 * Checks two parts of the image picker: the cache size it reports, and whether the rounded-corner
 * transform's disk cache key depends on the radius. diskCacheKey turns a Glide Key into a
 * comparable string by hashing what the key writes.
 */
package com.dalmevik.fast.imageloader.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.bumptech.glide.load.Key;
import com.luck.picture.lib.tools.PictureFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ZImagePickerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** With the storage permission granted, the cache size counts the picker's cached files. */
    @Test
    public void cacheSizeCountsCachedFiles() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // This writes 100 zero bytes into the picker's disk cache folder, which is the size the
        // next line expects.
        Files.write(new File(PictureFileUtils.getDiskCacheDir(app), "a.jpg").toPath(), new byte[100]);
        assertEquals(100, ZImagePicker.getCacheSize(app));
    }

    /** Rounded corners of 5 and 10 dp are cached on disk under different keys. */
    @Test
    public void roundedCornersOfEachRadiusHaveTheirOwnDiskCacheKey() throws Exception {
        assertNotEquals(diskCacheKey(new GlideRoundTransform(app, 5)), diskCacheKey(new GlideRoundTransform(app, 10)));
    }

    /**
     * Two keys get equal strings only if updateDiskCacheKey writes the same bytes for both.
     * Arrays.toString compares the digest by content rather than by reference.
     */
    private static String diskCacheKey(Key key) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        return Arrays.toString(digest.digest());
    }
}
