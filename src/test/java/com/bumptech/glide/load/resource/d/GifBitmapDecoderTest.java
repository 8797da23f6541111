/*
 * Checks that GifBitmapWrapperResourceDecoder keeps a GIF of several frames as a GIF resource,
 * turns a one-frame GIF and a PNG into bitmaps, and builds its id from the GIF decoder's id
 * followed by the bitmap decoder's. Inputs are made in memory: gif writes a tiny GIF from hex with
 * the chosen frame count, and the PNG is a bitmap compressed through Robolectric's native
 * graphics.
 */
package com.bumptech.glide.load.resource.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.ImageVideoBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.gif.GifResourceDecoder;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifBitmapDecoderTest {
    /** A 2x1 GIF of white frames (two pixels: Glide's decoder drops a lone first code's pixel). */
    private static byte[] gif(int frames) {
        String frame = "21F904000A000000" + "2C000000000200010000" + "02024C0A00";
        // The frame block is repeated frames times between the header and the trailer. BigInteger
        // reads the whole string as one base-16 number. toByteArray matches the hex byte for byte
        // only while the first byte stays below 0x80, because a higher first byte gains a leading
        // zero sign byte.
        return new BigInteger("474946383961" + "02000100800000" + "000000FFFFFF"
                + String.join("", Collections.nCopies(frames, frame)) + "3B", 16).toByteArray();
    }

    private final BitmapPoolAdapter pool = new BitmapPoolAdapter();
    private final ImageVideoBitmapDecoder bitmapDecoder = new ImageVideoBitmapDecoder(new StreamBitmapDecoder(pool), null);
    // Glide's GIF decoder has an empty id; one is given here so that the order shows in getId.
    private final GifBitmapWrapperResourceDecoder decoder = new GifBitmapWrapperResourceDecoder(bitmapDecoder, new GifResourceDecoder(RuntimeEnvironment.getApplication(), pool) {
        public String getId() { return "gif."; }
    }, pool);

    private GifBitmapWrapper decode(byte[] bytes) throws Exception {
        return decoder.decode(new ImageVideoWrapper(new ByteArrayInputStream(bytes), null), 10, 10).get();
    }

    @Test
    public void keepsAnimatedGifsAndDecodesOneFrameGifsAndPngsToBitmaps() throws Exception {
        assertEquals(2, decode(gif(2)).getGifResource().get().getFrameCount());
        GifBitmapWrapper still = decode(gif(1));
        assertNull(still.getGifResource());
        // A one-frame GIF yields no GIF resource, only a bitmap whose pixel carries the frame's
        // white.
        assertEquals(Color.WHITE, still.getBitmapResource().get().getPixel(0, 0));
        Bitmap png = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        png.eraseColor(Color.GREEN);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Pixel (2, 1) is the bottom-right corner of the 3 by 2 PNG, so the whole image was
        // decoded.
        assertEquals(Color.GREEN, decode(out.toByteArray()).getBitmapResource().get().getPixel(2, 1));
        assertEquals("gif." + bitmapDecoder.getId(), decoder.getId());
    }
}
