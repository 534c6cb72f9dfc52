/*
 * Thread that, if the given executable exists, runs reg.exe through cmd to add a value under the
 * Windows AppCompatFlags Layers key, marking that executable to run as administrator, and echoes
 * the command's output.
 */
package Backup;

import java.io.File;
import java.util.Scanner;

public class DoFirst extends Thread {

	File programExeFile=null;

	public DoFirst(File f) {
		programExeFile=f;
	}

	@Override
	public void run() {
		try {
			setAdmin();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setAdmin() {
		if (programExeFile.exists()) {
			try {
				String key="\"HKLM\\Software\\Microsoft\\Windows NT\\CurrentVersion\\AppCompatFlags\\Layers\"";

				// /f overwrites an existing value without prompting, and /reg:64 writes to the
				// 64-bit registry view.
				ProcessBuilder bld=new ProcessBuilder("cmd","/c", "reg.exe","Add", key, "/v", "\""+programExeFile.getAbsolutePath()+"\"", "/d", "RUNASADMIN", "/f", "/reg:64");
				bld.directory(new File("."));
				Process p = bld.start();

				// Reading standard output until it ends lets the thread finish only after reg.exe
				// has closed its output.
				Scanner s=new Scanner (p.getInputStream());
				while (s.hasNextLine()) {
					System.out.println(s.nextLine());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public static void main(String[] args) {
		try {
			File file=new File ("c:\\Program Files (x86)\\MyBackup\\MyBackup.exe");
			DoFirst d=new DoFirst(file);
			d.start();
			d.join();
			System.out.println("Ready");
		} catch (Exception e){
			e.printStackTrace();
		}
	}


}
