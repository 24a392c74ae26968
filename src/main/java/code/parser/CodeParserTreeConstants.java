package code.parser;

/**
 * Each JJT id is also the index of its name in jjtNodeName, so the two lists must stay in the same
 * order. The CN node classes are built with these ids.
 */
public interface CodeParserTreeConstants
{
  public int JJTPROGRAM = 0;
  public int JJTVOID = 1;
  public int JJTSTATEMENT_LIST = 2;
  public int JJTWHILE = 3;
  public int JJTIF = 4;
  public int JJTASSIGNEMENT = 5;
  public int JJTNOT = 6;
  public int JJTOR = 7;
  public int JJTAND = 8;
  public int JJTEQ = 9;
  public int JJTREL = 10;
  public int JJTADD = 11;
  public int JJTSUB = 12;
  public int JJTMULT = 13;
  public int JJTID = 14;
  public int JJTINT = 15;
  public int JJTNULL = 16;
  public int JJTNEW = 17;


  /**
   * The index equals the node id constant. For example, JJTINT = 15 maps to "Int".
   */
  public String[] jjtNodeName = {
    "Program",
    "Void",
    "Statement_list",
    "While",
    "If",
    "Assignement",
    "Not",
    "Or",
    "And",
    "Eq",
    "Rel",
    "Add",
    "Sub",
    "Mult",
    "Id",
    "Int",
    "Null",
    "New",
  };
}
