/*
 * Writes an automaton as an ARMC clause file: open creates base.armc, write prints header
 * directives, start and error facts, a counter name table and one r fact per transition, and close
 * flushes and closes the writer. Counters appear upper-cased, bare for the source state and with a
 * 1 suffix for the target state. Guards and actions are rendered by calling their out method with
 * this writer. The normal flag, flipped by switchNot, inverts comparisons and swaps conjunction
 * with disjunction, so negated expressions need no negation symbol.
 */
package output;

import automaton.Automaton;
import automaton.Transition;

import code.CodeNode;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import util.ast.ASTExpression;

public class ArmcFile implements FileOutput {

    private PrintWriter file;

    private String name;

    /**
     * When true, constraints print as written; when false, each operator prints as its negation,
     * e.g. x >= y comes out as x < y and the conjunction " , " becomes " | ".
     */
    private boolean normal = true;

    /**
     * Argument text for the pre-state (data) and post-state (data1) counter tuples; write sets
     * them before printing and Writetransition reads them, so they must be filled before any
     * transition is printed.
     */
    private String data, data1;

    public ArmcFile() {

        file = null;

        name = null;

    }

    public String add() {
        return " + ";
    }

    public String and() {
        if (normal)
            return " , ";
        else
            return " | ";
    }


    public String asgn() {
        // The leading 1 matches the suffix secondData gives post-transition counters, so a target
        // X written just before this reads as X1 = ...
        return "1 = ";
    }

    public void close() {
        file.flush();
        file.close();
    }


    public String eq() {
        // =\= is Prolog's arithmetic inequality, used when printing a negated equality.
        if (normal)
            return " = ";
        else
            return " =\\= ";
    }


    public String ge() {
        if (normal)
            return " >= ";
        else
            return " < ";
    }


    public String gt() {
        if (normal)
            return " > ";
        else
            return " <= ";
    }

    public String le() {
        if (normal)
            return " <= ";
        else
            return " > ";
    }

    public String lt() {
        if (normal)
            return " < ";
        else
            return " >= ";
    }

    public String mult() {
        return " * ";
    }

    public String not() {
        return "";
    }


    public void open(String name) throws FileNotFoundException {
        this.name = name;

        file = new PrintWriter(new FileOutputStream(name + ".armc"));
    }

    public String filename() {
        return name + ".armc";
    }

    public String or() {
        if (normal)
            return " | ";
        else
            return " , ";
    }

    public String slist() {
        return " , ";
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

    public void write(Automaton aut) {
        // Computed once per automaton; with counters [x, y], data is data(X,Y) and data1 is
        // data(X1,Y1).
        data = firstData(aut);
        data1 = secondData(aut);

        file.println(":- multifile r/5, implicit_updates/0, var2names/2, preds/2, cube_size/1, start/1, refinement/1, error/1.");
        file.println("refinement(inter).\ncube_size(1).\nimplicit_updates.\n");

        file.println("start(pc(h_" + aut.getFirst().getId() + ")).");

        file.println("error(pc(h_error)).");

        boolean first = true;
        file.print("var2names(p(_," + data + "),[");
        // Each counter is paired with its quoted upper-case name, e.g. (X,'X'),(Y,'Y'); the first
        // flag keeps a comma out of the first entry.
        for (String s : (List<String>) aut.getCounters()) {
            s = s.toUpperCase();
            if (first) {
                file.print("(" + s + ",'" + s + "')");
                first = false;
            } else
                file.print(",(" + s + ",'" + s + "')");
        }
        file.println("]).");
        file.println("preds(p(_," + data + "),[]).");

        // r numbers transitions from 0 in iteration order and becomes the last argument of each r
        // fact.
        int r = 0;
        for (Iterator i = aut.getTransitions().iterator(); i.hasNext();) {
            file.print("r(");
            Writetransition((Transition) i.next(), r);
            file.println(").");
            r += 1;
        }
    }



    private void Writetransition(Transition t, int r) {
        file.print("p(");
        // Every error state maps to the single location h_error, matching the error fact in write;
        // other states use h_ plus the state id.
        if (t.getSinitial().isError())
            file.print("pc(h_error)," + data + "),");
        else
            file.print("pc(h_" + t.getSinitial().getId() + ")," + data + "),");
        file.print("p(");
        if (t.getSfinal().isError())
            file.print("pc(h_error)," + data1 + "),");
        else
            file.print("pc(h_" + t.getSfinal().getId() + ")," + data1 + "),");
        // A null guard or null action list prints as [ ], a list holding only a space.
        file.print("[" + writeGuard(t.getIntGuard()) + "],");
        file.print("[" + writeActions(t.getActions()) + "],");
        file.print(r);
    }

    private String writeGuard(ASTExpression g) {
        if (g == null)
            return " ";
        else
            return g.out(this);
    }

    private String writeActions(CodeNode action) {
        if (action == null)
            return " ";
        else
            return action.out(this);
    }


    // counters after the transition, each suffixed with "1"
    private String secondData(Automaton automaton) {
        String d = "data(";
        boolean first = true;
        for (Iterator i = automaton.getCounters().iterator(); i.hasNext();) {
            if (first) {
                first = false;
                d = d + ((String) i.next()).toUpperCase() + "1";
            } else {
                d = d + "," + ((String) i.next()).toUpperCase() + "1";
            }
        }
        return (d + ")");
    }

    private String firstData(Automaton automaton) {
        String d = "data(";
        boolean first = true;
        for (Iterator i = automaton.getCounters().iterator(); i.hasNext();) {
            if (first) {
                first = false;
                d = d + ((String) i.next()).toUpperCase();
            } else {
                d = d + "," + ((String) i.next()).toUpperCase();
            }
        }
        return (d + ")");
    }


    public String leftP() {
        return " ( ";
    }


    public String rightP() {
        return " ) ";
    }


    public String id(String id) {
        return id.toUpperCase();
    }

    public boolean supportSwitch() {
        return true;
    }

    public boolean[] ComputationOptionsNeeded() {
        return new boolean[] {
            false, true
        }; // graph, counters
    }

    public String exists(String id) {
        return "";
    }

    public String forall(String id) {
        return "";
    }

    public String False() {
        return null;
    }

    public String True() {
        return null;
    }
}
