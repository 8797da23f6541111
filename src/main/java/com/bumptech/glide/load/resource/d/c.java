package com.bumptech.glide.load.resource.d;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.j;
import com.bumptech.glide.load.resource.bitmap.ImageHeaderParser;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link com.bumptech.glide.load.d} that decodes {@link com.bumptech.glide.load.resource.d.a_2}
 * containing either an animated GIF or a single Bitmap frame depending on the GIF's frame count.
 */
public class c implements com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, com.bumptech.glide.load.resource.d.a_2> {

    /**
     * Parser and wrapper have no fields, so one shared instance serves every decoder built through
     * the public constructor.
     */
    private static final b a = new b();
    private static final a_2 b = new a_2();

    private final com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> c;
    private final com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> d;
    private final com.bumptech.glide.load.engine.a.c e;

    private String h;

    private final b f;
    private final a_2 g;

    public c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder,
            com.bumptech.glide.load.engine.a.c bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, a, b);
    }

    /**
     * Lets the header parser and stream wrapper be swapped out; the public constructor passes the
     * shared defaults.
     */
    c(com.bumptech.glide.load.d<com.bumptech.glide.load.b.g, Bitmap> bitmapDecoder,
            com.bumptech.glide.load.d<InputStream, com.bumptech.glide.load.resource.c.b> gifDecoder,
            com.bumptech.glide.load.engine.a.c bitmapPool, b headerParser,
            a_2 streamWrapper) {
        this.c = bitmapDecoder;
        this.d = gifDecoder;
        this.e = bitmapPool;
        this.f = headerParser;
        this.g = streamWrapper;
    }

    @Override
    public j<com.bumptech.glide.load.resource.d.a_2> a(com.bumptech.glide.load.b.g source, int width, int height)
            throws IOException {
        // The borrowed buffer goes back to the pool in finally, on success and on exception alike.
        com.bumptech.glide.i.a_2 pool = com.bumptech.glide.i.a_2.a();
        byte[] bytes = pool.b();
        try {
            com.bumptech.glide.load.resource.d.a_2 result = a(source, width, height, bytes);
            // A null decode yields a null resource, not a wrapper around null.
            return result != null ? new com.bumptech.glide.load.resource.d.b(result) : null;
        } finally {
            pool.a(bytes);
        }
    }

    private com.bumptech.glide.load.resource.d.a_2 a(com.bumptech.glide.load.b.g source,
            int width, int height, byte[] bytes) throws IOException {
        // Only a source whose a() is non-null gets buffered and header-sniffed. Otherwise the
        // bitmap decoder receives the source unchanged and no GIF check happens.
        if (source.a() != null) {
            return b(source, width, height, bytes);
        } else {
            return b(source, width, height);
        }
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.b.g source, int width,
            int height, byte[] bytes) throws IOException {
        InputStream bis = g.a(source.a(), bytes);
        // The mark limit bounds how many bytes the header parser may read before reset can still
        // rewind to the first byte.
        bis.mark(2048);
        ImageHeaderParser.ImageType format = f.a(bis);
        // Both decoders below must read the image from its start.
        bis.reset();

        com.bumptech.glide.load.resource.d.a_2 result = null;
        if (format == ImageHeaderParser.ImageType.GIF) {
            result = a(bis, width, height);
        }

        // Not a GIF, or the GIF could not be decoded: fall back to decoding a bitmap from the buffered stream.
        if (result == null) {
            result = b(new com.bumptech.glide.load.b.g(bis, source.b()), width, height);
        }
        return result;
    }

    private com.bumptech.glide.load.resource.d.a_2 a(InputStream streamFactory, int width, int height)
            throws IOException {
        com.bumptech.glide.load.resource.d.a_2 result = null;
        j<com.bumptech.glide.load.resource.c.b> gifResource = d.a(streamFactory, width, height);
        if (gifResource != null) {
            com.bumptech.glide.load.resource.c.b drawable = gifResource.b();
            // A d() above 1 keeps the GIF resource. Otherwise the drawable's a() bitmap is wrapped
            // with pool e. Either way, exactly one of the two resources in the result is non-null.
            if (drawable.d() > 1) {
                result = new com.bumptech.glide.load.resource.d.a_2(null /*bitmapResource*/, gifResource);
            } else {
                com.bumptech.glide.load.resource.bitmap.c bitmapResource =
                        new com.bumptech.glide.load.resource.bitmap.c(drawable.a(), e);
                result = new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null /*gifResource*/);
            }
        }
        return result;
    }

    private com.bumptech.glide.load.resource.d.a_2 b(com.bumptech.glide.load.b.g source, int width,
            int height) throws IOException {
        com.bumptech.glide.load.resource.d.a_2 result = null;
        j<Bitmap> bitmapResource = c.a(source, width, height);
        if (bitmapResource != null) {
            result = new com.bumptech.glide.load.resource.d.a_2(bitmapResource, null /*gifResource*/);
        }
        return result;
    }

    @Override
    public String a() {
        // Computed once and then cached; concurrent first calls just build the same string. The
        // GIF decoder id always precedes the bitmap decoder id.
        if (h == null) {
            h = d.a() + c.a();
        }
        return h;
    }

    static class b {
        public ImageHeaderParser.ImageType a(InputStream is) throws IOException {
            ImageHeaderParser parser = new ImageHeaderParser(is);
            return parser.b();
        }
    }

    static class a_2 {
        public InputStream a(InputStream original, byte[] bytes) {
            return new RecyclableBufferedInputStream(original, bytes);
        }
    }
}
