/*
 * Stand-in for the platform's logger; the plugins create one and write nothing to it.
 */
package kd.bos.logging;

public interface Log {
}
