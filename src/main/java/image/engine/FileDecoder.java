package image.engine;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

/**
 * Supplies a FileResource for any File model, ignoring the requested size and options.
 */
public class FileDecoder implements ResourceDecoder<File, File> {

    /**
     * Nothing is read or checked here, because the resource only wraps the File, which need not
     * exist.
     */
    @Override
    public Resource<File> decode(File model, int width, int height, Options options) {
        // A new FileResource is built for each call, even for the same model.
        return new FileResource(model);
    }

    @Override
    public boolean handles(File model, Options options) {
        // Every File model is accepted.
        return true;
    }
}
