/*
 * Keeps the raw payload of a sample group entry of any type given at construction, so it can be
 * written back unchanged. parse stores a view of the given buffer and toByteBuffer hands out
 * another view. Both use duplicate, which shares the bytes rather than copying them.
 */
package iso.samplegroup;

import app.util.ByteUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class UnknownEntry extends SampleGroupEntry {
    public ByteBuffer content;
    public final String type;

    public UnknownEntry(String type) {
        this.type = type;
    }

    @Override
    public ByteBuffer toByteBuffer() {
        return content.duplicate();
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void parse(ByteBuffer content) {
        // The duplicate has its own position, so rewinding it makes the stored view start at index
        // 0 however far the caller had read.
        this.content = content.duplicate();
        ((Buffer) this.content).rewind();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnknownEntry that = (UnknownEntry) o;

        // ByteBuffer.equals compares only the remaining bytes from position to limit; the type
        // string is not compared.
        return content != null ? content.equals(that.content) : that.content == null;

    }

    @Override
    public int hashCode() {
        return content != null ? content.hashCode() : 0;
    }

    @Override
    public String toString() {
        ByteBuffer b = content.duplicate();
        ((Buffer) b).rewind();
        // The rewound view starts at 0, so an array of limit bytes holds every byte up to the
        // limit.
        byte[] buffer = new byte[b.limit()];
        b.get(buffer);

        return "UnknownEntry{" +
                "content=" + ByteUtil.format(buffer, 0) +
                '}';
    }
}
