package main;

/**
 * Start of the program: reads the options, computes the automata and writes them.
 */
public class Main {

	public static OptionHelper options;

	public static void main(String[] args) {
		options = new OptionHelper();
		options.ParseOptions(args);
		options.Compute();
		options.Display();
	}
}
