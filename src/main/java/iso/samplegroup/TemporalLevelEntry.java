/*
 * Sample group entry of type "tele" whose payload is one byte, of which only the top bit is used,
 * carrying levelIndependentlyDecodable. toByteBuffer writes that byte and parse reads it back.
 * Equality and hashing depend on the flag alone.
 */
package iso.samplegroup;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class TemporalLevelEntry extends SampleGroupEntry {

    public boolean levelIndependentlyDecodable;

    @Override
    public ByteBuffer toByteBuffer() {
        ByteBuffer out = ByteBuffer.allocate(1);
        byte b = 0;
        if (levelIndependentlyDecodable) {
            // Sets only bit 7; the lower seven bits are always written as zero.
            b |= 0x80;
        }
        out.put(b);
        ((Buffer) out).rewind();
        return out;
    }

    @Override
    public String getType() {
        return "tele";
    }

    @Override
    public void parse(ByteBuffer content) {
        // Consumes one byte from the caller's buffer, advancing its position; the lower bits are
        // ignored, so 0x81 and 0x80 both give true.
        byte b = content.get();
        if ((b & 0x80) == 0x80) {
            levelIndependentlyDecodable = true;
        } else {
            levelIndependentlyDecodable = false;
        }
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TemporalLevelEntry that = (TemporalLevelEntry) o;

        return levelIndependentlyDecodable == that.levelIndependentlyDecodable;

    }

    @Override
    public int hashCode() {
        int result = 0;
        // The result is 0 for false and 1 for true.
        result = 31 * result + (levelIndependentlyDecodable ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TemporalLevelEntry{" +
                "levelIndependentlyDecodable=" + levelIndependentlyDecodable +
                '}';
    }
}
