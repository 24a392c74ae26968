package qsl.parser;

import code.parser.SimpleCharStream;

/**
 * QSL lexer: skips blanks and comments, then reads the longest token. Keywords are reserved, so a
 * word equal to one of them never gives an ID.
 */
public class QSLParserTokenManager implements QSLParserConstants {
  protected SimpleCharStream input_stream;

  public QSLParserTokenManager(SimpleCharStream stream) {
    input_stream = stream;
  }

  /**
   * Returns the next token, of kind 0 at the end of input.
   */
  public Token getNextToken() {
    skip();
    Token t = new Token();
    StringBuffer image = new StringBuffer();
    int c = input_stream.peekChar(0);
    t.beginLine = t.endLine = input_stream.getLine();
    t.beginColumn = t.endColumn = input_stream.getColumn();
    t.kind = -1;
    if (c == -1) {
      t.kind = EOF;
    } else if (digit(c)) {
      while (digit(input_stream.peekChar(0))) read(t, image);
      t.kind = INT;
    } else if (Character.isLetter(c) || c == '_') {
      while (Character.isLetter(input_stream.peekChar(0)) || input_stream.peekChar(0) == '_' || digit(input_stream.peekChar(0)))
        read(t, image);
      t.kind = ID;
      // a word equal to a keyword image takes the keyword's kind
      for (int k = TRUE; k < ID; k++)
        if (tokenImage[k].equals("\"" + image + "\"")) t.kind = k;
    } else {
      // Symbols are the quoted images from kind 7 on that do not start with a letter. Only "!="
      // is two characters long and no symbol is the prefix of another, so the first match is
      // the longest one.
      for (int k = INT; k < tokenImage.length && t.kind == -1; k++) {
        String s = tokenImage[k];
        if (s.charAt(0) != '"' || Character.isLetter(s.charAt(1))) continue;
        s = s.substring(1, s.length() - 1);
        if (input_stream.lookingAt(s)) {
          t.kind = k;
          for (int i = 0; i < s.length(); i++) read(t, image);
        }
      }
      if (t.kind == -1) {
        // "!" and "/" may only start a token; the error then falls on the character after them
        if (c == '!' || c == '/') image.append(input_stream.readChar());
        lexicalError(input_stream.peekChar(0), image.toString());
      }
    }
    t.image = image.toString();
    return t;
  }

  private static boolean digit(int c) {
    return c >= '0' && c <= '9';
  }

  /**
   * Moves past the next character, adding it to image and to the end position of t.
   */
  private void read(Token t, StringBuffer image) {
    t.endLine = input_stream.getLine();
    t.endColumn = input_stream.getColumn();
    image.append(input_stream.readChar());
  }

  /**
   * Skips blanks (kinds 1 to 4), "//" comments up to the end of the line (kind 5) and "/* *\/"
   * comments (kind 6).
   */
  private void skip() {
    while (true) {
      int c = input_stream.peekChar(0);
      if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
        input_stream.readChar();
      } else if (input_stream.lookingAt("//")) {
        while (input_stream.peekChar(0) != -1 && input_stream.peekChar(0) != '\n' && input_stream.peekChar(0) != '\r')
          input_stream.readChar();
      } else if (input_stream.lookingAt("/*")) {
        StringBuffer b = new StringBuffer();
        b.append(input_stream.readChar()).append(input_stream.readChar());
        while (!input_stream.lookingAt("*/")) {
          // an unclosed comment ends at the end of input
          if (input_stream.peekChar(0) == -1) lexicalError(-1, b.toString());
          b.append(input_stream.readChar());
        }
        input_stream.readChar();
        input_stream.readChar();
      } else {
        return;
      }
    }
  }

  /**
   * Throws the error for character c (-1 at the end of input) at the current position, in
   * JavaCC's TokenMgrError wording. after holds what was read of the token so far.
   */
  private void lexicalError(int c, String after) {
    String e;
    if (c == -1) e = "<EOF> ";
    else e = "\"" + escape(String.valueOf((char) c)) + "\"" + " (" + c + "), ";
    throw new Error("Lexical error at line " + input_stream.getLine() + ", column " + input_stream.getColumn()
                    + ".  Encountered: " + e + "after : \"" + escape(after) + "\"");
  }

  /**
   * Escapes control characters, quotes and backslashes as in Java, and any other character
   * outside printable ASCII as a unicode escape.
   */
  private static String escape(String s) {
    StringBuffer b = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      int j = "\b\t\n\f\r\"'\\".indexOf(ch);
      String h = "0000" + Integer.toString(ch, 16);
      if (j >= 0) b.append('\\').append("btnfr\"'\\".charAt(j));
      else if (ch < 0x20 || ch > 0x7e) b.append("\\u" + h.substring(h.length() - 4));
      else b.append(ch);
    }
    return b.toString();
  }
}
