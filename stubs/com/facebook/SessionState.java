/*
 * Stand-in for the Facebook SDK's SessionState (sign-in service, not rebuilt): the type only.
 */
package com.facebook;

public enum SessionState {
}
