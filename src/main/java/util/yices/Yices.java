package util.yices;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import main.Main;

import qsl.QSLNode;

import yices.YicesLite;

public class Yices {

	/***************************************************
	 **  
	 **    QSL SATISFIABILITY CHECK AVEC YICES
	 **
	 **************************************************/

	public static boolean satCheck(QSLNode formule) {
		Map mappedGlobalVariables = formule.types();
		int returnedValue = formule.typeCheck(mappedGlobalVariables);
		// Any type-check result other than BOOLEAN is reported as unsatisfiable without calling Yices.
		if (returnedValue != QSLNode.BOOLEAN)
			return false;
		// Variables collected while translating the formula; they are not declared again below.
		List variablesUsed = new LinkedList();
		// YICES FORMULA
		String yicesFormule = formule.yicesFormulae(variablesUsed);
		String textFormules = "(assert " + yicesFormule + ")\n(check)\n";
		// VARIABLES DECLARATION
		String variablesPourYices = "";
		Iterator variablesIterator = mappedGlobalVariables.entrySet().iterator();
		while (variablesIterator.hasNext()) {
			Map.Entry pairs = (Map.Entry) variablesIterator.next();
			String str = (String) pairs.getKey();
			Integer type = (Integer) pairs.getValue();
			// Only unused entries of type INTEGER get a nat declaration; the null test avoids
			// unboxing a missing type.
			if (!variablesUsed.contains(str) && type != null && type.intValue() == QSLNode.INTEGER) {
				variablesPourYices += "(define " + str + "::nat)\n";
			}
		}
		// Declarations go first so they are in scope when the assert is read.
		textFormules = variablesPourYices + textFormules;
		YicesLite Yl = new YicesLite();

		Yl.yicesl_set_output_file("yices_log");
		int ctx = Yl.yicesl_mk_context();

		if (Yl.yicesl_read(ctx, textFormules) == 0) {
			Yl.yicesl_del_context(ctx);
			throw new RuntimeException("Wrong yices format : " + textFormules);
		}
		int result = Yl.yicesl_inconsistent(ctx);
		Yl.yicesl_del_context(ctx);
		Main.options.logger.logMessage("\n\nYices Check :\n\n"
				+ textFormules + " result  :" + result, 4,
				false);
		// Zero from yicesl_inconsistent means the context is consistent, so the formula is
		// satisfiable.
		if (result == 0)
			return true;
		else
			return false;
	}

}
