// Stand-in for the publishing SDK: its exit dialog's answer.
package com.idsky.single.pack.notifier;

public interface ExitListener {
    void onConfirmed();

    void onCanceled();
}
