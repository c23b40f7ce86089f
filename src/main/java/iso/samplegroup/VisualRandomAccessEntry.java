/*
 * Sample group entry of type "rap " packed into one byte. The top bit says whether the number of
 * leading samples is known, and the low seven bits hold that number. parse and toByteBuffer
 * convert between the byte and the two fields, and equality and hashing use both.
 */
package iso.samplegroup;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class VisualRandomAccessEntry extends SampleGroupEntry {

    public boolean numLeadingSamplesKnown;
    public short numLeadingSamples;

    @Override
    public String toString() {
        return "VisualRandomAccessEntry{" +
                "numLeadingSamplesKnown=" + numLeadingSamplesKnown +
                ", numLeadingSamples=" + numLeadingSamples +
                '}';
    }

    @Override
    public ByteBuffer toByteBuffer() {
        ByteBuffer out = ByteBuffer.allocate(1);
        // high bit: known flag, low 7 bits: sample count
        byte b = 0;
        if (numLeadingSamplesKnown) {
            b |= 0x80;
        }
        // Only the low seven bits of the count survive. A count of 130 is written as 2, and with
        // the flag set the byte becomes 0x82.
        b |= (numLeadingSamples & 0x7f);
        out.put(b);
        ((Buffer) out).rewind();
        // Rewinds so the single written byte is readable from position 0.
        return out;
    }

    @Override
    public String getType() {
        return "rap ";
    }

    @Override
    public void parse(ByteBuffer content) {
        byte b = content.get();
        if ((b & 0x80) == 0x80) {
            numLeadingSamplesKnown = true;
        } else {
            numLeadingSamplesKnown = false;
        }
        // Masking before the cast keeps the count in 0..127. Without it a set top bit would carry
        // over: 0x85 would give -123 instead of 5.
        numLeadingSamples = (short) (b & 0x7F);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VisualRandomAccessEntry that = (VisualRandomAccessEntry) o;

        if (numLeadingSamples != that.numLeadingSamples) return false;
        return numLeadingSamplesKnown == that.numLeadingSamplesKnown;

    }

    @Override
    public int hashCode() {
        int result = numLeadingSamplesKnown ? 1 : 0;
        // Flag contributes 0 or 1, then the count is mixed in with the multiplier 31.
        result = 31 * result + numLeadingSamples;
        return result;
    }
}
