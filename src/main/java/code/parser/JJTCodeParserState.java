package code.parser;

import java.util.Stack;

/**
 * nodes holds built subtrees and sp counts them. mk is the stack size at which the current node
 * scope began, and marks saves the mk of each enclosing scope.
 */
class JJTCodeParserState {
  private Stack nodes;
  private Stack marks;
  private int sp, mk;

  JJTCodeParserState() {
    nodes = new Stack();
    marks = new Stack();
    sp = 0;
    mk = 0;
  }

  /* Call this to reinitialize the node stack. */
  void reset() {
    nodes.removeAllElements();
    marks.removeAllElements();
    sp = 0;
    mk = 0;
  }

  /* Returns the root node of the AST.  It only makes sense to call
     this after a successful parse. */
  Node rootNode() {
    return (Node)nodes.elementAt(0);

  }

  /* Pushes a node on to the stack. */
  void pushNode(Node n) {
    nodes.push(n);
    ++sp;
  }

  /* Returns the node on the top of the stack, and remove it from the
     stack.  */
  Node popNode() {
    // Falling below the current scope's start means the scope has been emptied, so the enclosing
    // scope's mark is restored.
    if (--sp < mk) {
      mk = ((Integer)marks.pop()).intValue();
    }
    return (Node)nodes.pop();
  }

  /* Returns the number of children on the stack in the current node
     scope. */
  int nodeArity() {
    return sp - mk;
  }


  void clearNodeScope(Node n) {
    while (sp > mk) {
      popNode();
    }
    mk = ((Integer)marks.pop()).intValue();
  }


  void openNodeScope(Node n) {
    marks.push(new Integer(mk));
    mk = sp;
    n.jjtOpen();
  }


  /* A definite node is constructed from a specified number of
     children.  That number of nodes are popped from the stack and
     made the children of the definite node.  Then the definite node
     is pushed on to the stack. */
  void closeNodeScope(Node n, int num) {
    // The mark is popped before the children, so popNode compares against the enclosing scope and
    // does not pop a second mark.
    mk = ((Integer)marks.pop()).intValue();
    while (num-- > 0) {
      Node c = popNode();
      c.jjtSetParent(n);
      // Children come off the stack last-first, so filling indices downward from num keeps them in
      // source order.
      n.jjtAddChild(c, num);
    }
    n.jjtClose();
    pushNode(n);
  }


  /* A conditional node is constructed if its condition is true.  All
     the nodes that have been pushed since the node was opened are
     made children of the conditional node, which is then pushed
     on to the stack.  If the condition is false the node is not
     constructed and they are left on the stack. */
  void closeNodeScope(Node n, boolean condition) {
    if (condition) {
      int a = nodeArity();
      mk = ((Integer)marks.pop()).intValue();
      while (a-- > 0) {
        Node c = popNode();
        c.jjtSetParent(n);
        n.jjtAddChild(c, a);
      }
      n.jjtClose();
      pushNode(n);
    } else {
      mk = ((Integer)marks.pop()).intValue();
    }
  }
}
