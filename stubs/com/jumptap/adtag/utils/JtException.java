// Stand-in for the JumpTap ad SDK's JtException (ad service, not rebuilt), which its ad views may
// throw when they are made.
package com.jumptap.adtag.utils;

public class JtException extends Exception {
}
