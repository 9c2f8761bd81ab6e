/*
 * Stand-in for the Tencent open SDK's authorization class (the SDK can't be had; its obfuscated
 * name is kept). The app only declares a field of this type and calls nothing on it.
 */
package com.tencent.tauth;

public class d {
}
