/*
 * Contract for an output backend. open, write and close manage the target file, and the token
 * methods let syntax nodes render operators, brackets, identifiers and quantifiers in the
 * backend's own syntax.
 */
package output;

import automaton.Automaton;

import java.io.FileNotFoundException;

public interface FileOutput {

	void open(String fileName) throws FileNotFoundException;

	void close();

	String filename();

	void write(Automaton automaton);

	String add();

	String and();

	String asgn();

	String eq();

	String ge();

	String gt();

	String le();

	String lt();

	String mult();

	String not();

	String or();

	String slist();

	String sub();

	String Null();

	String New();

	String leftP();

	String rightP();

	String id(String name);

	String exists(String name);

	String forall(String name);

	String True();

	String False();

	boolean[] ComputationOptionsNeeded();

	boolean supportSwitch();

	void switchNot();

}
