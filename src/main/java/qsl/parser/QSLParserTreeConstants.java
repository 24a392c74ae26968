/*
 * Numbers each kind of QSL parse-tree node, and each constant is an index into jjtNodeName, so
 * JJTINT = 21 selects "Int". SGR.composition uses JJTINT to build its integer zero node.
 */
package qsl.parser;

public interface QSLParserTreeConstants
{
  public int JJTINPUT = 0;
  public int JJTVOID = 1;
  public int JJTFORMULAE = 2;
  public int JJTNOT = 3;
  public int JJTEXIST = 4;
  public int JJTEXISTN = 5;
  public int JJTFORALL = 6;
  public int JJTFORALLN = 7;
  public int JJTOR = 8;
  public int JJTAND = 9;
  public int JJTANDH = 10;
  public int JJTEQ = 11;
  public int JJTNEQ = 12;
  public int JJTADD = 13;
  public int JJTSUB = 14;
  public int JJTEMPTY = 15;
  public int JJTTRUE = 16;
  public int JJTFALSE = 17;
  public int JJTPOINT = 18;
  public int JJTLS = 19;
  public int JJTID = 20;
  public int JJTINT = 21;
  public int JJTNIL = 22;


  /**
   * Names follow constant order, so inserting a kind means renumbering every later constant to
   * keep the indexes aligned.
   */
  public String[] jjtNodeName = {
    "Input",
    "void",
    "Formulae",
    "Not",
    "Exist",
    "ExistN",
    "ForAll",
    "ForAllN",
    "Or",
    "And",
    "AndH",
    "Eq",
    "NEq",
    "Add",
    "Sub",
    "Empty",
    "True",
    "False",
    "Point",
    "LS",
    "Id",
    "Int",
    "Nil",
  };
}
