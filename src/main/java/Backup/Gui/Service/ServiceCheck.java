/*
 * Grants service rights through subinacl.exe on a background thread. check creates a ServiceCheck
 * for a service name and starts it. run goes on only if isAdmin passes and the tool file exists,
 * then calls grantUser for two account names in turn. grantUser runs the tool through cmd,
 * collects its console output and judges success by the length of that output.
 */
package Backup.Gui.Service;

import com.sun.security.auth.module.NTSystem;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

public class ServiceCheck extends Thread {

	/**
	 * Relative path, so the tool is looked up under lib in the process working directory.
	 */
	File sub = new File("lib" + File.separator + "subinacl.exe");
	String serviceName = null;
	
	public ServiceCheck(String serviceName) {
		super();
		this.serviceName = serviceName;
	}

	/**
	 * True only if one of the current Windows user's groups has the Administrators SID and a test
	 * file can really be written into c:\Program Files; a failed write prints a note and leaves
	 * the result false.
	 */
	public static boolean isAdmin() {
		boolean ret = false;
		String[] groups = (new NTSystem()).getGroupIDs();
		for (String group : groups) {
			// SID of the built-in Administrators group
			if(group.equals("S-1-5-32-544")) {
				File file = new File("c:\\Program Files");
				if(file.exists()) {
					try {
						File filetest = new File("c:\\Program Files\\test4564.txt");
						// The test file is removed only when the JVM exits, not right after the
						// check.
						filetest.deleteOnExit();
						FileWriter w = new FileWriter(filetest);
						w.write("" + System.currentTimeMillis());
						w.close();
						ret = true;
					} catch (Exception e) {
						System.out.println("Not admin");
					}
				}
			}
		}
		return ret;
	}
	
	public boolean grantUser(String username) {
		boolean r = false;
		String text = "";
		Scanner scannerIn = null;
		Scanner scannerErr = null;
		try {
			ArrayList<String> a = new ArrayList<String>();
			a.add("cmd");
			a.add("/c");
			a.add(sub.getAbsolutePath());
			a.add("/service");
			a.add(serviceName);
			a.add("grant="+username+"=TO");
			
			for(String p:a) {
				System.out.println("#"+p+"#");
			}
			
			
			ProcessBuilder builder = new ProcessBuilder(a);
			Process process = builder.start();
			// Waits at most two seconds and ignores the result, so output is read whether or not
			// the tool has finished.
			process.waitFor(2, TimeUnit.SECONDS);
			
			String charSet = "CP850";
			
			scannerIn = new Scanner(process.getInputStream(), charSet); 
			scannerIn = scannerIn.useDelimiter("\\n");
			
			scannerErr = new Scanner(process.getErrorStream(), charSet);
			scannerErr = scannerErr.useDelimiter("\\n");

			// Standard output is read to its end before the error stream, and each line is trimmed
			// and ended with CRLF before the whole text is trimmed again.
			while (scannerIn.hasNext()){
				text = text + scannerIn.nextLine().trim() + "\r\n";
			} 
			while(scannerErr.hasNext()){
				text = text + scannerErr.nextLine().trim() + "\r\n";
			} 
			
			text = text.trim();
			
			System.out.println("Text: "+text);
			
			// a long output is taken as success
			r = text.length() > 200;
			
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(scannerIn != null){
				scannerIn.close();
			}
			if(scannerErr != null){
				scannerErr.close();
			}
		}
		return r;
	}

	
	public static void check(String serviceName) {
		ServiceCheck s = new ServiceCheck(serviceName);
		s.start();
	}
	
	public void run() {
		try {
			if(ServiceCheck.isAdmin() && sub.exists()) {
				grantUser("jeder");
				grantUser("everyone");
			}		
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		try {
			check("mybackup");
			Thread.sleep(10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// System.exit ends the JVM after the ten-second wait even if the grant thread is still
		// running.
		System.exit(0);
	}
}
