/*
 * Allocation node that always type-checks as POINTER and prints through the output's New form.
 */
package code;

import java.util.Map;

import output.FileOutput;

public class CNNew extends CodeNode {
	
public CNNew(int i) {
		super(i);
	}
	
	public int typeCheck(Map<String, Integer> map) {
		return POINTER;
	}
	public String out(FileOutput file){
		return file.New();
	}
}
