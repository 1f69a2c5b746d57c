// Stand-in for the publishing SDK: a channel function's listener (a type only).
package com.idsky.single.pack.notifier;

public interface Notifier {
}
