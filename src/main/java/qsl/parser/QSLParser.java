/*
 * Parses a QSL file by recursive descent into a tree of QSL nodes. Input reads the declarations,
 * then a precondition and a postcondition, each through Formulae and the rule chain Formula,
 * AndFormula, StarFormula and Unary, down to Relation, Term, SubTerm and Primary. Tokens come on
 * demand from QSLParserTokenManager over a code.parser SimpleCharStream: peekKind caches the next
 * kind in nextKind, and consumeToken advances token, so each rule switches on the cached kind
 * before consuming. Each node rule opens a scope on jjtree, lets its sub-rules push their nodes,
 * then closes the scope to gather them as children, leaving the Input root on the stack after a
 * successful parse. Declarations fill declaredVars and build no nodes, while choiceGen and the
 * static choice masks let generateParseException list the kinds that were acceptable at a failing
 * token.
 */
package qsl.parser;

import code.parser.SimpleCharStream;

import qsl.QSLAdd;
import qsl.QSLAnd;
import qsl.QSLAndH;
import qsl.QSLEmpty;
import qsl.QSLEq;
import qsl.QSLExist;
import qsl.QSLExistN;
import qsl.QSLFalse;
import qsl.QSLForAll;
import qsl.QSLForAllN;
import qsl.QSLFormulae;
import qsl.QSLId;
import qsl.QSLInput;
import qsl.QSLInt;
import qsl.QSLLS;
import qsl.QSLNEq;
import qsl.QSLNil;
import qsl.QSLNode;
import qsl.QSLNot;
import qsl.QSLOr;
import qsl.QSLPoint;
import qsl.QSLSub;
import qsl.QSLTrue;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import main.Main;

/**
 * QSL parser class: parses a file of declarations, a precondition and a postcondition into its
 * AST, rooted at a QSLInput node.
 */
public class QSLParser implements QSLParserTreeConstants, QSLParserConstants {
  /**
   * Node stack shared by all rules: a rule opens a scope, its sub-rules push their nodes, and
   * closing the scope makes them the node's children.
   */
  protected JJTQSLParserState jjtree = new JJTQSLParserState();
  /** Declared variable names and their types (QSLNode.INTEGER or QSLNode.POINTER) */
  private Map declaredVars = new HashMap();

    public static final String version = "1.0";

     /**
      * Asked for a token only when token.next is still null.
      */
     public QSLParserTokenManager token_source;
  SimpleCharStream inputStream;
  /**
   * token is the last consumed token and starts as an empty sentinel; jj_nt is a scratch reference
   * for peekKind.
   */
  public Token token, jj_nt;
  /**
   * Kind of the token after token once peeked, or -1 when it has not been peeked yet.
   */
  private int nextKind;
  /**
   * Number of tokens consumed so far, used as the position stamp that choiceGen entries are
   * compared against.
   */
  private int tokenGen;
  /**
   * For each of the 12 choice points, the tokenGen at which it last fell to its default branch.
   */
  private final int[] choiceGen = new int[12];
  /**
   * Read-only and shared by all instances; the static block fills them once when the class loads.
   */
  private static int[] choiceMasks0;
  private static int[] choiceMasks1;
  /**
   * Scratch storage for generateParseException, cleared at the start of each call.
   */
  private Vector expectedEntries = new Vector();
  private int[] expectedEntry;
  /**
   * Kind that consumeToken failed to match, or -1 when there is none to report.
   */
  private int expectedKind = -1;

  static {
      initChoiceMasks0();
      initChoiceMasks1();
  }

    /**
     * Creates a QSLParser from a file.
     */
  public QSLParser(String s) throws FileNotFoundException {
      // Line and column counting starts at 1, 1; a missing file raises FileNotFoundException from
      // here.
      inputStream = new SimpleCharStream(new FileInputStream(s), 1, 1);
      token_source = new QSLParserTokenManager(inputStream);
      // Empty sentinel whose next is null, so the first peek or consume fetches the first real
      // token.
      token = new Token();
      nextKind = -1;
      tokenGen = 0;
      // tokenGen starts at 0 and only grows, so -1 keeps every choice point out of error reports
      // until it has actually run.
      for (int i=0; i < 12; i++) choiceGen[i] = -1;
  }

    /**
     * Calls the parser. If it fails, it quits the system with an error message
     */
  public void parse() {
      // Main.options must already be assigned, because both outcomes log through its logger.
      try {
          // Only ParseException is caught here; a RuntimeException or Error raised by the rules
          // passes on to the caller.
          Input();
          Main.options.logger.logMessage("QSL Parser Version " + version + " :  QSL file parsed successfully.", 2, false);
      }
      catch (ParseException e) {
          Main.options.logger.logMessage("QSL Parser Version " + version + " :  Encountered errors during parse." + e.getMessage(), 2, true);
	     System.exit(1);
      }
  }

    /**
     * Returns the root of the AST, a QSLInput node.
     */
    public QSLNode getTree() {
	// Meaningful only after parse has returned normally, when the first stacked node is the Input
	// node closed at the end of Input.
	return (QSLNode) jjtree.rootNode();
    }

/**
 * Gets the declared variables (name to QSLNode.INTEGER or QSLNode.POINTER)
 */
public Map getDeclaredVars() {
    // Filled while parsing, so the map is complete only after parse has returned; the field itself
    // is returned, not a copy.
    return declaredVars;
}

/**
 * Input routine
 */
  final public void Input() throws ParseException {
    /*@bgen(jjtree) Input */
    QSLInput jjtn000 = new QSLInput(this, JJTINPUT);
    // Tells whether this rule's scope is still open; the catch sets it to false so that the
    // finally does not close the scope a second time.
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      label_1:
      while (true) {
        // declarations (INT_TYPE and POINTER_TYPE) come before the precondition
        switch ((nextKind == -1) ? peekKind() : nextKind) {
        case INT_TYPE:
        case POINTER_TYPE:
          ;
          break;
        default:
          // Stamped with the current tokenGen, so if PRE then fails at this same token, the kinds
          // of this choice are listed as expected too.
          choiceGen[0] = tokenGen;
          break label_1;
        }
        Declaration();
      }
      // Declaration pushes no nodes, so Input ends with exactly two children: the precondition
      // Formulae and then the postcondition Formulae.
      consumeToken(PRE);
      consumeToken(30);
      Formulae();
      consumeToken(31);
      consumeToken(POST);
      consumeToken(30);
      Formulae();
      consumeToken(31);
      // Requiring EOF rejects any text left after the postcondition.
      consumeToken(EOF);
    } catch (Throwable jjte000) {
      if (jjtc000) {
        // Drops the nodes pushed in this scope and restores the enclosing mark, so a failed rule
        // leaves none of its partial subtree on the stack.
        jjtree.clearNodeScope(jjtn000);
        jjtc000 = false;
      } else {
        jjtree.popNode();
      }
      // Rethrown with its own type: the rule declares only ParseException, so no other checked
      // exception can arrive, and the final cast to Error covers what remains.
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
 * Declaration routine
 */
  final public void Declaration() throws ParseException {
    int type;
    switch ((nextKind == -1) ? peekKind() : nextKind) {
    case INT_TYPE:
      consumeToken(INT_TYPE);
      type = QSLNode.INTEGER;
      break;
    case POINTER_TYPE:
      consumeToken(POINTER_TYPE);
      type = QSLNode.POINTER;
      break;
    default:
      choiceGen[1] = tokenGen;
      // consumeToken(-1) builds the detailed exception; expectedKind stays negative there, so only
      // the choice masks stamped at this token fill the expected list.
      consumeToken(-1);
      throw new ParseException();
    }
    // The same type goes to every name of one declaration, so a POINTER_TYPE declaration of x, y
    // and z records all three as QSLNode.POINTER.
    Variable(type);
    label_2:
    while (true) {
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      // Kind 32 separates the names, and the loop stops at the first other kind, which must then
      // be 31.
      case 32:
        ;
        break;
      default:
        choiceGen[2] = tokenGen;
        break label_2;
      }
      consumeToken(32);
      Variable(type);
    }
    consumeToken(31);
  }

/**
 * Variable routine
 */
  final public void Variable(int type) throws ParseException {
    Token t;
    t = consumeToken(ID);
    // Redeclaring a name with the same type is accepted silently. A different type ends the
    // process.
    if (declaredVars.containsKey(t.image) && (((Integer) declaredVars.get(t.image)).intValue() != type)) {
      System.out.println("QSL Parser Version " + version + " : Variable "+  t.image + " is already defined with another type " + ((((Integer) declaredVars.get(t.image)).intValue() == QSLNode.INTEGER) ? "int" : "pointer") + "\n");
      System.exit(1);
    }
    // Also runs when the name is already present with the same type, which leaves the entry
    // unchanged.
    declaredVars.put(t.image, Integer.valueOf(type));
  }

/**
 * Formulae routine: the wrapper of the precondition or of the postcondition, which the
 * transformations rewrite in place
 */
  final public void Formulae() throws ParseException {
    /*@bgen(jjtree) Formulae */
    QSLFormulae jjtn000 = new QSLFormulae(this, JJTFORMULAE);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      // Formulae always takes all children, so it wraps the single top-level node even when no Or,
      // And or AndH node was built.
      Formula();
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
 * Formula routine
 */
  final public void Formula() throws ParseException {
    /*@bgen(jjtree) Or */
    QSLOr jjtn000 = new QSLOr(this, JJTOR);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      // Precedence follows the rule nesting (Or above And above AndH above Unary), so p AND q OR r
      // parses as Or(And(p, q), r).
      AndFormula();
      // Reads the kind already cached by the last peek inside AndFormula, so no extra token is
      // fetched.
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case OR:
        consumeToken(OR);
        // Right recursion: a Or b Or c gives Or(a, Or(b, c)).
        Formula();
        break;
      default:
        choiceGen[3] = tokenGen;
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
        // The Or node is built only when the operator is present. The same holds for And, AndH,
        // Add and Sub below.
        jjtree.closeNodeScope(jjtn000, jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * AndFormula routine
 */
  final public void AndFormula() throws ParseException {
    /*@bgen(jjtree) And */
    QSLAnd jjtn000 = new QSLAnd(this, JJTAND);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      StarFormula();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case AND:
        consumeToken(AND);
        AndFormula();
        break;
      default:
        choiceGen[4] = tokenGen;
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
        // For a lone t1 EQUALS t2, the AndH, And and Or scopes each end with arity 1 and build
        // nothing, and the Eq node passes up to Formulae as its only child.
        jjtree.closeNodeScope(jjtn000, jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * StarFormula routine (separating conjunction)
 */
  final public void StarFormula() throws ParseException {
    /*@bgen(jjtree) AndH */
    QSLAndH jjtn000 = new QSLAndH(this, JJTANDH);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      // Unary binds tighter than ANDH, so each side of ANDH is one Unary unless it is
      // parenthesised.
      Unary();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      case ANDH:
        consumeToken(ANDH);
        StarFormula();
        break;
      default:
        choiceGen[5] = tokenGen;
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
 * Unary routine
 */
  final public void Unary() throws ParseException {
    // Each case matches the first token of one alternative, and a term can only begin a Relation,
    // so a bare term never stands alone as a formula.
    switch ((nextKind == -1) ? peekKind() : nextKind) {
    case NOT:
      Not();
      break;
    case EXIST:
      // A fresh node is made for each quantifier kind, and Quantifier consumes the token of that
      // same kind.
      Quantifier(new QSLExist(this, JJTEXIST), EXIST);
      break;
    case EXISTN:
      Quantifier(new QSLExistN(this, JJTEXISTN), EXISTN);
      break;
    case FORALL:
      Quantifier(new QSLForAll(this, JJTFORALL), FORALL);
      break;
    case FORALLN:
      Quantifier(new QSLForAllN(this, JJTFORALLN), FORALLN);
      break;
    case 35:
      // A parenthesised formula creates no node of its own.
      consumeToken(35);
      Formula();
      consumeToken(36);
      break;
    case TRUE:
      Leaf(new QSLTrue(this, JJTTRUE), TRUE);
      break;
    case FALSE:
      Leaf(new QSLFalse(this, JJTFALSE), FALSE);
      break;
    case EMPTY:
      Leaf(new QSLEmpty(this, JJTEMPTY), EMPTY);
      break;
    case POINT:
      Point();
      break;
    case LISTSEGMENT:
      ListSegment();
      break;
    // the kinds that start a term
    case INT:
    case NIL:
    case ID:
      Relation();
      break;
    default:
      choiceGen[6] = tokenGen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

/**
 * Not routine
 */
  final public void Not() throws ParseException {
    /*@bgen(jjtree) Not */
    QSLNot jjtn000 = new QSLNot(this, JJTNOT);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      consumeToken(NOT);
      // The operand is a single Unary, so NOT t1 EQUALS t2 gives Not(Eq(t1, t2)), while NOT p AND
      // q gives And(Not(p), q).
      Unary();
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
        // A definite close with 1 takes exactly the operand node.
        jjtree.closeNodeScope(jjtn000, 1);
      }
    }
  }

/**
 * Quantifier routine: jjtn000 is the node of the quantifier of kind k. Child 0 is the bound Id,
 * child 1 the body.
 */
  final public void Quantifier(QSLNode jjtn000, int k) throws ParseException {
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      // k is the kind that selected this alternative in Unary, so this consume matches when called
      // from there.
      consumeToken(k);
      Identifier();
      consumeToken(IN);
      // The body is one Unary, so in EXIST x IN t1 EQUALS t2 AND f the quantifier covers only the
      // relation, and the And node becomes its parent.
      Unary();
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
 * Point routine: child 0 points to child 1
 */
  final public void Point() throws ParseException {
    /*@bgen(jjtree) Point */
    QSLPoint jjtn000 = new QSLPoint(this, JJTPOINT);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      consumeToken(POINT);
      consumeToken(35);
      Identifier();
      consumeToken(32);
      Pointer();
      // The close takes the Id and then the Id or Nil pushed by Pointer, in source order.
      consumeToken(36);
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
 * ListSegment routine: the children are the length, the start and the end
 */
  final public void ListSegment() throws ParseException {
    /*@bgen(jjtree) LS */
    QSLLS jjtn000 = new QSLLS(this, JJTLS);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      consumeToken(LISTSEGMENT);
      consumeToken(35);
      // Three nodes are pushed, two Ids and then an Id or Nil, and the close with true takes all
      // three.
      Identifier();
      consumeToken(32);
      Identifier();
      consumeToken(32);
      Pointer();
      consumeToken(36);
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
 * Pointer routine: an Id or Nil
 */
  final public void Pointer() throws ParseException {
    // Unlike Primary, this accepts no integer, sum or difference, only a single name or NIL.
    switch ((nextKind == -1) ? peekKind() : nextKind) {
    case ID:
      Identifier();
      break;
    case NIL:
      Leaf(new QSLNil(this, JJTNIL), NIL);
      break;
    default:
      choiceGen[7] = tokenGen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

/**
 * Relation routine
 */
  final public void Relation() throws ParseException {
    QSLNode jjtn001;
    int k;
    // The first Term is parsed before any scope opens, so its node lies in the enclosing scope
    // until the close below.
    Term();
    // k keeps the operator kind so that the consume below checks the same token.
    switch (k = (nextKind == -1) ? peekKind() : nextKind) {
    case EQUALS:
      jjtn001 = new QSLEq(this, JJTEQ);
      break;
    case NEQUALS:
      jjtn001 = new QSLNEq(this, JJTNEQ);
      break;
    default:
      choiceGen[8] = tokenGen;
      consumeToken(-1);
      throw new ParseException();
    }
    // The scope opens after the first term, so the node takes exactly the two terms.
    boolean jjtc001 = true;
    jjtree.openNodeScope(jjtn001);
    try {
      consumeToken(k);
      Term();
    } catch (Throwable jjte001) {
      if (jjtc001) {
        jjtree.clearNodeScope(jjtn001);
        jjtc001 = false;
      } else {
        jjtree.popNode();
      }
      if (jjte001 instanceof RuntimeException) {
        {if (true) throw (RuntimeException)jjte001;}
      }
      if (jjte001 instanceof ParseException) {
        {if (true) throw (ParseException)jjte001;}
      }
      {if (true) throw (Error)jjte001;}
    } finally {
      if (jjtc001) {
        // The definite close pops two nodes although only one was pushed inside this scope, so it
        // reaches the first Term below the mark; t1 NEQUALS t2 gives NEq(t1, t2).
        jjtree.closeNodeScope(jjtn001, 2);
      }
    }
  }

/**
 * Term routine
 */
  final public void Term() throws ParseException {
    /*@bgen(jjtree) Add */
    QSLAdd jjtn000 = new QSLAdd(this, JJTADD);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      // Sub sits below Add, so a + b - c gives Add(a, Sub(b, c)).
      SubTerm();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      // Kind 33 joins terms here, and with a single SubTerm the Add node is not built.
      case 33:
        consumeToken(33);
        Term();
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
        jjtree.closeNodeScope(jjtn000, jjtree.nodeArity() > 1);
      }
    }
  }

/**
 * SubTerm routine
 */
  final public void SubTerm() throws ParseException {
    /*@bgen(jjtree) Sub */
    QSLSub jjtn000 = new QSLSub(this, JJTSUB);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      Primary();
      switch ((nextKind == -1) ? peekKind() : nextKind) {
      // Kind 34 joins primaries here, and with a single Primary the Sub node is not built.
      case 34:
        consumeToken(34);
        SubTerm();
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
 * Primary routine
 */
  final public void Primary() throws ParseException {
    // Integer is called only from here, so integer literals occur only inside terms.
    switch ((nextKind == -1) ? peekKind() : nextKind) {
    case ID:
      Identifier();
      break;
    case INT:
      Integer();
      break;
    case NIL:
      Leaf(new QSLNil(this, JJTNIL), NIL);
      break;
    default:
      choiceGen[11] = tokenGen;
      consumeToken(-1);
      throw new ParseException();
    }
  }

/**
 * Identifier routine
 */
  final public void Identifier() throws ParseException {
    /*@bgen(jjtree) Id */
    QSLId jjtn000 = new QSLId(this, JJTID);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    Token t;
    try {
      // There is no catch here: on failure the finally still pushes the Id node, and the catch of
      // the nearest enclosing rule that opened a scope clears it away.
      t = consumeToken(ID);
      jjtn000.setName(t.image);
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
  }

/**
 * Integer routine
 */
  final public void Integer() throws ParseException {
    /*@bgen(jjtree) Int */
    QSLInt jjtn000 = new QSLInt(this, JJTINT);
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    Token t;
    try {
      t = consumeToken(INT);
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
    // This runs after the node is already on the stack; a literal beyond the int range makes
    // parseInt throw NumberFormatException, which the enclosing catch blocks rethrow as a
    // RuntimeException.
    jjtn000.setValue(Integer.parseInt(t.image));
  }

/**
 * Leaf routine: jjtn000 is the node of the single token of kind k (True, False, Empty or Nil)
 */
  final public void Leaf(QSLNode jjtn000, int k) throws ParseException {
    // Nothing is pushed between the open and the close, so the node always ends with no children.
    boolean jjtc000 = true;
    jjtree.openNodeScope(jjtn000);
    try {
      consumeToken(k);
    } finally {
      if (jjtc000) {
        jjtree.closeNodeScope(jjtn000, true);
      }
    }
  }

  private static void initChoiceMasks0()
 {
      // One mask per choice point, indexed like choiceGen: bit k set means token kind k was
      // acceptable there. This array holds kinds 0 to 31.
      choiceMasks0 = new int[]{100663296,100663296,0,65536,16384,32768,540950400,538968064,25165824,0,0,538968192};
   }

  private static void initChoiceMasks1()
 {
      // Same layout for kinds 32 to 63, with bit k standing for kind 32 + k.
      choiceMasks1 = new int[]{0,0,1,0,0,0,8,0,0,2,4,0};
   }

  private Token consumeToken(int kind) throws ParseException {
    Token oldToken;
      // Reuses the token already fetched by peekKind when there is one, so no token is read from
      // the source twice.
      if ((oldToken = token).next != null) token = token.next;
      else token = token.next = token_source.getNextToken();
    // The cached kind described the token that has just become token, so it is cleared.
    nextKind = -1;
    if (token.kind == kind) {
      // Advancing tokenGen makes every earlier choiceGen stamp stale, so only choices tried at the
      // new token count in an error.
      tokenGen++;
      return token;
    }
      // On a mismatch the current token is restored, so the error points at the last accepted
      // token.
      token = oldToken;
    expectedKind = kind;
    throw generateParseException();
  }

  /**
   * Looks one token past token without consuming it, linking any fetched token into the chain and
   * caching its kind.
   */
  private final int peekKind() {
    jj_nt = token.next;
    if (jj_nt == null) return (nextKind = (token.next = token_source.getNextToken()).kind);
    return (nextKind = jj_nt.kind);
  }


    public ParseException generateParseException()
 {
    // Example: after a term followed by an unexpected token, SubTerm stamps choiceGen[10], Term
    // stamps [9] and Relation stamps [8] with no consume in between, so the message lists the
    // kinds of all three masks.
    expectedEntries.removeAllElements();
    int i, k;
    // Token kinds run from 0 to 36.
    boolean[] expecting = new boolean[37];
    for (i = 0; i < 37; i++) expecting[i] = false;
    if (expectedKind >= 0) {
      expecting[expectedKind] = true;
      // Reset so that a later error does not report this kind again.
      expectedKind = -1;
    }
    // Only the choice points tried at the failing token add their kinds.
    for (i = 0; i < 12; i++) {
      if (choiceGen[i] != tokenGen) continue;
      for (k = 0; k < 32; k++) {
          if ((choiceMasks0[i] & (1 << k)) != 0) expecting[k] = true;
          if ((choiceMasks1[i] &(1 << k)) != 0) expecting[32 + k] = true;
      }
    }
    // Each expected kind becomes a one-token sequence, listed in increasing kind order.
    for (i = 0; i < 37; i++) {
      if (expecting[i]) {
        expectedEntry = new int[1];
        expectedEntry[0] = i;
        expectedEntries.addElement(expectedEntry);
      }
    }
    int[][] exptokseq = new int[expectedEntries.size()][];
    for (i = 0; i < expectedEntries.size(); i++) exptokseq[i] = (int[])expectedEntries.elementAt(i);
    // token was restored by consumeToken to the last accepted token, so the failing token is its
    // next.
    return new ParseException(token, exptokseq, tokenImage);
  }

}
