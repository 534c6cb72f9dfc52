/*
 * Lists the .zip files found directly in a chosen folder and hands the selected file to a
 * ConfigPanel. files and model are filled in the same order, so a list index picks the matching
 * File.
 */
package Backup.Gui;

import java.io.File;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BackupList extends JList
{
	DefaultListModel model = new DefaultListModel();
	ArrayList<File> files = new ArrayList<File>();
	
	ConfigPanel panel = null;
	
	public ConfigPanel getPanel()
	{
		return panel;
	}

	public void setPanel(ConfigPanel panel)
	{
		this.panel = panel;
	}

	public BackupList(ConfigPanel panel)
	{
		this();
		this.panel = panel;
	}
	
	public BackupList()
	{
		setModel(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		jbInit();
	}
	
	/**
	 * Rebuilds both lists; a folder that cannot be listed leaves them empty. A non-empty result
	 * selects the first entry and reports it at once.
	 */
	public void init(File file)
	{
		files.clear();
		model.clear();
		File[] l = file.listFiles();
		if (l != null)
		{
			for (int i = 0; i < l.length; i++)
			{
				if (l[i].getName().endsWith(".zip"))
				{
					model.addElement(l[i].getName());
					files.add(l[i]);
				}
			}
		}
		if (files.size() > 0)
		{
			setSelectedIndex(0);
			change();
		}		
	}
	
	private void jbInit()
	{
		addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				// Only the final event of a selection change reaches the panel, after a mouse drag
				// as after a key or a programmatic change.
				if (!e.getValueIsAdjusting()) change();
			}
		});
	}
	
	public void change()
	{
		int i = getSelectedIndex();
		// With no selection (index -1) or no panel, nothing is passed on.
		if ((i >= 0) && (panel != null))
		{
			panel.change(files.get(i));
		}
	}
}
