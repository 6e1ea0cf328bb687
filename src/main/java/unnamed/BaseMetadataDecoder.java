/*
 * Checks each metadata input buffer and then hands it to a subclass parser. The buffer's data must
 * be non-null, array-backed with a zero array offset, and unread from position zero. Decode-only
 * buffers return null without parsing.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataDecoder;
import com.google.android.exoplayer2.metadata.MetadataInputBuffer;
import com.google.android.exoplayer2.util.Assertions;

import java.nio.ByteBuffer;

public abstract class BaseMetadataDecoder implements MetadataDecoder {
    @Override
    @Nullable
    public final Metadata decode(MetadataInputBuffer inputBuffer) {
        ByteBuffer buffer = Assertions.checkNotNull(inputBuffer.data);
        // Because of this check, parseMetadata can index buffer.array() from zero. A sliced or
        // partly consumed buffer fails here with IllegalArgumentException.
        Assertions.checkArgument(buffer.position() == 0 && buffer.hasArray() && buffer.arrayOffset() == 0);
        return inputBuffer.isDecodeOnly() ? null : this.parseMetadata(inputBuffer, buffer);
    }

    @Nullable
    public abstract Metadata parseMetadata(MetadataInputBuffer inputBuffer, ByteBuffer buffer);
}
