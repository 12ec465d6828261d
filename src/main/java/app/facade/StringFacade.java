package app.facade;

public final class StringFacade {
  public static final boolean isEnabled(String str, boolean defaultVal) {
    return NativeStrings.isEnabled(str, defaultVal);
  }

  public static final int find(String source, int ch, int start, int limit) {
    return NativeStrings.find(source, ch, start, limit);
  }

  public static final int platformVersion() {
    return Platform.version();
  }

  public static int scanInt(
    String input, int radix, int beginIndex, int offset, int limit, Object extra) {
    return NativeStrings.scanInt(input, radix, beginIndex, offset, limit, extra);
  }

  public static final long findLong(String source, long ch, long start, long limit) {
    return NativeStrings.findLong(source, ch, start, limit);
  }

  public static final String platformName(String fallback) {
    return Platform.name(fallback);
  }

  public static long scanLong(
    String input, long radix, long beginIndex, long offset, int limit, Object extra) {
    return NativeStrings.scanLong(input, radix, beginIndex, offset, limit, extra);
  }
}
