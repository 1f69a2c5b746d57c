// Stand-in for the publishing SDK: the mark of a plug-in it hosts.
package com.s1.lib.internal;

public interface SdkPlugin {
}
