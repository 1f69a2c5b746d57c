// Stand-in for the publishing SDK: a channel-side login's listener (a type only).
package com.idsky.single.pack.notifier;

public interface ChannelLoginListener {
}
