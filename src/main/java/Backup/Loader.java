/*
 * Finds the directory holding the running code and builds a class loader over it and over each
 * .jar or .zip file there that is not already named on the class path. Classes are then loaded
 * through this loader, while images come from img/ through this class's own loader. getDefault
 * shares one instance, and the URL class loader is created on first use and set as the current
 * thread's context class loader. The image helpers return null instead of throwing when a resource
 * can't be loaded.
 */
package Backup;

import java.awt.Image;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.ImageIcon;

public class Loader  {

	String pathName = null;
	URLClassLoader urlClassLoader;
	ClassLoader loader = null;

	URL[] url=null;


	static Loader defaultLoader=null;


	protected ClassLoader classLoader = null;
	
	

	protected Loader () {
		pathName = getPath();
	}
	
	protected Loader (String pathName) {
		this.pathName = pathName;
	}

	public static Loader getDefault() {
		if (defaultLoader==null) {
			defaultLoader=new Loader();
		}
		return defaultLoader;
	}

	/**
	 * For a jar, returns the directory containing it; for a class directory, returns that
	 * directory's parent. Example: /opt/app/lib/app.jar gives /opt/app/lib, and /opt/app/classes
	 * gives /opt/app.
	 */
	public String getPath() {

		String s=null;
		URL u=getClass().getProtectionDomain().getCodeSource().getLocation();
		if (u!=null) {
			// The URI decodes the URL's escapes, such as %20 for a space, into a file path.
			s = new File(URI.create(u.toString())).getPath();
		}

		File file=null;
		String ret=null;

		boolean isJar=false;

		if (s.toLowerCase().endsWith(".jar")) {
			isJar=true;
		}

		if (isJar) {
			int i=s.lastIndexOf(File.separator);
			if (i>0) {
				ret=s.substring(0, i);
			} else {
				i=s.substring(0,s.length()-2).lastIndexOf("/");
				ret=s.substring(0, i);
			}
		} else {
			file=new File(s);
			ret=file.getParentFile().getAbsolutePath();
		}

		return ret;
	}

	/**
	 * Locates the code through img/center.jpg instead. Inside installer.jar, the URL file part is
	 * like "file:/C:/x/installer.jar!/img/center.jpg", and cutting the six-character "file:/"
	 * prefix and the name gives C:/x. Otherwise it climbs three levels, so
	 * .../app/classes/img/center.jpg gives .../app.
	 */
	public String getPathAlt() {

		String s=null;
		URL u=loadResource("img/center.jpg");
		if (u!=null) {
			s=u.getFile();
		}

		File file=null;
		String ret=null;

		int i=s.indexOf("installer.jar");
		if (i>0) {
			ret=s.substring(6, i-1);
		} else {
			file=new File(s);
			ret=file.getParentFile().getParentFile().getParentFile().getAbsolutePath();
		}

		return ret;
	}


	/**
	 * Built once, with the thread's current context loader as parent; the new loader then replaces
	 * that context loader for later lookups on this thread.
	 */
	protected URLClassLoader getURLClassLoader () {
		if (urlClassLoader==null) {
			init();
			urlClassLoader=URLClassLoader.newInstance(url, Thread.currentThread().getContextClassLoader());
			Thread.currentThread().setContextClassLoader(urlClassLoader);

		}
		return urlClassLoader;
	}

	/**
	 * Tries the URL loader first and then Class.forName; returns true if either one finds the
	 * class.
	 */
	public boolean exists(String className) {
		boolean ret=true;
		try {
			getURLClassLoader().loadClass(className);

		} catch (Exception e) {
			ret=false;
		}
		if (!ret) {
			try {
				Class.forName(className);
				ret=true;
			} catch (Exception e) {
			}
		}
		return ret;
	}



	/**
	 * Prints the trace and returns null if the class cannot be loaded.
	 */
	public Class load(String className) {
		Class clazz=null;
		try {
			clazz=getURLClassLoader().loadClass(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return clazz;
	}

	@SuppressWarnings("unchecked")
	public void init() {
		File path=new File (getPath());
		String classPath=System.getProperty("java.class.path");
		LinkedList<File> list=new LinkedList<File>();

		File[] f=path.listFiles();

		// The directory itself comes first, so classes and resources in it are searched before the
		// archives.
		list.add(path);

		for (File element : f) {
			if  (element.isFile()) {
				// Skips files whose name appears anywhere in the class path string, so archives
				// already on the class path are not added again; the test is a plain substring
				// match.
				if (classPath.indexOf(element.getName())<0) {
					if (element.getName().toLowerCase().endsWith(".jar")||
							element.getName().toLowerCase().endsWith(".zip")) {
						list.add(element);
					}
				}
			}
		}

		url = new URL[list.size()];
		Iterator<File> it=list.iterator();
		int i=0;
		while (it.hasNext()) {
			try {
				// If a conversion fails, that slot stays null but i still advances, so later URLs
				// keep their positions.
				url[i] = it.next().toURI().toURL(); 
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
			}
			i++;
		}
	}



	public Image loadJPGImage (String name) {
		Image image = null;
		try {
			image = new ImageIcon (loadResource("img/"+name+".jpg")).getImage();
		} catch (Exception e) {
			// ignore
		}
		return image;
	}

	public Image loadGifImage (String name) {
		Image image = null;
		try {
			image = new ImageIcon (loadResource("img/"+name+".gif")).getImage();
		} catch (Exception e) {
			// ignore
		}
		return image;
	}

	public Image loadPngImage (String name) {
		Image image = null;
		try {
			image = new ImageIcon (loadResource("img/"+name+".png")).getImage();
		} catch (Exception e) {
			// ignore
		}
		return image;
	}

	public ImageIcon loadJPGIcon (String name) {
		ImageIcon image = null;
		try {
			image = new ImageIcon (loadResource("img/"+name+".jpg"));
		} catch (Exception e) {
			// ignore
		}
		return image;
	}

	public ImageIcon loadPngIcon (String name) {
		ImageIcon icon = null;
		try {
			icon = new ImageIcon (loadResource("img/"+name+".png"));
		} catch (Exception e) {
			// ignore
		}
		return icon;
	}

	public ImageIcon loadIcon (String name) {
		ImageIcon icon = null;
		try {
			icon = new ImageIcon (loadResource("img/"+name+".gif"));
		} catch (Exception e) {
			// ignore
		}
		return icon;
	}

	public ImageIcon loadIcoIcon (String name) {
		ImageIcon icon = null;
		try {
			icon = new ImageIcon (loadResource("img/"+name+".ico"));
		} catch (Exception e) {
			// ignore
		}
		return icon;
	}


	/**
	 * Resolves through the loader that loaded this class, cached on first call, not through the
	 * URL loader built by init.
	 */
	public URL loadResource (String path) {
		if (loader==null)
			loader = getClass().getClassLoader();
		return loader.getResource(path);
	}


}
