/*
 * Thin static wrappers over the coroutine library's system-property helpers, which read a JVM
 * property and fall back to a default when it is absent; the two scan methods first resolve their
 * bound arguments from flag bits.
 */
package app.facade;

import kotlinx.coroutines.internal.SystemPropsKt;

public final class StringFacade {
  public static final boolean isEnabled(String str, boolean defaultVal) {
    return SystemPropsKt.systemProp(str, defaultVal);
  }

  public static final int find(String source, int ch, int start, int limit) {
    return SystemPropsKt.systemProp(source, ch, start, limit);
  }

  public static final int availableProcessors() {
    return SystemPropsKt.getAVAILABLE_PROCESSORS();
  }

  /**
   * Bit 4 of limit replaces beginIndex with 1 and bit 8 replaces offset with Integer.MAX_VALUE;
   * e.g. limit 12 passes bounds 1 and MAX_VALUE, while limit 0 passes both through unchanged.
   */
  public static int scanInt(
    String input, int radix, int beginIndex, int offset, int limit, Object extra) {
    return SystemPropsKt.systemProp(input, radix, (limit & 4) != 0 ? 1 : beginIndex, (limit & 8) != 0 ? Integer.MAX_VALUE : offset);
  }

  public static final long findLong(String source, long ch, long start, long limit) {
    return SystemPropsKt.systemProp(source, ch, start, limit);
  }

  public static final String systemProp(String propertyName) {
    return SystemPropsKt.systemProp(propertyName);
  }

  /**
   * Same flag rules as scanInt, substituting 1L and Long.MAX_VALUE.
   */
  public static long scanLong(
    String input, long radix, long beginIndex, long offset, int limit, Object extra) {
    return SystemPropsKt.systemProp(input, radix, (limit & 4) != 0 ? 1L : beginIndex, (limit & 8) != 0 ? Long.MAX_VALUE : offset);
  }
}
