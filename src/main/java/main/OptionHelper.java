package main;

import automaton.Automaton;

import code.CodeNode;
import code.parser.CodeParser;

import com.martiansoftware.jsap.FlaggedOption;
import com.martiansoftware.jsap.JSAP;
import com.martiansoftware.jsap.JSAPException;
import com.martiansoftware.jsap.JSAPResult;
import com.martiansoftware.jsap.Switch;
import com.martiansoftware.jsap.UnflaggedOption;

import heap.Heap;
import heap.Root;
import heap.generator.SSGTreeNode;
import heap.parser.HeapParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import output.Display;

import qsl.QSLInput;
import qsl.QSLNode;
import qsl.SGR;
import qsl.parser.QSLParser;

import util.Logger;

@SuppressWarnings("unchecked")
public class OptionHelper {
	
	private Properties configuration = new Properties();
	private JSAPResult config;
	
	public Display display;
	public Logger logger;
	
	private List automata;
	
	public OptionHelper(){
		try {
			FileInputStream in = new FileInputStream("options.properties");
			configuration.load(in);
			in.close();
		}catch(FileNotFoundException e){
			System.err.println("Options Properties file not found !");
			e.printStackTrace();
			System.exit(1);
		}catch(IOException e){ 
			System.err.println("Cannot read options properties file !");
			e.printStackTrace();
			System.exit(1);
		}
		
		this.automata = new LinkedList();
	}
	
	/**
	 * Cette fonction se charge du parsing des options et de l'initialisation des variables
	 * nécessaires à leur exploitation
	 * @param args
	 */
	public void ParseOptions(String[] args)
	{
		
		JSAP j = InitParser();
		
		/*
		 * Parsing
		 */
		
		this.config = j.parse(args);
		if(!config.success())
		{
			System.err.println();
			for(java.util.Iterator errs = config.getErrorMessageIterator(); errs.hasNext();) 
				System.err.println("Error: "+errs.next());
			System.err.println();
			System.err.println("Usage:  ");
			System.err.println("                "+j.getUsage());
			System.err.println();
			System.err.println(j.getHelp());
			System.exit(1);
		}
		
		this.logger = new Logger(config.getString("logfile"), config.getInt("logging"));
		
		/*
		 * Initialisation si besoin est
		 */

		boolean debug = config.getBoolean("debug");
		if(debug){
			this.logger.logMessage("Running in Debug Mode", 4, false);
		}else{
			this.logger.logMessage("Final options checking...", 3, false);
			if(config.getBoolean("qsl")){
				if(config.getStringArray("inputs").length != 2){
					this.logger.logMessage("Error : in QSL mode there is two input files", 2, false);
					System.err.println();
					System.err.println("Usage:  ");
					System.err.println("                "+j.getUsage());
					System.err.println();
					System.err.println(j.getHelp());
					System.exit(1);
				}
			}else{
				if(config.getStringArray("inputs").length != 2){
					this.logger.logMessage("Error : in non QSL mode there is two input files", 2, false);
					System.err.println();
					System.err.println("Usage:  ");
					System.err.println("                "+j.getUsage());
					System.err.println();
					System.err.println(j.getHelp());
					System.exit(1);
				}
			}
			
			this.logger.logMessage("Options checking done.", 3, false);
			
			this.display = new Display();
			
			String options = "";

			options += config.getBoolean("dot") ? Display.DOT : "";
			options += config.getBoolean("fast") ? Display.FAST : "";
			options += config.getBoolean("armc") ? Display.ARMC : "";
			options += config.getBoolean("ca") ? Display.CA : "";
			
			try {
				this.display.initialize(options, config.getString("outname"));
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}
		}
		
	}
	
	/**
	 * Cette fonction initialise le parseur et déclare les options que l'on sait
	 * reconnaître 
	 * @return
	 */
	private JSAP InitParser(){
		JSAP j = null;
		try{
			j = new JSAP();
			
			//Pas de drapeau court pour le debug
			Switch debug = new Switch("debug")
			.setShortFlag('\u0000') //caractère null
			.setLongFlag("debug");
			debug.setHelp(configuration.getProperty("options.help.debug"));
			j.registerParameter(debug);
			
			Switch memleak = new Switch("memleak")
			.setShortFlag('\u0000')
			.setLongFlag("memleak");
			memleak.setHelp(configuration.getProperty("options.help.memleak"));
			j.registerParameter(memleak);
			/*
			 * Options principales
			 */
			Switch dot = new Switch("dot")
			.setShortFlag('d')
			.setLongFlag("dot");
			dot.setHelp(configuration.getProperty("options.help.dot"));
			j.registerParameter(dot);
			
			Switch fast = new Switch("fast")
			.setShortFlag('f')
			.setLongFlag("fast");
			fast.setHelp(configuration.getProperty("options.help.fast"));
			j.registerParameter(fast);
			
			Switch armc = new Switch("armc")
			.setShortFlag('a')
			.setLongFlag("armc");
			armc.setHelp(configuration.getProperty("options.help.armc"));
			j.registerParameter(armc);
			
			Switch ca = new Switch("ca")
			.setShortFlag('c')
			.setLongFlag("ca");
			ca.setHelp(configuration.getProperty("options.help.ca"));
			j.registerParameter(ca);
			
			/*
			 * Options secondaires
			 */	
			//Nom du fichier de sortie
			FlaggedOption foutname = new FlaggedOption("outname")
			.setStringParser(JSAP.STRING_PARSER)
			.setShortFlag('o')
			.setLongFlag("out")
			.setList(false)
			.setAllowMultipleDeclarations(false)
			.setRequired(false)
			.setDefault("out");
			foutname.setHelp(configuration.getProperty("options.help.outname"));
			j.registerParameter(foutname);
			
			//Niveau de verbosité pour les logs
			FlaggedOption flogging = new FlaggedOption("logging")
			.setStringParser(JSAP.INTEGER_PARSER)
			.setShortFlag('l')
			.setLongFlag("logging")
			.setList(false)
			.setAllowMultipleDeclarations(false)
			.setRequired(false)
			.setDefault("2");
			flogging.setHelp(configuration.getProperty("options.help.logging"));
			j.registerParameter(flogging);
			
			//Fichier de logs
			FlaggedOption flogf = new FlaggedOption("logfile")
			.setStringParser(JSAP.STRING_PARSER)
			.setShortFlag('\0') //Pas de drapeau court pour le fichier de logs
			.setLongFlag("logfile")
			.setList(false)
			.setAllowMultipleDeclarations(false)
			.setRequired(false);
			flogf.setHelp(configuration.getProperty("options.help.logfile"));
			j.registerParameter(flogf);
			
			Switch toqsl = new Switch("qsl")
			.setShortFlag('q')
			.setLongFlag("withqsl");
			toqsl.setHelp(configuration.getProperty("options.help.qsl"));
			j.registerParameter(toqsl);
			
			/*
			 * Seconde partie de la ligne de commande
			 */
			UnflaggedOption inputs = new UnflaggedOption("inputs")
			.setStringParser(JSAP.STRING_PARSER)
			.setGreedy(true) //retourne tout ce qui suit en un tableau
			.setList(true) //notamment on doit s'attendre à une liste
			.setListSeparator(',')
			.setRequired(true);
			inputs.setHelp(configuration.getProperty("options.help.inputs"));
			j.registerParameter(inputs);
		}catch(JSAPException e){
			e.printStackTrace();
			System.exit(1);
		}
		
		return j;
	}
	
	public void Compute(){
		if(config.getBoolean("debug")){
			List roots = new LinkedList();
			roots.add(new Root("a"));
			roots.add(new Root("b"));
			roots.add(new Root("c"));
			heapGenerationTest(roots);
		}
		else if(config.getBoolean("qsl")){
			this.logger.logMessage("Parsing QSL input file", 2, false);
			QSLParser parser = null;
			parser = this.ParseQSL(config.getStringArray("inputs")[0]);
			if(parser != null) 
				this.logger.logMessage("QSL input file parsed", 2, false);
			else{
				this.logger.logMessage("Error on qsl parsing/analysis", 2, false);
				System.exit(1);
			}
			
			this.logger.logMessage("Parsing Code", 2, false);
			CodeParser prog = null;
			prog = this.ParseProgram(config.getStringArray("inputs")[1]);
			if(prog != null) 
				this.logger.logMessage("Code parsed", 2, false);
			else{
				this.logger.logMessage("Error on code parsing/analysis", 2, false);
				System.exit(1);
			}
			
			Map qsltyp = parser.getDeclaredVars();
			QSLInput inp = (QSLInput)parser.getTree();
			if(inp.typeCheck(qsltyp) != QSLNode.BOOLEAN){
				this.logger.logMessage("Typechecking on QSL formula failed", 2, false);
				System.exit(1);
			}
			

			List roots = inp.roots(qsltyp);
			Iterator it = prog.types().entrySet().iterator();
			while(it.hasNext()){
				Map.Entry val = (Map.Entry)it.next();
				if(((Integer)val.getValue()).intValue() == CodeNode.POINTER){
					Root r = new Root((String)val.getKey());
					if(!roots.contains(r)) roots.add(r);
				}
			}
			
			inp.buildSGR(roots);
			
			List sgrs = inp.getPreSGRs();
			//On récupère les constraints de chaque sgr
			this.logger.logMessage("Computing automata...", 1, false);
			Iterator heaps = sgrs.iterator();
			while(heaps.hasNext()){
				SGR cur = (SGR)heaps.next();
				Link(cur.getHeap(), prog);
				Automaton a = ComputeAutomaton(cur.getHeap(), prog.getProgram(), IntList(prog, parser));
				a.checkInitialForConstraints(cur.getConstraints());
			}
			
			List posts = inp.getPostSGRs();
			it = this.automata.iterator();
			while(it.hasNext()){
				Automaton a = (Automaton)it.next();
				a.checkFinalsForConstraints(posts, roots);
			}
			this.logger.logMessage("Automata computed...", 1, false);
			
		}
		else{
			HeapParser heap = null;
			heap = this.ParseHeap(config.getStringArray("inputs")[0]);
			
			CodeParser prog = null;
			prog = this.ParseProgram(config.getStringArray("inputs")[1]);
			if(prog == null){
				this.logger.logMessage("Error on code parsing/analysis", 2, false);
				System.exit(1);
			}
			
			this.Link(heap.getHeap(), prog);
			
			this.ComputeAutomaton(heap.getHeap(), prog.getProgram(), IntList(prog));
		}
	}
	
	/**
	 * Permet de savoir s'il faut ajouter des gardes sur les pointeurs de l'automate
	 * @return vrai si il faut ajouter les gardes
	 */
	public boolean pointerGuards(){
		return this.display.getOptions()[0];
	}
	
	/**
	 * Permet de savoir s'il faut rajouter un état Memory Leak à l'automate
	 * @return vrai si il faut rajouter un état memory leak
	 */
	public boolean memLeakCheck(){
		return this.display.getOptions()[1] && this.config.getBoolean("memleak");
	}
	
	/**
	 * Cette fonction contrôle le parsing de heap.txt.
	 * @param filename
	 * @return Le parseur tout juste utilisé (tas inclus)
	 */
	public HeapParser ParseHeap(String filename){
		
		HeapParser _heapparser = null;
		try{
			_heapparser = new HeapParser(filename);
		}catch(FileNotFoundException e){
			System.out.println("Heap Parser Version "+HeapParser.version+" : file "+filename+" not found.");
			System.exit(1);
		}
		
		_heapparser.parse();
		_heapparser.computeMap();
		_heapparser.getHeap().normalize();
		
		return _heapparser;
	}
	
	public QSLParser ParseQSL(String filename){
		QSLParser _qslparser = null;
		try{
			_qslparser = new QSLParser(filename);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			System.exit(1);
		}
		
		_qslparser.parse();
		
		QSLNode debut = ((QSLInput)_qslparser.getTree()).getPrecondition();
		QSLNode fin = ((QSLInput)_qslparser.getTree()).getPostcondition();
		
		debut.NNF();
		debut.idPrunning(new HashMap());
		debut.QNF();
		debut.DNF();
		debut.starChange();
		
		fin.NNF();
		fin.idPrunning(new HashMap());
		fin.QNF();
		fin.DNF();
		fin.starChange();

		return _qslparser;
		
	}
	
	public CodeParser ParseProgram(String filename){
		
		CodeParser _codeparser = null;
		try{
			_codeparser = new CodeParser(filename);
		}catch(FileNotFoundException e){
			System.out.println("Code Parser Version "+CodeParser.version+" : file "+filename+" not found.");
			System.exit(1);
		}
		
		_codeparser.parse();
		if(_codeparser.typeCheck()){
			_codeparser.setNext();
			return _codeparser;
		}
		else return null;
	}
	
	public void Link(Heap h, CodeParser c){
		Map types = c.types();
		Iterator it = types.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry pair = (Map.Entry)it.next();
			if(((Integer)pair.getValue()).intValue() == CodeNode.POINTER){
				h.add(new Root((String)pair.getKey()));
			}
		}
	}
	
	private List IntList(CodeParser c){
		List list = new LinkedList();
		
		Map types = c.types();
		Iterator it = types.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry pair = (Map.Entry)it.next();
			if(((Integer)pair.getValue()).intValue() == CodeNode.INTEGER){
				list.add((String)pair.getKey());
			}
		}
		
		return list;
	}
	
	private List IntList(CodeParser c, QSLParser a){
		List list = new LinkedList();
		
		Map types = c.types();
		Iterator it = types.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry pair = (Map.Entry)it.next();
			if(((Integer)pair.getValue()).intValue() == CodeNode.INTEGER){
				list.add((String)pair.getKey());
			}
		}
		
		types = a.getDeclaredVars();
		it = types.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry pair = (Map.Entry)it.next();
			if(((Integer)pair.getValue()).intValue() == QSLNode.INTEGER){
				list.add((String)pair.getKey());
			}
		}
		
		return list;
	}
	
	public Automaton ComputeAutomaton(Heap heap, CodeNode prog, List intvars){
		this.logger.logMessage("Computing automaton...", 2, false);
		Automaton gen = new Automaton();
		gen.generate(heap, prog, intvars);
		this.logger.logMessage("Automaton computed successfully.", 2, false);
		automata.add(gen);
		return gen;
	}
	
	public void Display(){
		this.logger.logMessage("Generating output...", 1, false);
		
		if(this.automata.size() == 1)
			this.display.write((Automaton)this.automata.get(0));
		else{
			int n = 0;
			Iterator it = this.automata.iterator();
			while(it.hasNext()){
				this.display.write((Automaton)it.next(), n);
				n++;
			}
		}
				
		this.logger.logMessage("Output generated successfully.", 1, false);
	}
	
	private void qsl_test(String filename){
		QSLParser qsl_parser = null;
		try{
			qsl_parser = new QSLParser(filename);
		}catch(FileNotFoundException e){
			System.out.println("QSL Parser Version "+QSLParser.version+" : file "+filename+" not found.");
			System.exit(1);
		}
		
		qsl_parser.parse();
		QSLNode tree = qsl_parser.getTree();
		System.out.println("Original Tree");
		tree.dump(">");
		tree.NNF();
		System.out.println("NNF Tree");
		tree.dump(">");
		tree.idPrunning(new HashMap());
		System.out.println("Prunning Tree");
		tree.dump(">");
		tree.QNF();
		System.out.println("QNF Tree");
		tree.dump(">");
		tree.DNF();
		System.out.println("DNF Tree");
		tree.dump(">");
		tree.starChange();
		System.out.println("StarChange Tree");
		tree.dump(">");
		Map types = new HashMap();
		tree.typeCheck(types);
		List roots = tree.roots(types);
		Iterator it = tree.buildSGR(roots, tree).iterator();
		while(it.hasNext()){
			System.out.println("=========");
			SGR sgr = (SGR)it.next();
			System.out.println(sgr.getHeap().toString());
			sgr.getConstraints().dump("-->");
		}
	}
	
	private void heapGenerationTest(List roots){
		List heaps = SSGTreeNode.generateAllHeaps(roots);
		Iterator it = heaps.iterator();
		
		while(it.hasNext()){
			Heap h = (Heap)it.next();
			System.out.println(h.toString());
		}
	}
	
	private static void tree_test(List list){
		List trees = SSGTreeNode.enumerateTrees(list);
		Iterator it = trees.iterator();
		while(it.hasNext()){
			List tree = (List)it.next();
			Iterator trit = tree.iterator();
			System.out.println("[");
			while(trit.hasNext()){
				SSGTreeNode	nod = (SSGTreeNode)trit.next();
				nod.dump("-->");
			}
			System.out.println("]");
		}
	}
	
	
	/**
	 * Écrit l'automate au format dot dans un fichier de débogage
	 * @param a
	 */
	public void Debug(Automaton a){
		Display save = this.display;
		try {
			this.display = new Display();
			this.display.initialize(String.valueOf(Display.DOT), "debug/"+System.currentTimeMillis());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		this.display.write(a, 0);
		this.display = save;
		
	}
	
	
}
