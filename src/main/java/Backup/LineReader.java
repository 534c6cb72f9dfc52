/*
 * Splits a byte array, or a trimmed string, into lines and returns one line for each call to next,
 * in order.
 */
package Backup;

public class LineReader {
	
	byte[] bytes=null;
	int currentPos=0;
	
	/**
	 * The appended '\n' makes sure the last line is returned even if the input has no final line
	 * break.
	 */
	public LineReader (byte[] data) {
		bytes=new byte [data.length+1];
		System.arraycopy(data, 0, bytes, 0, data.length);
		bytes[bytes.length-1]=(byte)'\n';
	}
	
	public LineReader (String text) {
		bytes=new byte [text.trim().getBytes().length+1];
		System.arraycopy(text.trim().getBytes(), 0, bytes, 0, text.trim().getBytes().length);
		bytes[bytes.length-1]=(byte)'\n';
	}
	
	/**
	 * Each returned line keeps its '\n': "a\nb" gives "a\n", then "b\n", then null.
	 */
	public String next() {
		String ret=null;
		
		byte[] part =null;
		int i=currentPos;
		for (;i<bytes.length;i++) {
			if (bytes[i]==(byte)'\n') {
				int l=(i-currentPos)+1;
				part= new byte[l];
				System.arraycopy(bytes, currentPos, part, 0, l);
				ret=new String(part);
				currentPos=i+1;
				break;
			}
		}
		
		
		return ret;
	}

}
