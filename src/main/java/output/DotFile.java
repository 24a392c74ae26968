/*
 * Writes an automaton as a Graphviz digraph in a .dot file, with each state as a dashed cluster
 * holding its heap graph. write prints all state clusters first, then one edge per transition,
 * anchored on the first heap vertex of each cluster and clipped to cluster borders through ltail
 * and lhead, which compound=true enables. Error and memory-leak states become ERROR and MEMLEAK
 * clusters. As in ArmcFile, switchNot flips normal, inverting comparisons and swapping and with
 * or, true with false and exists with forall.
 */
package output;

import automaton.Automaton;
import automaton.State;
import automaton.Transition;

import code.CodeNode;

import heap.Heap;
import heap.Root;
import heap.Vertex;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.List;

import util.ast.ASTExpression;

public class DotFile implements FileOutput {

	private PrintWriter file;
	/**
	 * Graph name without any directory part; filename keeps the full path as given to open.
	 */
	private String name;
	private String filename;
	
	private boolean normal = true;
	
	public DotFile()
	{
	    
	    file = null;
	    name = null;
	    filename = null;
	}
	
	public void close() {
	    file.flush();
        file.close();
	}

	public void open(String n) throws FileNotFoundException {
	    name = n;
	    //remove path
	    int i=name.lastIndexOf('/');
	    if(i!=-1)
	        name = name.substring(i+1);
	    file = new PrintWriter(new FileOutputStream(n+".dot"));
	    filename = n+".dot";
	}

	public String filename() {
		return filename;
	}

	public void write(Automaton aut) {
		file.println("digraph "+ name+" {");
		
		autStyle();
		
		for(State s: (List<State>) aut.getStates())
		{
		    // Every error state uses the cluster name clusterERROR and the node ERROR, which the
		    // transition edges below point at.
		    if(s.isError())
		    {
		    	file.println("\t subgraph clusterERROR {");
		    	file.println("\t style=dashed;");
		    	heapStyle();
		    	file.println(" ERROR ");
		        file.println(" }");
		    }
		    else if(s.isMemLeak())
		    {
		    	file.println("\t subgraph clusterMEMLEAK {");
		    	file.println("\t style=dashed;");
		    	heapStyle();
		    	file.println(" MEMLEAK ");
		        file.println(" }");
		    }
		    else
		    {
		    	Heap h = s.getHeap();
		    	// Clusters are named cluster plus the state id, the name that ltail and lhead
		    	// refer to; final states get a red border and the initial state a blue one,
		    	// printed after the red.
		    	file.println("\t subgraph cluster"+s.getId()+" {");
		    	file.println("\t style=dashed;");
		    	if(s.isFinal())
		    	    file.println("\t color=red;");
		    	if(aut.getFirst().equals(s))
		    	    file.println("\t color=blue;");
		    	heapStyle();
		    	heapWrite(h,s.getId());
		    	file.println(" }");
		    }		    
		}
		
		int begin,end;
        for(Transition tran : (List<Transition>) aut.getTransitions())
        {
            begin = tran.getSinitial().getId();
            end = tran.getSfinal().getId();
            //self loop
            if(begin == end)
            {
                int first;
                // With an empty heap the anchor is vertex 0, matching the Void node h_n_0 that
                // heapWrite prints for such a state.
                if(tran.getSinitial().getHeap().getVertices().size()!=0)
                    first = ((Vertex) tran.getSinitial().getHeap().getVertices().get(0)).getId();
                else
                    first = 0;
                file.println(" h_"+begin+"_"+first+" -> h_"+end+"_"+first+" [label=\""+guardWrite(tran.getIntGuard())+ " "+guardWrite(tran.getPointerGuard()) +" "+actionWrite(tran.getActions())+"\",minlen=1.5] ;");
                continue;
            }
            // Transitions touching an error or memory-leak state go to or from ERROR or MEMLEAK
            // and are labelled with the transition message instead of the actions; error takes
            // precedence when both kinds are involved.
            if(tran.getSinitial().isError() || tran.getSfinal().isError() || tran.getSinitial().isMemLeak() || tran.getSfinal().isMemLeak())
            {
                if(!(tran.getSinitial().isError() || tran.getSfinal().isError()))
                {
                    if(tran.getSinitial().isMemLeak())
                    {
                        int first;
                        if(tran.getSfinal().getHeap().getVertices().size()!=0)
                            first = ((Vertex) tran.getSfinal().getHeap().getVertices().get(0)).getId();
                        else
                            first = 0;
                        file.println(" MEMLEAK -> h_"+end+"_"+first+" [ltail=clusterMEMLEAK ,lhead=cluster"+end+",label=\""+guardWrite(tran.getIntGuard())+ " "+guardWrite(tran.getPointerGuard())+" "+tran.getMessage()+"\" ,minlen=1.5] ;");
                    }
                    else
                    {
                        int first;
                        if(tran.getSinitial().getHeap().getVertices().size()!=0)
                            first = ((Vertex) tran.getSinitial().getHeap().getVertices().get(0)).getId();
                        else
                            first = 0;
                        file.println("h_"+begin+"_"+first+" -> MEMLEAK  [ltail=cluster"+begin+" ,lhead=clusterMEMLEAK ,label=\""+guardWrite(tran.getIntGuard())+ " "+guardWrite(tran.getPointerGuard())+" "+tran.getMessage()+"\",minlen=1.5] ;");
                    }
                }
                else if(tran.getSinitial().isError())
                {
                    int first;
                    if(tran.getSfinal().getHeap().getVertices().size()!=0)
                        first = ((Vertex) tran.getSfinal().getHeap().getVertices().get(0)).getId();
                    else
                        first = 0;
                    file.println(" ERROR -> h_"+end+"_"+first+" [ltail=clusterERROR ,lhead=cluster"+end+",label=\""+guardWrite(tran.getIntGuard())+ " "+guardWrite(tran.getPointerGuard())+" "+tran.getMessage()+"\" ,minlen=1.5] ;");
                }
                else
                {
                    int first;
                    if(tran.getSinitial().getHeap().getVertices().size()!=0)
                        first = ((Vertex) tran.getSinitial().getHeap().getVertices().get(0)).getId();
                    else
                        first = 0;
                    file.println("h_"+begin+"_"+first+" -> ERROR  [ltail=cluster"+begin+" ,lhead=clusterERROR ,label=\""+guardWrite(tran.getIntGuard())+ " "+guardWrite(tran.getPointerGuard())+" "+tran.getMessage()+"\",minlen=1.5] ;");
                }              
            }
            else
            {
                int first;
                if(tran.getSinitial().getHeap().getVertices().size()!=0)
                    first = ((Vertex) tran.getSinitial().getHeap().getVertices().get(0)).getId();
                else
                    first = 0;
                int second;
                if(tran.getSfinal().getHeap().getVertices().size()!=0)
                    second = ((Vertex) tran.getSfinal().getHeap().getVertices().get(0)).getId();
                else
                    second = 0;
                // Each end uses the first vertex of its own heap; e.g. a move from state 2 with
                // first vertex 7 to state 5 with an empty heap prints h_2_7 -> h_5_0.
                file.println(" h_"+begin+"_"+first+" -> h_"+end+"_"+second+" [ltail=cluster"+begin+" ,lhead=cluster"+end+" ,label=\""+guardWrite(tran.getIntGuard())+ " "+guardWrite(tran.getPointerGuard()) +" "+actionWrite(tran.getActions())+"\",minlen=1.5] ;");
            }
        }
		file.println("}");
		file.flush();
	}
	
	private void heapStyle(){
	    file.println("node [shape=box,regular=true];");
	}
	
	/**
	 * Each vertex becomes node h_n_id, labelled with its root names and, after a line break, its
	 * counter; successor links follow inside the same cluster with minlen=0. i only counts
	 * vertices, to detect an empty heap.
	 */
	private void heapWrite(Heap h, int n) {
		int i=0;
		for(Vertex v : (List<Vertex>) h.getVertices())
		{
			file.print("h_"+n+"_"+v.getId()+" [label=\"");
			//roots
			for(Root r : (List<Root>) h.getRoots(v))
				file.print(r.name()+" ");
			file.println(" \\n "+v.counter()+"\"];");
			i++;
		}
		if(i==0)
		    file.println("h_"+n+"_"+i+" [label=\"Void\"];");
		//links
		for(Vertex v : (List<Vertex>) h.getVertices())
		{
			if((h.getSuccessor(v))!=null)
				file.println("h_"+n+"_"+v.getId()+" -> h_"+n+"_"+h.getSuccessor(v).getId()+" [minlen=0];");
		}
	}
	
	private void autStyle(){
		file.println("node [shape=box,regular=false];\n" +
		                "compound=true;");	
	}
	
	private String guardWrite(ASTExpression g)
	{
	    // Guards print in brackets followed by an escaped \n, so Graphviz starts a new label line;
	    // a null guard prints a single space.
	    if(g==null)
	        return " ";
	    else
	        return "["+g.out(this)+"]\\n";
	}
	
	private String actionWrite(CodeNode a)
	{
	    if(a==null)
            return " ";
        else
            return a.out(this);
	}
	
	public String add() {
		return " + ";
	}

	public String and() {
	    if(normal)
	        return " & ";
	    else
	        return " | ";
	}

	public String asgn() {
		return " := ";
	}

	public String eq() {
		if(normal)
		    return " = ";
		else
		    return " != ";
	}

	public String ge() {
	    if(normal)
		    return " >= ";
		else
		    return " < ";
	}

	public String gt() {
	    if(normal)
		    return " > ";
		else
		    return " <= ";
	}

	public String le() {
	    if(normal)
		    return " <= ";
		else
		    return " > ";
	}

	public String lt() {
	    if(normal)
		    return " < ";
		else
		    return " >= ";
	}

	public String mult() {
		return " * ";
	}

	public String not() {
	    // In negated mode no ! is printed; the inverted operators carry the negation instead.
	    if(normal)
		    return " ! ";
		else
		    return " ";
	}

	public String or() {
	    if(normal)
	        return " | ";
	    else
	        return " & ";
	}

	public String slist() {
		// Statements are separated by a semicolon and an escaped line break inside the edge label.
		return " ;\\n ";
	}

	public String sub() {
		return " - ";
	}

	public String Null() {
		return " null ";
	}



	public String New() {
		return " new ";
	}


	public void switchNot() {
	    normal = !normal;
	}


	public String True() {
	    if(normal)    
	        return " true ";
	    else
	        return " false ";
	}

	public String leftP() {
		return " ( ";
	}

	public String rightP() {
		return " ) ";
	}

	public String id(String i) {
		return i;
	}

	public boolean supportSwitch() {
		return true;
	}

	public boolean[] ComputationOptionsNeeded() {
		return new boolean[] {true,true};  //graph, counters
	}

	public String False() {
	    if(normal)
	        return " false ";
	    else
	        return "true ";
	}


  public String exists(String id) {
     // Under negation the quantifier is exchanged, exists printing as ForAll, to match the
     // inverted body.
     if(normal)   
        return "Exists " + id + " . ";
     else
         return "ForAll " + id + " . ";
  }


  public String forall(String id) {
     if(normal)
        return "ForAll " + id + " . ";
     else
         return "Exists " + id + " . ";

  }
}
