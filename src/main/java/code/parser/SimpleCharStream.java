package code.parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Character stream of the token managers: the whole input is read at once, then handed out one
 * character at a time while the line and column of the next character are kept.
 */
public class SimpleCharStream {
  private String buffer;
  private int pos;
  private int line, column;

  public SimpleCharStream(InputStream stream, int startline, int startcolumn) {
    ReInit(stream, startline, startcolumn);
  }

  public SimpleCharStream(Reader stream, int startline, int startcolumn) {
    ReInit(stream, startline, startcolumn);
  }

  public void ReInit(InputStream stream, int startline, int startcolumn) {
    ReInit(new InputStreamReader(stream), startline, startcolumn);
  }

  public void ReInit(Reader stream, int startline, int startcolumn) {
    StringBuffer b = new StringBuffer();
    char[] chunk = new char[4096];
    int n;
    try {
      while ((n = stream.read(chunk)) != -1) b.append(chunk, 0, n);
    } catch (IOException e) {
      throw new Error("Cannot read the input : " + e.getMessage());
    }
    buffer = b.toString();
    pos = 0;
    line = startline;
    column = startcolumn;
  }

  /** The character k places ahead of the next one, or -1 past the end. */
  public int peekChar(int k) {
    return (pos + k < buffer.length()) ? buffer.charAt(pos + k) : -1;
  }

  /** True when the input goes on with s. */
  public boolean lookingAt(String s) {
    return buffer.startsWith(s, pos);
  }

  /** Returns the next character and moves past it. */
  public char readChar() {
    char c = buffer.charAt(pos++);
    if (c == '\n') {
      line++;
      column = 1;
    } else
      column++;
    return c;
  }

  /** Line of the next character. */
  public int getLine() {
    return line;
  }

  /** Column of the next character. */
  public int getColumn() {
    return column;
  }
}
