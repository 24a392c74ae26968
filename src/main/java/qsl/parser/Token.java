package qsl.parser;

/**
 * A token of the QSL language, as the token manager hands it to the parser.
 */
public class Token {

  /** Its kind, an index of QSLParserConstants.tokenImage. */
  public int kind;

  /** Lines and columns of its first and last characters. */
  public int beginLine, beginColumn, endLine, endColumn;

  /** The text of the token. */
  public String image;

  /** The next token, once the parser has looked ahead. */
  public Token next;
}
