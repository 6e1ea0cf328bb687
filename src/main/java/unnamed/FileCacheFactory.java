/*
 * Builds a Glide disk LRU cache capped at maxSize bytes, in a directory that DirectoryProvider
 * supplies only when build() runs.
 */
package unnamed;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

public class FileCacheFactory implements DiskCache.Factory {
    public final long maxSize;
    public final DirectoryProvider directoryProvider;

    public FileCacheFactory(DirectoryProvider directoryProvider, long maxSize) {
        this.maxSize = maxSize;
        this.directoryProvider = directoryProvider;
    }

    @Override
    public DiskCache build() {
        File cacheDir = directoryProvider.getDirectory();
        // build() returns null when the provider gives no directory or the directory cannot be
        // created. An existing directory skips mkdirs.
        if (cacheDir == null) {
            return null;
        }
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            return null;
        }
        return DiskLruCacheWrapper.create(cacheDir, maxSize);
    }

    public interface DirectoryProvider {
        File getDirectory();
    }
}
