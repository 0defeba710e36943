/*
 * Stand-in for the result of the ping library that ProxyItemView runs (see com.a.a.d).
 */
package com.a.a.a;

public class b {
    /**
     * Round-trip time in milliseconds, 0 when no answer came in time.
     */
    public float d;
}
