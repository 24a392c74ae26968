package qsl;

import heap.Root;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import main.Main;

import output.FileOutput;

import qsl.parser.Node;
import qsl.parser.QSLParser;
import qsl.parser.QSLParserTreeConstants;

import util.MultiMap;
import util.ast.ASTExpression;

/**
 * Base of every QSL tree node. Most transformations below rewrite children in place and return the
 * subtree root to use afterwards, which may be a different node, so callers must store the result.
 */
public abstract class QSLNode extends ASTExpression 
                              implements Node, Cloneable {
  protected Node parent;
  protected Node[] children;
  protected int id;
  protected QSLParser parser;

  // static integer for the allowed type
  public static final int UNCHECKED=-1;
  public static final int INTEGER =0;
  public static final int POINTER =1;
  public static final int LOCATION=2; 
  public static final int BOOLEAN =3;

  // suffix of the next binder renamed by QNF
  private static int renamings = 0;


  // the type of a node (integer, qsl_id, ...)
  protected int type=UNCHECKED;
  
  protected List allSGR=null;
  
  public QSLNode(int i) {
  	id = i;
  }
  
  public QSLNode(QSLParser p, int i) {
    this(i);
    parser = p;
  }
  
  public void jjtOpen() {}
  public void jjtClose() {}
  
  public void jjtSetParent(Node n) { parent = n; }
  public Node jjtGetParent() { return parent; }
  
  /**
   * The array grows to exactly i+1 slots, and skipped slots stay null. Adding at index 2 to an
   * empty node gives length 3 with slots 0 and 1 null. An existing index is overwritten.
   */
  public void jjtAddChild(Node n, int i) {
    if (children == null) {
      children = new Node[i + 1];
    } else if (i >= children.length) {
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
    // Counts array slots, including null ones left by jjtAddChild.
    return (children == null) ? 0 : children.length;
  }
  
  public String toString() {
    return QSLParserTreeConstants.jjtNodeName[id];
  }
  
  public String toString(String prefix) { 
  	return prefix + toString(); 
  }
  
  public void dump(String prefix) {
    System.out.println(toString(prefix));
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        QSLNode n = (QSLNode)children[i];
        if (n != null) {
          n.dump(prefix + " ");
        }
      }
    }
  }
  
  public abstract int typeCheck(Map types);

  // create the root list for a set of variables
  public List roots(Map types) {
    List rList = new LinkedList();
    Iterator it = types.keySet().iterator();
    
    while(it.hasNext()) {
      String key = (String) it.next();
      int type  = ((Integer) types.get(key)).intValue();
      
      if (type == POINTER) 
        rList.add(new Root(key, Root.POINTER));
      else if (type == LOCATION)
        rList.add(new Root(key, Root.LOCATION));
    }
    
    return rList;
  }
  
  /**
   * Leaves contribute an empty map. When two children report the same name, the later child's
   * entry wins.
   */
  public Map types() {
    Map res = new HashMap();
    
    for(int i = 0; i < jjtGetNumChildren(); i++)
      res.putAll(((QSLNode)jjtGetChild(i)).types());    
      
    return res;
  }

  // the type of tree
  public int getType(){return type;}
  public void setType(int t){type = t;}
  
  public abstract QSLNode negate();
  
  /**
   * Only QSLId leaves are renamed. Every matching occurrence changes, including ones bound by a
   * quantifier.
   */
  public void rename(String a1, String a2) {
    if (this instanceof QSLId) {
      if (((QSLId)this).name().equals(a1))
        ((QSLId)this).setName(a2);
    } else {
      for (int i=0; i < jjtGetNumChildren(); i++)
        ((QSLNode)jjtGetChild(i)).rename(a1, a2);
    }
  }
  
  // Replace all the location name a1 by the tree n
  public QSLNode replace(String a1, QSLNode n) {    
    // A matching id is replaced by n itself, not a copy, so every match shares the same instance.
    // If this node is the id, the caller gets n back.
    if (this instanceof QSLId) {
      if (((QSLId)this).name().equals(a1))
        return n;
      else
        return this;
    } 
    
    for (int i=0; i < jjtGetNumChildren(); i++)
      jjtAddChild((((QSLNode)jjtGetChild(i)).replace(a1, n)), i);
    
    return this;
  }
 
  // Translate the qsl_tree to a NNF version
  public QSLNode NNF() {
    // A Not node is replaced by its child's negate() result, and that result gets no further NNF
    // pass here.
    if (this instanceof QSLNot) 
      return ((QSLNode)jjtGetChild(0)).negate();  
       	      
    for (int i=0; i < jjtGetNumChildren(); i++)
      jjtAddChild(((QSLNode)jjtGetChild(i)).NNF(), i);
      
    return this;
  }

  // Translate the qsl_tree to a DNF version ( is this = NNF then retuns DNF)
  public QSLNode DNF(){
    // Default does nothing; QSLOr overrides it.
    return this;
  }

  // Translate the qsl_tree to a QNF version
  public QSLNode QNF() {
    // if there is no quantors
    if (!quantifiers())
      return this;
         
    // For a quantifier, child 0 is the bound QSLId and only the body in child 1 is normalised.
    if ((this instanceof QSLExist)||
        (this instanceof QSLExistN)||
        (this instanceof QSLForAll)||
        (this instanceof QSLForAllN)) {

       // cut the quantor
       jjtAddChild((((QSLNode)jjtGetChild(1)).QNF()), 1); 
       return this;
    }
      
    // make a recursive call under all child of this
    for (int i=0; i < jjtGetNumChildren(); i++)
      jjtAddChild(((QSLNode)jjtGetChild(i)).QNF(), i);
    
    // start at the nodebottom and climb the formulae
    QSLNode current = this;
    // Each child holding quantifiers is expected to have one on top after its own QNF. That
    // quantifier is lifted above current. And(Exist x.F, G) becomes Exist x.And(F, G).
    for (int i=0; i < jjtGetNumChildren(); i++) {
      if (((QSLNode)jjtGetChild(i)).quantifiers()) {
       	// The name and body must be read before the next line overwrites the body slot.
       	String varNom =((QSLId)jjtGetChild(i).jjtGetChild(0)).name();
       	QSLNode formulae = (QSLNode)jjtGetChild(i).jjtGetChild(1);
       	
       	// change the way quantors are eaten
       	jjtGetChild(i).jjtAddChild(current, 1);
       	current = (QSLNode)jjtGetChild(i);
       	jjtAddChild(formulae,i);
       	
       	// rename the variable if it is present on the other branch
       	if (idPresent(varNom)) {
       	  ((QSLId)current.jjtGetChild(0)).
       	     setName(varNom+(++renamings));
        }
      }
    }
    
    // recall the process
    return current.QNF();
  }
  
  
  // Answer if the tree contains some quantifiers
  public boolean quantifiers() {
    // These four classes are the only quantifier nodes tested for anywhere in this class.
    if ((this instanceof QSLExist)||
        (this instanceof QSLExistN)||
        (this instanceof QSLForAll)||
        (this instanceof QSLForAllN))
      return true;
      
    // make a recursive call under all child of this
    for (int i=0; i < jjtGetNumChildren(); i++)  
       if (((QSLNode)jjtGetChild(i)).quantifiers()) 
         return true;
       
    return false;
  }
  
  // Answer if the tree contains the given id
  public boolean idPresent(String id) {
    // Binder ids under quantifiers are compared as well.
    if (this instanceof QSLId)
      return ((QSLId)this).name().equals(id);
      
    // make a recursive call under all child of this
    for (int i=0; i < jjtGetNumChildren(); i++)  
       if (((QSLNode)jjtGetChild(i)).idPresent(id)) 
         return true;
       
    return false;
 }
 
 // Lightweight prunning preserve the the id's shape
  // steps :
  // 1°/ bookkepping the id variable in a table for the leaf
  public void idPrunning(Map table) {
    // A binder's entry holds only under it: its body gets a copy of the table.
    if ((this instanceof QSLExist)||
        (this instanceof QSLExistN)||
        (this instanceof QSLForAll)||
        (this instanceof QSLForAllN)) {
      
      // if an id is found
      table = new HashMap(table);
      table.put(((QSLId)jjtGetChild(0)).name(), jjtGetChild(0));
            
      // make a recursive call under the formulae
      ((QSLNode)jjtGetChild(1)).idPrunning(table);     
      return;
    }
       
    // make a recursive call under all child of this
    for (int i=0; i < jjtGetNumChildren(); i++)
      if (jjtGetChild(i) instanceof QSLId) {
      	// Matching children are replaced by the binder's own QSLId instance, so a later setName on
      	// the binder renames them all. A QSLId at the root is never replaced.
      	if(table.containsKey(((QSLId)jjtGetChild(i)).name()))
      	   jjtAddChild((QSLNode)table.get(((QSLId)jjtGetChild(i)).name()), i);
      } else {
        ((QSLNode)jjtGetChild(i)).idPrunning(table);
      }
  }
  

  // ==== multiset rewriting algorithms
  
  // TODO change  is integer so that it can check a type
  // in a map of id 
  
  // Answers if all of the node children are only integer (i nodes)
  public boolean isPureInteger() {
    // Heap atoms are never integer. Leaves with no children, such as QSLTrue, count as integer.
    if ( (this instanceof QSLPoint) || 
         (this instanceof QSLLS)    ||
         (this instanceof QSLEmpty) ||
         (this instanceof QSLNil)
       )
      return false;
       	
    if (this instanceof QSLId) {
      // An UNCHECKED (-1) id counts as integer.
      int type =((QSLId)this).getType(); 
      if ((type ==LOCATION)||(type== POINTER))
         return false;
       else 
         return true;
    }
       	
    for (int i=0; i < jjtGetNumChildren(); i++)
      if (!((QSLNode)jjtGetChild(i)).isPureInteger())
       return false;
       	
    return true;
  }
  

 
  // Produce a new version of the tree where all the star of implication with 
  // integer formulae are changed to an and relation ( & )  
  public QSLNode starChange() {
    // change if possible
    if (this instanceof QSLAndH  && (isPureInteger())) {
      // The replacement QSLAnd gets no parent link. Node id JJTAND is the same one formulaeAnd
      // and QSLOr.negate use for QSLAnd.
      QSLAnd and = new QSLAnd(QSLParserTreeConstants.JJTAND);
      
      for (int i=0; i < jjtGetNumChildren(); i++)
        and.jjtAddChild(((QSLNode)jjtGetChild(i)).starChange(), i);   
    
      return and; 
    }

   // make a recursive call under all child of this
   for (int i=0; i < jjtGetNumChildren(); i++)
     jjtAddChild((((QSLNode)jjtGetChild(i)).starChange()), i); 

   return this;
  }
  

  // Produce a list of sgr that correspond to the multiset-rewriting version
  // of the tree, result is a list of sgr (see sgr.java ...) 
  // list of sgr facilitate the multiset rewriting
  public List buildSGR(List roots, QSLNode condensedQuery) {
     
    // Children returning null or an empty list are skipped, so the result is never null.
    List sgrList = new LinkedList();
    
    // ask the children molecule for sgr
    for (int i=0; i < jjtGetNumChildren(); i++) {
      List childList = 
        ((QSLNode)jjtGetChild(i)).buildSGR(roots, condensedQuery);
    
      if (childList != null && !childList.isEmpty())
        sgrList.addAll(childList);
    }
    
    return sgrList; 
  }
  
  
  // Hack this should translate the renaming to the formulae to be
  // sat by an external solver (ie yices)
  public QSLNode muRenaming(MultiMap ren){
    // if the speudo id is present in the renaming 
    // then replace by the new formulae
    if (this instanceof QSLId) {
      QSLId id = (QSLId)this;
        // A name mapped to two or more names becomes their integer sum. One name gives a fresh id
        // carrying this node's type. An empty list leaves the id unchanged.
        if (ren.containsKey(id.name())){
         List renList = (List)ren.get(id.name());
         
         if (renList.size() >= 2) {
           QSLNode formulae = formulaeAdd(renList); 
           formulae.jjtSetParent(jjtGetParent());
           return formulae;
         } else if (renList.size() == 1) {
           QSLId renId = new QSLId(QSLParserTreeConstants.JJTID);           
           renId.setName((String)renList.get(0));
           renId.setType(type);
           renId.jjtSetParent(jjtGetParent());
           return renId;
         }
         else
           return this;
         }
        else
          return this;
     }
    
    // make a recursive call under all child of this
    for (int i=0; i < jjtGetNumChildren(); i++)
      jjtAddChild((((QSLNode)jjtGetChild(i)).muRenaming(ren)), i);
    
    return this;
  };
  
  
  // return a list of clones of all the valid sgr built for the given roots
  protected List allSGR(List roots) {
    // The cache lives on the receiver, usually condensedQuery, and is filled from the first call's
    // roots only. Later calls get the same set whatever roots they pass. Clones are handed out so
    // callers can change constraints without touching the cache.
    List sgrList=new LinkedList();
    
    // The valid sgr are computed once and cached
    if (allSGR == null){  
      Main.options.logger.logMessage(
           "Warning, the generation of valid heaps require the "+
           "generation of all heaps with at most "+
           roots.size()+  ": "+roots.toString() + 
           " roots, this can take some time.",
        2, true);
    
      allSGR=SGR.allValidSGR(roots);
      
      Main.options.logger.logMessage(
        "Generation of valid heaps done : "+
          allSGR.size() + " heaps computed",
      2, true);
    }
      
    Iterator it=allSGR.iterator();
  
    while (it.hasNext())
      sgrList.add(((SGR)it.next()).clone());
    
    return sgrList;
  }
  
  
  // given a string representing a formulae build it
  // assumed : integer non pointer
  public static QSLNode formulaeAEqualsInt(String a1, int i) {
     QSLEq eq = new QSLEq(QSLParserTreeConstants.JJTEQ);     
     QSLId id1 = new QSLId(QSLParserTreeConstants.JJTID);;
     QSLInt i2 = new QSLInt(QSLParserTreeConstants.JJTINT);
     
     id1.setName(a1); 
     id1.setType(INTEGER);
     i2.setValue(i);
     
     eq.jjtAddChild(id1, 0);
     eq.jjtAddChild(i2, 1);
     
    return eq;
  }
  
  // Build an Exist formulae (the second param is the formulae) 
  public static QSLNode formulaeExistsN(String a1, QSLNode n) {
     QSLExistN exist = new QSLExistN(QSLParserTreeConstants.JJTEXISTN);
     // The bound id's type is left at -1 (UNCHECKED).
     QSLId id = new QSLId(QSLParserTreeConstants.JJTID);
     
     id.setName(a1);
     exist.jjtAddChild(id, 0);
     exist.jjtAddChild(n, 1);
     
    return exist;
  }
  
  // Foralle formulae 
  public static QSLNode formulaeForallN(String a1, QSLNode n) {
     QSLForAllN forall = new QSLForAllN(QSLParserTreeConstants.JJTFORALLN);
     QSLId id = new QSLId(QSLParserTreeConstants.JJTID);
     
     id.setName(a1);
     forall.jjtAddChild(id, 0);
     forall.jjtAddChild(n, 1);
     
    return forall;
  }
  
  
  // given two strings build the equality formulae between them
  // assumed : integer non pointer
  public static QSLNode formulaeAEqualsB(String s1, String s2) {
     QSLEq eq = new QSLEq(QSLParserTreeConstants.JJTEQ);     
     QSLId id1 = new QSLId(QSLParserTreeConstants.JJTID);;
     QSLId id2 = new QSLId(QSLParserTreeConstants.JJTID);;
     
     id1.setName(s1); id1.setType(INTEGER);
     id2.setName(s2); id2.setType(INTEGER);
     
     eq.jjtAddChild(id1, 0);
     eq.jjtAddChild(id2, 1);
     
    return eq; 
  }
  
  // build the true formulae
  public static QSLNode formulaeTrue() {
    return new QSLTrue(QSLParserTreeConstants.JJTTRUE);
  }

  public static QSLNode formulaeNot(QSLNode n) {
    QSLNot not = new QSLNot(QSLParserTreeConstants.JJTNOT);
    not.jjtAddChild(n, 0);
    
    return not;
  }
  
  // given two boolean formulae produce a conjunction (will be used to 
  // create the constraint
  public static QSLNode formulaeAnd(QSLNode a, QSLNode b) {
    QSLAnd and = new QSLAnd(QSLParserTreeConstants.JJTAND);
    
    and.jjtAddChild(a, 0);
    and.jjtAddChild(b, 1);
    
    return and;
  }

  // given two boolean formulae produce a disjunction (will be used to 
  // create the constraint
  public static QSLNode formulaeOr(QSLNode a, QSLNode b) {
    QSLOr or = new QSLOr(QSLParserTreeConstants.JJTOR);
    
    or.jjtAddChild(a, 0);
    or.jjtAddChild(b, 1);
    
    return or;
  }
  
  // given a set of integer produce an integer formulae representing
  // the addition
  public static QSLNode formulaeAdd(List l) {
    // Returns null for fewer than two names; muRenaming only calls it with two or more.
    // ["a","b","c"] gives one QSLAdd with three INTEGER id children.
    if (l.size() >= 2) {
      QSLAdd add = new QSLAdd(QSLParserTreeConstants.JJTADD);
      Iterator it = l.iterator();
      int i = 0;
      while (it.hasNext()) {
        QSLId id = new QSLId(QSLParserTreeConstants.JJTID);
        id.setName((String)it.next());
        id.setType(QSLNode.INTEGER);
        add.jjtAddChild(id, i);
        i++;
      }
      return add;
    }
    return null;
  }
  
  // produce yices formulae for the tree 
  // assumed : no quantor/no location so that formulae is a conjunction
  // of boolean and/or relation
  public String yicesFormulae(List l) {
    // Nodes without an override contribute nothing to an enclosing operator's string.
    return "";
  }
   
  /**
   * Each concrete subclass needs a public (int) constructor. Only id and the children are copied,
   * children deeply; type, parser and the SGR cache are not. Any failure ends the JVM with status
   * 1.
   */
  public Object clone() {
    QSLNode node = null;
    
    java.lang.Class cl =  this.getClass();
    java.lang.Class[] partypes=new java.lang.Class[1];
    partypes[0]=java.lang.Integer.TYPE;
    
    Object[] args=new Object[1];
    args[0]= new Integer(id);
    
    try {
      java.lang.reflect.Constructor ct=cl.getConstructor(partypes);
      node =  (QSLNode)ct.newInstance(args);
        
      for (int i=0; i<jjtGetNumChildren(); i++) {
        QSLNode child = (QSLNode)((QSLNode)jjtGetChild(i)).clone();  
        node.jjtAddChild(child, i);
        child.jjtSetParent(node);     
      }
    } catch (Exception e){
      e.printStackTrace();
      System.exit(1);
    }
        
    return node;
  }
  
  public String out(FileOutput out){ return "";}
}
