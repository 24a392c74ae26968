package heap.parser;

import heap.Heap;
import heap.Root;
import heap.Vertex;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Heap parser class: reads the initial heap, one line per vertex,
 * "number : roots -> successor ;" where the successor is a vertex number or null.
 */
public class HeapParser {

  public static final String version = "1.0";

  private static final Pattern LINE =
    Pattern.compile("\\s*(\\d+)\\s*:\\s*([A-Za-z_][A-Za-z0-9_]*(\\s*,?\\s*[A-Za-z_][A-Za-z0-9_]*)*)?\\s*->\\s*(\\d+|null)\\s*;\\s*");

  private BufferedReader reader;
  /** One entry per vertex line: its line, number, roots and successor (null for none) */
  private List lines = new LinkedList();
  private Heap heap;

  /**
   * Creates a HeapParser from a file.
   */
  public HeapParser(String fileName) throws FileNotFoundException {
    reader = new BufferedReader(new FileReader(fileName));
  }

  /**
   * Reads the file. A line out of the format quits the system with an error message.
   */
  public void parse() {
    try {
      String s;
      int n = 0;
      while ((s = reader.readLine()) != null) {
        n++;
        int comment = s.indexOf("//");
        if (comment >= 0) s = s.substring(0, comment);
        if (s.trim().length() == 0) continue;
        Matcher m = LINE.matcher(s);
        if (!m.matches())
          error("line " + n + " is not of the form \"number : roots -> number|null ;\" : " + s.trim());
        String[] roots = (m.group(2) == null) ? new String[0] : m.group(2).split("[\\s,]+");
        lines.add(new Object[]{new Integer(n), new Integer(m.group(1)), roots,
                               m.group(4).equals("null") ? null : new Integer(m.group(4))});
      }
      reader.close();
    } catch (IOException e) {
      error(e.getMessage());
    }
  }

  /**
   * Builds the heap from the lines read: the vertices, their roots and their next links.
   */
  public void computeMap() {
    heap = new Heap();
    Map vertices = new HashMap();
    for (Iterator it = lines.iterator(); it.hasNext();) {
      Object[] l = (Object[]) it.next();
      Vertex v = new Vertex("c" + l[1], ((Integer) l[1]).intValue());
      vertices.put(l[1], v);
      heap.add(v);
      String[] roots = (String[]) l[2];
      for (int i = 0; i < roots.length; i++)
        heap.link(new Root(roots[i]), v);
    }
    for (Iterator it = lines.iterator(); it.hasNext();) {
      Object[] l = (Object[]) it.next();
      if (l[3] == null) continue;
      if (!vertices.containsKey(l[3]))
        error("line " + l[0] + " links vertex " + l[1] + " to vertex " + l[3] + " that no line declares");
      heap.link((Vertex) vertices.get(l[1]), (Vertex) vertices.get(l[3]));
    }
  }

  public Heap getHeap() {
    return heap;
  }

  private void error(String message) {
    System.out.println("Heap Parser Version " + version + " : " + message);
    System.exit(1);
  }
}
