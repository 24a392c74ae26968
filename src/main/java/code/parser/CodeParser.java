/*
 * Parses a source file for a small language into a syntax tree and records each declared
 * variable's type for later type checking. Program reads all int and pointer declarations first,
 * filling the types map, and then a list of while, if and assignment statements. Each production
 * opens a node scope on jjtree so that nodes built by nested calls become its children, and the
 * finished tree is rooted at a CNProgram node. Lexing uses one token of lookahead: peekKind caches
 * the next kind in nextKind, and consumeToken advances and checks it. A failed match builds a
 * ParseException from the choice points stamped at the current token position. parse must succeed
 * before typeCheck, dump, getProgram or setNext, because they all read jjtree.rootNode().
 */
package code.parser;

import code.CNAdd;
import code.CNAnd;
import code.CNAsgn;
import code.CNEq;
import code.CNId;
import code.CNIf;
import code.CNInt;
import code.CNMult;
import code.CNNew;
import code.CNNot;
import code.CNNull;
import code.CNOr;
import code.CNProgram;
import code.CNRel;
import code.CNSList;
import code.CNSub;
import code.CNVoid;
import code.CNWhile;
import code.CodeNode;
import code.Statement;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import main.Main;

/**
 * Code parser class: used to parse a file into its AST representation
 */
public class CodeParser implements CodeParserTreeConstants, CodeParserConstants {
  /**
   * Node stack for tree building: nodes closed by nested productions sit on it until an enclosing
   * scope closes and takes them as children.
   */
  protected JJTCodeParserState jjtree = new JJTCodeParserState();
  /** Hashtable containing the variable names and their respective types */
  private Map types = new HashMap();

    /**
     * Included in every log line and error message this parser prints.
     */
    public static final String version = "1.0";

     /**
      * Supplies tokens on demand; tokens already read are kept linked through Token.next, so
      * lookahead never reads a token twice.
      */
     public CodeParserTokenManager token_source;
  SimpleCharStream inputStream;
  /**
   * token is the last consumed token, and its next chain holds tokens already fetched ahead; jj_nt
   * is only written by peekKind.
   */
  public Token token, jj_nt;
  /**
   * Kind of the token after token, or -1 when not yet peeked; every advance resets it to -1, so
   * each switch either reuses it or calls peekKind.
   */
  private int nextKind;
  /**
   * Count of tokens consumed so far, used as a position stamp when building error messages.
   */
  private int tokenGen;
  /**
   * choiceGen[i] is the tokenGen value at which choice point i last fell to its default branch;
   * points are numbered 0 to 17.
   */
  private final int[] choiceGen = new int[18];
  /**
   * Row i describes choice point i: bit k of choiceMasks0[i] marks token kind k as acceptable
   * there, and bit k of choiceMasks1[i] marks kind 32 + k.
   */
  private static int[] choiceMasks0;
  private static int[] choiceMasks1;
  /**
   * Rebuilt from scratch on each error; holds one single-element kind array per expected token.
   */
  private Vector expectedEntries = new Vector();
  private int[] expectedEntry;
  /**
   * Kind that the failing consumeToken asked for, or -1 when the error came from a choice point.
   */
  private int expectedKind = -1;

  static {
      // Filled once when the class loads, before any instance can raise a parse error.
      initChoiceMasks0();
      initChoiceMasks1();
  }

    /**
     * Creates a CodeParser from a file.
     */
  public CodeParser(String s) throws FileNotFoundException {
      // Delegates to the InputStream constructor; FileInputStream throws FileNotFoundException
      // when the path cannot be opened, and no parser is created.
      this(new FileInputStream(s));
  }

    /**
     * Calls the parser. If it fails, it quits the system with an error message
     */
  public void parse() {
      try {
          // On success the tree stack holds just the CNProgram node, and types holds every
          // declared variable.
          Program();
          Main.options.logger.logMessage("Code Parser Version " + version + " :  code file parsed successfully.", 2, false);
      }
      catch (ParseException e) {
          Main.options.logger.logMessage("Code Parser Version " + version + " :  Encountered errors during parse." + e.getMessage(), 2, true);
		  e.printStackTrace();
	     // The process ends with status 1, so a caller of parse never continues after a syntax
	     // error.
	     System.exit(1);
      }
  }

    /**
     * Does the typeChecking on the AST, using along the way the types table
     * attribute of the parser.
     */
  public boolean typeCheck() {
      // Passes the map filled during declarations to the root node's check; a result of
      // CodeNode.UNCHECKED ends the process with status 1.
      if (((CodeNode) jjtree.rootNode()).typeCheck(types) == CodeNode.UNCHECKED) {
	  Main.options.logger.logMessage("TypeChecking Error !", 3, true);
          System.exit(1);
          return false;
      } else {
	  Main.options.logger.logMessage("TypeChecking Ok !", 3, false);
	  return true;
      }
  }

    /**
     * Hands the prefix to the root node's dump, so it needs a completed parse like typeCheck.
     */
    public void dump(String prefix) {
	((CodeNode) jjtree.rootNode()).dump(prefix);
    }

    public CodeNode getProgram() {
	// The root is the CNProgram that Program closes last, since it is the bottom node of the
	// stack.
	return (CodeNode) jjtree.rootNode();
    }

    /**
     * Terminates the transitions set
     */
    public void setNext(){
	((Statement) jjtree.rootNode()).setNextStatement(null);
    }
    

/**
 * Gets the types hashtable  (contains the variable list with associated type)
 * @return the hashtable containing the (string,int) pairs variable name/type
 */
public Map types() {
    // Returns the field itself: keys are identifier images, values are Integer codes produced by
    // Type.
    return types;
}

/**
 * Program routine
 */
  final public void Program() throws ParseException {
    /*@bgen(jjtree) Program */
    CNProgram jjtn000 = new CNProgram(JJTPROGRAM);
    // jjtc000 stays true while this node's scope is open; it is set false once the scope is closed
    // or cleared, so catch and finally do not close it a second time.
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);/*@egen*/
    try {
      label_1:
      while (true) {
        // Declarations start with a type keyword (INT or POINTER), so they must all come before the
        // first statement.
        switch ((nextKind == -1) ? peekKind() : nextKind) {
        case INT:
        case POINTER:
          ;
          break;
        default:
          // Records that choice point 0 was evaluated at this token position, so an error here can
          // list INT and POINTER as expected. Every choiceGen[i] = tokenGen assignment does the
          // same for its own point.
          choiceGen[0] = tokenGen;
          break label_1;
        }
        // Declaration pushes no nodes and only fills types, so every child of the program node
        // comes from the statement list.
        Declaration();
      }
      // At least one statement is required, because Statement_list calls Statement before testing
      // for more.
      Statement_list();
    } catch (Throwable jjte000) {
      if (jjtc000) {
        // Drops the nodes pushed under this scope; the failure is then rethrown with its own type,
        // and the Error cast is reached only for a Throwable that is neither a RuntimeException
        // nor a ParseException.
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        // Taken when the scope was already closed and the node pushed, so the node itself is
        // removed from the stack.
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        // Takes every node pushed since the scope opened; with one statement this is that
        // statement node directly, because Statement_list then pushes no list node.
        jjtree.closeNodeScope(jjtn000,  true);
      }
    }
  }

/**
 * Declaration routine
 */
  final public void Declaration() throws ParseException {
    int type;
    type = Type();
    // A declaration needs at least one variable; for example "int a, b;" gives Type INTEGER, then
    // Variable a, COMMA, Variable b and SEMICOLON.
    Variable(type);
    label_2:
    while (true) {
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case COMMA:
        ;
        break;
      default:
        choiceGen[1] = tokenGen;
        break label_2;
      }
      // Variables are separated by COMMA, and the declaration ends with SEMICOLON.
      consumeToken(COMMA);
      Variable(type);
    }
    consumeToken(SEMICOLON);
  }

/**
 * Type routine
 */
  final public int Type() throws ParseException {
    switch ((nextKind == -1) ? peekKind() : nextKind) {
    case INT:
      consumeToken(INT);
      {if (true) return CodeNode.INTEGER;}
      break;
    case POINTER:
      consumeToken(POINTER);
      {if (true) return CodeNode.POINTER;}
      break;
    default:
      choiceGen[2] = tokenGen;
      // Kind -1 matches no token, so consumeToken restores the position and throws an exception
      // listing the kinds recorded for choice point 2.
      consumeToken(-1);
      throw new ParseException();
    }
    throw new Error("Missing return statement in function");
  }

/**
 * Variable routine
 */
  final public void Variable(int type) throws ParseException {
    Token t;
    t = consumeToken(IDENTIFIER);
    // A repeated declaration with the same type is accepted and just rewrites the entry; with a
    // different type, as in "int x; pointer x;", the program prints a message and exits with
    // status 1.
    if (types.containsKey(t.image) && (((Integer) types.get(t.image)).intValue() != type)) {
      System.out.println("Code Parser Version " + version + " : Variable "+  t.image + " is already defined with another type " + ((((Integer) types.get(t.image)).intValue() == CodeNode.INTEGER) ? "int" : "pointer") + "\n");
      System.exit(1);
    }
    // All variables of one declaration share the type returned by Type (CodeNode.INTEGER for INT,
    // CodeNode.POINTER for POINTER).
    types.put(t.image,  new Integer(type));
  }

/**
 * StatementList routine
 */
  final public void Statement_list() throws ParseException {
    /*@bgen(jjtree) Statement_list */
    CNSList jjtn000 = new CNSList(JJTSTATEMENT_LIST);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);/*@egen*/
    try {
      label_3:
      while (true) {
        // Called before the lookahead test, so the list always holds at least one statement.
        Statement();
        switch ((nextKind == -1) ? peekKind() : nextKind) {
        // WHILE, IF and IDENTIFIER are exactly the statement starts accepted by Statement, so the loop
        // continues only while another statement follows.
        case WHILE:
        case IF:
        case IDENTIFIER:
          ;
          break;
        default:
          choiceGen[3] = tokenGen;
          break label_3;
        }
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        // The list node is pushed only when two or more statements were built; a single statement
        // is left on the stack for the parent to take.
        jjtree.closeNodeScope(jjtn000, jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * Statement routine
 */
  final public void Statement() throws ParseException {
    // One token of lookahead picks the statement form; an identifier always starts an assignment.
    switch ((nextKind == -1) ? peekKind() : nextKind) {
    case WHILE:
      While();
      break;
    case IF:
      If();
      break;
    case IDENTIFIER:
      Assignement();
      break;
    default:
      choiceGen[4] = tokenGen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

/**
 * While routine
 */
  final public void While() throws ParseException {
    /*@bgen(jjtree) While */
    CNWhile jjtn000 = new CNWhile(JJTWHILE);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    Token t;
    try {
      // The WHILE token is kept only for its line number.
      t = consumeToken(WHILE);
      BooleanExpression();
      consumeToken(DO);
      Statement_list();
      consumeToken(OD);
      // Takes exactly two children, the condition node and the body, each of which leaves a single
      // node on the stack.
      jjtree.closeNodeScope(jjtn000, 2);
      jjtc000 = false;
      // the statement is numbered with its source line
      jjtn000.setNumber(t.beginLine);
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, 2);
      }
    }
  }

/**
 * If routine
 */
  final public void If() throws ParseException {
    /*@bgen(jjtree) If */
    CNIf jjtn000 = new CNIf(JJTIF);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);/*@egen*/
    Token t;
    try {
      t = consumeToken(IF);
      BooleanExpression();
      consumeToken(THEN);
      Statement_list();
      // ELSE is optional; when it is absent choice point 5 is stamped and parsing goes straight to
      // FI.
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case ELSE:
        consumeToken(ELSE);
        Statement_list();
        break;
      default:
        choiceGen[5] = tokenGen;
        ;
      }
      // FI closes both forms, with or without ELSE.
      consumeToken(FI);
      // Takes every node pushed since the scope opened: the condition and the then-list, plus the
      // else-list when ELSE is present, giving 2 or 3 children.
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setNumber(t.beginLine);
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
  }

/**
 * Assignement routine
 */
  final public void Assignement() throws ParseException {
    /*@bgen(jjtree) Assignement */
    CNAsgn jjtn000 = new CNAsgn(JJTASSIGNEMENT);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    int line;
    try {
      // Identifier pushes the target CNId and returns its source line, which is used to number the
      // statement.
      line = Identifier();
      consumeToken(ASSIGN);
      Expression();
      consumeToken(SEMICOLON);
      // Takes the target identifier and the value expression, giving two children.
      jjtree.closeNodeScope(jjtn000, true);
      jjtc000 = false;
      jjtn000.setNumber(line);
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
  }

/**
 * BooleanExpression routine
 */
  final public void BooleanExpression() throws ParseException {
    switch ((nextKind == -1) ? peekKind() : nextKind) {
    case IDENTIFIER:
    case LPAREN:
    case INTEGER:
    case NULL:
    case NEW:
    case NOT:
      ConditionalExpression();
      break;
    // An UNKNOWN condition becomes a childless CNVoid node in place of an expression.
    case UNKNOWN:
      /*@bgen(jjtree) Void */
        CNVoid jjtn000 = new CNVoid(JJTVOID);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);
      try {
        consumeToken(UNKNOWN);
      } finally {
        if (jjtc000) {
          jjtree.closeNodeScope(jjtn000, true);
        }
      }
      break;
    default:
      choiceGen[6] = tokenGen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

/**
 * ConditionalExpression routine
 */
  final public void ConditionalExpression() throws ParseException {
    switch ((nextKind == -1) ? peekKind() : nextKind) {
    case NULL:
    case NEW:
    case IDENTIFIER:
    case LPAREN:
    case INTEGER:
      LogicalORExpression();
      break;
    case NOT:
      // NOT is consumed before the Not scope opens, so the operator token has no node of its own.
      consumeToken(NOT);
      /*@bgen(jjtree) Not */
        CNNot jjtn000 = new CNNot(JJTNOT);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);/*@egen*/
      try {
        ConditionalExpression();
      } catch (Throwable jjte000) {
        if (jjtc000) {
          jjtree.clearNodeScope(jjtn000);
          jjtc000 = false;
        } else {
          jjtree.popNode();
        }
        if (jjte000 instanceof RuntimeException) {
          {if (true) throw (RuntimeException)jjte000;}
        }
        if (jjte000 instanceof ParseException) {
          {if (true) throw (ParseException)jjte000;}
        }
        {if (true) throw (Error)jjte000;}
      } finally {
        if (jjtc000) {
          // Takes exactly one child, so repeated NOT nests: two prefixes give Not(Not(x)).
          jjtree.closeNodeScope(jjtn000, 1);
        }
      }
      break;
    default:
      choiceGen[7] = tokenGen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

/**
 * LogicalORExpression routine
 */
  final public void LogicalORExpression() throws ParseException {
    /*@bgen(jjtree) Or */
    CNOr jjtn000 = new CNOr(JJTOR);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);/*@egen*/
    try {
      // Right recursion makes OR chains nest to the right: "a || b || c" gives Or(a, Or(b, c)).
      LogicalANDExpression();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case OR:
        consumeToken(OR);
        LogicalORExpression();
        break;
      default:
        choiceGen[8] = tokenGen;
        ;
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        // The Or node is pushed only when OR was present; for a lone operand arity is 1, and that
        // operand passes up unchanged, as in every binary level below.
        jjtree.closeNodeScope(jjtn000, jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * LogicalANDExpression routine
 */
  final public void LogicalANDExpression() throws ParseException {
    /*@bgen(jjtree) And */
    CNAnd jjtn000 = new CNAnd(JJTAND);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);/*@egen*/
    try {
      // Same right-nested shape as OR, one level tighter: "a && b || c" gives Or(And(a, b), c).
      EqualityExpression();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case AND:
        consumeToken(AND);
        LogicalANDExpression();
        break;
      default:
        choiceGen[9] = tokenGen;
        ;
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000,  jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * EqualityExpression routine
 */
  final public void EqualityExpression() throws ParseException {
   /*@bgen(jjtree) Eq */
        CNEq jjtn000 = new CNEq(JJTEQ);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);/*@egen*/
    try {
      // Equality sits below AND, so "a == b && c" gives And(Eq(a, b), c).
      RelationalExpression();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case EQUAL:
        consumeToken(EQUAL);
        EqualityExpression();
        break;
      default:
        choiceGen[10] = tokenGen;
        ;
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * RelationalExpression routine
 */
  final public void RelationalExpression() throws ParseException {
    /*@bgen(jjtree) Rel */
    // index of the relational operator, -1 when there is none
    int r = -1;
    CNRel jjtn000 = new CNRel(JJTREL);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);/*@egen*/
    try {
      // At most one relational operator is allowed, since neither operand recurses into
      // RelationalExpression; "a < b" gives a Rel node with two children and r = 0.
      Expression();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case LT:
      case GT:
      case GE:
      case LE:
        switch ((nextKind == -1) ? peekKind() : nextKind) {
        case LT:
          consumeToken(LT);
            r = 0 ;
          break;
        case GT:
          consumeToken(GT);
                r = 1 ;
          break;
        case GE:
          consumeToken(GE);
                r = 2 ;
          break;
        case LE:
          consumeToken(LE);
                r = 3 ;
          break;
        default:
          choiceGen[11] = tokenGen;
          consumeToken(-1);
          throw new ParseException();
        }
        Expression();
        break;
      default:
        choiceGen[12] = tokenGen;
        ;
      }
      // The node is pushed only when an operator and a second operand were read.
      jjtree.closeNodeScope(jjtn000,  jjtree.nodeArity() > 1);
      jjtc000 = false;
        // r is 0 to 3 for LT, GT, GE and LE. When no operator is present, the node was not pushed and
        // the call only touches a discarded object.
        jjtn000.setRel(r);
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000,  jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * Expression routine
 */
  final public void Expression() throws ParseException {
    // Only the additive level sits here, so arithmetic has no further layer above PLUS.
    AdditiveExpression();
  }

/**
 * AdditiveExpression routine
 */
  final public void AdditiveExpression() throws ParseException {
   /*@bgen(jjtree) Add */
        CNAdd jjtn000 = new CNAdd(JJTADD);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);/*@egen*/
    try {
      // MINUS sits below PLUS, so "a - b + c" gives Add(Sub(a, b), c) and "a + b - c" gives Add(a,
      // Sub(b, c)).
      SubExpression();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case PLUS:
        consumeToken(PLUS);
        AdditiveExpression();
        break;
      default:
        choiceGen[13] = tokenGen;
        ;
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * SubExpression routine
 */
  final public void SubExpression() throws ParseException {
      /*@bgen(jjtree) Sub */
        CNSub jjtn000 = new CNSub(JJTSUB);
        boolean jjtc000 = true;
        jjtree.openNodeScope(jjtn000);/*@egen*/
    try {
      // Minus chains recurse to the right, so "a - b - c" builds the tree Sub(a, Sub(b, c)).
      MultiplicativeExpression();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case MINUS:
        consumeToken(MINUS);
        SubExpression();
        break;
      default:
        choiceGen[14] = tokenGen;
        ;
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * MultiplicativeExpression routine
 */
  final public void MultiplicativeExpression() throws ParseException {
   /*@bgen(jjtree) Mult */
    CNMult jjtn000 = new CNMult(JJTMULT);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);/*@egen*/
    try {
      // Multiplication is the tightest binary level: "a * b - c" gives Sub(Mult(a, b), c).
      UnaryExpression();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case MULT:
        consumeToken(MULT);
        MultiplicativeExpression();
        break;
      default:
        choiceGen[15] = tokenGen;
      }
    } catch (Throwable jjte000) {
      if (jjtc000) {
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte000 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte000;}
      }
      if (jjte000 instanceof ParseException) {
        {if (true) throw (ParseException)jjte000;}
      }
      {if (true) throw (Error)jjte000;}
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * UnaryExpression routine
 */
  final public void UnaryExpression() throws ParseException {
    // Five operand forms are accepted; any other token fails at choice point 16.
    switch ((nextKind == -1) ? peekKind() : nextKind) {
    case LPAREN:
      // A parenthesised boolean expression (LPAREN and RPAREN) creates no node of its own. Its
      // content is attached directly to the enclosing node.
      consumeToken(LPAREN);
      BooleanExpression();
      consumeToken(RPAREN);
      break;
    case IDENTIFIER:
      Identifier();
      break;
    case INTEGER:
      Integer();
      break;
    case NULL:
      Null();
      break;
    case NEW:
      New();
      break;
    default:
      choiceGen[16] = tokenGen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

/**
 * Identifier routine
 */
  final public int Identifier() throws ParseException {
    /*@bgen(jjtree) Id */
    CNId jjtn000 = new CNId(JJTID);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    Token t;
    try {
      t = consumeToken(IDENTIFIER);
      // Declarations all come before statements, so each use is checked against the full set; an
      // undeclared name prints a message and exits with status 1.
      if (! types.containsKey(t.image)) {
	System.out.println("Code Parser Version " + version + " : Variable "+  t.image + " not declared");
	System.exit(1);
      }
      jjtn000.setName(t.image);
      jjtn000.setNext(false);
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      // A following NEXT marks the identifier with setNext(true). Without it the flag stays
      // false.
      case NEXT:
        consumeToken(NEXT);
        jjtn000.setName(t.image);
        jjtn000.setNext(true);
        break;
      default:
        choiceGen[17] = tokenGen;
        ;
      }
    } finally {
      if (jjtc000) {
        // No nested node is pushed under this scope, so the CNId is a leaf.
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
   // returns the source line of the identifier
   {if (true) return t.beginLine;}
   throw new Error("Missing return statement in function");
  }

/**
 * Integer routine
 */
  final public void Integer() throws ParseException {
    /*@bgen(jjtree) Int */
    CNInt jjtn000 = new CNInt(JJTINT);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);/*@egen*/
    Token t;
    try {
      t = consumeToken(INTEGER);
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
    // Runs after the node is closed and pushed, so the value is set on the node already in the
    // tree; a literal outside the int range makes parseInt throw a NumberFormatException that
    // enclosing productions rethrow as a RuntimeException.
    jjtn000.setValue(Integer.parseInt(t.image));
  }

  /**
   * Consumes NULL and pushes a leaf CNNull node.
   */
  final public void Null() throws ParseException {
    /*@bgen(jjtree) Null */
    CNNull jjtn000 = new CNNull(JJTNULL);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      consumeToken(NULL);
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * Consumes NEW and pushes a leaf CNNew node with no operand.
   */
  final public void New() throws ParseException {
    /*@bgen(jjtree) New */
    CNNew jjtn000 = new CNNew(JJTNEW);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      consumeToken(NEW);
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
  }

  /**
   * One entry per choice point, indexed like choiceGen; each set bit names a token kind that point
   * accepts.
   */
  private static void initChoiceMasks0()
 {
      choiceMasks0 = new int[]{786432,33554432,786432,4198656,4198656,131072,275777664,274729088,536870912,1073741824,-2147483648,0,0,0,0,0,6293632,512};
;
   }

  /**
   * Bits here stand for token kinds 32 and up, which do not fit in the first mask word.
   */
  private static void initChoiceMasks1()
 {
      choiceMasks1 = new int[]{0,0,0,0,0,0,128,128,0,0,0,15,15,16,32,64,128,0};
;
   }


  public CodeParser(InputStream stream) {
      inputStream = new SimpleCharStream(stream, 1, 1);
      token_source = new CodeParserTokenManager(inputStream);
      token = new Token();
      nextKind = -1;
      tokenGen = 0;
      for (int i=0; i < 18; i++) choiceGen[i] = -1;
  }

  /**
   * Lets one parser read a new stream: lookahead, the tree stack, declarations and stamps all
   * start over.
   */
  public void ReInit(InputStream stream) {
      inputStream.ReInit(stream,1,1);
      token_source.ReInit(inputStream);
      token = new Token();
      nextKind = -1;
      // The tree stack and the declarations of earlier parses are reset.
      jjtree.reset();
      types.clear();
      tokenGen = 0;
      for (int i=0; i < 18; i++) choiceGen[i] = -1;
  }

  public CodeParser(Reader stream) {
      inputStream = new SimpleCharStream(stream, 1, 1);
      token_source = new CodeParserTokenManager(inputStream);
      token = new Token();
      nextKind = -1;
      tokenGen = 0;
      for (int i=0; i < 18; i++) choiceGen[i] = -1;
  }

  public void ReInit(Reader stream) {
      inputStream.ReInit(stream,1,1);
      token_source.ReInit(inputStream);
      token = new Token();
      nextKind = -1;
      jjtree.reset();
      types.clear();
      tokenGen = 0;
      for (int i=0; i < 18; i++) choiceGen[i] = -1;
  }

  /**
   * Tokens come straight from the given manager, and inputStream is left unset.
   */
  public CodeParser(CodeParserTokenManager tm) {
      token_source = tm;
      token = new Token();
      nextKind = -1;
      tokenGen = 0;
      for (int i=0; i < 18; i++) choiceGen[i] = -1;
  }

  /**
   * Unlike the stream versions, this one keeps types, so declarations from the previous parse stay
   * visible.
   */
  public void ReInit(CodeParserTokenManager tm) {
      token_source = tm;
      token = new Token();
      nextKind = -1;
      jjtree.reset();
      tokenGen = 0;
      for (int i=0; i < 18; i++) choiceGen[i] = -1;
  }

  private Token consumeToken(int kind) throws ParseException {
    Token oldToken;
      // A token already fetched by lookahead is reused; otherwise a new one is read and linked
      // after the current token.
      if ((oldToken = token).next != null) token = token.next;
      else token = token.next = token_source.getNextToken();
    // The cached kind referred to the old position, so it must not be reused.
    nextKind = -1;
    if (token.kind == kind) {
      // Only a successful match advances tokenGen, so stamps set at this position stay current for
      // an error report.
      tokenGen++;
      return token;
    }
      // On mismatch the position goes back to the last good token, which the exception reports as
      // the one before the offending token.
      token = oldToken;
    expectedKind = kind;
    throw generateParseException();
  }

  /**
   * Advances one token without checking its kind.
   */
  public final Token getNextToken() {
      if (token.next != null) token = token.next;
      else token = token.next = token_source.getNextToken();
    nextKind = -1;
    tokenGen++;
    return token;
  }

  /**
   * Looks ahead without consuming: index 0 returns the current token, and fetched tokens are
   * linked so later consumes reuse them.
   */
  public final Token getToken(int index) {
      Token t = token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }

  /**
   * Reads at most one new token and caches its kind; it moves neither token nor tokenGen.
   */
  private final int peekKind() {
    jj_nt = token.next;
    if (jj_nt == null) return (nextKind = (token.next = token_source.getNextToken()).kind);
    return (nextKind = jj_nt.kind);
  }


    /**
     * The expected set is the kind a failed consumeToken wanted plus every kind of each choice
     * point stamped at the current tokenGen. For example, when the first statement begins with a
     * bad token, Program's loop stamps point 0 and Statement stamps point 4 at the same position,
     * so kinds from both are listed.
     */
    public ParseException generateParseException()
 {
    expectedEntries.removeAllElements();
    int i, k;
    // One slot per token kind, 41 kinds in all.
    boolean[] expecting = new boolean[41];
    for (i = 0; i < 41; i++) expecting[i] = false;
    if (expectedKind >= 0) {
      expecting[expectedKind] = true;
      // Reset so a later error does not report this kind again.
      expectedKind = -1;
    }
    for (i = 0; i < 18; i++) {
      if (choiceGen[i] != tokenGen) continue;
      for (k = 0; k < 32; k++) {
          if ((choiceMasks0[i] & (1 << k)) != 0) expecting[k] = true;
          if ((choiceMasks1[i] &(1 << k)) != 0) expecting[32 + k] = true;
      }
    }
    for (i = 0; i < 41; i++) {
      if (expecting[i]) {
        // Each expected kind becomes its own one-token sequence.
        expectedEntry = new int[1];
        expectedEntry[0] = i;
        expectedEntries.addElement(expectedEntry);
      }
    }
    int[][] exptokseq = new int[expectedEntries.size()][];
    for (i = 0; i < expectedEntries.size(); i++) exptokseq[i] = (int[])expectedEntries.elementAt(i);
    // The exception gets the last good token and the kind names from tokenImage to build its
    // message.
    return new ParseException(token, exptokseq, tokenImage);
  }

  /**
   * Empty body, so calling it changes nothing.
   */
  final public void enable_tracing()
 {
   }

  /**
   * Empty body, like enable_tracing.
   */
  final public void disable_tracing()
 {
   }

}
