/*
 * Tests the image engine's Options map and FileDecoder. QUALITY has an encoder that writes its key
 * bytes and the value's low byte into the digest. FORMAT, built with ofKeyAndValue, contributes
 * nothing to it. digest therefore shows which set options change the disk cache key.
 */
package image.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.engine.Resource;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Test;

public class OptionsTest {
    private static final Option<Integer> QUALITY = Option.of("quality", 90,
            (keyBytes, value, digest) -> {
                digest.update(keyBytes);
                // Only the low byte of the value goes in, so 90 and 346 (256 + 90) would digest
                // the same.
                digest.update(value.byteValue());
            });
    private static final Option<String> FORMAT = Option.ofKeyAndValue("format", "png");

    private static byte[] digest(Options options) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        options.updateDiskCacheKey(digest);
        return digest.digest();
    }

    @Test
    public void getFallsBackToTheDefaultAndOnlySetValuesEnterTheDigestAndEquality() throws Exception {
        Options options = new Options();
        // An unset option returns its default.
        assertEquals(Integer.valueOf(90), options.get(QUALITY));
        byte[] empty = digest(options);

        // set returns the Options, so calls chain.
        options.set(QUALITY, 50).set(FORMAT, "jpg");
        assertEquals(Integer.valueOf(50), options.get(QUALITY));
        assertEquals("jpg", options.get(FORMAT));
        assertFalse(Arrays.equals(empty, digest(options)));
        // An option with the empty encoder adds nothing to the digest.
        assertArrayEquals(empty, digest(new Options().set(FORMAT, "jpg")));

        Options copy = new Options();
        // putAll copies every set value, so the copy is equal, hashes alike and gives the same
        // digest.
        copy.putAll(options);
        assertEquals(options, copy);
        assertEquals(options.hashCode(), copy.hashCode());
        assertArrayEquals(digest(options), digest(copy));
        // A value set to the default is still a set value.
        assertNotEquals(new Options(), new Options().set(QUALITY, 90));
        // An empty key is rejected.
        assertThrows(IllegalArgumentException.class, () -> Option.ofKey(""));
    }

    @Test
    public void theFileDecoderTakesAnyFileAndWrapsTheSameFile() throws Exception {
        File file = File.createTempFile("image", ".png");
        file.deleteOnExit();
        FileDecoder decoder = new FileDecoder();
        // handles is true here for a fresh, empty temp file.
        assertTrue(decoder.handles(file, new Options()));
        Resource<File> resource = decoder.decode(file, 100, 100, new Options());
        // The resource holds the same File instance passed in, not a copy.
        assertSame(file, resource.get());
        assertEquals(File.class, resource.getResourceClass());
    }
}
