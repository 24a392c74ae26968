package qsl.parser;

/**
 * The tree interface of the QSL AST: every node of qsl implements it.
 */
public interface Node {

  /** Called after the node has been made the current node. */
  public void jjtOpen();

  /** Called after all the child nodes have been added. */
  public void jjtClose();

  public void jjtSetParent(Node n);
  public Node jjtGetParent();

  /** Adds n as the i-th child. */
  public void jjtAddChild(Node n, int i);

  public Node jjtGetChild(int i);

  /** Number of children the node has. */
  public int jjtGetNumChildren();
}
