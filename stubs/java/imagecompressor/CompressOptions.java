/*
 * Stand-in for the image compressor that ImageCompressTask uses, whose library the tree names
 * only by obfuscated names and no registry serves: the source and target paths of a compression.
 */
package imagecompressor;

public class CompressOptions {
    String sourcePath;
    String targetPath;

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }
}
