/*
 * Splits a text into values at a delimiter character, ';' by default, while a filter character
 * marks stretches in which delimiters are kept; typed getters parse the value at an index.
 */
package Backup;

import java.util.ArrayList;

public class MyTokenizer{
	String text=null;
	ArrayList <String> values=new ArrayList <String>();
	char delemiter=';';
	char filter=0;
	/**
	 * A missing trailing delimiter is appended so parse also stores the last value; a null text
	 * leaves values empty, and an empty text becomes ";" and yields one empty value.
	 */
	public MyTokenizer(String text) {
		this.text=text;
		if(text!=null){
		if(!text.endsWith(";")){
			this.text=this.text+";";
		}
			parse();
		}
	}

	public MyTokenizer(String text,String delemiter) {
		this.text=text;
		this.delemiter=delemiter.charAt(0);
		if(text!=null){
		if(!text.endsWith(delemiter)){
			this.text=this.text+delemiter;
		}
			parse();
		}
	}
	public MyTokenizer(String text,String delemiter,String filter) {
		this.text=text;
		this.delemiter=delemiter.charAt(0);
		this.filter=filter.charAt(0);
		if(text!=null){
		if(!text.endsWith(delemiter)){
			this.text=this.text+delemiter;
		}
			parse();
		}
	}

	public ArrayList <String> values() {
		return values;
	}
	/**
	 * Indexes at or past the end give "", which the typed getters then parse.
	 */
	public String get(int index){
		if(values!=null && values.size()>index){
		return values.get(index);
		}else{
			return "";
		}
	}
	/**
	 * getInt and getDouble give 0 for unparsable text, while getLong and getChar give null;
	 * getBoolean is true only for "true" in any case.
	 */
	public Integer getInt(int index){
		Integer ret=null;
		try {
			ret=Integer.parseInt(get(index).trim());
		} catch (Exception e) {
			ret=new Integer(0);
		}
		return ret;
	}
	public Long getLong(int index){
		Long ret=null;
		try {
			ret=Long.parseLong(get(index).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	public Character getChar(int index){
		Character ret=null;
		try {
			// The value is a character code, so "65" gives 'A'.
			ret=(char)Integer.parseInt(get(index).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public Boolean getBoolean (int index){
		Boolean ret=null;
		try {
			ret=Boolean.parseBoolean(get(index).trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public Double getDouble(int index){
		Double ret=null;
		try {
			ret=Double.parseDouble(get(index).trim());
		} catch (Exception e) {
			ret=new Double(0);
		}
		return ret;
	}

	/**
	 * Each filter character flips isFilter and is kept in the value, so with filter ' the text
	 * a;'b;c';d gives a, 'b;c' and d.
	 */
	public void parse () {
		String value="";
		char c;
		boolean isFilter=false;
		for (int i=0 ; i<text.length() ; ++i) {
			c=text.charAt(i);
			if(isFilter && c==filter){
				isFilter=false;
			}else if(!isFilter && c==filter){
				isFilter=true;
			}
			if((isFilter==false && c==delemiter)){
				values.add(value);
				value="";
			}else{
				value=value+c;
			}
		}
	}

}
