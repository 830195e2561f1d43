/*
 * Declares an empty final class with no fields or methods.
 */
package com.netease.ntunisdk.scprompt;

public final class ShadowView$$ExternalSyntheticApiModelOutline0 {
}
