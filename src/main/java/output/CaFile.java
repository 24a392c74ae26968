/*
 * Writes an automaton as a text block in a .ca file: a header with the name given to open, the
 * initial state, a final set, then one labelled line per transition giving source, target and
 * braces holding guard and actions. Unlike ArmcFile and DotFile it prints negation with a ! prefix
 * and has no operator-flipping mode, so switchNot does nothing and supportSwitch reports false.
 */
package output;

import automaton.Automaton;
import automaton.State;
import automaton.Transition;

import code.CodeNode;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Iterator;

import util.ast.ASTExpression;

public class CaFile implements FileOutput {

    private PrintWriter file;

    private String name;

    public CaFile() {

        file = null;

        name = null;

    }

    public String add() {
        return " + ";
    }

    public String and() {
        return ", ";
    }


    public String asgn() {
        // The prime marks the post-transition value, so a target x written just before this reads
        // as x' = ...
        return "' = ";
    }

    public void close() {
        file.flush();
        file.close();
    }


    public String eq() {
        return " = ";
    }


    public String ge() {
        return " >= ";
    }


    public String gt() {
        return " > ";
    }

    public String le() {
        return " <= ";
    }

    public String lt() {
        return " < ";
    }

    public String mult() {
        return " * ";
    }

    public String not() {
        return " ! ";
    }

    public void open(String name) throws FileNotFoundException {
        this.name = name;

        // Unlike DotFile, the full path stays in name, so the header line repeats the whole base
        // passed to open.
        file = new PrintWriter(new FileOutputStream(name + ".ca"));
    }

    public String filename() {
        return name + ".ca";
    }

    public String or() {
        return " || ";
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


    public void write(Automaton aut) {

        int r = 0;

        file.println("automaton " + name + " {");

        file.println("initial {h_" + aut.getFirst().getId() + "}");

        file.print("final {");
        // Each final state is followed by a comma and h_error always closes the set, so the list
        // stays well formed even with no final states, e.g. final {h_2, h_5, h_error}.
        for (Iterator j = aut.getFinalStates().iterator(); j.hasNext();) {
            file.print("h_" + ((State) j.next()).getId() + ", ");
        }
        file.println("h_error}");


        for (Iterator i = aut.getTransitions().iterator(); i.hasNext();) {
            // Labels run t_0, t_1, and so on in iteration order.
            file.print("t_" + (r++) + ": ");
            writeTransition((Transition) i.next());
            file.println();
        }

        file.println("}");

    }

    private void writeTransition(Transition t) {
        // Every error state prints under the one name h_error.
        if (t.getSinitial().isError())
            file.print("h_error");
        else
            file.print("h_" + t.getSinitial().getId());
        file.print(" -> ");
        if (t.getSfinal().isError())
            file.print("h_error");
        else
            file.print("h_" + t.getSfinal().getId() + "");
        String g = writeGuard(t.getIntGuard());
        String a = writeActions(t.getActions());
        String separator = "";
        // A null guard or null action yields the empty literal from writeGuard or writeActions,
        // which leaves the comma out; e.g. guard x > 0 with no actions prints {x > 0}.
        if (g != "" && a != "")
            separator = ", ";
        file.print(" {" + g + separator + a + "}");
    }

    private String writeGuard(ASTExpression g) {
        if (g != null)
            return g.out(this);
        else
            return "";
    }

    private String writeActions(CodeNode action) {
        if (action != null)
            return action.out(this);
        else
            return "";
    }

    public boolean pointerGuards() {
        return true;
    }

    public void switchNot() {

    }

    public String leftP() {
        return " ( ";
    }


    public String rightP() {
        return " ) ";
    }



    public boolean supportSwitch() {
        return false;
    }

    public boolean[] ComputationOptionsNeeded() {
        // Only the graph option is requested, not counters.
        return new boolean[] {
            true, false
        }; // graph, counters
    }

    public String False() {
        return " false ";
    }

    public String True() {
        return " true ";
    }

    public String exists(String id) {
        return " exists " + id + ".";
    }

    public String forall(String id) {
        return " forall " + id + ".";
    }

    public String id(String id) {
        return id;
    }
}
