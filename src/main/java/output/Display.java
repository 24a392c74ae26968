/*
 * Holds the output writers chosen by letter, one fixed slot per format, and drives them for each
 * automaton. initialize creates the writers named in the choice string and merges what each needs
 * into one options array that getOptions returns. write then opens, fills and closes each loaded
 * writer in slot order, using the stored base name, optionally suffixed with an automaton number.
 */
package output;

import automaton.Automaton;

import java.io.FileNotFoundException;
import java.util.Arrays;

import main.Main;

import util.ast.ASTExpression;

/**
 * This class displays the results in the chosen formats.
 */

public class Display {

	/**
	 * These letters are searched anywhere in the choice string given to initialize, so their order
	 * there does not matter.
	 */
	public static final char DOT = 'd';
	public static final char FAST = 'f';
	public static final char ARMC = 'a';
	public static final char CA = 'c';
	
	
	/**FileOutput modules to use*/
	private FileOutput [] modules = new FileOutput[4];
	/**Output options required by the modules */
	//0: graph display, 1: counters
	private boolean [] options = new boolean[2];
	private String name;
	

	public Display()
	{
	    Arrays.fill(options,false);
	    Arrays.fill(modules,null);
	    
	}
	
	/**
	 * Returns false when no letter matched, e.g. for an empty string, in which case nothing is
	 * loaded; a letter given twice counts once, since each is tested with indexOf.
	 */
	public boolean initialize(String chosen, String N) throws Exception
	{
	    boolean loaded=false;
	    name = N;
		if(chosen.indexOf(DOT)!=-1)
	    {
	        Main.options.logger.logMessage("Loading DOT output module...",3,false); 
	        modules[0] = new DotFile();
	        register(modules[0].ComputationOptionsNeeded());
	        loaded=true;
	        Main.options.logger.logMessage("DOT output module loaded.",3,false); 
	    }
	    if(chosen.indexOf(FAST)!=-1)
	    {
	        Main.options.logger.logMessage("Loading FAST output module...",3,false); 
	        modules[1] = new FastFile();
	        register(modules[1].ComputationOptionsNeeded());

	        loaded=true;
            Main.options.logger.logMessage("FAST output module loaded.",3,false); 
	    }
	    if(chosen.indexOf(ARMC)!=-1)
	    {
	        Main.options.logger.logMessage("Loading ARMC output module...",3,false); 
	        modules[2] = new ArmcFile();
	        register(modules[2].ComputationOptionsNeeded());
	        loaded=true;
            Main.options.logger.logMessage("ARMC output module loaded.",3,false); 
	    }
	    if(chosen.indexOf(CA)!=-1)
	    {
	        Main.options.logger.logMessage("Loading CA output module...",3,false); 
            modules[3] = new CaFile();
            register(modules[3].ComputationOptionsNeeded());
            loaded=true;
            Main.options.logger.logMessage("CA output module loaded.",3,false); 
	    }
		
		if(!loaded)
		    return false;
		return true;
	}
	
	public boolean[] getOptions()
	{
	    return options;
	}
	
	public void register(boolean [] opt)
	{
	    // Flags are ORed, so one stays set once any writer needs it; with ARMC (false,true) and CA
	    // (true,false) both end up true. opt must hold at least as many entries as options.
	    for(int i=0;i<options.length;i++)
	        options[i] |= opt[i];
	}
	
	public void write(Automaton aut, int nb)
	{
	    Main.options.logger.logMessage("Printing automaton number "+nb+"...",3,false); 
		for(int i=0;i<modules.length;i++)
		{
			
			if(modules[i]!=null)
			{
				try {
				    // Files are named base_nb, e.g. out_3 for automaton 3, and each writer adds
				    // its own suffix.
				    modules[i].open(name+"_"+nb);
				    modules[i].write(aut);
				    modules[i].close();
				}
			    catch(FileNotFoundException ex)
			    {
			        // A file that cannot be created ends the whole program with status 1.
			        ex.printStackTrace();
			        System.exit(1);
			    }
			   
			}
		} 
        Main.options.logger.logMessage("Automaton printed successfully.",3,false); 
	}
	
	public void write(Automaton aut)
	{
	    Main.options.logger.logMessage("Printing automaton...",3,false); 
	    for(int i=0;i<modules.length;i++)
        {
            
            if(modules[i]!=null)
            {
                try {
                    modules[i].open(name);
                    modules[i].write(aut);
                    modules[i].close();
                }
                catch(FileNotFoundException ex)
                {
                    ex.printStackTrace();
                    System.exit(1);
                }
               
            }
        } 
        Main.options.logger.logMessage("Automaton printed successfully.",3,false); 
	}
	
	public String display(ASTExpression ast)
	{
	    // Uses the writer in slot 0, where initialize puts the DOT module.
	    FileOutput out = modules[0];
	    return ast.out(out);
	}
	
}
