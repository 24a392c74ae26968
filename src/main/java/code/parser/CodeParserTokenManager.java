package code.parser;

/**
 * Token manager of the program language: skips blanks and comments, then reads the longest token.
 * The literal tokens are read from their quoted images in tokenImage.
 */
public class CodeParserTokenManager implements CodeParserConstants {
  private SimpleCharStream input;

  public CodeParserTokenManager(SimpleCharStream stream) {
    input = stream;
  }

  public void ReInit(SimpleCharStream stream) {
    input = stream;
  }

  public Token getNextToken() {
    skip();
    Token t = new Token();
    t.beginLine = input.getLine();
    t.beginColumn = input.getColumn();
    int c = input.peekChar(0);
    String image = "";
    if (c == -1) {
      t.kind = EOF;
    } else if (isLetter(c)) {
      while (isLetter(input.peekChar(0)) || isDigit(input.peekChar(0))) image += input.readChar();
      // keywords are reserved
      t.kind = IDENTIFIER;
      for (int k = NULL; k <= RPAREN; k++)
        if (tokenImage[k].equals("\"" + image + "\"")) t.kind = k;
    } else if (isDigit(c)) {
      while (isDigit(input.peekChar(0))) image += input.readChar();
      t.kind = INTEGER;
    } else {
      // the longest literal wins, e.g. "->next" over "-"
      for (int k = NULL; k <= RPAREN; k++) {
        String s = tokenImage[k];
        if (s.charAt(0) == '"' && s.length() - 2 > image.length()
            && input.lookingAt(s.substring(1, s.length() - 1))) {
          image = s.substring(1, s.length() - 1);
          t.kind = k;
        }
      }
      if (image.length() == 0)
        throw lexicalError(t.beginLine, t.beginColumn, "\"" + (char) c + "\" (" + c + "), ", "");
      for (int i = 0; i < image.length(); i++) input.readChar();
    }
    t.image = image;
    // a token never spans two lines
    t.endLine = t.beginLine;
    t.endColumn = t.beginColumn + image.length() - 1;
    return t;
  }

  /** Skips blanks and comments (kinds 1 to 6). */
  private void skip() {
    while (true) {
      int c = input.peekChar(0);
      if (c == ' ' || c == '\t' || c == '\n' || c == '\r') {
        input.readChar();
      } else if (input.lookingAt("//")) {
        while (input.peekChar(0) != -1 && input.peekChar(0) != '\n' && input.peekChar(0) != '\r')
          input.readChar();
      } else if (input.lookingAt("/*")) {
        String text = "" + input.readChar();
        int line = input.getLine(), column = input.getColumn();
        text += input.readChar();
        while (!input.lookingAt("*/")) {
          if (input.peekChar(0) == -1) throw lexicalError(line, column, "<EOF> ", text);
          line = input.getLine();
          column = input.getColumn();
          text += input.readChar();
        }
        input.readChar();
        input.readChar();
      } else
        return;
    }
  }

  private static boolean isLetter(int c) {
    return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_';
  }

  private static boolean isDigit(int c) {
    return c >= '0' && c <= '9';
  }

  /** The error of JavaCC's token manager: position, what was met and the text read before it. */
  private static Error lexicalError(int line, int column, String encountered, String after) {
    return new Error("Lexical error at line " + line + ", column " + column + ".  Encountered: "
        + encountered + "after : \"" + after + "\"");
  }
}
