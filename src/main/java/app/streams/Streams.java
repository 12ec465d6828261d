/*
 * Static shortcuts onto Okio for opening sinks and sources over files, sockets and plain streams,
 * and for wrapping them in buffers. Raw Sink and Source values come back unbuffered, so callers
 * pass them through bufferSink or wrapStream to get typed and line-based reads and writes. The
 * file openers throw FileNotFoundException when the file cannot be opened.
 */
package app.streams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public final class Streams {
  /**
   * Bit 1 of options forces overwrite: options 1 with append true truncates the file, while
   * options 0 with append true appends.
   */
  public static Sink openFile(File file, boolean append, int options, Object extra)
    throws FileNotFoundException {
    return Okio.sink(file, (options & 1) == 0 && append);
}

  public static final boolean isAndroidGetsocknameError(AssertionError ex) {
    return Okio.isAndroidGetsocknameError(ex);
  }

  /**
   * The returned sink discards every byte written to it.
   */
  public static final Sink blackhole() {
    return Okio.blackhole();
  }

  public static final Sink openFileSink(File target) throws FileNotFoundException {
    return Okio.sink(target);
  }

  public static final Sink openSocket(Socket socket) throws IOException {
    return Okio.sink(socket);
  }

  public static final Source openSocketStream(Socket socket)
    throws IOException {
    return Okio.source(socket);
  }

  /**
   * appendMode true writes after existing content; false truncates the file first.
   */
  public static final Sink openFileSink(File file, boolean appendMode)
    throws FileNotFoundException {
    return Okio.sink(file, appendMode);
  }

  public static final Source wrapInput(InputStream input) {
    return Okio.source(input);
  }

  public static final BufferedSink bufferSink(Sink sink) {
    return Okio.buffer(sink);
  }

  public static final Source openFileStream(File file) throws FileNotFoundException {
    return Okio.source(file);
  }

  public static final BufferedSource wrapStream(Source source) {
    return Okio.buffer(source);
  }

  public static final Sink openOutput(OutputStream output) {
    return Okio.sink(output);
  }
}
