package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapperResource;
import com.bumptech.glide.util.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link ResourceDecoder} that decodes {@link ImageVideoWrapper}
 * containing either an animated GIF or a single Bitmap frame depending on the GIF's frame count.
 */
public class c implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {

    /**
     * Parser and wrapper have no fields, so one shared instance serves every decoder built through
     * the public constructor.
     */
    private static final b a = new b();
    private static final a_2 b = new a_2();

    private final ResourceDecoder<ImageVideoWrapper, Bitmap> c;
    private final ResourceDecoder<InputStream, GifDrawable> d;
    private final BitmapPool e;

    private String h;

    private final b f;
    private final a_2 g;

    public c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
            ResourceDecoder<InputStream, GifDrawable> gifDecoder,
            BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a, b);
    }

    /**
     * Lets the header parser and stream wrapper be swapped out; the public constructor passes the
     * shared defaults.
     */
    c(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
            ResourceDecoder<InputStream, GifDrawable> gifDecoder,
            BitmapPool bitmapPool, b headerParser,
            a_2 streamWrapper) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = headerParser;
        this.g = streamWrapper;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height)
            throws IOException {
        // The borrowed buffer goes back to the pool in finally, on success and on exception alike.
        ByteArrayPool pool = ByteArrayPool.get();
        byte[] bytes = pool.getBytes();
        try {
            GifBitmapWrapper result = a(source, width, height, bytes);
            // A null decode yields a null resource, not a wrapper around null.
            return result != null ? new GifBitmapWrapperResource(result) : null;
        } finally {
            pool.releaseBytes(bytes);
        }
    }

    private GifBitmapWrapper a(ImageVideoWrapper source,
            int width, int height, byte[] bytes) throws IOException {
        // Only a source whose getStream() is non-null gets buffered and header-sniffed. Otherwise the
        // bitmap decoder receives the source unchanged and no GIF check happens.
        if (source.getStream() != null) {
            return b(source, width, height, bytes);
        } else {
            return b(source, width, height);
        }
    }

    private GifBitmapWrapper b(ImageVideoWrapper source, int width,
            int height, byte[] bytes) throws IOException {
        InputStream bis = g.a(source.getStream(), bytes);
        // The mark limit bounds how many bytes the header parser may read before reset can still
        // rewind to the first byte.
        bis.mark(2048);
        ImageHeaderParser.ImageType format = f.a(bis);
        // Both decoders below must read the image from its start.
        bis.reset();

        GifBitmapWrapper result = null;
        if (format == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }

        // Not a GIF, or the GIF could not be decoded: fall back to decoding a bitmap from the buffered stream.
        if (result == null) {
            result = b(new ImageVideoWrapper(bis, source.getFileDescriptor()), width, height);
        }
        return result;
    }

    private GifBitmapWrapper a(InputStream streamFactory, int width, int height)
            throws IOException {
        GifBitmapWrapper result = null;
        Resource<GifDrawable> gifResource = d.decode(streamFactory, width, height);
        if (gifResource != null) {
            GifDrawable drawable = gifResource.get();
            // A getFrameCount() above 1 keeps the GIF resource. Otherwise the first frame is wrapped
            // with pool e. Either way, exactly one of the two resources in the result is non-null.
            if (drawable.getFrameCount() > 1) {
                result = new GifBitmapWrapper(null /*bitmapResource*/, gifResource);
            } else {
                BitmapResource bitmapResource =
                        new BitmapResource(drawable.getFirstFrame(), e);
                result = new GifBitmapWrapper(bitmapResource, null /*gifResource*/);
            }
        }
        return result;
    }

    private GifBitmapWrapper b(ImageVideoWrapper source, int width,
            int height) throws IOException {
        GifBitmapWrapper result = null;
        Resource<Bitmap> bitmapResource = c.decode(source, width, height);
        if (bitmapResource != null) {
            result = new GifBitmapWrapper(bitmapResource, null /*gifResource*/);
        }
        return result;
    }

    @Override
    public String getId() {
        // Computed once and then cached; concurrent first calls just build the same string. The
        // GIF decoder id always precedes the bitmap decoder id.
        if (h == null) {
            h = d.getId() + c.getId();
        }
        return h;
    }

    static class b {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            ImageHeaderParser parser = new ImageHeaderParser(is);
            return parser.getType();
        }
    }

    static class a_2 {
        public InputStream a(InputStream original, byte[] bytes) {
            return new RecyclableBufferedInputStream(original, bytes);
        }
    }
}
