/*
 * Represents an absent condition that types as boolean and prints as true, while evaluation
 * returns void_.
 */
package code;

import heap.Heap;

import java.util.Map;

import output.FileOutput;

public class CNVoid extends CodeNode implements Expression {

  public CNVoid(int id) {
    super(id);
  }

  @Override
    public int typeCheck(Map table) {     
      return BOOLEAN;
    }

  public String out(FileOutput fo) {
    return "true";
  }

  public int evaluate(Heap h) {
    return void_;
  }

  public boolean isPureMemory() {
    return false;
  }

  public boolean equals(Object other) {
    // Any two CNVoid instances compare equal, without the type and child checks of
    // CodeNode.equals.
    if (!(other.getClass()==getClass())) return false;
    return true;
  }

  public boolean isPureInteger() {
    return false;
  }
}
