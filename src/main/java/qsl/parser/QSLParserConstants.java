package qsl.parser;

/**
 * Language keywords
 */

public interface QSLParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int INT = 7;
  /** RegularExpression Id. */
  int TRUE = 8;
  /** RegularExpression Id. */
  int FALSE = 9;
  /** RegularExpression Id. */
  int EMPTY = 10;
  /** RegularExpression Id. */
  int POINT = 11;
  /** RegularExpression Id. */
  int LISTSEGMENT = 12;
  /** RegularExpression Id. */
  int NOT = 13;
  /** RegularExpression Id. */
  int AND = 14;
  /** RegularExpression Id. */
  int ANDH = 15;
  /** RegularExpression Id. */
  int OR = 16;
  /** RegularExpression Id. */
  int EXIST = 17;
  /** RegularExpression Id. */
  int EXISTN = 18;
  /** RegularExpression Id. */
  int FORALL = 19;
  /** RegularExpression Id. */
  int FORALLN = 20;
  /** RegularExpression Id. */
  int NIL = 21;
  /** RegularExpression Id. */
  int IN = 22;
  /** RegularExpression Id. */
  int EQUALS = 23;
  /** RegularExpression Id. */
  int NEQUALS = 24;
  /** RegularExpression Id. */
  int INT_TYPE = 25;
  /** RegularExpression Id. */
  int POINTER_TYPE = 26;
  /** RegularExpression Id. */
  int PRE = 27;
  /** RegularExpression Id. */
  int POST = 28;
  /** RegularExpression Id. */
  int ID = 29;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "<token of kind 5>",
    "<token of kind 6>",
    "<INT>",
    "\"True\"",
    "\"False\"",
    "\"Empty\"",
    "\"Point\"",
    "\"LS\"",
    "\"Not\"",
    "\"And\"",
    "\"*\"",
    "\"Or\"",
    "\"Exist\"",
    "\"ExistN\"",
    "\"ForAll\"",
    "\"ForAllN\"",
    "\"Nil\"",
    "\"In\"",
    "\"=\"",
    "\"!=\"",
    "\"int\"",
    "\"pointer\"",
    "\"PRECONDITION\"",
    "\"POSTCONDITION\"",
    "<ID>",
    "\":\"",
    "\";\"",
    "\",\"",
    "\"+\"",
    "\"-\"",
    "\"(\"",
    "\")\"",
  };

}
