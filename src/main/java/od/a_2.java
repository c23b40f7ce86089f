/*
 * Static helpers over a buffer built from linked byte segments. Method a compares bytes against
 * data starting inside a segment, moving into following segments as each one ends. Method b reads
 * a line whose terminator sits at byteLimit and drops a carriage return before it. Method c walks
 * an encoded options trie against the buffer's leading bytes and returns the matched option index.
 * The table a holds the sixteen lowercase hex digit characters as bytes.
 */
package od;

import nd.i_2;
import nd.s_2;
import nd.w_2;

public abstract class a_2
{
  public static final byte[] a;
  
  static {
    byte[] bytes = "0123456789abcdef".getBytes(qc.a_2.a);
    l8.a_2.n(bytes, "this as java.lang.String).getBytes(charset)");
    a = bytes;
  }
  
  public static final boolean a(w_2 segment, int segmentPos, byte[] bytes, int bytesOffset)
  {
    int segmentLimit = segment.c;
    byte[] data = segment.a;
    
    // The loop starts at index 1, so bytes[0] is not compared here. Indices 1 through
    // bytesOffset-1 are checked, moving to segment f whenever segmentPos reaches the limit c.
    for (int i = 1; i < bytesOffset; i++)
    {
      if (segmentPos == segmentLimit)
      {
        segment = segment.f;
        l8.a_2.l(segment);
        segmentPos = segment.b;
        segmentLimit = segment.c;
        
        data = segment.a;
      }
      if (data[segmentPos] != bytes[i]) {
        return false;
      }
      segmentPos++;
    }
    return true;
  }
  
  public static final String b(i_2 buffer, long byteLimit)
  {
    boolean crlf = false;
    l8.a_2.o(buffer, "<this>");
    String str;
    // Example: for the bytes a, b, 13, 10 with byteLimit 3, index 2 holds 13, so q0 gets 2 and two
    // bytes are skipped. For a, b, 10 with byteLimit 2, q0 gets 2 and one byte is skipped. When
    // byteLimit is 0 the check is not made.
    if ((byteLimit > 0L) && (buffer.w(byteLimit - 1L) == 13)) {
      str = buffer.q0(byteLimit - 1L);
      crlf = true;
    } else {
      str = buffer.q0(byteLimit);
    }
    buffer.skip(crlf ? 2L : 1L);
    return str;
  }
  
  public static final int c(i_2 buffer, s_2 options, boolean selectTruncated)
  {
    l8.a_2.o(buffer, "<this>");
    l8.a_2.o(options, "options");
    w_2 head = buffer.b;
    if (head == null) {
      // An empty buffer matches nothing: the result is -2 when selectTruncated is set and -1
      // otherwise.
      return selectTruncated ? -2 : -1;
    }
    int pos = head.b;
    int limit = head.c;
    byte[] data = head.a;
    
    w_2 segment = head;
    int prefixIndex = -1;
    int triePos = 0;
    // Walk the options trie while consuming bytes from the buffer's segments
    outer:
    for (;;)
    {
      int[] trie = options.e;
      // Each trie node starts with a count and a prefix index. A count of -n means n bytes must
      // match in sequence, followed by one next step. A count of n means n candidate bytes
      // followed by n next steps. A nonnegative next step is the result, and a negative one jumps
      // to trie position -step.
      int scanOrSelect = trie[triePos];
      triePos++;
      int possiblePrefixIndex = trie[triePos];
      triePos++;
      if (possiblePrefixIndex != -1) {
        prefixIndex = possiblePrefixIndex;
      }
      if (segment == null) {
        break;
      }
      int nextStep;
      int nextPos;
      if (scanOrSelect < 0)
      {
        // Scan: every following trie byte must match in order
        int trieLimit = scanOrSelect * -1 + triePos;
        for (;;)
        {
          nextPos = pos + 1;
          int current = data[pos] & 0xFF;
          int nextTriePos = triePos + 1;
          if (current != trie[triePos]) {
            return prefixIndex;
          }
          boolean scanComplete = nextTriePos == trieLimit;
          if (nextPos == limit)
          {
            l8.a_2.l(segment);
            segment = segment.f;
            l8.a_2.l(segment);
            nextPos = segment.b;
            limit = segment.c;
            data = segment.a;
            if (segment == head)
            {
              if (!scanComplete) {
                break outer;
              }
              segment = null;
            }
          }
          if (scanComplete)
          {
            nextStep = trie[nextTriePos];
            break;
          }
          pos = nextPos;
          triePos = nextTriePos;
        }
      }
      else
      {
        // Select: pick the branch whose byte matches the current one
        nextPos = pos + 1;
        int current = data[pos] & 0xFF;
        int selectLimit = triePos + scanOrSelect;
        for (;;)
        {
          if (triePos == selectLimit) {
            return prefixIndex;
          }
          if (current == trie[triePos])
          {
            // Example: for the node 2, -1, 97, 98, 5, -10, current byte 98 reads trie[3+2] = -10
            // and the walk continues at position 10, while byte 97 returns 5.
            nextStep = trie[triePos + scanOrSelect];
            if (nextPos == limit)
            {
              segment = segment.f;
              l8.a_2.l(segment);
              nextPos = segment.b;
              limit = segment.c;
              data = segment.a;
              if (segment == head) {
                segment = null;
              }
            }
            break;
          }
          triePos++;
        }
      }
      if (nextStep >= 0) {
        return nextStep;
      }
      triePos = -nextStep;
      pos = nextPos;
    }
    // Reached only when the buffer ends before the trie resolves, because the segments have
    // wrapped back to head. prefixIndex is the last prefix index seen along the path.
    if (selectTruncated) {
      return -2;
    }
    return prefixIndex;
  }
}
