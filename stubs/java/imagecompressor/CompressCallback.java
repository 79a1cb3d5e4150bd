/*
 * Stand-in for the image compressor that ImageCompressTask uses (see CompressOptions): the
 * outcome of a compression.
 */
package imagecompressor;

public interface CompressCallback {
    void onSuccess(Compressor compressor);

    void onFailure(Compressor compressor);
}
