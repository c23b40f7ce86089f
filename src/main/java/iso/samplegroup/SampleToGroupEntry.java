/*
 * Holds one run of a sample-to-group table: a count of consecutive samples and the index of the
 * group description they map to. The count is not final and can be changed after construction.
 * Equality and hashing both use the count, so changing it changes the hash.
 */
package iso.samplegroup;

public final class SampleToGroupEntry {

    public long sampleCount;
    public final int groupDescriptionIndex;

    public SampleToGroupEntry(long sampleCount, int groupDescriptionIndex) {
        this.sampleCount = sampleCount;
        this.groupDescriptionIndex = groupDescriptionIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SampleToGroupEntry entry = (SampleToGroupEntry) o;

        if (groupDescriptionIndex != entry.groupDescriptionIndex) return false;
        return sampleCount == entry.sampleCount;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit count into 32 bits by XORing its high and low halves, then mixes in the
        // index with the multiplier 31.
        int result = (int)(sampleCount ^ (sampleCount >>> 32));
        result = 31 * result + groupDescriptionIndex;
        return result;
    }

    @Override
    public String toString() {
        return "Entry{" +
                "sampleCount=" + sampleCount +
                ", groupDescriptionIndex=" + groupDescriptionIndex +
                '}';
    }
}
