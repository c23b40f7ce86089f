/*
 * Stand-in for NodeMediaClient's NodePublisherDelegate (cn.nodemedia), a native-code library the
 * Maven registry lacks: told of the publisher's events (2000 connecting, 2001 publishing,
 * 2002 failed, 2004 stopped, 2005 network lost).
 */
package cn.nodemedia;

public interface NodePublisherDelegate {
    void onEventCallback(NodePublisher publisher, int event, String message);
}
