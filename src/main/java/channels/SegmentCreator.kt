package channels

// creates the segment that follows prev, bound to the same channel
val SegmentCreator: (Long, ChannelSegment<Any?>) -> ChannelSegment<Any?> = { id, prev ->
    ChannelSegment(id, prev, prev.channel, 0)
}
