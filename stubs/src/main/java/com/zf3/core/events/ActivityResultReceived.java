// Stand-in for the game engine's Java side: posted when the activity gets a result.
package com.zf3.core.events;

import android.content.Intent;

public class ActivityResultReceived {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultReceived(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
