/*
 * Declares an empty final class; it has no fields or methods.
 */
package com.talvifen.util;

public final class ScreenUtils
{
}
