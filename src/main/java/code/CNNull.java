/*
 * Represents the null pointer literal: it types as POINTER, prints through FileOutput.Null, and
 * counts as pure memory but never as pure integer.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNNull extends CodeNode implements Expression {

  public CNNull(int id) {
    super(id);
  }

  @Override
  public int typeCheck(Map table) {
    // The type field is not set here, so type() stays UNCHECKED for this node.
    return POINTER;
  }

  public String out(FileOutput fo) {
    return fo.Null();
  }

  public int evaluate(Heap h) {
    throw new RuntimeException("trying to evaluate a null node in the AST : something really wrong appened !");
  }

  public boolean isPureMemory() {
    return true;
  }

  public boolean isPureInteger() {
    return false;
  }
}
