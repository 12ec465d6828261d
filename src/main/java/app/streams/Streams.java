package app.streams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class Streams {
  public static FileSource openFile(File file, boolean flag, int options, Object extra)
    throws FileNotFoundException {
    return StreamFactory.createFileSource(file, flag, options, extra);
}

  public static final boolean isAssertionError(AssertionError ex) {
    return StreamFactory.isAssertionError(ex);
  }

  public static final FileSource getDefaultSource() {
    return SourceFactory.defaultSource();
  }

  public static final FileSource openFileSource(File target) throws FileNotFoundException {
    return StreamFactory.createFileSource(target);
  }

  public static final FileSource openSocket(Socket socket) throws IOException {
    return StreamFactory.createSocketSource(socket);
  }

  public static final StreamSource openSocketStream(Socket socket)
    throws IOException {
    return StreamFactory.createSocketStream(socket);
  }

  public static final FileSource openFileChecked(File file, boolean appendMode)
    throws FileNotFoundException {
    return StreamFactory.createFileSource(file, appendMode);
  }

  public static final StreamSource wrapInput(InputStream input) {
    return StreamFactory.createInputSource(input);
  }

  public static final SourceWrapper wrapFileSource(FileSource source) {
    return SourceFactory.wrap(source);
  }

  public static final StreamSource openFileStream(File file) throws FileNotFoundException {
    return StreamFactory.createFileStream(file);
  }

  public static final StreamWrapper wrapStream(StreamSource source) {
    return SourceFactory.wrapStream(source);
  }

  public static final FileSource openOutput(OutputStream output) {
    return StreamFactory.createOutputSource(output);
  }
}
