package code;

import heap.Heap;

public interface Expression {
    /**
     * Codes 0..2 mean the value can't be decided, and the name gives the reason. Codes 3..5 are
     * the decided results.
     */
    public int unknownBecauseOfInt_ = 0;
    public int unknownBecauseOfPointer_ = 1;
    public int unknownBecauseOfMixed_ = 2;
    public int true_ = 3;
    public int false_ = 4;
    public int void_ = 5;
    
    /**
     * Evaluates the expression on the given heap; returns one of the
     * constants above.
     */
    public int evaluate(Heap h);
    public boolean isPureMemory();
    public boolean isPureInteger();
    
}
