/*
 * Decodes an ImageVideoWrapper into a GifBitmapWrapper that holds either an animated GIF drawable
 * or a bitmap. The public decode borrows a byte array from ByteArrayPool. When the source has a
 * stream, decodeStream wraps that stream in a buffered stream built on the array, sniffs the
 * header with ImageTypeParser, rewinds, and sends GIFs to gifDecoder. Everything else goes to
 * bitmapDecoder: non-GIFs, GIFs that fail to decode, and sources with no stream. A single-frame
 * GIF comes back as a bitmap of its first frame, not as an animation.
 */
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
public class GifBitmapWrapperResourceDecoder implements ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper> {

    /**
     * Parser and stream factory have no fields, so one shared instance serves every decoder built
     * through the public constructor.
     */
    private static final ImageTypeParser DEFAULT_PARSER = new ImageTypeParser();
    private static final BufferedStreamFactory DEFAULT_STREAM_FACTORY = new BufferedStreamFactory();

    /**
     * Receives a whole wrapper. From decodeStream it gets a new wrapper whose stream is the
     * buffered one, already rewound to its first byte.
     */
    private final ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder;
    /**
     * Receives only the buffered stream, positioned at its first byte after the header check.
     */
    private final ResourceDecoder<InputStream, GifDrawable> gifDecoder;
    /**
     * Used only to back the BitmapResource made from a single-frame GIF's first frame.
     */
    private final BitmapPool bitmapPool;

    /**
     * Built lazily by getId from both decoder ids; null until the first call.
     */
    private String id;

    private final ImageTypeParser parser;
    private final BufferedStreamFactory streamFactory;

    public GifBitmapWrapperResourceDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
            ResourceDecoder<InputStream, GifDrawable> gifDecoder,
            BitmapPool bitmapPool) {
        this(bitmapDecoder, gifDecoder, bitmapPool, DEFAULT_PARSER, DEFAULT_STREAM_FACTORY);
    }

    /**
     * Lets the parser and stream factory be swapped out; the public constructor passes the
     * shared defaults.
     */
    GifBitmapWrapperResourceDecoder(ResourceDecoder<ImageVideoWrapper, Bitmap> bitmapDecoder,
            ResourceDecoder<InputStream, GifDrawable> gifDecoder,
            BitmapPool bitmapPool, ImageTypeParser parser,
            BufferedStreamFactory streamFactory) {
        this.bitmapDecoder = bitmapDecoder;
        this.gifDecoder = gifDecoder;
        this.bitmapPool = bitmapPool;
        this.parser = parser;
        this.streamFactory = streamFactory;
    }

    @Override
    public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height)
            throws IOException {
        // The borrowed buffer goes back to the pool in finally, on success and on exception alike.
        ByteArrayPool pool = ByteArrayPool.get();
        // The array becomes the buffer of the stream built in decodeStream, so it is released only
        // after both decoders have returned.
        byte[] bytes = pool.getBytes();
        try {
            GifBitmapWrapper result = decode(source, width, height, bytes);
            // A null decode yields a null resource, not a wrapper around null.
            return result != null ? new GifBitmapWrapperResource(result) : null;
        } finally {
            pool.releaseBytes(bytes);
        }
    }

    private GifBitmapWrapper decode(ImageVideoWrapper source,
            int width, int height, byte[] bytes) throws IOException {
        // Only a source whose getStream() is non-null gets buffered and header-sniffed. Otherwise the
        // bitmap decoder receives the source unchanged and no GIF check happens.
        if (source.getStream() != null) {
            return decodeStream(source, width, height, bytes);
        } else {
            return decodeBitmapWrapper(source, width, height);
        }
    }

    private GifBitmapWrapper decodeStream(ImageVideoWrapper source, int width,
            int height, byte[] bytes) throws IOException {
        // Everything read from here on passes through this buffer, which is what lets reset rewind
        // after the header parse.
        InputStream bis = streamFactory.build(source.getStream(), bytes);
        // The mark limit bounds how many bytes the header parser may read before reset can still
        // rewind to the first byte.
        bis.mark(2048);
        // The parse consumes bytes from bis before it returns the detected ImageType.
        ImageHeaderParser.ImageType format = parser.parse(bis);
        // Both decoders below must read the image from its start.
        bis.reset();

        GifBitmapWrapper result = null;
        if (format == ImageHeaderParser.ImageType.GIF) {
            result = decodeGifWrapper(bis, width, height);
        }

        // Not a GIF, or the GIF could not be decoded: fall back to decoding a bitmap from the buffered stream.
        if (result == null) {
            // The new wrapper carries the buffered stream instead of the original one. The header
            // parse has already pulled the first bytes of the original into the buffer. The file
            // descriptor is passed through unchanged.
            result = decodeBitmapWrapper(new ImageVideoWrapper(bis, source.getFileDescriptor()), width, height);
        }
        return result;
    }

    private GifBitmapWrapper decodeGifWrapper(InputStream bis, int width, int height)
            throws IOException {
        GifBitmapWrapper result = null;
        // A null resource leaves result null, which makes decodeStream fall back to bitmapDecoder.
        Resource<GifDrawable> gifResource = gifDecoder.decode(bis, width, height);
        if (gifResource != null) {
            GifDrawable drawable = gifResource.get();
            // A getFrameCount() above 1 keeps the GIF resource. Otherwise the first frame is wrapped
            // with bitmapPool. Either way, exactly one of the two resources in the result is non-null.
            if (drawable.getFrameCount() > 1) {
                result = new GifBitmapWrapper(null /*bitmapResource*/, gifResource);
            } else {
                // Example: a GIF whose getFrameCount() is 1 lands here and is returned as a plain
                // bitmap.
                BitmapResource bitmapResource =
                        new BitmapResource(drawable.getFirstFrame(), bitmapPool);
                result = new GifBitmapWrapper(bitmapResource, null /*gifResource*/);
            }
        }
        return result;
    }

    private GifBitmapWrapper decodeBitmapWrapper(ImageVideoWrapper source, int width,
            int height) throws IOException {
        GifBitmapWrapper result = null;
        // A null from bitmapDecoder makes the whole decode return null.
        Resource<Bitmap> bitmapResource = bitmapDecoder.decode(source, width, height);
        if (bitmapResource != null) {
            result = new GifBitmapWrapper(bitmapResource, null /*gifResource*/);
        }
        return result;
    }

    @Override
    public String getId() {
        // Computed once and then cached; concurrent first calls just build the same string. The
        // GIF decoder id always precedes the bitmap decoder id.
        if (id == null) {
            // Example: ids "G" and "B" give the combined id "GB".
            id = gifDecoder.getId() + bitmapDecoder.getId();
        }
        return id;
    }

    /**
     * Wraps ImageHeaderParser so the package-private constructor can swap the type check.
     */
    static class ImageTypeParser {
        public ImageHeaderParser.ImageType parse(InputStream is) throws IOException {
            ImageHeaderParser parser = new ImageHeaderParser(is);
            return parser.getType();
        }
    }

    /**
     * Builds a RecyclableBufferedInputStream over the original stream, using the pooled array as
     * its buffer.
     */
    static class BufferedStreamFactory {
        public InputStream build(InputStream original, byte[] bytes) {
            return new RecyclableBufferedInputStream(original, bytes);
        }
    }
}
