package heap;

import code.CodeNode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import util.Equivalent;
import util.MultiMap;

public class Heap implements Cloneable,Equivalent{

	private Map rootBindings;
	private Map verticesSuccessor;
	
	private List roots;
	private List vertices;
	private List counters;

	private List danglingNodes;

	/**
	 * Constructor of the Heap class.
	 * 
	 */
	public Heap() {
		rootBindings = new HashMap();
		verticesSuccessor = new HashMap();
		roots=new LinkedList();
		vertices=new LinkedList();
		counters=new LinkedList();
		danglingNodes=new LinkedList();
	}

	/**
	 * Constructs a shallow copy of the Heap heap: the collections are copied but the vertices and roots are shared.
	 * @param heap the old heap to copy.
	 */	
	public Heap(Heap heap){
		rootBindings = new HashMap(heap.rootBindings);
		verticesSuccessor = new HashMap(heap.verticesSuccessor);
		roots = new LinkedList(heap.roots);
		vertices = new LinkedList(heap.vertices);
		counters = new LinkedList(heap.counters);
		danglingNodes = new LinkedList(heap.danglingNodes);
	} 

	/**
	 * 
	 * @return the list of the vertices of the heap
	 */
	public List getVertices(){
		return vertices;
	}

	/**
	 * 
	 * @return the list of the roots of the heap
	 */
	public List getRoots(){
		return roots;
	}

	/**
	 * 
	 * @return the list of the counters of the alias variables of the heap
	 */
	public List getCounters() {
		return counters;
	}

	/**
	 * 
	 * @param vertex 
	 * @return the list of roots referencing vertex
	 */
	public List getRoots(Vertex vertex) {
		// Empty for null or for a vertex that no root points at.
		List resultat=new LinkedList();
		if (vertex==null){
			return resultat;
		}
		for(Iterator iter = rootBindings.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entree = (Map.Entry) iter.next();
			if(vertex.equals(entree.getValue())){
				resultat.add(entree.getKey());
			}
		}
		return resultat;
	}

	/**
	 * 
	 * @param root
	 * @return the vertex referenced by root, null if root is unlinked
	 */
	public Vertex getVertex(Root root){
		return (Vertex)rootBindings.get(root);
	}

	/**
	 * 
	 * @param vertex
	 * @return a pointer to the vertex v in the heap or null if it does not have
	 */
	public Vertex getVertex(Vertex vertex){
		// Returns the stored instance equal to vertex, which may be a different object from the
		// argument.
		int idx = vertices.indexOf(vertex);
		if(idx == -1){
			return null;
		}

		return (Vertex)vertices.get(idx);
	}

	/**
	 * 
	 * @param vertex
	 * @return the successor of vertex
	 */
	public Vertex getSuccessor(Vertex vertex){
		return (Vertex)verticesSuccessor.get(vertex);
	}

	/**
	 * 
	 * @return the number of vertices in the heap
	 */
	public int getNbVertices(){
		return vertices.size();
	}

	/**
	 * 
	 * @return the number of roots in the heap
	 */
	public int getNbRoots(){
		return roots.size();
	}

	/**
	 * Returns the root in the heap identified by the name fournit in argument
	 * @param name
	 * @return the root in the heap identified by the name fournit in the argument
	 */
	public Root getRoot(String name){
		// Finds the stored root equal to a probe built from name and returns the stored instance.
		Root r = new Root(name);
		int idx = roots.indexOf(r);
		if(idx == -1){
			return null;
		}

		return (Root)roots.get(idx);
	}


	/**
	 * 
	 * @return the list of the roots which stores a location type value
	 */
	public List getLocationRoots(){
		List resultat = new LinkedList();
		for (Iterator iter = roots.iterator(); iter.hasNext();) {
			Root root = (Root) iter.next();
			// type 1 denotes a location root
			if(root.getType()==Root.LOCATION){
				resultat.add(root);
			}
		}
		return resultat;
	}

	/**
	 * Add the root r to the heap
	 * @param r
	 * @return true if the root has been added or false if the root is already in the heap,
	 */
	public boolean add(Root r){
		if(r==null){
			return false;
		}
		if(roots.contains(r)){
			return false;
		}
		return roots.add(r);			
	}

	/**
	 * Add the vertex v to the heap
	 * @param v
	 * @return true if the vertex has been added or false if the vertex is already in the heap,
	 */
	public boolean add(Vertex v){
		if(v==null){
			return false;
		}

		if(vertices.contains(v)){
			return false;
		}

		// Registers the vertex's counter so that uniqueCounter will not hand it out again.
		if(!counters.contains(v.counter())){
			counters.add(v.counter());
		}
		return vertices.add(v);
	}

	/**
	 * Delete the root r from the heap.
	 * @param r
	 * @return false if r is null, true otherwise.
	 */
	public boolean remove(Root r){
		if(r==null){
			return false;
		}
		rootBindings.remove(r);
		roots.remove(r);
		return true;		
	}

	/**
	 * Delete the vertex v from the heap.
	 * @param v
	 * @return false if v is null, true otherwise.
	 */
	public boolean remove(Vertex v){
		if(v==null){
			return false;
		}

		// Bindings, the incoming and the outgoing edges are dropped before the vertex itself, so no
		// mapping keeps pointing at a vertex the heap no longer has.
		for (Iterator iter = vertices.iterator(); iter.hasNext();) {
			unlink((Vertex) iter.next(), v);
		}
		List loc = getRoots(v);
		for (Iterator iter = loc.iterator(); iter.hasNext();) {
			Root r = (Root) iter.next();
			unlink(r, v);
		}

		Vertex vz = getSuccessor(v);
		if(vz != null){
			unlink(v, vz);
		}

		vertices.remove( v);
		counters.remove(v.counter());
		return true;
	}

	/**
	 * Tests if the root r is linked to a vertex
	 * @param r
	 * @return Returns true if the root r is linked to a vertex, otherwise false.
	 */
	public boolean isLinked(Root r){
		if(r==null){
			return false;
		}	
		return rootBindings.containsKey(r);
	}


	/**
	 * Tests if a root in the heap is linked to the vertex v
	 * @param v the vertex 
	 * @return Returns true if a root in the heap is linked to the vertex v or false otherwise.
	 */
	public boolean isRooted(Vertex v){
		if(v==null){
			return false;
		}		
		return rootBindings.containsValue(v);
	}

	/**
	 * Tests if the vertex v has a successor in the heap.
	 * @param v
	 * @return  Returns true if the vertex v has a successor or false otherwise
	 */
	public boolean hasSuccessor(Vertex v){
		if(v==null){
			return false;
		}
		return verticesSuccessor.containsKey(v);
	}

	/**
	 * 
	 * Links the root r to the vertex v; does nothing if r is already linked.
	 * @param r the root to link to the vertex v.
	 * @param v the vertex that will hold the root r.
	 */
	public void link(Root r, Vertex v){
		// An existing binding is never replaced, so callers must unlink first to rebind.
		if(r == null || v == null || isLinked(r)){
			return;
		}

		if(!roots.contains(r)){
			add(r);
		}		

		if(!vertices.contains(v)){
			add(v);
		}		
		rootBindings.put(r, v);
	}

	/**
	 * 
	 * Links the vertex v1 to the vertex v2; does nothing if v1 already has a successor.
	 * @param v1 the vertex to link
	 * @param v2 the vertex that becomes the successor of v1
	 */
	public void link(Vertex v1, Vertex v2){
		// An existing successor is never replaced, so callers must unlink first.
		if(v1 == null || v2 == null || hasSuccessor(v1)){
			return;
		}

		if(!vertices.contains(v1)){
			add(v1);
		}

		if(!vertices.contains(v2)){
			add(v2);
		}
		
		verticesSuccessor.put(v1, v2);
	}

	/**
	 * Delet the link between the root r and the vertex v.
	 * @param r the root to unlink
	 * @param v the vertex that holds the root to unlink 
	 */
	public void unlink(Root r, Vertex v){
		if(r == null || v == null || !rootBindings.containsKey(r) || !rootBindings.containsValue(v)){
			return;
		}
		
		// Removes the binding only if r currently points at v itself.
		if((rootBindings.get(r)).equals(v)){
			rootBindings.remove(r);
		}
	}

	/**
	 * Delete the link between the vertex v1 and the vertex v2.
	 * @param v1
	 * @param v2
	 */
	public void unlink(Vertex v1, Vertex v2){
		if(v1 == null || v2 == null || !verticesSuccessor.containsKey(v1) || !verticesSuccessor.containsValue(v2)){
			return;
		}

		// Removes the edge only if v1's successor is exactly v2.
		if((verticesSuccessor.get(v1)).equals(v2)){   
			verticesSuccessor.remove(v1);
		}		
	}

	/**
	 * Set the vertex v to dangling
	 * @param v the vertex has to be dangling
	 */
	public void setDangling(Vertex v){
		// Only vertices of this heap can be marked, and a vertex is marked at most once.
		if(!vertices.contains(v)){
			return;
		}
		
		if(!danglingNodes.contains(v)){
			danglingNodes.add(v);
		}
	}

	/**
	 * Tests if a vertex has dangling property
	 * @param v the vertex has to be dangling
	 * @return true or false
	 */
	public boolean isDangling(Vertex v){
		return danglingNodes.contains(v);
	}

	/**
	 * Normalizes the heap, ie deletes all the vertices of the heap which do not have roots linked and have fewer than two predecessors, and
	 * also retourn the list of all the reduction actions.
	 * @return the list of all the reduction actions.
	 */	
	public CodeNode normalize(){
		boolean delete = false;
		CodeNode code = null;
		CodeNode instruction = null;
		
		// Removes each unrooted vertex with zero or one predecessor. With one predecessor, that
		// predecessor is redirected to the removed vertex's successor and an actions_xxy step is
		// recorded. The inner scan finishes before iter.remove(), so the outer iterator stays
		// valid.
		for (Iterator iter = vertices.iterator(); iter.hasNext();) {
			Vertex v = (Vertex) iter.next();
			if(!isRooted(v)){
				int nbPred=0;
				Vertex vconserve = null;
				
				for (Iterator iterator = vertices.iterator(); iterator.hasNext();) {
					Vertex pred = (Vertex) iterator.next();
					
					//if the vertex has a predecessor
					if(v.equals(getSuccessor(pred))){
						nbPred++;
						if(vconserve==null){
							vconserve=pred;
						}
					}
				}
				if(nbPred<2){
					if(vconserve!=null){
						instruction=CodeNode.actions_xxy(vconserve.counter(), v.counter());
						if(code==null){
							code=instruction;
						}else{
							code=CodeNode.slist(code, instruction);
						}
						Vertex vz=getSuccessor(v);
						unlink(vconserve,v);
						// If v has no successor, vz is null, link does nothing, and the
						// predecessor is left without a successor.
						link(vconserve,vz);
					}
					delete=true;
				}
			}
			
			// Reset for every vertex, so one deletion does not carry over to the next.
			if(delete){
				delete=false;
				counters.remove(v.counter());
				verticesSuccessor.remove(v);
				iter.remove();
			}
		}
		return code;
	}
	
	public NormalizationResult normalize_with_memleak_check(){
		boolean delete = false;
		CodeNode code = null;
		CodeNode instruction = null;
		boolean memleak = false;

		for (Iterator iter = vertices.iterator(); iter.hasNext();) {
			Vertex v = (Vertex) iter.next();
			
			if(!isRooted(v)){
				int nbPred=0;
				Vertex vconserve = null;
				
				for (Iterator iterator = vertices.iterator(); iterator.hasNext();) {
					Vertex pred = (Vertex) iterator.next();
					
					//if the vertex has a predecessor
					if(v.equals(getSuccessor(pred))){
						nbPred++;
						if(vconserve==null){
							vconserve=pred;
						}
					}
				}
				if(nbPred<2){
					if(vconserve!=null){
						instruction=CodeNode.actions_xxy(vconserve.counter(), v.counter());
						if(code==null){
							code=instruction;
						}else{
							code=CodeNode.slist(code, instruction);
						}
						Vertex vz=getSuccessor(v);
						unlink(vconserve,v);
						link(vconserve,vz);
					}else{
						// An unrooted vertex with no predecessor is unreachable and is reported as
						// a leak.
						memleak |= true;
					}
					delete=true;
				}
			}
			if(delete){
				delete=false;
				counters.remove(v.counter());
				verticesSuccessor.remove(v);
				iter.remove();
			}
		}
		return new NormalizationResult(code, memleak);
	}
	
	public boolean normalize_with_multimap(MultiMap mm){
		boolean delete = false;
		// With null, merges go into a local map that the caller never sees, and only the leak flag
		// is returned.
		if(mm == null){
			mm = new MultiMap(); 
		}

		boolean memleak = false;

		for (Iterator iter = vertices.iterator(); iter.hasNext();) {
			Vertex v = (Vertex) iter.next();
			if(!isRooted(v)){
				int nbPred=0;
				Vertex vconserve = null;
				
				for (Iterator iterator = vertices.iterator(); iterator.hasNext();) {
					Vertex pred = (Vertex) iterator.next();
					
					//if the vertex has a predecessor
					if(v.equals(getSuccessor(pred))){
						nbPred++;
						if(vconserve==null){
							vconserve=pred;
						}
					}
				}
				if(nbPred<2){
					if(vconserve!=null){
						// The counters already merged into v move to the surviving predecessor,
						// which also records its own counter.
						if(mm.containsKey(v.counter())){
							List terms = (List)mm.get(v.counter());
							mm.remove(v.counter());
							
							mm.addAll(vconserve.counter(), terms);
							mm.put(vconserve.counter(), vconserve.counter());
						}else{
							mm.put(vconserve.counter(), v.counter());
							mm.put(vconserve.counter(), vconserve.counter());
						}
						Vertex vz=getSuccessor(v);
						unlink(vconserve,v);
						link(vconserve,vz);
					}else{
						memleak |= true;
					}	
					delete=true;
				}
			}
			
			if(delete){
				delete=false;
				counters.remove(v.counter());
				verticesSuccessor.remove(v);
				iter.remove();
			}
		}
		
		return memleak;
	}
	
	public void asignXToY(String x, String y){
		Vertex vy = getVertex(getRoot(y));
		Vertex vx = null;

		// y == null
		if(vy == null){			
			// A null y makes x unbound.
			Root r = getRoot(x);
			vx = getVertex(r);
			if(vx != null){
				unlink(r, vx);
			}					
		
		}else{
			Root r = getRoot(x);
			vx = getVertex(r);
			
			// Assigne to an new variable Root
			if(vx == null){
				link(r, vy);
			}else{
				unlink(r, vx);
				link(r, vy);
			}
		}		
	}


	public void asignXToNull(String x){
		Root lx = getRoot(x);
		Vertex vx = getVertex(lx);
		
		if(vx != null){
			unlink(lx, vx);
		}		
	}	


	public void asignXToNew(String x){		
		Root lx = getRoot(x);
		Vertex vx = getVertex(lx);
		
		if(vx != null){		
			unlink(lx, vx);
		}		
		
		// If x is not a root of this heap, the new vertex is added but stays unbound.
		Vertex vz = new Vertex(uniqueCounter());
		add(vz);		
		link(lx, vz);				
	}


	public void asignXToXNextWithCounterXEquals1(String x){
		Root lx = getRoot(x);
		Vertex vx = getVertex(lx);

		if(vx !=null){
			Vertex vy = getSuccessor(vx);
			
			unlink(lx, vx);
			// If vx has no successor, x ends up unbound.
			link(lx, vy);
		}
	}

	public void asignXToXNextWithCounterXGreaterThan1(String x){
		Root lx = getRoot(x);
		Vertex vx = getVertex(lx);

		if(vx != null){
			// make the duplication of x
			Vertex v = new Vertex(uniqueCounter());
			// The new vertex must take vx's successor before that edge is removed below. The
			// result is vx -> v -> old successor, with x bound to v.
			add(v);
			link(v, getSuccessor(vx));
						
			// unlink xpr and the next of xpr
			unlink(vx, getSuccessor(vx));
			
			//link xpr --> v
			link(vx, v);
			
			//link lx --> v
			unlink(lx, vx);
			link(lx, v);
		}		
	}


	public void asignXToX(String x){
		// x = x doesn't make any change on the heap
		return;
	}

	public void asignXToYNextWithCounterYEquals1(String x, String y){
		Vertex vy = getVertex(getRoot(y));

		if(vy != null){
			Root lx = getRoot(x);
			Vertex ypr = getSuccessor(vy);
			// getVertex on an unbound root gives null, and unlink then does nothing.
			unlink(lx, getVertex(lx));
			link(lx, ypr);
		}
	}

	public void asignXToYNextWithCounterYGreaterThan1(String x, String y){
		Vertex vy = getVertex(getRoot(y));

		if(vy != null){
			Root lx = getRoot(x);

			// make the duplication of x
			Vertex v = new Vertex(uniqueCounter());
			// Same split as for x.next, applied to y's vertex. Here x is bound to the new middle
			// vertex.
			add(v);
			link(v, getSuccessor(vy));
			
			//unlink ypr ----> the  sucessor  of ypr
			unlink(vy, getSuccessor(vy));
			
			//link y ----> v
			link(vy, v);
			
			//link lx ----> v
			unlink(lx, getVertex(lx));
			link(lx, v);
		}		
	}
	
	public void asignXNextToY(String x, String y){
		Vertex vx = getVertex(getRoot(x));

		if(vx != null){
			Root ly = getRoot(y);
			unlink(vx, getSuccessor(vx));
			// If y is unbound, link receives null and x's next is left empty.
			link(vx, getVertex(ly));
		}			
	}

	public void asignXNextToNull(String x){
		Vertex vx = getVertex(getRoot(x));

		if(vx != null){
			unlink(vx, getSuccessor(vx));
		}
	}

	/**
	 * Uses the same five fields as equals. List order matters in both, and dangling marks are
	 * ignored.
	 */
	public int hashCode(){
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((counters == null) ? 0 : counters.hashCode());		
		result = PRIME * result + ((rootBindings == null) ? 0 : rootBindings.hashCode());
		result = PRIME * result + ((roots == null) ? 0 : roots.hashCode());
		result = PRIME * result + ((vertices == null) ? 0 : vertices.hashCode());
		result = PRIME * result + ((verticesSuccessor == null) ? 0 : verticesSuccessor.hashCode());
		return result;
	}

	/**
	 * 
	 * @return true if o is equal to this
	 */
	public boolean equals(Object obj){
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final Heap other = (Heap) obj;
		if (counters == null) {
			if (other.counters != null)
				return false;
		} else if (!counters.equals(other.counters))
			return false;		
		if (rootBindings == null) {
			if (other.rootBindings != null)
				return false;
		} else if (!rootBindings.equals(other.rootBindings))
			return false;
		if (roots == null) {
			if (other.roots != null)
				return false;
		} else if (!roots.equals(other.roots))
			return false;
		if (vertices == null) {
			if (other.vertices != null)
				return false;
		} else if (!vertices.equals(other.vertices))
			return false;
		if (verticesSuccessor == null) {
			if (other.verticesSuccessor != null)
				return false;
		} else if (!verticesSuccessor.equals(other.verticesSuccessor))
			return false;
		return true;
	}

	/**
	 * 
	 * @return the lists of the map and the list vertices of the heap
	 */
	public String toString(){
		String result = new String("\n\nHeap : \n Vertices : \n");

		for (Iterator iter = vertices.iterator(); iter.hasNext();) {
			Vertex v = (Vertex) iter.next();
			Vertex vz =getSuccessor(v);
			// Successors are printed by file id.
			result+=(v.toString()+" -> "+((vz == null) ? "null" : ""+vz.fileid())+"\n");
		}

		result+=(" Roots : \n");

		for (Iterator iter = roots.iterator(); iter.hasNext();) {
			Root r = (Root) iter.next();
			result+=(r.toString()+" ");			
		}

		result+="\n";
		result+=(" rootBindings : \n");

		for (Iterator iter = rootBindings.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entree = (Map.Entry) iter.next();
			result+=(((Root)entree.getKey()).name()+" --> "+((Vertex)entree.getValue()).fileid()+"\n");
		}	
		
		return result+"\n\n";
	}

	/**
	 * 
	 * @param v: a file id
	 * @return a vertex of this heap which has the file id v or null if such a vertex does not exist
	 */
	public Vertex findFileId(int v){
		// Returns the first vertex with that file id.
		for (Iterator iter = vertices.iterator(); iter.hasNext();) {
			Vertex element = (Vertex) iter.next();
			if(element.fileid() == v){
				return element;
			}
		}
		return null;		
	}

	/**
	 * 
	 * @return a unique counter which is not already been used as a counter for any vertex in the heap 
	 */
	public String uniqueCounter(){
		// Returns the lowest free "c" + i. For example, with c0, c1 and c3 in use, this gives c2.
		int i=0;
		String s="c";
		while(counters.contains(s+i)){
			i++;
		}
		return s+i;
	}

	/**
	 * Cartesian product in lh1-major order. For example, 2 and 3 heaps give 6 results.
	 */
	public static List fusionHeaps(List lh1,List lh2){
		List heaps=new LinkedList();
		for (Iterator iterator = lh1.iterator(); iterator.hasNext();) {
			Heap heap1=(Heap) iterator.next();
			for (Iterator iter = lh2.iterator(); iter.hasNext();) {
				Heap heap2=(Heap) iter.next();				
					heaps.add(fusion(heap1,heap2));
			}
		}
		return heaps;
	}

	public static Heap fusion(Heap h1,Heap h2){
		Heap res=(Heap)h1.clone();
		Heap h2Clone=(Heap)h2.clone();
		
		for (Iterator iterator = h2Clone.vertices.iterator(); iterator.hasNext();) {
			Vertex v = (Vertex) iterator.next();
			// Counters are registered one at a time, so each uniqueCounter call skips the ones
			// handed out just before. For example, with c0 and c1 in use, h2's two vertices become
			// c2 and c3.
			v.setCounter(res.uniqueCounter());			
			res.counters.add(v.counter());
		}	
		
		// Roots present in both heaps are appended again rather than merged.
		res.roots.addAll(h2Clone.roots);
		res.vertices.addAll(h2Clone.vertices);
		// When a root is bound in both heaps, the binding from h2 wins.
		res.rootBindings.putAll(h2Clone.rootBindings);
		res.verticesSuccessor.putAll(h2Clone.verticesSuccessor);
		return res;
	}

	public MultiMap isEmbeddedIn(Heap heap){
		// Works on a copy. Location roots that the other heap lacks are dropped, then the copy is
		// normalized and compared. Returns null if the result is not equivalent.
		Heap Hcopy = (Heap) clone();
		
		List hRoots = heap.getLocationRoots();		
		for (Iterator iter = Hcopy.getLocationRoots().iterator(); iter.hasNext();) {
			Root r = (Root) iter.next();
			if(!hRoots.contains(r)){
				Hcopy.remove(r);
			}			
		}	
		
		MultiMap mmTemp = Hcopy.muNormalize();
		MultiMap mm = new MultiMap();
		
		Map substitution = Hcopy.isEquivalentTo(heap);
		if(substitution == null){
			return null;
		}else{
			for (Iterator iter = substitution.keySet().iterator(); iter.hasNext();) {
				Vertex v = (Vertex) iter.next();
				Vertex vsub = (Vertex) substitution.get(v);
				
				mm.put(vsub.counter(), (List)mmTemp.get(v.counter()));
			}			
			return mm;
		}				
	}

	public MultiMap muNormalize(){
		boolean deleted = false;
		MultiMap mm = new MultiMap();
		// Every counter starts out mapped to itself. Merges then move a removed vertex's counter
		// under its surviving predecessor.
		for (Iterator iter = vertices.iterator(); iter.hasNext();) {
			Vertex v = (Vertex) iter.next();
			mm.put(v.counter(), v.counter());
		}

		for (Iterator iter = vertices.iterator(); iter.hasNext();) {
			Vertex v = (Vertex) iter.next();
			if(!isRooted(v)){
				int nbPred=0;
				Vertex vconserve = null;
				
				for (Iterator iterator = vertices.iterator(); iterator.hasNext();) {
					Vertex pred = (Vertex) iterator.next();
					
					//if the vertex has a predecessor
					if(v.equals(getSuccessor(pred))){
						nbPred++;
						if(vconserve==null){
							vconserve=pred;
						}
					}
				}
				if(nbPred<2){
					if(vconserve!=null){	
						// the names already merged into v move with it
						mm.put(vconserve.counter(), mm.remove(v.counter()));
						mm.put(vconserve.counter(), vconserve.counter());
						
						Vertex vz=getSuccessor(v);
						unlink(vconserve,v);
						link(vconserve,vz);
					}
					deleted=true;
				}
			}
			
			if(deleted){
				deleted=false;
				counters.remove(v.counter());
				verticesSuccessor.remove(v);
				iter.remove();
			}
		}
		return mm;
	}


	/**
	 * Compose the two Heaps h1,h2
	 * @param h1,h2
	 * @return the composition of the two Heaps h1,h2 if exists or null
	 */	
	public static Heap compose(Heap h1, Heap h2,Map map,List sommetsCommuns){
		Heap reponse=(Heap)h1.clone();		
		Heap h2Clone=(Heap)h2.clone();
		Map mapCommuns = new HashMap();

		Vertex vreponse;
		Vertex suc;

		//for each root of h2
		for (Iterator iter = h2Clone.roots.iterator(); iter.hasNext();) {
			Root r = (Root) iter.next();	

			// if r is not linked
			if(!reponse.roots.contains(r)){	
				//vreponse is the resulting vertex after mapping the vertex v
				Vertex v = h2Clone.getVertex(r);				
				if(v == null){
					reponse.add(r);
				}else{
					// if r is not linked and v has only one root
					List loc = h2Clone.getRoots(v);
					if(loc.size() == 1){
						//copy the vertex v (having only a root) in the result heap						

						vreponse = new Vertex(v);

						vreponse.setCounter(reponse.uniqueCounter());

						//mapping v with a new vertexr vreponse in the reuslt
						map.put(v.counter(), vreponse.counter());
						mapCommuns.put(v, vreponse);

						// ajout le sommet vreponse
						reponse.add(r);
						reponse.add(vreponse);
						reponse.link(r, vreponse);						
						continue;
						
					}else{
						// if r is not linked and v has more than one root																
						Vertex vcommun = null;
						// vcommun stays null when no root of v needs a match, and v is then copied
						// as a fresh vertex.
						for (Iterator itercpy = loc.iterator(); itercpy.hasNext();) {
							Root rpar = (Root) itercpy.next();

							if(reponse.roots.contains(rpar)){
								Vertex tmp = reponse.getVertex(rpar);																
								if(vcommun == null){
									vcommun = tmp;
								}else{
									if(!vcommun.equals(tmp)){
										return null;
									}		
								}
							}
						}
					
						if(vcommun == null){
							// if all roots of v are not linked

							vreponse = new Vertex(v);
							vreponse.setCounter(reponse.uniqueCounter());
							
							map.put(v.counter(), vreponse.counter());
							mapCommuns.put(v, vreponse);

							reponse.add(vreponse);

							for (Iterator itercpy = loc.iterator(); itercpy.hasNext();) {
								Root rpar = (Root) itercpy.next();
								if(!reponse.roots.contains(rpar)){
									reponse.add(rpar);
									reponse.link(rpar, vreponse);
								}else{
									reponse.link(rpar, vreponse);
								}								
							}	
							continue;	
						}else{								
							// Reusing vcommun would need two successors, and a vertex can hold only
							// one.
							if(reponse.getSuccessor(vcommun) != null && h2Clone.getSuccessor(v) != null){
								return null;
							}else{
								//							vreponse j'ai un vertex qui possede v!!									
								mapCommuns.put(v, vcommun);
								map.put(v.counter(), vcommun.counter());	
								sommetsCommuns.add(vcommun.counter());
								for (Iterator itercpy = loc.iterator(); itercpy.hasNext();) {
									Root rpar = (Root) itercpy.next();
									if(!reponse.roots.contains(rpar)){
										reponse.add(rpar);	
										reponse.link(rpar, vcommun);
									}else{
										reponse.link(rpar, vcommun);
									}								
								}	
								continue;
							}									
						}								
					}
				}	
			}else{
				// if r is linked in the result heap
				//vreponse is the resulting vertex after mapping the vertex v
				Vertex v = h2Clone.getVertex(r);				
				if(v != null){
					// if r is already in the result heap and v has only one root
					List loc = h2Clone.getRoots(v);
					if(loc.size() == 1){
						if(reponse.getVertex(r) != null){
								if(reponse.getSuccessor(reponse.getVertex(r)) != null && h2Clone.getSuccessor(v) != null){
									return null;
								}

							mapCommuns.put(v, reponse.getVertex(r));
							map.put(v.counter(), reponse.getVertex(r).counter());	
							sommetsCommuns.add(reponse.getVertex(r).counter());
							continue;
						}else{
							//copy the vertex v (having only one root linked) in the result heap

							vreponse = new Vertex(v);					
							vreponse.setCounter(reponse.uniqueCounter());
							
							mapCommuns.put(v, vreponse);
							map.put(v.counter(), vreponse.counter());

							reponse.add(vreponse);
							reponse.link(r, vreponse);
							continue;

						}								
					}else{
						// if r is already in the result heap and v has more than one root																
						Vertex vcommun = null;
						for (Iterator itercpy = loc.iterator(); itercpy.hasNext();) {
							Root rpar = (Root) itercpy.next();

							if(reponse.roots.contains(rpar)){
								Vertex tmp = reponse.getVertex(rpar);																
								if(vcommun == null){
									vcommun = tmp;
								}else{
									if(!vcommun.equals(tmp)){
										return null;
									}		
								}
							}
						}
						if(vcommun == null){
							// if all roots of v are not linked
							vreponse = new Vertex(v);
							vreponse.setCounter(reponse.uniqueCounter());
							reponse.add(vreponse);
							
							mapCommuns.put(v, vreponse);
							map.put(v.counter(), vreponse.counter());
							for (Iterator itercpy = loc.iterator(); itercpy.hasNext();) {
								Root rpar = (Root) itercpy.next();
								if(!reponse.roots.contains(rpar)){
									reponse.add(rpar);
									reponse.link(rpar, vreponse);
								}else{
									reponse.link(rpar, vreponse);
								}								
							}	
							continue;	
						}else{											
							if(reponse.getSuccessor(vcommun) != null && h2Clone.getSuccessor(v) != null){
								return null;
							}else{
							mapCommuns.put(v, vcommun);
							map.put(v.counter(), vcommun.counter());	
							sommetsCommuns.add(vcommun.counter());
							for (Iterator itercpy = loc.iterator(); itercpy.hasNext();) {
								Root rpar = (Root) itercpy.next();
								if(!reponse.roots.contains(rpar)){
									reponse.add(rpar);
									reponse.link(rpar, vcommun);
								}else{
									reponse.link(rpar, vcommun);
								}								
							}	
							continue;	
						}}						
					}
				}
			}
		}	

		List sommets = new LinkedList();

		sommets.addAll(h2Clone.vertices);		
		// Worklist pass. A vertex not yet mapped is copied but stays at the front, so the next
		// round handles it again through the else branch. A mapped vertex whose successor is not
		// yet mapped is moved to the back. Successors are always in h2's vertex list, so every
		// vertex is mapped at some point and the loop ends.
		while(!sommets.isEmpty()){
			Vertex v = (Vertex) sommets.get(0);

			if(!mapCommuns.containsKey(v)){
				//vreponse is the resulting vertex after mapping the vertex v					
				vreponse = new Vertex(v);
				vreponse.setCounter(reponse.uniqueCounter());
				reponse.add(vreponse);

				mapCommuns.put(v, vreponse);
				map.put(v.counter(), vreponse.counter());
			}else{
				suc = h2Clone.getSuccessor(v);

				if(suc != null){
					if(mapCommuns.containsKey(suc)){
						reponse.link((Vertex)mapCommuns.get(v), (Vertex)mapCommuns.get(suc));
					}else{
						sommets.add(v);
					}	
				}
				sommets.remove(0);
			}	
		}
		return reponse;
	}
	
	// returns the mapping from the vertices of this heap to those of obj, or null if the heaps are not equivalent
	public Map isEquivalentTo(Object obj){
		if(!(obj instanceof Heap)){
			return null;
		}
		
		Heap H2 = (Heap) obj;
		
		if(H2.getNbVertices() != this.getNbVertices()){
			return null;			
		}
		
		// Both heaps must hold the same set of roots, compared in both directions and ignoring
		// order.
		if(!H2.roots.containsAll(roots) || !roots.containsAll(H2.roots)){
			return null;					
		}
		
			Map mapping = new HashMap();
			for (Iterator iter = vertices.iterator(); iter.hasNext();) {
				Vertex v = (Vertex)iter.next();
				mapping.put(v, null);
			}
			List visited = new LinkedList();
			
			for (Iterator iter = roots.iterator(); iter.hasNext();) {
				Root r = (Root)iter.next();
								
				Vertex v = getVertex(r);
				
				if(v == null){
					if(H2.getVertex(r) == null){
						continue;
					}else{
						return null;
					}
				}
				
				Vertex v2 = H2.getVertex(r);
				if(v2 == null){
					return null;					
				}
				
				List locv = getRoots(v);
				List locv2 = H2.getRoots(v2);
				
				// Two vertices correspond only if exactly the same roots point at each of them.
				if(locv.containsAll(locv2) && locv2.containsAll(locv)){
					mapping.put(v, v2);
					if(!(visited.contains(v))){
						visited.add(v);
					}
				}else{
					return null;									
				}										
			}
			
			ListIterator iter = visited.listIterator(visited.size());
			while(iter.hasPrevious()) {
				Vertex vcur = (Vertex)iter.previous();
				Vertex vsuc = getSuccessor(vcur);
				Vertex vcorrespond = (Vertex)mapping.get(vcur);
				if(vcorrespond == null){			
					// Every vertex enters visited only after its mapping is set, so reaching this
					// line means that invariant was broken.
					throw new RuntimeException("At heap.isEquivalentTo : Missing vertex impossible");
				}else{
					Vertex vcorrespondsuc = H2.getSuccessor(vcorrespond);
					
					if(vsuc == null){
						if(vcorrespondsuc != null){
							return null;
						}else{
							iter.remove();
						}
					}else{
						if(vcorrespondsuc == null){
							return null;
						}else{
							// A target already used by the mapping may only be the image of vsuc
							// itself. This keeps the mapping one-to-one.
							if(mapping.containsValue(vcorrespondsuc)){
								if(mapping.get(vsuc)!=null && mapping.get(vsuc).equals(vcorrespondsuc)){
									iter.remove();
								}else{
									return null;
								}
							}else{
								if(mapping.get(vsuc)==null){
									mapping.put(vsuc, vcorrespondsuc);	
									iter.remove();
									if(!(visited.contains(vsuc))){
										// ListIterator.add inserts at the cursor, so the next
										// previous() returns vsuc. Each successor chain is
										// therefore followed to its end before the next root
										// vertex is processed.
										iter.add(vsuc);
									}
								}else{
									if(mapping.get(vsuc).equals(vcorrespondsuc)){
										iter.remove();
										if(!(visited.contains(vsuc))){
											iter.add(vsuc);
										}
									}else{
										return null;
									}
								}
							}
						}
					}					
				}																								
			}						
			// A vertex that is unreachable from any root never gets an image, so the heaps are
			// treated as not equivalent.
			if(mapping.containsValue(null)){
				return null;
			}else{
				return mapping;
			}	
	}
	/**
	 * 
	 * @return a copy of this; any modification in the copy will not affect this
	 */
	public Object clone(){
		// Vertices are deep-copied but roots are shared. Counters are copied directly because the
		// vertices are appended without add(), which would otherwise register them. The copy
		// starts with no dangling vertices.
		Heap copie = new Heap();
		
		copie.counters.addAll(counters);
		copie.roots.addAll(roots);
		
		for (Iterator iter = vertices.iterator(); iter.hasNext();) {
			Vertex element = (Vertex) iter.next();
			copie.vertices.add(new Vertex(element));			
		}
		
		for (Iterator iter = copie.vertices.iterator(); iter.hasNext();) {
			Vertex v = (Vertex) iter.next();
			// Finds the original that equals the copy. The copy's successor is then looked up
			// among the copies the same way. link does nothing when there is no successor.
			Vertex orig = getVertex(v);				
			if(orig != null){
				copie.link(v, copie.getVertex(getSuccessor(orig)));					
			}else{
				throw new RuntimeException("At Heap.Clone : Missing vertex impossible !");
			}				
		}
		
		for (Iterator iter = copie.roots.iterator(); iter.hasNext();) {
			Root l = (Root) iter.next();
			Vertex v = getVertex(l);
			if(v != null){
				// Bindings are rebuilt by file id, so this assumes file ids are unique within the
				// heap.
				copie.link(l,copie.findFileId(v.fileid()));	
			}
		}	
		return copie;
	}

}
