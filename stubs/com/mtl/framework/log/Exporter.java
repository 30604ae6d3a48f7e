package com.mtl.framework.log;

/**
 * Stand-in for the framework's log exporter: MLog hands it every line, bodies[0] being the message.
 */
public abstract class Exporter {
    public abstract void log(int level, String tag, String[] heads, String[] bodies, long logTime);
}
