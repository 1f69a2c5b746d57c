// Stand-in for the publishing SDK: a user-report's listener (a type only).
package com.idsky.single.pack.notifier;

public interface ReportListener {
}
