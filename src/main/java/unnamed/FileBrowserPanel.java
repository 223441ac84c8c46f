package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

public class FileBrowserPanel<T> extends FormPanel implements ResizeWeights
{
	public static final int MODE_FILES=0;
	public static final int MODE_DIRECTORIES=1;
	public static final int MODE_BOTH=2;
	public static final int MODE_CUSTOM=3;
	private static File startDirectory;
	private static final int HISTORY_LIMIT=20;
	private static File homeDirectory;
	private static Rectangle scrollRect;
	private String debugLog="";
	FileSystemModel<T> fileModel;
	private File currentFile;
	DefaultListModel<FileEntry> fileListModel;
	JList<FileEntry> fileList;
	private JComboBox<String> pathCombo;
	private JPopupMenu bookmarksMenu;
	private JButton upButton;
	private JButton backButton;
	private JButton forwardButton;
	private List<File> rootFiles;
	private FileFilter currentFilter;
	private List<FileActionListener> listeners=new ArrayList<FileActionListener>();
	private JComboBox<FileFilter> filterCombo;
	private JScrollPane scrollPane;
	private boolean updatingPath;
	private ExtensionFilter customFilter=new ExtensionFilter("");
	private MainWindow bookmarks;
	private List<File> history=new ArrayList<File>();
	private int historyIndex;
	private boolean showHidden;
	private boolean updatingRoots;
	private boolean updatingMenu;
	private ActionListener actionListener=e->{
		if(e.getSource()==pathCombo)
		{if(updatingMenu || updatingRoots)return;
			if(!e.getActionCommand().equals(STRINGS[47]))return;
			if(updatingPath)return;
		int selIndex=pathCombo.getSelectedIndex();
			if(selIndex>=0)
			navigateToRoot(pathCombo.getSelectedIndex());
			else
			{String path=ComponentUtil.getEditorText(pathCombo);
			loadDirectory(new File(path),true,false,false,true); }
		return; }
	String action=e.getActionCommand();
		if(e.getSource() instanceof JMenuItem && !action.startsWith(STRINGS[18]))loadDirectory(new File(action),true,false,false,true); else if(action.equals(STRINGS[25]))
			{if(currentFile==null)return;
			File parent=fileModel.getParentFile2(currentFile);
				if(parent!=null)loadDirectory(parent,false,false,true,true); } else if(action.equals(STRINGS[58]))
					{fileModel.refresh();
					reload(); }else if(action.equals(STRINGS[37]))
				createNewFolder();
		else if(action.equals(STRINGS[29]))
			goBack();
		else if(action.equals(STRINGS[57]))
			goForward();
		else if(action.equals(STRINGS[5]))
			bookmarks.manageBookmarks(this);
		else if(action.equals(STRINGS[20]))
			{if(currentFile==null)return;
			bookmarks.addBookmark(this,currentFile.getName(),currentFile.getAbsolutePath()); } };
	private FileEntryComparator fileComparator=new FileEntryComparator(this);
	File pendingSelection;
	private static final String[] STRINGS;
	// decodes the string table and sets up the static defaults
	static
	{String[] decoded=new String[60];
	java.util.Arrays.fill(decoded, "");
	int count=0;
	String packed="";
	int length="".length();
	char chunk='\t';
	int pos=-1;
		outer:
		while(true)
		{int key=75;
		pos++;
		String part=packed.substring(pos, Math.min(pos+chunk, length));
		int stage=-1;
			while(true)
			{String value=cipherToString(key,xorChars(part));
				switch(stage)
				{case 0:
					decoded[count++]=value;
						if((pos+=chunk)<length)
						{chunk=packed.charAt(pos);
						break; }
					STRINGS=decoded;
					homeDirectory=new File(System.getProperty(STRINGS[0]));
					scrollRect=new Rectangle(0,0,1,1);
					break outer;
				default:
					decoded[count++]=value;
						if((pos+=chunk)<length)
						{chunk=packed.charAt(pos);
						continue outer; }
					packed="";
					length="".length();
					chunk='\u0007';
					pos=-1;
					break; }
			key=22;
			pos++;
			part=packed.substring(pos, Math.min(pos+chunk, length));
			stage=0; } } }
	public FileBrowserPanel(FileSystemModel<T> model)
	{super(0.5);
	fileModel=model;
	FileChooserStrategy settings=fileModel.getModelRoot();
	String[] strings=STRINGS;
	bookmarks=new MainWindow(settings,strings[11],strings[34],strings[13],SelectionMode.DIRECTORY);
	filterCombo=new ComboBoxField<>(strings[14]);
	filterCombo.setMaximumRowCount(10);
	add(filterCombo,1162);
	filterCombo.setEditable(true);
		for(FileFilter f:fileModel.getFileFilters())
		filterCombo.addItem(f);
	filterCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));
	filterCombo.addItemListener(e->{if(e.getStateChange()!=ItemEvent.SELECTED)return;
	Object selected=ComponentUtil.getSelectedItem((JComboBox)e.getSource());
		if(currentFilter!=null && currentFilter.toString().equals(selected.toString()))return;
		if(selected instanceof FileFilter)currentFilter=(FileFilter)selected;
		else
		{String extension=(String)selected;
		int count=filterCombo.getItemCount();
		boolean found=false;
			for(int j=0;j<count;j++)
			{FileFilter f=filterCombo.getItemAt(j);
				if(f.toString()
					.equals(extension))
				{currentFilter=f;
				found=true;
				break; } }
			if(!found)
			{customFilter.setPattern(extension);
			currentFilter=customFilter; } }
		reload(); });
	JComboBox<String> sortCombo=new ComboBoxField<>(strings[27]);
	sortCombo.addItem(strings[26]);
	sortCombo.addItem(strings[31]);
	sortCombo.addItem(strings[42]);
	sortCombo.setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));
	add(sortCombo,34187);
	sortCombo.addItemListener(e->{if(e.getStateChange()!=ItemEvent.SELECTED)return;
	JComboBox<String> combo=(JComboBox<String>)e.getSource();
	int selIndex=combo.getSelectedIndex();
	fileComparator.setSortMode(selIndex);
	reload(); });
	ToolbarPanel buttonPanel=UiFactory.createBooleanPair();
	buttonPanel.setFloatable(false);
	backButton=new ToolbarButton(strings[50],strings[50],IconLoader.getIcon(IconKind.BACK));
	forwardButton=new ToolbarButton(strings[28],strings[28],IconLoader.getIcon(IconKind.FORWARD));
	upButton=new ToolbarButton(strings[53],strings[6],IconLoader.getIcon(IconKind.UP_FOLDER));
	JButton menuButton=new ToolbarButton(strings[12],strings[39],IconLoader.getIcon(IconKind.BOOKMARKS_MENU));
	JButton reloadButton=new ToolbarButton(strings[38],strings[38],IconLoader.getIcon(IconKind.REFRESH));
	JButton newFolderButton=new ToolbarButton(strings[40],strings[33],IconLoader.getIcon(IconKind.NEW_FOLDER));
	buttonPanel.addButtons(new AbstractButton[]{backButton,forwardButton,upButton,reloadButton,newFolderButton,menuButton},actionListener);
	bookmarksMenu=new ActionPopupMenu<>(strings[16],actionListener);
	menuButton.addActionListener(e->{Component comp=(Component)e.getSource();
	Dimension dim=comp.getSize();
	bookmarksMenu.show(comp,0,dim.height); });
	add(buttonPanel,1419);
	pathCombo=new ComboBoxField<>(strings[56]);
	pathCombo.setEditable(true);
	add(pathCombo,34187);
	fileListModel=new DefaultListModel<>();
	fileList=new TooltipList<>(fileListModel,strings[15]);
	fileList.addKeyListener(new DeleteKeyListener(this));
	fileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	fileList.setCellRenderer(new EntryListCellRenderer(this));
	SelectionSource<File> selectionSupplier=()->{List<File> selectedFiles=new ArrayList<File>();
		for(Iterator i=getSelectedFiles().iterator();;){if(!(i.hasNext()))break;
FileEntry element=(FileEntry)i.next();
		selectedFiles.add(FileEntry.getFile(element));}
	return selectedFiles;};
	new FileListDragSource(fileList,selectionSupplier);
	pathCombo.addActionListener(actionListener);
	updateRoots();
	boolean failed=false;
		if(startDirectory!=null)
		{failed=!loadDirectory(startDirectory,false,false,false,true);
		debugLog+=STRINGS[41]+startDirectory+STRINGS[51]+failed+'\n'; }
		if(startDirectory==null || failed)
		loadDirectory(new File(getDefaultDirectory()),true,false,false,true);
		debugLog+=STRINGS[24];
	FileListMouseHandler mouseListener=new FileListMouseHandler(this);
	fileList.addMouseListener(mouseListener);
	FileListEnterKeyListener keyListener=new FileListEnterKeyListener(this);
	fileList.addKeyListener(keyListener);
	scrollPane=new JScrollPane(fileList);
	add(scrollPane,1511);
	scrollPane.setPreferredSize(new Dimension(0,0));
	scrollPane.setMinimumSize(new Dimension(0,0));
	resetConstraints();
	rebuildBookmarkMenu(bookmarks.getBookmarkEntries());
	bookmarks.addChangeListener(entries->{rebuildBookmarkMenu(entries);}); }
	// natural order: dot and whitespace first, digit runs compared by value, the rest case-insensitive
	public static int compareNames(String aStr,String bStr)
	{int aIndex=0;
	int bIndex=0;
		while(true)
		{if(aIndex<aStr.length() && bIndex<bStr.length())
			{char a=aStr.charAt(aIndex);
			char b=bStr.charAt(bIndex);
				if((a=='.') != (b=='.'))
				return a=='.'?-1:1;
				if(Character.isWhitespace(a)!=Character.isWhitespace(b))
				return Character.isWhitespace(a)?-1:1;
				if(!Character.isDigit(a) && !Character.isDigit(b))
				{char aLower=Character.toLowerCase(a);
				char bLower=Character.toLowerCase(b);
					if(aLower!=bLower)
					return aLower<bLower ? -1: 1;
					aIndex++;
					bIndex++; }
					else if(Character.isDigit(a) != Character.isDigit(b))
				return Character.isDigit(a) ? -1 : 1;
					else
					{int aStart=aIndex;
					int bStart=bIndex;
					aIndex++;
						while(aIndex<aStr.length() && Character.isDigit(aStr.charAt(aIndex)))
						aIndex++;
					bIndex++;
						while(bIndex<bStr.length() && Character.isDigit(bStr.charAt(bIndex)))
						bIndex++;
						while(aStart<aIndex && Character.digit(aStr.charAt(aStart),10)==0)
						aStart++;
						while(bStart<bIndex && Character.digit(bStr.charAt(bStart),10)==0)
						bStart++;
						if(aIndex-aStart != bIndex-bStart)
						return aIndex-aStart < bIndex-bStart ? -1 : 1;
						while(aStart<aIndex)
						{char atStart=aStr.charAt(aStart);
						char btStart=bStr.charAt(bStart);
							if(atStart!=btStart && Character.digit(atStart,10) != Character.digit(btStart,10))
							return Character.digit(atStart,10) < Character.digit(btStart,10)
							? -1 : 1;
							aStart++;
							bStart++; }} }
					else
					break;}
	int aLen = aStr.length() - aIndex;
	int bLen = bStr.length() - bIndex;
		if(aLen == bLen)
		return aStr.compareTo(bStr);
	return aLen < bLen ? -1 : 1; }
	public static void setStartDirectory(String path)
	{startDirectory=new File(path); }
	private static boolean filesMatch(File a,File b)
	{boolean aIsNull=a==null;
	boolean bIsNull=b==null;
		if(aIsNull!=bIsNull)return false;
		if(a==null)return true;
		if(!FileUtils.sameFile(a,b))return false;
	return a.getClass().equals(b.getClass()); }
	private static boolean filesEqual(File a,File b)
	{boolean aIsNull=a==null;
	boolean bIsNull=b==null;
		if(aIsNull!=bIsNull)return false;
		if(a==null)return true;
		if(!a.equals(b))return false;
	return a.getClass().equals(b.getClass()); }
	public void addListener(FileActionListener listener)
		{listeners.add(listener); }
	public void goBack()
	{if(historyIndex<=1)return;
	historyIndex--;
	loadDirectory(history.get(historyIndex - 1),true,false,false,false); }
	public void navigateTo(File file)
	{loadDirectory(file,false,false,true,true); }
	public void goForward()
	{if(historyIndex>=history.size())return;
	historyIndex++;
	loadDirectory(history.get(historyIndex - 1),true,false,false,false); }
	public String getPathString()
	{return bookmarks.getPath(); }
	public File getCurrentFile()
	{return currentFile; }
	public FileFilter getCurrentFilter()
	{return currentFilter; }
	public List<FileFilter> getFilters()
	{return fileModel.getFileFilters(); }
	@Override
	public double getResizeWeight()
	{return 0.5; }
	@Override
	public Dimension getMinimumSize()
	{Dimension d=super.getMinimumSize();
	d.width=0;
	return d; }
	@Override
	public Dimension getContentSize()
	{Dimension d=getPreferredSize();
	int size=fileListModel.getSize();
		if(size>0)
		{Point p=fileList.indexToLocation(size - 1);
		d.height+=p.y;
		Rectangle r=fileList.getCellBounds(size - 1,size - 1);
		d.height+=r.getHeight(); }
	Insets insets=scrollPane.getInsets();
	d.height+=insets.top+insets.bottom+2;
	return d; }
	public String refreshInsets()
	{if(currentFile==null)return null;
		if(!AccessChecker.getObjectClassName(currentFile).equals(STRINGS[10]))
		{boolean isTraversable=fileModel.isTraversable(currentFile);
		File file=currentFile;
		String filePath=file.getAbsolutePath();
		String sParam=fileModel.localize(filePath);
			if(filePath.equals(sParam))
			{List<String> paths=new ArrayList<String>();
			int i=0;
			Set<File> visitedRoots=new HashSet<>(fileModel.getRecentFiles());
				while(file!=null)
				{paths.add(fileModel.getFileName(file));
					if(visitedRoots.contains(file))break;
					i++;
					if(isTraversable && i>HISTORY_LIMIT)return currentFile.getPath();
					if(!isTraversable && i>HISTORY_LIMIT*30/20)return currentFile.getPath();
				file=fileModel.getParentFile2(file); }
			Collections.reverse(paths);
			return STRINGS[36]+GmlListUtil.joinSegments(paths); }
			else return sParam; }
		else return fileModel.localize(currentFile.getPath()); }
	@Override
	public double getMaxResizeWeight()
	{return 1.0; }
	@Override
	public boolean isOpaque()
	{return false; }
	public boolean isShowingHidden()
	{return showHidden; }
	public void refresh()
	{fileModel.refresh();
	reload(); }
	public void onFileAdded(File parent,File child)
	{if(currentFile==null)throw new InternalError(STRINGS[3]+debugLog+STRINGS[44]+(rootFiles==null ? STRINGS[7] : rootFiles.size()));
	File parent2=FileUtils.canonicalize(parent);
		if(!currentFile.equals(parent) && !FileUtils.canonicalize(currentFile).equals(parent2))return;
	int index=indexOfFile(child);
		if(index<0)
		{refresh();
		return; }
	refreshItem(index); }
	public void onFileDeleted(File file)
	{if(currentFile==null)throw new InternalError(STRINGS[3]+debugLog);
	File canonical=FileUtils.canonicalize(file);
		if(!FileUtils.samePath(currentFile,file) && !FileUtils.samePath(FileUtils.canonicalize(currentFile),canonical))return;
	refresh(); }
	public void onFileModified(File parent)
	{if(currentFile==null)throw new InternalError(STRINGS[3]+debugLog+STRINGS[44]+(rootFiles==null ? STRINGS[7]: rootFiles.size()));
	File parent2=FileUtils.canonicalize(parent);
		if(!currentFile.equals(parent) && !FileUtils.canonicalize(currentFile).equals(parent2))
		return;
	refresh(); }
	public void onFileUpdated(File parent,File child)
	{if(currentFile==null)throw new InternalError(STRINGS[3]+debugLog+STRINGS[44]+(rootFiles==null ? STRINGS[7] : rootFiles.size()));
	File parent2=FileUtils.canonicalize(parent);
	
		if(!currentFile.equals(parent)&&!FileUtils.canonicalize(currentFile).equals(parent2))return;
		int index=indexOfFile(child);
		if(index>=0)
		{refreshItem(index);
		Rectangle r=fileList.getCellBounds(index,index);
		fileList.repaint(r); } }
	public void onFileRenamed(File parent,File child)
	{if(currentFile==null)throw new InternalError(STRINGS[52]+debugLog+STRINGS[1]+(rootFiles==null ? STRINGS[22]: rootFiles.size()));
	File parent2=FileUtils.canonicalize(parent);
		if(!currentFile.equals(parent) && !FileUtils.canonicalize(currentFile).equals(parent2))return;
	int index = indexOfFile(child);
		if(index>=0)
		refresh(); }
	public void removeListener(FileActionListener listener)
	{listeners.remove(listener); }
	public void scrollToFile(File file)
	{int index=indexOfFile(file);
		if(index<0)return;
	fileList.ensureIndexIsVisible(index); }
	public void setSelectedFile(File file)
	{if(!isShowing())
		{pendingSelection=file;
		return; }
	if(pendingSelection==null && file==null)return;
		if(pendingSelection!=null && pendingSelection.equals(file))return;
	int index;
		if(pendingSelection != null)
		{index=indexOfFile(pendingSelection);
			if(index >= 0)
			{refreshItem(index);
			Rectangle r=fileList.getCellBounds(index,index);
			fileList.repaint(r); } }
	pendingSelection=file;
		if(pendingSelection!=null)
		{index=indexOfFile(pendingSelection);
			if(index >= 0)
			{refreshItem(index);
			Rectangle r=fileList.getCellBounds(index,index);
			fileList.repaint(r); } } }
	public void setPath(String path)
	{bookmarks.setPath(path); }
	public void setBookmarks(String[] bookmarks)
	{String[] keysAndValues=new String[bookmarks.length*2];
	Set<String> usedKeys=new HashSet<>(bookmarks.length);
		for(int i=0;i<bookmarks.length;i++)
		{String key=new File(bookmarks[i]).getName();
		String originalKey=key;
		int seq=2;
			while(usedKeys.contains(key))
			key=originalKey+""+(seq++)+"";
		keysAndValues[i*2]=key;
		keysAndValues[i*2+1]=bookmarks[i];
		usedKeys.add(key); }
	this.bookmarks.setEntries(GmlListUtil.toStringList(keysAndValues)); }
	public void setSelectedDirectory(File file)
	{if(!filesEqual(file,currentFile))
		{loadDirectory(file,true,false,false,true);
		return; }
	refresh(); }
	public void setFilter(FileFilter filter)
	{filterCombo.setSelectedItem(filter); }
	public void updateRoots()
	{List<File> newRoots=fileModel.getHomeFiles();
		if(newRoots.equals(rootFiles))return;
	rootFiles=newRoots;
	updatingRoots=true;
		if(pathCombo.getItemCount() > 0)
		pathCombo.removeAllItems();
		for(File file:rootFiles)
		{if(file.equals(homeDirectory))
			{pathCombo.addItem(STRINGS[43]+file.getAbsolutePath()+"");
			continue; }
		pathCombo.addItem(fileModel.getFileName(file));}
	updatingRoots=false; }
	public void setShowHidden(boolean showHidden)
	{this.showHidden=showHidden;
	reload(); }
	public void navigateToPath(String path) {
	String trimmed=path;
	    if(trimmed.startsWith(STRINGS[2])) {
	        String[] parts=GmlListUtil.splitSegments(trimmed,4,trimmed.length());
	        File resolved=null;
	        for(File root:fileModel.getRecentFiles()) {
	            if(fileModel.getFileName(root).equals(parts[0])) {
	                resolved=root;
	                break;
	            }
	        }
	        if(resolved==null) return;
	        File current=resolved;
	        File lastFile=resolved;
	        for(int i=1;i<parts.length;i++) {
	            List<File> children=new ArrayList<>();
	            if(!fileModel.collectChildren(current,children)) break;
	            File found=null;
	            for(File child:children) {
	                if(fileModel.getFileName(child).equals(parts[i])) {
	                    found=child;
	                    break;
	                }
	            }
	            if(found==null) {
	                current=new File(current,parts[i]);
	            } else {
	                current=found;
	                lastFile=current;
	            }
	        }
	        setSelectedDirectory(lastFile);
	        return;
	    }
	    String resolvedPath;
	    if(trimmed.equals(STRINGS[49])) {
	        resolvedPath=getDefaultDirectory();
	    } else {
	        resolvedPath=fileModel.unlocalize(trimmed);
	        if(resolvedPath==null) resolvedPath=getDefaultDirectory();
	    }
	    File target=new File(resolvedPath);
	    int attempts=0;
	    while(!target.exists() && attempts++<100) {
	        File parent=target.getParentFile();
	        if(parent==null) break;
	        target=parent;
	    }
	    setSelectedDirectory(target);
	}

	@Override
	public void updateUI()
	{super.updateUI();
		if(bookmarksMenu!=null)
		SwingUtilities.updateComponentTreeUI(bookmarksMenu); }
	private void refreshAncestors(File file)
	{File ancestor=fileModel.getParentFile2(file);
		if(ancestor==null)
		ancestor=file.getParentFile();
		Set<File> failedAncestors=new HashSet<>();
		while(ancestor!=null && !failedAncestors.contains(ancestor))
		{if(loadDirectory(ancestor,false,true,false,true))
		return;
		failedAncestors.add(ancestor);
		ancestor=fileModel.getParentFile2(ancestor); }
	updateRoots();
	ancestor=fileModel.getParentFile2(file);
	failedAncestors=new HashSet<>();
		while(ancestor!=null && !failedAncestors.contains(ancestor))
		{if(loadDirectory(ancestor,false,true,false,true))
		return;
		failedAncestors.add(ancestor);
		ancestor=fileModel.getParentFile2(ancestor); }
	if(currentFile!=null && loadDirectory(currentFile,false,true,false,true))
	return;
		if(loadDirectory(new File(System.getProperty(STRINGS[32])),false,true,false,true))
		return;
		for(File f:rootFiles)
		if(loadDirectory(f,false,true,false,true))
		return;
	fileListModel.removeAllElements();
	upButton.setEnabled(false); }
	private void navigateToRoot(int rootIndex)
	{if(currentFile==null)return;
	int index=rootIndex;
		if(index==-1)index=0;
	File selectedFile=rootFiles.get(index);
		if(filesEqual(selectedFile,currentFile))return;
	loadDirectory(selectedFile,true,false,false,true); }
	private void fireFilesSelected(List<FileEntry> files) {
    File[] selectedFiles = new File[files.size()];
    for (int i = 0; i < files.size(); i++) {
        selectedFiles[i] = FileEntry.getFile(files.get(i));
    }
    for (FileActionListener l: listeners) {
        l.onFilesSelected(selectedFiles);
    }
}
	void openFile(File file,boolean folderSelectable)
	{File fileToOpen=file;
		if(folderSelectable && Platform.isWindows() && StringEscapes.endsWithIgnoreCase(fileToOpen.getName(),STRINGS[45]))
		{String path=CanonicalPaths.readArchiveRoot(fileToOpen.getAbsolutePath());
			if(path!=null)
			{fileToOpen=new File(path);
				if(fileToOpen.isDirectory())
				{loadDirectory(fileToOpen,false,false,true,true);
				return; } } }
	for(FileActionListener l:listeners)
	l.onFileRemoved(fileToOpen);
	SwingUtilities.invokeLater(()->{fileList.clearSelection();}); }
	private File[] getRootAndChild(File file)
	{File[] results=new File[2];
	File root=file;
	Set<File> visited=new HashSet<File>();
		while(root!=null && !fileModel.isRoot(root))
		{if(visited.contains(root))break;
		visited.add(root);
		root=fileModel.getParentFile2(root); }
		if(root!=null && fileModel.isRoot(root))
		{results[0]=root; }
	File current=file;
		visited=new HashSet<File>();
		while(!visited.contains(current))
		{root=current.getParentFile();
			if(root==null)break;
		visited.add(root);
		current=root; }
		if(current.equals(results[0])||current.getParentFile()!=null)
		return results;
	results[1]=current;
	return results; }
	private int indexOfFile(File file)
	{File target=FileUtils.canonicalize(file);
		for(int i=0;i<fileListModel.getSize();i++)
		{File fileInList=FileEntry.getFile(fileListModel.get(i));
			if(FileUtils.canonicalize(fileInList).equals(target))
			return i; }
	return -1; }
	private String getDefaultDirectory() {
    if (Platform.isJava51Plus()) {
        try {
            return nativ.NativeEnvironment.getPath(FileBrowserPanel.STRINGS[17]);
        } catch (nativ.NativeException e) {
            // fall back to the system property below
        }
    }
    String defaultLocation = System.getProperty(FileBrowserPanel.STRINGS[0]);
    debugLog += FileBrowserPanel.STRINGS[55] + defaultLocation + "\n";
    return defaultLocation;
}
	static void deleteFiles(FileBrowserPanel browser,List<FileEntry> entries)
	{File[] files=new File[entries.size()];
		for(int i=0;i<files.length;i++)
		files[i]=FileEntry.getFile(entries.get(i));
	FileTrasher.moveToTrash(files,browser,SwingUtilities.getWindowAncestor(browser),new TrashListener()
		{public void filesRemoved(ExecutionContext project,List<File> removed)
			{project.removeFiles(removed); }
		public void projectRemoved(ExecutionContext project)
			{project.close(browser); } });
	browser.refresh(); }
	final List<FileEntry> getSelectedFiles()
	{return fileList.getSelectedValuesList(); }
	private void createNewFolder()
	{DialogResult code=(MessageDialog.askInput(this,STRINGS[23],STRINGS[8],null,
			EnumSet.noneOf(DialogOption.class),s->{if(s.length()==0)return STRINGS[4];
			Path parent;
				try
				{parent=currentFile.toPath(); }
				catch(InvalidPathException ex)
				{return STRINGS[48]
					+ExceptionMessages.getErrorMessage(ex)+STRINGS[19]; }
			Path child;
				try
				{child=parent.resolve(s); }
				catch(InvalidPathException ex)
				{return STRINGS[59]
					+ExceptionMessages.getErrorMessage(ex)+"";     }
			return null; }));
			if(code==null)return;
		String fileName=code.getText();
		if(fileName==null||fileName.length()==0)return;
	File folder=new File(currentFile,fileName);
		if(folder.isDirectory())
		{MessageDialog.showInformation(this,STRINGS[21]+fileName+STRINGS[46]);
		return; }
		if(!folder.mkdirs())
		{MessageDialog.showError(this,STRINGS[9]+fileName+STRINGS[30]);
		return; }
	refresh(); }
	private void fireContextMenu(List<FileEntry> files,Component comp,int x,int y) {
    File[] selectedFiles = new File[files.size()];
    for (int i = 0; i < files.size(); i++) {
        selectedFiles[i] = FileEntry.getFile(files.get(i));
    }
    for (FileActionListener l: listeners) {
        l.onFilesDropped(selectedFiles, comp, x, y);
    }
}
	void showContextMenu(int x,int y)
	{if(listeners.size()==0)return;
	int index=fileList.locationToIndex(new Point(x,y));
		if(index<0)return;
	List<FileEntry> files;
		if(!fileList.isSelectedIndex(index))
		{files=new ArrayList<FileEntry>();
		files.add(fileListModel.getElementAt(index));
		SwingUtilities.invokeLater(new SelectIndexTask(this,index)); }
		else files=getSelectedFiles();
		if(files.size()==0)
		return;
	fireContextMenu(files,fileList,x,y); }
	private void reload()
	{updateRoots();
	if(currentFile==null)
	return;
	loadDirectory(currentFile,true,false,false,false); }
	private void rebuildBookmarkMenu(BookmarkEntry[] bookmarks)
	{updatingMenu=true;
	int count=bookmarksMenu.getComponentCount();
		for(int i=0;i<count-2;i++)
		{((JMenuItem)bookmarksMenu.getComponent(0)).removeActionListener(actionListener);
		bookmarksMenu.remove(0); }
		for(int i=0;i<bookmarks.length;i++)
		{JMenuItem item=new ShortcutMenuItem(bookmarks[i].getLabel(),bookmarks[i].getPath());
		item.addActionListener(actionListener);
		bookmarksMenu.insert(item,i); }
	updatingMenu=false; }
	boolean loadDirectory(File file,boolean rebuildTree,boolean setRoot,
		boolean addToHistory,boolean checkForm)
	{File dir=file;
		if(dir==null)throw new RuntimeException(STRINGS[54]);
		if(Platform.isWindows())
		{if(StringEscapes.endsWithIgnoreCase(file.getName(),STRINGS[35]))
			{String path=CanonicalPaths.readArchiveRoot(file.getAbsolutePath());
			File f2=null;
				if(path!=null)
				{f2=new File(path);
					if(f2.isDirectory())
					dir=f2; } }
		dir=FileUtils.normalizeFile(dir); }
	List<FileEntry> selectedFiles=null;
		if(FileUtils.sameFile(dir,currentFile))
		selectedFiles=fileList.getSelectedValuesList();
	fileList.clearSelection();
	BusyIndicator.pushWait();
	List<File> files=new ArrayList<File>();
	boolean exists=dir.exists();
	boolean listFailed=false;
		if(exists)
		listFailed=!fileModel.collectChildren(dir,files);
		else if(fileModel.isFloppyDrive(dir))
		{exists=true;
		files=Collections.emptyList(); }
		if(exists&&!listFailed)
		{List<FileEntry> newList=new ArrayList<FileEntry>(files.size());
			for(File f:files)
			{if(!showHidden&&f.isHidden())continue;
				if(currentFilter!=null&&!currentFilter.accept(f))continue;
			newList.add(new FileEntry(this,f)); }
		int j=0;
			// move roots and directories ahead of plain files
			for(int i=0;i<newList.size();i++)
			{File f=FileEntry.getFile(newList.get(i));
			boolean traversable=fileModel.isRoot(f)||f.isDirectory();
				if(traversable)
				Collections.swap(newList,j++ ,i); }
			for(FileEntry e:newList)
			e.refresh(FileEntryComparator.getSortMode(fileComparator));
		newList.sort(fileComparator);
			for(FileEntry e:newList)
			e.clearCache();
		boolean sameDir=filesMatch(dir, currentFile);
		int scrollBarX=-1;
		int scrollBarY=-1;
		int prevElementCount=fileListModel.getSize();
			if(scrollPane!=null && newList.size()<prevElementCount)
			{JScrollBar vertScroll = scrollPane.getVerticalScrollBar();
				if(vertScroll!=null)
				{scrollBarY = vertScroll.getValue();
				vertScroll.setValue(0); }
			JScrollBar horizScroll = scrollPane.getHorizontalScrollBar();
				if(horizScroll!=null)
				{scrollBarX = horizScroll.getValue();
				horizScroll.setValue(0); } }
			if(newList.size()>prevElementCount)
			fileListModel.setSize(newList.size());
			for (int i = 0; i<newList.size(); i++) {
			((DefaultListModel<FileEntry>)fileListModel).set(i,newList.get(i));
		}
			if(newList.size()<prevElementCount)
			fileListModel.setSize(newList.size());
			if(selectedFiles!=null && selectedFiles.size() > 0)
			{Map<FileEntry, Integer> indices=new HashMap<FileEntry, Integer>();
				for(int i=0;i<newList.size();i++)
				indices.put(newList.get(i),i);
			int k=0;
				for(FileEntry file2:selectedFiles)
				{if(indices.containsKey(file2))
					k++; }
			int[] newIndices=new int[k];
			int l=0;
				for(FileEntry file2:selectedFiles)
				{if(indices.containsKey(file2))
				newIndices[l++]=indices.get(file2); }
			fileList.setSelectedIndices(newIndices); }
		upButton.setEnabled(fileModel.getParentFile2(dir)!=null);
			if(sameDir)
			{if(scrollPane!=null)
				{JScrollBar vertScroll = scrollPane.getVerticalScrollBar();
					if(vertScroll!=null && scrollBarY>=0)
					{int max = vertScroll.getMaximum() - vertScroll.getVisibleAmount();
						if(scrollBarY > max)
						scrollBarY = max;
					vertScroll.setValue(scrollBarY); }
				JScrollBar horizScroll = scrollPane.getHorizontalScrollBar();
					if(horizScroll!=null && scrollBarX>=0)
					{int max = horizScroll.getMaximum() - horizScroll.getVisibleAmount();
						if(scrollBarX > max)
						scrollBarX = max;
					horizScroll.setValue(scrollBarX); } } }
			else
			fileList.scrollRectToVisible(scrollRect);
		boolean fileChanged=!filesEqual(dir,currentFile);
		currentFile=dir;
		File[] rootAndChild=getRootAndChild(currentFile);
			if((rootAndChild[0]!=null&&!rootFiles.contains(rootAndChild[0]))
				||(rootAndChild[1]!=null&&!rootFiles.contains(rootAndChild[1])))
			{updateRoots(); }
		String pathString;
			if(!fileModel.isTraversable(currentFile))
			pathString=fileModel.getFileName(currentFile);
			else
			pathString=currentFile.getAbsolutePath();
		String pathString2=pathString;
		File currentFileCanonical=FileUtils.canonicalize(currentFile);
			if(fileModel.isHidden(currentFileCanonical))
			{pathString2=fileModel.getFileName(currentFileCanonical); }
		updatingPath=true;
		pathCombo.setSelectedItem(pathString2);
		pathCombo.setToolTipText(pathString);
		updatingPath=false;
			if(fileChanged&&checkForm)
			{if(historyIndex>0&&filesEqual(history.get(historyIndex - 1),currentFile))
			{}
			else if(historyIndex<history.size())
			{history.set(historyIndex,currentFile);
				if(history.size()>historyIndex+1)
				history.subList(historyIndex+1,history.size()).clear();
			historyIndex++; }
			else
			{history.add(currentFile);
				if(historyIndex>=HISTORY_LIMIT)
				{history.remove(0);
				historyIndex--; }
				historyIndex++; } }
		updateNavButtons();
			if(fileChanged)
		for(FileActionListener l:listeners)
		l.onFileSelected(currentFile);
		BusyIndicator.popWait();
		return(true); }
	if(rebuildTree)
	refreshAncestors(dir);
	else if(!setRoot&&addToHistory&&currentFile!=null)
	reload();
	BusyIndicator.popWait();
	return(false); }
	private void updateNavButtons()
	{backButton.setEnabled(historyIndex>1);
	forwardButton.setEnabled(historyIndex<history.size()); }
	private void refreshItem(int index)
	{FileEntry item=fileListModel.get(index);
	FileEntry.setFile(item,FileUtils.canonicalize(FileEntry.getFile(item))); }
    private static char[] xorChars(String s) {
        char[] chars=s.toCharArray();
        if(chars.length == 1) chars[0]^='$';
        return chars;
    }
    private static String cipherToString(int key,char[] buf) {
        for(int i=0;i<buf.length;i++) {
            char c=buf[i];
            int mask;
            switch(i%7) {
                case 0: mask=85; break;
                case 1: mask=107; break;
                case 2: mask=15; break;
                case 3: mask=1; break;
                case 4: mask=22; break;
                case 5: mask=93; break;
                default: mask=36; break;
            }
            buf[i]=(char)(c^(key^mask));
        }
        return new String(buf).intern();
    }
}
