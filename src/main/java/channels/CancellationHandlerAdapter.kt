/*
 * Forwards an element that could not be delivered to the undelivered-element callback of the
 * BufferedChannel given as receiver. switchIndex picks the unpacking: 0 passes the element
 * unchanged, and any other value unwraps a ChannelResult with getOrThrow.
 */
package channels

import coroutines.callUndeliveredElement
import kotlin.coroutines.CoroutineContext

class CancellationHandlerAdapter(private val receiver: Any, val switchIndex: Int) : (Throwable, Any?, CoroutineContext) -> Unit {
    override fun invoke(cause: Throwable, element: Any?, context: CoroutineContext) {
        when (switchIndex) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val onUndeliveredElement = (receiver as BufferedChannel<Any?>).onUndeliveredElement!!
                onUndeliveredElement.callUndeliveredElement(element, context)
            }
            else -> {
                // Throws ClassCastException if the element is not a ChannelResult.
                element as ChannelResult<*>
                @Suppress("UNCHECKED_CAST")
                val onUndeliveredElement = (receiver as BufferedChannel<Any?>).onUndeliveredElement!!
                // the channel result holds the element to deliver
                onUndeliveredElement.callUndeliveredElement(element.getOrThrow(), context)
            }
        }
    }
}
