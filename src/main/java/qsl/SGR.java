/*
 * Pairs a Heap with a QSLNode formula over its variables, and combines such pairs one at a time or
 * as lists. The pairwise bound and difference operations look for an embedding of one heap into
 * the other and keep the embedded heap. They rename the other formula through the embedding map,
 * then join the formulas with Or, And, or And Not. Composition instead uses Heap.compose and
 * rewrites the second formula with the remapping it returns. Intersection and difference drop any
 * result whose formula Yices reports unsatisfiable.
 */
package qsl;

import heap.Heap;
import heap.generator.SSGTreeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import qsl.parser.QSLParserTreeConstants;
import util.EquivalenceList;
import util.Equivalent;
import util.MultiMap;
import util.yices.Yices;

public class SGR implements Cloneable, Equivalent
{
  /**
   * Leaves both fields null, but the static operations and clone dereference them, so callers must
   * set both fields first.
   */
  public SGR()
  {
    heap = null;
    constraints = null;
  }

  /**
   * Will build a SGR from a given Heap and a given QSLNode corresponding to the
   * connection between variables inside the Heap
   * @param h The Heap
   * @param n The QSLNode
   */
  public SGR(Heap h,QSLNode n)
  {
    heap = h;
    constraints = n;
  }

  public QSLNode getConstraints()
  {
    return constraints;
  }

  public void setConstraints(QSLNode n)
  {
    constraints = n;
  }

  public Heap getHeap()
  {
    return heap;
  }

  public void setHeap(Heap h)
  {
    heap = h;
  }

  private Heap heap;
  private QSLNode constraints;

  public static SGR leastUpperBound(SGR sgr1,SGR sgr2)
  {
    SGR renamedsgr1,renamedsgr2,newsgr,result;
    MultiMap emap;

    // Tries sgr1's heap inside sgr2's first and the reverse only when that yields no map, so
    // sgr1's heap wins when both embed. The kept heap is reused, not cloned, and only the other
    // side's formula is cloned before muRenaming rewrites it.
    if ((emap = sgr1.heap.isEmbeddedIn(sgr2.heap)) != null) {
      newsgr = new SGR();
      newsgr.setHeap(sgr1.heap);

      renamedsgr2 = new SGR();
      renamedsgr2.setHeap(sgr2.heap);
      renamedsgr2.setConstraints(((QSLNode)sgr2.constraints.clone()).muRenaming(emap));

      result = newsgr;
      newsgr.setConstraints(QSLNode.formulaeOr(sgr1.constraints,renamedsgr2.constraints));
    } else {
      if ((emap = sgr2.heap.isEmbeddedIn(sgr1.heap)) != null) {
        newsgr = new SGR();
        newsgr.setHeap(sgr2.heap);

        renamedsgr1 = new SGR();
        renamedsgr1.setHeap(sgr1.heap);
        renamedsgr1.setConstraints(((QSLNode)sgr1.constraints.clone()).muRenaming(emap));

        result = newsgr;
        newsgr.setConstraints(QSLNode.formulaeOr(renamedsgr1.constraints,sgr2.constraints));
      } else {
        // Neither heap embeds in the other, so there is no bound; null marks the pair as
        // incomparable to the list operations.
        result = null;
      }
    }
    return result;
  }

  /**
   * Same embedding search and renaming as leastUpperBound, but the two formulas are joined with
   * And.
   */
  public static SGR greaterLowerBound(SGR sgr1,SGR sgr2)
  {
    SGR renamedsgr1,renamedsgr2,newsgr,result;
    MultiMap emap;

    if ((emap = sgr1.heap.isEmbeddedIn(sgr2.heap)) != null) {
      newsgr = new SGR();
      newsgr.setHeap(sgr1.heap);

      renamedsgr2 = new SGR();
      renamedsgr2.setHeap(sgr2.heap);
      renamedsgr2.setConstraints(((QSLNode)sgr2.constraints.clone()).muRenaming(emap));

      result = newsgr;
      newsgr.setConstraints(QSLNode.formulaeAnd(sgr1.constraints,renamedsgr2.constraints));
    } else {
      if ((emap = sgr2.heap.isEmbeddedIn(sgr1.heap)) != null) {
        newsgr = new SGR();
        newsgr.setHeap(sgr2.heap);

        renamedsgr1 = new SGR();
        renamedsgr1.setHeap(sgr1.heap);
        renamedsgr1.setConstraints(((QSLNode)sgr1.constraints.clone()).muRenaming(emap));

        result = newsgr;
        newsgr.setConstraints(QSLNode.formulaeAnd(renamedsgr1.constraints,sgr2.constraints));
      } else {
        result = null;
      }
    }
    return result;
  }

  /**
   * Computes sgr1 minus sgr2 whichever heap is kept: the formula is always sgr1's side And Not
   * sgr2's side, with the non-kept side renamed.
   */
  public static SGR booleanSetDifference(SGR sgr1,SGR sgr2)
  {
    SGR renamedsgr1,renamedsgr2,newsgr,result;
    MultiMap emap;

    if ((emap = sgr1.heap.isEmbeddedIn(sgr2.heap)) != null) {
      newsgr = new SGR();
      newsgr.setHeap(sgr1.heap);

      renamedsgr2 = new SGR();
      renamedsgr2.setHeap(sgr2.heap);
      renamedsgr2.setConstraints(((QSLNode)sgr2.constraints.clone()).muRenaming(emap));

      result = newsgr;
      newsgr.setConstraints(QSLNode.formulaeAnd(sgr1.constraints,QSLNode.formulaeNot(renamedsgr2.constraints)));
    } else {
      if ((emap = sgr2.heap.isEmbeddedIn(sgr1.heap)) != null) {
        newsgr = new SGR();
        newsgr.setHeap(sgr2.heap);

        renamedsgr1 = new SGR();
        renamedsgr1.setHeap(sgr1.heap);
        renamedsgr1.setConstraints(((QSLNode)sgr1.constraints.clone()).muRenaming(emap));

        result = newsgr;
        newsgr.setConstraints(QSLNode.formulaeAnd(renamedsgr1.constraints,QSLNode.formulaeNot(sgr2.constraints)));
      } else {
        result = null;
      }
    }
    return result;
  }

  public static SGR composition(SGR sgr1,SGR sgr2)
  {
    SGR newsgr,result;
    Map variableRemapping = new HashMap();
    List disjunctionVariables = new LinkedList();
    QSLNode newconstraints,constraints1,constraints2;
    Heap newheap;

    // Heap.compose fills variableRemapping with renamings for sgr2's formula and fills
    // disjunctionVariables as out-parameters; a null heap means the pair does not compose.
    newheap = Heap.compose(sgr1.heap,sgr2.heap,variableRemapping,disjunctionVariables);
    if (newheap != null) {
      result = newsgr = new SGR();
      newsgr.setHeap(newheap);
      constraints2 = (QSLNode)sgr2.constraints.clone();
      for (Iterator elements = variableRemapping.entrySet().iterator();elements.hasNext();) {
        Map.Entry currententry = (Map.Entry)elements.next();
        constraints2.rename((String)currententry.getKey(),(String)currententry.getValue());
      }
      if (disjunctionVariables.size() != 0) {
        constraints1 = (QSLNode)sgr1.constraints.clone();
        newconstraints = (QSLNode)constraints2.clone();
        QSLInt zero = new QSLInt(QSLParserTreeConstants.JJTINT);
        zero.setValue(0);
        for (Iterator var = disjunctionVariables.iterator();var.hasNext();) {
          String currentvariable = (String)var.next();
          // replace returns its result, which is reassigned, unlike rename above, whose return
          // value is ignored.
          constraints1 = constraints1.replace(currentvariable,zero);
          newconstraints = newconstraints.replace(currentvariable,zero);
        }
        // For disjunctionVariables = [n] this builds (C1 And C2'[n:=0]) Or (C1[n:=0] And C2'),
        // where C2' is sgr2's renamed formula, so each listed variable is zero on one side or the
        // other.
        newsgr.setConstraints(QSLNode.formulaeOr(QSLNode.formulaeAnd(sgr1.constraints,newconstraints),QSLNode.formulaeAnd(constraints1,constraints2)));
      } else {
        newsgr.setConstraints(QSLNode.formulaeAnd(sgr1.constraints,constraints2));
      }
    } else {
      result = null;
    }
    return result;
  }

  /**
   * Adds the bound of each l1 element with every comparable l2 element, or the l1 element itself
   * if none is comparable. It then adds each l2 element that has no comparable l1 element, and
   * keeps duplicates. Example: l1 = [A], l2 = [B, C], with A comparable only to B, gives
   * [lub(A,B), C].
   */
  public static List union(List l1,List l2)
  {
    List result = new LinkedList();
    for (Iterator sgrIterator1 = l1.iterator();sgrIterator1.hasNext();) {
      SGR currentsgr1 = (SGR)sgrIterator1.next();
      boolean added = false;
      for (Iterator sgrIterator2 = l2.iterator();sgrIterator2.hasNext();) {
        SGR currentsgr2 = (SGR)sgrIterator2.next();
        SGR newsgr = leastUpperBound(currentsgr1,currentsgr2);
        if (newsgr != null) {
          result.add(newsgr);
          added = true;
        }
      }
      if (!added) {
        result.add(currentsgr1);
      }
    }
    // Recomputes bounds only to test comparability; they were already added by the first loop.
    for (Iterator sgrIterator = l2.iterator();sgrIterator.hasNext();) {
      SGR currentsgr2 = (SGR)sgrIterator.next();
      boolean added = false;
      for (Iterator sgrIterator1 = l1.iterator();sgrIterator1.hasNext();) {
        SGR currentsgr1 = (SGR)sgrIterator1.next();
        SGR newsgr = leastUpperBound(currentsgr1,currentsgr2);
        if (newsgr != null) {
          added = true;
        }
      }
      if (!added) {
        result.add(currentsgr2);
      }
    }
    return result;
  }

  /**
   * Incomparable pairs contribute nothing, so lists with no comparable pair give an empty result.
   */
  public static List intersection(List l1,List l2)
  {
    List result = new LinkedList();
    for (Iterator sgrIterator1 = l1.iterator();sgrIterator1.hasNext();) {
      SGR currentsgr1 = (SGR)sgrIterator1.next();
      for (Iterator sgrIterator2 = l2.iterator();sgrIterator2.hasNext();) {
        SGR currentsgr2 = (SGR)sgrIterator2.next();
        SGR newsgr = greaterLowerBound(currentsgr1,currentsgr2);
        if (newsgr != null) {
          if (Yices.satCheck(newsgr.getConstraints())) {
            result.add(newsgr);
          }
        }
      }
    }
    return result;
  }

  /**
   * Each comparable pair yields its own entry, not one entry that subtracts all of l2.
   */
  public static List difference(List l1,List l2)
  {
    List result = new LinkedList();
    SGR newsgr;
    boolean added;
    for (Iterator sgrIterator1 = l1.iterator();sgrIterator1.hasNext();) {
      SGR currentsgr1 = (SGR)sgrIterator1.next();
      added = false;
      for (Iterator sgrIterator2 = l2.iterator();sgrIterator2.hasNext();) {
        SGR currentsgr2 = (SGR)sgrIterator2.next();
        newsgr = booleanSetDifference(currentsgr1,currentsgr2);
        if (newsgr != null) {
          added = true;
          if (Yices.satCheck(newsgr.getConstraints())) {
            result.add(newsgr);
          }
        }
      }
      // An l1 element is kept unchanged only when no l2 element is comparable; if some are
      // comparable but every difference is unsatisfiable, it is dropped.
      if (!added) {
        result.add(currentsgr1);
      }
    }
    return result;
  }

  /**
   * A composed SGR is added only when the EquivalenceList's contains reports it absent.
   */
  public static List setComposition(List l1,List l2)
  {
    List result = new EquivalenceList();
    for (Iterator sgrIterator1 = l1.iterator();sgrIterator1.hasNext();) {
      SGR currentsgr1 = (SGR)sgrIterator1.next();
      for (Iterator sgrIterator2 = l2.iterator();sgrIterator2.hasNext();) {
        SGR currentsgr2 = (SGR)sgrIterator2.next();
        SGR newsgr = composition(currentsgr1,currentsgr2);
        if (newsgr != null) {
          if (!result.contains(newsgr)) {
            result.add(newsgr);
          }
        }
      }
    }
    return result;
  }

  /**
   * Each generated heap gets the formula True, leaving its variables unconstrained.
   */
  public static List allValidSGR(List roots)
  {
    List result = new LinkedList();
    for (Iterator heapsIterator = SSGTreeNode.generateAllHeaps(roots).iterator();heapsIterator.hasNext();) {
      Heap currentheap = (Heap)heapsIterator.next();
      result.add(new SGR(currentheap,QSLNode.formulaeTrue()));
    }
    return result;
  }

  /**
   * Copies both fields through their own clone methods; throws NullPointerException if either
   * field is null.
   */
  public Object clone()
  {
    SGR newsgr = new SGR();
    newsgr.setHeap((Heap)heap.clone());
    newsgr.setConstraints((QSLNode)constraints.clone());
    return newsgr;
  }

  /**
   * Compares heaps only, ignoring constraints; a non-SGR argument throws ClassCastException.
   */
  public Object isEquivalentTo(Object o)
  {
    SGR sgr2 = (SGR)o;
    return heap.isEquivalentTo(sgr2.heap);
  }
}
