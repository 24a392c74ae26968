/*
 * Provides the base for code tree nodes built by the parser or by the static factories below. Each
 * node keeps its children in an array indexed by position, a type code filled in by typeCheck, and
 * a number slot. Subclasses supply typeCheck and out, and equals compares whole trees
 * structurally. The factories assemble small assignment, guard, conjunction and statement list
 * trees.
 */
package code;

import code.parser.CodeParser;
import code.parser.CodeParserTreeConstants;
import code.parser.Node;

import java.util.Map;

import output.FileOutput;

import util.ast.ASTExpression;

public abstract class CodeNode extends ASTExpression implements Node {

  protected Node parent;
  protected Node[] children;
  protected int id;
  protected CodeParser parser;
  private int number;

  /**
   * These are the type codes that typeCheck returns; UNCHECKED also marks a node whose operands
   * failed checking.
   */
  public static final int UNCHECKED = -1;
  public static final int STATEMENT = 0;
  public static final int INTEGER = 1;
  public static final int POINTER = 2;
  public static final int BOOLEAN = 3;

  protected int type = UNCHECKED;

  public CodeNode(int i) {
    id = i;
  }

  public CodeNode(CodeParser p, int i) {
    this(i);
    parser = p;
  }

  public void jjtOpen() {
  }

  public void jjtClose() {
  }

  public void jjtSetParent(Node n) {
    parent = n;
  }

  public Node jjtGetParent() {
    return parent;
  }

  /**
   * The array grows to exactly i+1 slots and keeps the existing children, so adding at index 3 to
   * an empty node leaves slots 0 to 2 null, and those empty slots still count in
   * jjtGetNumChildren. No parent link is set here.
   */
  public void jjtAddChild(Node n, int i) {
    if (children == null)
      children = new Node[i + 1];
    else
      if (i >= children.length) {
	Node c[] = new Node[i + 1];
	System.arraycopy(children, 0, c, 0, children.length);
	children = c;
      }
    children[i] = n;
  }

  public Node jjtGetChild(int i) {
    return children[i];
  }

  public int jjtGetNumChildren() {
    return (children == null) ? 0 : children.length;
  }

  /* You can override these two methods in subclasses of CodeNode to
     customize the way the node appears when the tree is dumped.  If
     your output uses more than one line you should override
     toString(String), otherwise overriding toString() is probably all
     you need to do. */

  public String toString() {
    // The id indexes jjtNodeName, so ids passed to constructors, such as JJTAND for CNAnd below, must
    // match the parser's tree constants.
    return CodeParserTreeConstants.jjtNodeName[id];
  }
  public String toString(String prefix) {
    return prefix + toString();
  }

  /* Override this method if you want to customize how the node dumps
     out its children. */

  public void dump(String prefix) {
    // Prints this node, then each non-null child recursively with one more space of indent.
    System.out.println(toString(prefix));
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
	CodeNode n = (CodeNode)children[i];
	if (n != null) {
	  n.dump(prefix + " ");
	}
      }
    }
  }

  /**
   * The table maps names to type codes; the operator nodes shown also store their result in type,
   * and equals compares that field.
   */
  public abstract int typeCheck(Map<String, Integer> table);

  public int type() {
    return type;
  }

  public void setNumber(int n) {
    number = n;
  }

  public int getNumber() {
    return number;
  }

  public abstract String out(FileOutput fo);

  /**
   * Need a corect definition to compare two nodes. Avoid to the rule identifitiers
   * and check the equality node by node (pre-order).
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (getClass() != o.getClass()) return false;
    CodeNode c = (CodeNode)o;

    if (c.type != type) return false; // one node may be type-checked and not the other

    // Children are compared in order through their own equals, so a mismatch anywhere below makes
    // the whole comparison fail.
    if (c.jjtGetNumChildren() != jjtGetNumChildren()) return false;
    
    for (int i = 0; i < jjtGetNumChildren(); i++)
      if (!jjtGetChild(i).equals(c.jjtGetChild(i)))
	return false;
    
    return true;
  }

  /**
   * A null actions or guard stands for absence, and and and slist treat it as the neutral element.
   */
  public static CodeNode voidActions() {
    return null;
  }

  public static CodeNode voidGuard() {
    return null;
  }

  /**
   * Null operands are dropped, so and(null, g) returns g itself; a new CNAnd node is built only
   * when both operands are non-null.
   */
  public static CodeNode and(CodeNode n1, CodeNode n2) {
      if ((n1 == null) && (n2 == null))
	  return null;
      else if ((n1 == null) && (n2 != null))
	  return n2;
      else if ((n1 != null) && (n2 == null))
	  return n1;
      else {
	  
	  CNAnd n = new CNAnd(CodeParserTreeConstants.JJTAND);	 
	  n.jjtAddChild(n1,0);
	  n.jjtAddChild(n2,1);
	  return n;
      }
  }
  
  public static CodeNode not(CodeNode n) {
      
      CNNot node = new CNNot(CodeParserTreeConstants.JJTNOT);
      node.jjtAddChild(n,0);
      return node;
  }

  /**
   * An existing CNSList gets n2 appended in place instead of being nested, so repeated calls keep
   * one flat list; any other n1 is wrapped in a new list, and a null n1 yields n2 unchanged.
   */
  public static CodeNode slist(CodeNode n1, CodeNode n2) {
      if (n1 != null) {
	  if (n1 instanceof CNSList) {
	      if (n2 != null) 
		  n1.jjtAddChild(n2,n1.jjtGetNumChildren());	      
	      return n1;
	  }
	  else {
	      CodeNode n = new CNSList(CodeParserTreeConstants.JJTSTATEMENT_LIST);
	      n.jjtAddChild(n1,0);
	      if (n2 != null) 
		n.jjtAddChild(n2,1);
	      return n;
	  }
      }
      else return n2;
  }

  /**
   * Builds the assignment x := 1, with x as child 0 and the literal as child 1.
   */
  public static CodeNode actions_x1(String x) {
    CNAsgn n = new CNAsgn(CodeParserTreeConstants.JJTASSIGNEMENT);

    CNId x_id = new CNId(CodeParserTreeConstants.JJTID);
    x_id.setName(x);

    CNInt one = new CNInt(CodeParserTreeConstants.JJTINT);
    one.setValue(1);

    n.jjtAddChild(x_id,0);
    n.jjtAddChild(one,1);

    return n;
  }

  /**
   * Builds the assignment x := y - 1.
   */
  public static CodeNode actions_xy_1(String x, String y) {
    CNAsgn n = new CNAsgn(CodeParserTreeConstants.JJTASSIGNEMENT);

    CNId x_id = new CNId(CodeParserTreeConstants.JJTID);
    x_id.setName(x);

    CNSub sub = new CNSub(CodeParserTreeConstants.JJTSUB);

    CNInt one = new CNInt(CodeParserTreeConstants.JJTINT);
    CNId y_id = new CNId(CodeParserTreeConstants.JJTID);
    y_id.setName(y);

    one.setValue(1);

    sub.jjtAddChild(y_id,0);
    sub.jjtAddChild(one,1);

    n.jjtAddChild(x_id,0);
    n.jjtAddChild(sub,1);
    
    return n;
  }

  /**
   * Builds the assignment x := y.
   */
  public static CodeNode actions_xy(String x, String y) {
    CNAsgn n = new CNAsgn(CodeParserTreeConstants.JJTASSIGNEMENT);

    CNId x_id = new CNId(CodeParserTreeConstants.JJTID);
    x_id.setName(x);
    CNId y_id = new CNId(CodeParserTreeConstants.JJTID);
    y_id.setName(y);

    n.jjtAddChild(x_id,0);
    n.jjtAddChild(y_id,1);
    
    return n;
  }

  /**
   * Builds x := x + y; the same CNId instance is both the assignment target and the first operand
   * of the addition.
   */
  public static CodeNode actions_xxy(String x, String y) {
    CNAsgn n = new CNAsgn(CodeParserTreeConstants.JJTASSIGNEMENT);

    CNId x_id = new CNId(CodeParserTreeConstants.JJTID);
    x_id.setName(x);

    CNAdd add = new CNAdd(CodeParserTreeConstants.JJTADD);
    CNId y_id = new CNId(CodeParserTreeConstants.JJTID);
    y_id.setName(y);

    add.jjtAddChild(x_id,0);
    add.jjtAddChild(y_id,1);

    n.jjtAddChild(x_id,0);
    n.jjtAddChild(add,1);
    
    return n;
  }

  /**
   * Builds the equality guard x == 1.
   */
  public static CodeNode guard_x1(String x) {
    CNEq eq = new CNEq(CodeParserTreeConstants.JJTEQ);

    CNId x_id = new CNId(CodeParserTreeConstants.JJTID);
    x_id.setName(x);

    CNInt one = new CNInt(CodeParserTreeConstants.JJTINT);
    one.setValue(1);

    eq.jjtAddChild(x_id,0);
    eq.jjtAddChild(one,1);

    return eq;
  }

  public static CodeNode guard_x(String x) {
    CNRel rel = new CNRel(CodeParserTreeConstants.JJTREL);
    // Code 1 prints with the target's gt operator, so this guard is x > 1.
    rel.setRel(1);

    CNId x_id = new CNId(CodeParserTreeConstants.JJTID);
    x_id.setName(x);

    CNInt one = new CNInt(CodeParserTreeConstants.JJTINT);
    one.setValue(1);

    rel.jjtAddChild(x_id,0);
    rel.jjtAddChild(one,1);

    return rel;
  }



}
