// Stand-in for the Kuaishou OAID supplier: the host app hands its OAID to the tracker.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOAID();
}
