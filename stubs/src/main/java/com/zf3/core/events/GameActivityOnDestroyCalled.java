// Stand-in for the game engine's Java side: posted when the game activity is destroyed.
package com.zf3.core.events;

public class GameActivityOnDestroyCalled {
}
