package unnamed;

import java.io.File;

/**
 * Every build() creates a new directory-backed cache, or returns null when no usable directory
 * exists.
 */
public class FileCacheFactory implements FileCache.Factory {
    public final long maxSize;
    public final DirectoryProvider directoryProvider;

    public FileCacheFactory(DirectoryProvider directoryProvider, long maxSize) {
        this.maxSize = maxSize;
        this.directoryProvider = directoryProvider;
    }

    @Override
    public FileCache build() {
        File cacheDir = directoryProvider.getDirectory();
        if (cacheDir == null) {
            return null;
        }
        // An existing directory is used as is. Otherwise it is created with its parents, and
        // failure yields null.
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            return null;
        }
        return DirectoryFileCache.create(cacheDir, maxSize);
    }

    public interface DirectoryProvider {
        File getDirectory();
    }
}
