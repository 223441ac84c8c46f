/*
 * Detection and display run in two stages. getPriority and update both call findStructures, which
 * scores candidate structures from the field types of the viewed object and of the objects its
 * fields refer to, and returns them best first. update keeps one current StructureType and
 * rebuilds the candidate list only when the viewed class name changes. It swaps in a new
 * presentation view only when the current structure object itself is replaced, so repeated updates
 * reuse one view. Each StructureType keeps its expressions in a fixed order that getExpressions,
 * create, getSettingLabels and the field getters must all follow.
 */
package solsavo.viewer.presentation;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import solsavo.Viewer;
import solsavo.viewer.ViewerCreateData;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Viewer that guesses the structure of an object (linked list, binary tree, array wrapper or hash
 * table) from its fields, and shows it through the matching presentation view. The user can pick
 * another structure and the fields shown through a {@link StructureSettingsPanel}.
 */
public class GenericLinkedView implements Viewer
{
	public interface HelpProvider
	{
		void help(Component parent);
	}

	/**
	 * Shared by all instances and null until some other code assigns it.
	 */
	public static HelpProvider helpProvider;

	/**
	 * The structure that update shows; it survives a change of viewed class only when its
	 * userCreated flag is set.
	 */
	StructureType currentStructure;
	/**
	 * Candidates found for the current class, best first; replaced as a whole whenever the class
	 * name changes.
	 */
	List<StructureTypeBox> structureOptions = new ArrayList<StructureTypeBox>();
	/**
	 * Set by build; used as the parent of the settings dialog and passed to each view's build.
	 */
	ViewerInitData viewContext;

	/**
	 * One provider per structure kind; getHandler picks among them by the structure's class.
	 */
	final StructureTypeProvider firstHandler = new ListStructureProvider(this, null);
	final StructureTypeProvider secondHandler = new BinaryTreeStructureProvider(this, null);
	final StructureTypeProvider thirdHandler = new ArrayStructureProvider(this, null);
	final StructureTypeProvider fourthHandler = new HashTableStructureProvider(this, null);

	private final ViewerCreateData createData;
	/**
	 * The presentation view in use, created lazily by update; null before the first update.
	 */
	private PresentationView<?> view;
	/**
	 * The structure the view was built for, compared by identity with currentStructure to decide
	 * when to rebuild the view.
	 */
	private StructureType viewStructure;
	/**
	 * State from build, handed to the first view built and then dropped, so later views start
	 * without it.
	 */
	private Element savedState;
	/**
	 * Name of the viewed class at the last detection; a different name triggers detection again.
	 */
	private String className;
	/**
	 * One entry per instance field of the viewed class; update sets each flag from the current
	 * structure's display fields.
	 */
	private List<NamedFlag> objectFields = new ArrayList<NamedFlag>();
	/**
	 * Made on the first showSettings call and reused afterwards.
	 */
	private StructureSettingsPanel settingsPanel;

	public GenericLinkedView(ViewerCreateData createData)
	{
		this.createData = createData;
	}

	public static boolean isBlank(String expression)
	{
		return expression == null || expression.trim().length() == 0;
	}

	/**
	 * Compares as sets, so order and duplicates are ignored and null equals an empty list; for
	 * example [a, b, a] matches [b, a].
	 */
	static boolean sameDisplayFields(List<String> first, List<String> second)
	{
		List<String> a = first == null ? Collections.<String>emptyList() : first;
		List<String> b = second == null ? Collections.<String>emptyList() : second;
		return new HashSet<String>(a).equals(new HashSet<String>(b));
	}

	StructureType retrieveStructureType(Class<? extends StructureType> structureClass)
	{
		// Prefers the current structure, then the first candidate of the requested class; null
		// when neither matches.
		if (structureClass.isInstance(currentStructure))
			return currentStructure;
		for (StructureTypeBox option : structureOptions)
		{
			if (structureClass.isInstance(option.structureType))
				return option.structureType;
		}
		return null;
	}

	StructureTypeProvider getHandler(StructureType structureType)
	{
		if (structureType instanceof BinaryTreeStructureType)
			return secondHandler;
		if (structureType instanceof ArrayStructureType)
			return thirdHandler;
		if (structureType instanceof HashTableStructureType)
			return fourthHandler;
		// Lists, and any structure of a class not tested above, fall through to the first handler.
		return firstHandler;
	}

	@Override
	public int getPriority(ViewerPriorityData data)
	{
		Value value = data.getValue();
		// Null, non-object and array values get -1; a recognised structure bids 27, otherwise the
		// viewer still offers itself at 1, as it also does when detection throws.
		if (value == null || value.isNull() || !value.isObject() || value.isArray())
			return -1;
		try
		{
			return findStructures(value, data.getDebugContext()).isEmpty() ? 1 : 27;
		}
		catch (ViewerException e)
		{
			return 1;
		}
	}

	@Override
	public String getViewName()
	{
		// Before the first update there is no view, so the simple class name is used.
		return view == null ? getClass().getSimpleName() : view.getViewName();
	}

	@Override
	public void getInfo(ViewerInfo info)
	{
		if (view != null)
			view.getInfo(info);
	}

	@Override
	public void build(ViewerInitData data, Element e)
	{
		// Only records the context and saved state; the view is built in update, once a value and
		// a DebugContext allow detection.
		viewContext = data;
		savedState = e;
	}

	@Override
	public void update(ViewerValueData data, ViewerUpdateData updateData, DebugContext context)
		throws ViewerException
	{
		Value value = data.getValue();
		// Detection runs only for non-null objects, and only when the class name differs from the
		// last one; stepping through two instances of one class keeps the candidates and the
		// chosen structure.
		if (value != null && value.isObject() && !value.isNull())
		{
			Type type = value.getType(context);
			String name = type.getName(context);
			if (!name.equals(className))
			{
				className = name;
				structureOptions = new ArrayList<StructureTypeBox>();
				for (StructureType st : findStructures(value, context))
					structureOptions.add(new StructureTypeBox(st));
				objectFields = new ArrayList<NamedFlag>();
				for (Field field : instanceFields(type))
					objectFields.add(new NamedFlag(field.getName(), false));
				// A structure with userCreated set is kept across class changes; otherwise the
				// best candidate wins, or an empty list structure when nothing was found.
				if (currentStructure == null || !currentStructure.userCreated)
					currentStructure = structureOptions.isEmpty() ? new ListStructureType() : structureOptions.get(0).structureType;
			}
		}
		else if (currentStructure == null)
			currentStructure = new ListStructureType();
		// Refreshes every field's check mark from the current structure, so the settings dialog
		// opens with the shown fields ticked; null displayFields clears all marks.
		for (NamedFlag field : objectFields)
			field.flag = currentStructure.displayFields != null && currentStructure.displayFields.contains(field.name);
		// Reference comparison: an equal but newly created structure still forces a new view.
		if (view == null || viewStructure != currentStructure)
		{
			// The old view is destroyed before its replacement is created.
			if (view != null)
				view.destroy();
			view = createView(currentStructure, value, context);
			viewStructure = currentStructure;
			// Each new view gets its own settings button, added before the view is built.
			JButton structureButton = new JButton(new StructureIcon());
			structureButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showSettings();
				}
			});
			view.addExtraButton(structureButton);
			view.build(viewContext, savedState);
			// Cleared so the saved state is applied only to the first view built.
			savedState = null;
		}
		// Runs on every call, after any rebuild, so a new view shows the current value at once.
		view.update(data, updateData, context);
	}

	public void updateGui()
	{
		if (view != null)
			view.updateGui();
	}

	@Override
	public void destroy()
	{
		if (view != null)
			view.destroy();
	}

	@Override
	public boolean toXML(Document doc, Element node)
	{
		// Without a view there is nothing to save, so false is returned.
		return view != null && view.toXML(doc, node);
	}

	/**
	 * Opens the dialog in which the user picks the structure type and the fields shown.
	 */
	void showSettings()
	{
		if (settingsPanel == null)
			settingsPanel = new StructureSettingsPanel(this);
		// Options and field flags are handed over on every opening, so the dialog reflects the
		// latest detection.
		settingsPanel.setStructureOptions(structureOptions, currentStructure, objectFields);
		settingsPanel.showDialog(viewContext.getMainPanel());
	}

	private PresentationView<?> createView(StructureType st, Value value, DebugContext context)
		throws ViewerException
	{
		String nodeType = null;
		// The node type is looked up only for a live object; for null or non-object values the
		// view gets null.
		if (value != null && value.isObject() && !value.isNull())
			nodeType = st.getNodeTypeName(value, context);
		// Chosen by the structure's class, with the list view last; only the hash table and list
		// views receive the node type.
		if (st instanceof BinaryTreeStructureType)
			return new TreePresentationView(createData, (BinaryTreeStructureType) st, className, st.displayFields);
		if (st instanceof ArrayStructureType)
			return new ArrayPresentationView(createData, (ArrayStructureType) st, className, st.displayFields);
		if (st instanceof HashTableStructureType)
			return new HashTableView(createData, (HashTableStructureType) st, className, nodeType, st.displayFields);
		return new LinkedListPresentationView(createData, (ListStructureType) st, className, nodeType, st.displayFields);
	}

	/**
	 * Finds the structures the fields of an object fit, best first.
	 *
	 * @param object The object viewed.
	 * @param context The debugger holding it.
	 * @return The structure types found; empty if no field fits.
	 */
	static List<StructureType> findStructures(Value object, DebugContext context)
		throws ViewerException
	{
		List<ScoredStructure> found = new ArrayList<ScoredStructure>();
		Type type = object.getType(context);
		String typeName = type.getName(context);
		List<Field> fields = instanceFields(type);

		// Fields declared with the object's own class make the object itself a node, so that
		// structure has no wrapper field and scores 3.
		List<Field> links = linkFields(fields, typeName, context);
		if (links.size() > 0)
			addNodeStructures(found, null, null, fields, links, object, context);

		// int, long, short and byte fields, the candidates for an array's element count.
		List<Field> numbers = numberFields(fields, context);
		for (Field field : fields)
		{
			Type fieldType = field.getType(context);
			// Fields whose type the debugger cannot resolve are skipped.
			if (fieldType == null)
				continue;
			if (fieldType.isArray())
			{
				Type elementType = fieldType.getArrayElementType(context);
				// Arrays of primitives, or with an unknown element type, yield empty lists and are
				// treated as plain arrays.
				List<Field> nodeFields = elementType != null && elementType.isObject() ? instanceFields(elementType) : Collections.<Field>emptyList();
				List<Field> nodeLinks = elementType != null && elementType.isObject() ? linkFields(nodeFields, elementType.getName(context), context) : Collections.<Field>emptyList();
				// An array of self-linked nodes is read as bucket chains: the best-named link
				// becomes the next pointer, and the entry scores 2 plus the array name's weight.
				if (nodeLinks.size() > 0)
				{
					FieldScore next = best(nodeLinks, TestTables.nullTerminalTests, true);
					HashTableStructureType hash = new HashTableStructureType(field.getName(), next.field.getName(), valueFieldNames(nodeFields, nodeLinks, context));
					found.add(new ScoredStructure(hash, 2 + nameWeight(field.getName(), TestTables.arrayTests, false)));
				}
				else
				{
					// The best-named number field is taken as the count; without one the size
					// comes from the array's length and the base score drops from 2 to 1. For
					// example, int[] data beside int count scores 2 plus the weight of "data".
					FieldScore size = numbers.isEmpty() ? null : best(numbers, TestTables.numberTests, false);
					ArrayStructureType array = new ArrayStructureType(field.getName(), size == null ? null : size.field.getName());
					found.add(new ScoredStructure(array, (size == null ? 1 : 2) + nameWeight(field.getName(), TestTables.arrayTests, false)));
				}
			}
			else if (fieldType.isObject() && !fieldType.getName(context).equals(typeName))
			{
				// A field of another object type is followed one step: if that type links to
				// itself, the field leads into the structure, and its current value serves as the
				// first node for back-link tests.
				List<Field> nodeFields = instanceFields(fieldType);
				List<Field> nodeLinks = linkFields(nodeFields, fieldType.getName(context), context);
				if (nodeLinks.size() > 0)
					addNodeStructures(found, field, fields, nodeFields, nodeLinks, object.getFieldValue(context, field), context);
			}
		}

		List<ScoredStructure> sorted = new ArrayList<ScoredStructure>(found);
		// Collections.sort is stable, so equal scores keep discovery order: the object's own links
		// first, then fields in declaration order. ScoredStructure orders higher scores first.
		Collections.sort(sorted);
		List<StructureType> result = new ArrayList<StructureType>();
		for (ScoredStructure s : sorted)
			result.add(s.structure);
		return result;
	}

	/**
	 * Adds the structures built of nodes of one type: a list where a node has one link, a doubly
	 * linked list where the second link of the next node leads back, else a binary tree.
	 */
	private static void addNodeStructures(List<ScoredStructure> found, Field wrapperField, List<Field> wrapperFields,
		List<Field> nodeFields, List<Field> links, Value firstNode, DebugContext context)
		throws ViewerException
	{
		String wrapper = wrapperField == null ? null : wrapperField.getName();
		// The wrapper name is weighed against the keyword table; a structure rooted in the object
		// itself gets zero.
		double wrapperScore = wrapper == null ? 0 : nameWeight(wrapper, TestTables.keywordTests, false);
		List<String> values = valueFieldNames(nodeFields, links, context);
		String tail = null;
		// A second wrapper field of the same declared type is taken as the tail; for example, Node
		// head and Node tail give the tail "tail". The wrapper field itself is skipped by
		// identity.
		if (wrapperField != null)
		{
			for (Field other : wrapperFields)
			{
				if (other != wrapperField && other.getTypeName(context).equals(wrapperField.getTypeName(context)))
				{
					tail = other.getName();
					break;
				}
			}
		}
		// One self link means a singly linked list, with that link as forward and an empty
		// backward expression.
		if (links.size() == 1)
		{
			found.add(new ScoredStructure(new ListStructureType(wrapper, links.get(0).getName(), null, values, tail), 3 + wrapperScore));
			return;
		}
		// At least two links remain here, since callers pass only non-empty lists and the one-link
		// case has returned; only the two best-named links are tried.
		List<FieldScore> ranked = rank(links, TestTables.nullTerminalTests, true);
		Field first = ranked.get(0).field;
		Field second = ranked.get(1).field;
		// Both directions are tested, since the better-named link need not be the forward one.
		Field back = backLink(firstNode, first, second, context);
		if (back == null)
			back = backLink(firstNode, second, first, context);
		if (back != null)
		{
			// Whichever link did not lead back is forward; if second proved to be the back link,
			// first moves forward.
			Field forward = back == second ? first : second;
			found.add(new ScoredStructure(new ListStructureType(wrapper, forward.getName(), back.getName(), values, tail), 3 + wrapperScore));
			return;
		}
		// Two links with no back link on the sample node are read as left and right of a binary
		// tree, including when the first node is null.
		found.add(new ScoredStructure(new BinaryTreeStructureType(wrapper, first.getName(), second.getName(), values), 3 + wrapperScore));
	}

	/**
	 * Returns <code>back</code> if following <code>forward</code> from the node and then
	 * <code>back</code> leads to the node again; else null.
	 */
	private static Field backLink(Value node, Field forward, Field back, DebugContext context)
		throws ViewerException
	{
		// A null node, or a null next node, gives no evidence, so no back link is reported. For
		// example, if A.next is B and B.prev is A, prev is returned.
		if (node == null || node.isNull())
			return null;
		Value next = node.getFieldValue(context, forward);
		if (next == null || next.isNull())
			return null;
		Value previous = next.getFieldValue(context, back.getName());
		// Identity through isSame, not equality of contents.
		return previous != null && !previous.isNull() && previous.isSame(node) ? back : null;
	}

	static List<Field> instanceFields(Type type)
	{
		List<Field> fields = new ArrayList<Field>();
		// Static and synthetic fields are dropped, leaving the fields each instance carries.
		for (Field field : type.getFields(Type.INSTANCE))
		{
			if (!field.isStatic() && !field.isSynthetic())
				fields.add(field);
		}
		return fields;
	}

	private static List<Field> linkFields(List<Field> fields, String nodeTypeName, DebugContext context)
	{
		List<Field> links = new ArrayList<Field>();
		for (Field field : fields)
		{
			// Matches the declared type name exactly, so a field typed with a supertype or
			// interface is not counted as a link.
			if (field.getTypeName(context).equals(nodeTypeName))
				links.add(field);
		}
		return links;
	}

	private static List<Field> numberFields(List<Field> fields, DebugContext context)
	{
		List<String> numberTypes = Arrays.asList("int", "long", "short", "byte");
		List<Field> numbers = new ArrayList<Field>();
		for (Field field : fields)
		{
			if (numberTypes.contains(field.getTypeName(context)))
				numbers.add(field);
		}
		return numbers;
	}

	private static List<String> valueFieldNames(List<Field> nodeFields, List<Field> links, DebugContext context)
	{
		// Links are removed so only payload fields remain; names that match no test weigh 0 and
		// are kept, and only a negative weight drops a field.
		List<Field> candidates = new ArrayList<Field>(nodeFields);
		candidates.removeAll(links);
		List<String> names = new ArrayList<String>();
		for (FieldScore score : rank(candidates, TestTables.stringTests, false))
		{
			if (score.weight >= 0)
				names.add(score.field.getName());
		}
		return names;
	}

	/**
	 * Orders fields by the weight of their names in the test table, keeping declaration order
	 * among equal weights.
	 */
	private static List<FieldScore> rank(List<Field> fields, TestAndIndex[] tests, boolean primary)
	{
		List<FieldScore> scores = new ArrayList<FieldScore>();
		for (Field field : fields)
			scores.add(new FieldScore(field, nameWeight(field.getName(), tests, primary)));
		List<FieldScore> sorted = new ArrayList<FieldScore>(scores);
		sorted.sort((a, b) -> Double.compare(b.weight, a.weight));
		return sorted;
	}

	private static FieldScore best(List<Field> fields, TestAndIndex[] tests, boolean primary)
	{
		// Throws on an empty list; every caller in this class passes a non-empty one.
		return rank(fields, tests, primary).get(0);
	}

	/**
	 * Weighs a name through the confidence tree: the test the name matches sets its entry in
	 * ConfidenceValues, which the tree multiplies by the table's weight.
	 */
	static double nameWeight(String name, TestAndIndex[] tests, boolean primary)
	{
		// Primary and secondary tables use separate value and weight arrays.
		double[] values = primary ? ConfidenceValues.firstValues : ConfidenceValues.secondValues;
		double[] weights = primary ? TestTables.primaryWeights : TestTables.secondaryWeights;
		int index = TestAndIndex.getMatch(tests, name);
		// No match, or an index past the value array, weighs 0.
		if (index < 0 || index >= values.length)
			return 0;
		// The shared array is cleared and only the matched entry set to 1 before evaluation; each
		// call overwrites what the previous one left.
		Arrays.fill(values, 0);
		values[index] = 1;
		return ConfidenceEQ.addConstMulVar(ConfidenceEQ.getConst(0), weights[index], index, primary).eval();
	}

	private static class ScoredStructure implements Comparable<ScoredStructure>
	{
		final StructureType structure;
		final double score;

		ScoredStructure(StructureType structure, double score)
		{
			this.structure = structure;
			this.score = score;
		}

		public int compareTo(ScoredStructure other)
		{
			// Compares other with this, giving descending score order.
			return Double.compare(other.score, score);
		}
	}

	// The expressions are written in the names under which each view hands the structure to them.

	static String structureName()
	{
		// Variable names come from the list view's table by fixed index, so every structure kind
		// writes its expressions with the same names.
		return LinkedListPresentationView.decodedStrings[1];
	}

	static String nodeName()
	{
		return LinkedListPresentationView.decodedStrings[0];
	}

	static String fieldOf(String variable, String field)
	{
		// A blank field gives an empty expression instead of a dangling "n."; for example
		// fieldOf("n", "next") gives "n.next".
		return isBlank(field) ? "" : variable + "." + field;
	}

	/**
	 * The field named by a field expression (the name after the last dot), or "".
	 */
	static String fieldName(String expression)
	{
		if (isBlank(expression))
			return "";
		String e = expression.trim();
		// The index part is cut first so a dot inside it is ignored: "s.table[h.x]" gives "table",
		// "s.size" gives "size", and a name without a dot is returned whole.
		int bracket = e.indexOf('[');
		if (bracket >= 0)
			e = e.substring(0, bracket);
		return e.substring(e.lastIndexOf('.') + 1);
	}

	private static String[] split(String expressions)
	{
		if (isBlank(expressions))
			return new String[0];
		// Each entry is trimmed; an empty piece between two semicolons stays as an empty entry.
		String[] parts = expressions.split(";");
		for (int i = 0; i < parts.length; i++)
			parts[i] = parts[i].trim();
		return parts;
	}

	private static String join(String[] expressions)
	{
		StringBuilder sb = new StringBuilder();
		for (String e : expressions)
		{
			// The separator is added once text exists, so [a, b] gives "a; b" and an empty array
			// gives "".
			if (sb.length() > 0)
				sb.append("; ");
			sb.append(e);
		}
		return sb.toString();
	}

	private static String[] valueExpressions(String variable, List<String> names)
	{
		String[] expressions = new String[names.size()];
		for (int i = 0; i < expressions.length; i++)
			expressions[i] = fieldOf(variable, names.get(i));
		return expressions;
	}

	/**
	 * A structure the viewed object is taken to be, with the expressions that walk it.
	 */
	public abstract static class StructureType
	{
		/**
		 * Shown instead of the kind when not empty; the constructor turns null into "".
		 */
		public String name;
		/**
		 * Names of object fields shown beside the structure; null means none.
		 */
		public List<String> displayFields;
		/**
		 * When set, update keeps this structure even after the viewed class changes.
		 */
		public boolean userCreated;
		public boolean fieldsMod;

		/**
		 * Text fields of the settings panel in expression order; null until the panel is built,
		 * after which getCurrentExpressions reads them instead of the stored expressions.
		 */
		protected List<JTextField> settingFields;
		protected JPanel settingsPanel;

		StructureType(String name, List<String> displayFields)
		{
			this.name = name == null ? "" : name;
			this.displayFields = displayFields;
		}

		/** The expressions of this structure, in the order of the settings panel. */
		abstract String[] getExpressions();

		/** A structure of the same kind built from the given expressions. */
		abstract StructureType create(String[] expressions);

		/**
		 * Used in the description when the name is empty.
		 */
		abstract String getKind();

		/** The field of the object that leads into the structure, or "". */
		abstract String getWrapperField(String[] expressions);

		/** The second field of the object that the structure uses, or "". */
		abstract String getSecondaryField(String[] expressions);

		String getNodeTypeName(Value object, DebugContext context)
			throws ViewerException
		{
			// The base gives no node type; the list and hash table kinds override this.
			return null;
		}

		public StructureType createFromSettings()
		{
			// The copy takes the text typed in the panel and keeps the display fields; create
			// carries the name over.
			StructureType st = create(getCurrentExpressions());
			st.displayFields = displayFields;
			return st;
		}

		public String getCurrentWrapperField()
		{
			return getWrapperField(getCurrentExpressions());
		}

		public String getSecondaryField()
		{
			return getSecondaryField(getCurrentExpressions());
		}

		private String[] getCurrentExpressions()
		{
			if (settingFields == null)
				return getExpressions();
			String[] expressions = new String[settingFields.size()];
			for (int i = 0; i < expressions.length; i++)
				expressions[i] = settingFields.get(i).getText();
			return expressions;
		}

		public JComponent getSettingsPanel()
		{
			// Built once, with one label and one text field per expression in getExpressions
			// order; later changes to the stored expressions do not refresh it, and labels must be
			// at least as long as expressions.
			if (settingsPanel == null)
			{
				settingsPanel = new JPanel(new GridBagLayout());
				settingFields = new ArrayList<JTextField>();
				String[] expressions = getExpressions();
				String[] labels = getSettingLabels();
				GridBagConstraints c = new GridBagConstraints();
				c.insets = new Insets(2, 2, 2, 2);
				c.anchor = GridBagConstraints.WEST;
				for (int i = 0; i < expressions.length; i++)
				{
					c.gridy = i;
					c.gridx = 0;
					// Labels keep their natural width while text fields take the spare width.
					c.weightx = 0;
					c.fill = GridBagConstraints.NONE;
					settingsPanel.add(new JLabel(labels[i]), c);
					JTextField field = new JTextField(expressions[i], 24);
					settingFields.add(field);
					c.gridx = 1;
					c.weightx = 1;
					c.fill = GridBagConstraints.HORIZONTAL;
					settingsPanel.add(field, c);
				}
			}
			return settingsPanel;
		}

		abstract String[] getSettingLabels();

		public String getFullDescription()
		{
			// Reads the stored expressions, not the panel's text; for example, an empty name, kind
			// "list", wrapper "head" and tail "tail" give "list (head, tail)".
			String wrapper = getWrapperField(getExpressions());
			String secondary = getSecondaryField(getExpressions());
			StringBuilder sb = new StringBuilder(name.length() > 0 ? name : getKind());
			if (wrapper.length() > 0 || secondary.length() > 0)
			{
				sb.append(" (");
				sb.append(wrapper);
				if (wrapper.length() > 0 && secondary.length() > 0)
					sb.append(", ");
				sb.append(secondary);
				sb.append(')');
			}
			return sb.toString();
		}

		@Override
		public boolean equals(Object other)
		{
			// Requires the exact class, so a subclass never equals its parent; the name and
			// display fields are ignored and only the expressions count.
			if (other == null || other.getClass() != getClass())
				return false;
			return Arrays.equals(getExpressions(), ((StructureType) other).getExpressions());
		}

		@Override
		public int hashCode()
		{
			// Built from the same class and expressions as equals, so equal structures hash alike.
			return getClass().hashCode() * 31 + Arrays.hashCode(getExpressions());
		}

		@Override
		public String toString()
		{
			return getFullDescription();
		}
	}

	public static class ListStructureType extends StructureType
	{
		public String wrapperExpression;
		public String forwardLinkExpression;
		public String backwardLinkExpression;
		/**
		 * Always holds at least one entry, since an empty value string becomes {""}.
		 */
		public String[] valueExpression;
		public String[] textExpression;
		/**
		 * Column headers: the last field name of each value expression.
		 */
		public String[] labels;
		/**
		 * Bare name of a field holding the last node, or "".
		 */
		public String tailField;
		public boolean firstNodeLinksToLast;
		public boolean lastNodeLinksToFirst;

		public ListStructureType()
		{
			this(null, "", "", "", "", "", "", null);
		}

		public ListStructureType(String name, String wrapperExpression, String forwardLinkExpression, String backwardLinkExpression,
			String valueExpression, String textExpression, String tailField, List<String> displayFields)
		{
			super(name, displayFields);
			this.wrapperExpression = wrapperExpression;
			this.forwardLinkExpression = forwardLinkExpression;
			this.backwardLinkExpression = backwardLinkExpression;
			this.valueExpression = split(valueExpression);
			// Keeps one value column even without a value expression, so views sized by this array
			// get at least one entry.
			if (this.valueExpression.length == 0)
				this.valueExpression = new String[] { "" };
			this.textExpression = split(textExpression);
			this.tailField = tailField == null ? "" : tailField;
			labels = new String[this.valueExpression.length];
			for (int i = 0; i < labels.length; i++)
				labels[i] = fieldName(this.valueExpression[i]);
		}

		ListStructureType(String wrapperField, String forwardField, String backwardField, List<String> valueFields, String tailField)
		{
			// Detected form: the wrapper is reached from the structure variable and the links from
			// the node variable; a blank field name leaves its expression empty.
			this(null, fieldOf(structureName(), wrapperField), fieldOf(nodeName(), forwardField), fieldOf(nodeName(), backwardField),
				join(valueExpressions(nodeName(), valueFields)), "", tailField, null);
		}

		public String getWrapperField()
		{
			return fieldName(wrapperExpression);
		}

		@Override
		String getNodeTypeName(Value object, DebugContext context)
			throws ViewerException
		{
			// Without a wrapper the object itself is a node; otherwise the wrapper field's
			// declared type is used, or null when no such field exists.
			if (isBlank(wrapperExpression))
				return object.getType(context).getName(context);
			Field field = object.getType(context).getField(getWrapperField());
			return field == null ? null : field.getTypeName(context);
		}

		String[] getExpressions()
		{
			// Order matches getSettingLabels and the indexes read by create and the two field
			// getters.
			return new String[] { wrapperExpression, forwardLinkExpression, backwardLinkExpression, join(valueExpression), join(textExpression), tailField };
		}

		StructureType create(String[] e)
		{
			return new ListStructureType(name, e[0], e[1], e[2], e[3], e[4], e[5], null);
		}

		String[] getSettingLabels()
		{
			return new String[] { "first", "next", "previous", "value", "text", "last" };
		}

		String getKind()
		{
			return "list";
		}

		String getWrapperField(String[] e)
		{
			return fieldName(e[0]);
		}

		String getSecondaryField(String[] e)
		{
			// The tail is stored as a bare field name, so it is only trimmed.
			return isBlank(e[5]) ? "" : e[5].trim();
		}
	}

	public static class BinaryTreeStructureType extends StructureType
	{
		public String rootExpression;
		public String leftExpression;
		public String rightExpression;
		public String[] valueExpression;
		public String[] textExpression;
		public String colorExpression;
		public String dummyExpression;
		public String sizeExpression;
		public String arrayExpression;
		public String arrayTextExpression;

		public BinaryTreeStructureType()
		{
			this(null, "", "", "", "", "", "", "", "", "", "", null);
		}

		public BinaryTreeStructureType(String name, String rootExpression, String leftExpression, String rightExpression,
			String valueExpression, String textExpression, String colorExpression, String dummyExpression, String sizeExpression,
			String arrayExpression, String arrayTextExpression, List<String> displayFields)
		{
			super(name, displayFields);
			this.rootExpression = rootExpression;
			this.leftExpression = leftExpression;
			this.rightExpression = rightExpression;
			this.valueExpression = split(valueExpression);
			if (this.valueExpression.length == 0)
				this.valueExpression = new String[] { "" };
			this.textExpression = split(textExpression);
			this.colorExpression = colorExpression;
			this.dummyExpression = dummyExpression;
			this.sizeExpression = sizeExpression;
			this.arrayExpression = arrayExpression;
			this.arrayTextExpression = arrayTextExpression;
		}

		BinaryTreeStructureType(String rootField, String leftField, String rightField, List<String> valueFields)
		{
			// Detected form: the value expressions come from the node variable, and text, color,
			// dummy, size and array start empty.
			this(null, fieldOf(structureName(), rootField), fieldOf(nodeName(), leftField), fieldOf(nodeName(), rightField),
				join(valueExpressions(nodeName(), valueFields)), "", "", "", "", "", "", null);
		}

		public String getRootField()
		{
			return fieldName(rootExpression);
		}

		String[] getExpressions()
		{
			return new String[] { rootExpression, leftExpression, rightExpression, join(valueExpression), join(textExpression),
				colorExpression, dummyExpression, sizeExpression, arrayExpression, arrayTextExpression };
		}

		StructureType create(String[] e)
		{
			return new BinaryTreeStructureType(name, e[0], e[1], e[2], e[3], e[4], e[5], e[6], e[7], e[8], e[9], null);
		}

		String[] getSettingLabels()
		{
			return new String[] { "root", "left", "right", "value", "text", "color", "dummy", "size", "array", "array text" };
		}

		String getKind()
		{
			return "tree";
		}

		String getWrapperField(String[] e)
		{
			return fieldName(e[0]);
		}

		String getSecondaryField(String[] e)
		{
			// Index 8, the array expression's field, is the secondary field.
			return fieldName(e[8]);
		}
	}

	public static class ArrayStructureType extends StructureType
	{
		public String sizeExpression;
		public String elementExpression;
		public String elementUsedExpression;
		public String elementTextExpression;
		public String indexExpressions;

		public ArrayStructureType()
		{
			this(null, "", "", "", null);
		}

		public ArrayStructureType(String name, String sizeExpression, String elementExpression, String elementUsedExpression,
			List<String> displayFields)
		{
			super(name, displayFields);
			this.sizeExpression = sizeExpression;
			this.elementExpression = elementExpression;
			this.elementUsedExpression = elementUsedExpression;
			this.elementTextExpression = "";
			// indexExpressions is not among the expressions, so the panel never edits it and
			// equals ignores it.
			this.indexExpressions = "";
		}

		ArrayStructureType(String arrayField, String sizeField)
		{
			// Size is the count field when one was found, otherwise the array's length; the
			// element expression indexes the array with the view's index variable.
			this(null, sizeField != null ? fieldOf(ArrayPresentationView.decodedStrings[4], sizeField)
				: fieldOf(ArrayPresentationView.decodedStrings[4], arrayField) + ".length",
				fieldOf(ArrayPresentationView.decodedStrings[4], arrayField) + "[" + ArrayPresentationView.decodedStrings[9] + "]", "", null);
		}

		String[] getExpressions()
		{
			return new String[] { sizeExpression, elementExpression, elementUsedExpression, elementTextExpression };
		}

		StructureType create(String[] e)
		{
			ArrayStructureType array = new ArrayStructureType(name, e[0], e[1], e[2], null);
			// The constructor has no text parameter, so index 3 is set afterwards.
			array.elementTextExpression = e[3];
			return array;
		}

		String[] getSettingLabels()
		{
			return new String[] { "size", "element", "used", "text" };
		}

		String getKind()
		{
			return "array";
		}

		String getWrapperField(String[] e)
		{
			return fieldName(e[1]);
		}

		String getSecondaryField(String[] e)
		{
			String size = fieldName(e[0]);
			// A size of the form x.length names no separate field, so it yields "".
			return size.equals("length") ? "" : size;
		}
	}

	public static class HashTableStructureType extends StructureType
	{
		public String sizeExpression;
		public String elementExpression;
		public String firstExpression;
		public String nextExpression;
		public String[] valueExpression;
		public String[] textExpression;
		public String nodeArrayField;
		public boolean wrappers;

		public HashTableStructureType()
		{
			this(null, "", "", "", "", "", "", null);
		}

		public HashTableStructureType(String name, String sizeExpression, String elementExpression, String firstExpression,
			String nextExpression, String valueExpression, String textExpression, List<String> displayFields)
		{
			super(name, displayFields);
			this.sizeExpression = sizeExpression;
			this.elementExpression = elementExpression;
			this.firstExpression = firstExpression;
			this.nextExpression = nextExpression;
			this.valueExpression = split(valueExpression);
			if (this.valueExpression.length == 0)
				this.valueExpression = new String[] { "" };
			this.textExpression = split(textExpression);
			nodeArrayField = fieldName(elementExpression);
			// Set only when a first expression is given and it differs from the default that the
			// detecting constructor supplies.
			wrappers = !isBlank(firstExpression) && !firstExpression.trim().equals(HashTableView.STRINGS[7]);
		}

		HashTableStructureType(String arrayField, String nextField, List<String> valueFields)
		{
			// Detected form: the size is the bucket array's length, buckets are indexed by the
			// view's index variable, first keeps its default, and next and values read from node
			// variables.
			this(null, fieldOf(HashTableView.STRINGS[9], arrayField) + ".length",
				fieldOf(HashTableView.STRINGS[9], arrayField) + "[" + HashTableView.STRINGS[13] + "]", HashTableView.STRINGS[7],
				fieldOf(HashTableView.STRINGS[10], nextField), join(valueExpressions(HashTableView.STRINGS[8], valueFields)), "", null);
		}

		@Override
		String getNodeTypeName(Value object, DebugContext context)
			throws ViewerException
		{
			Field field = object.getType(context).getField(nodeArrayField);
			if (field == null)
				return null;
			Type arrayType = field.getType(context);
			// Null when the bucket field is missing or is not an array.
			return arrayType == null || !arrayType.isArray() ? null : arrayType.getArrayElementType(context).getName(context);
		}

		String[] getExpressions()
		{
			return new String[] { sizeExpression, elementExpression, firstExpression, nextExpression, join(valueExpression), join(textExpression) };
		}

		StructureType create(String[] e)
		{
			return new HashTableStructureType(name, e[0], e[1], e[2], e[3], e[4], e[5], null);
		}

		String[] getSettingLabels()
		{
			return new String[] { "size", "bucket", "first", "next", "value", "text" };
		}

		String getKind()
		{
			return "hash table";
		}

		String getWrapperField(String[] e)
		{
			return fieldName(e[1]);
		}

		String getSecondaryField(String[] e)
		{
			// A hash table has no second object field.
			return "";
		}
	}

	/**
	 * Binary tree view over the expressions of a {@link BinaryTreeStructureType}.
	 */
	static class TreePresentationView extends SimpleBinaryTreeView
	{
		private final BinaryTreeStructureType tree;
		private final String className;
		private final List<String> displayFields;
		/**
		 * Shared by all tree views and keyed by viewed class name, so settings made for one
		 * instance apply to every instance of that class.
		 */
		private static final java.util.Map<String, BTVSettings> settingsByClass = new java.util.HashMap<String, BTVSettings>();

		TreePresentationView(ViewerCreateData cd, BinaryTreeStructureType tree, String className, List<String> displayFields)
		{
			// One value column per value expression.
			super(cd, tree.valueExpression.length);
			this.tree = tree;
			this.className = className;
			this.displayFields = displayFields;
		}

		@Override
		public List<String> getDisplayFields()
		{
			return displayFields;
		}

		/**
		 * Adds nothing to the viewer info.
		 */
		@Override
		public void getInfo(ViewerInfo vi)
		{
		}

		@Override
		public BTVSettings getPerClassSettings()
		{
			// Seeded once per class from createGlobalSettings and reused afterwards.
			BTVSettings settings = settingsByClass.get(className);
			if (settings == null)
			{
				settings = createGlobalSettings();
				settingsByClass.put(className, settings);
			}
			return settings;
		}

		@Override
		public String getRootNodeField()
		{
			String root = tree.getRootField();
			// A blank root maps to null.
			return root.length() == 0 ? null : root;
		}

		@Override
		public Value getRoot(Value root, DebugContext context)
			throws ViewerException
		{
			// Without a root expression the viewed object itself is the root.
			if (isBlank(tree.rootExpression))
				return root;
			return evaluate(tree.rootExpression, root, null, context);
		}

		@Override
		public Value getLeft(Value root, Value node, DebugContext context)
			throws ViewerException
		{
			return evaluate(tree.leftExpression, root, node, context);
		}

		@Override
		public Value getRight(Value root, Value node, DebugContext context)
			throws ViewerException
		{
			return evaluate(tree.rightExpression, root, node, context);
		}

		@Override
		public Value getNodeValue(Value root, Value node, int entryID, DebugContext context)
			throws ViewerException
		{
			// A blank column shows an empty string without evaluating anything.
			if (isBlank(tree.valueExpression[entryID]))
				return context.createPrimitiveValue("java.lang.String", "");
			return evaluate(tree.valueExpression[entryID], root, node, context);
		}

		@Override
		public String getNodeValueText(Value root, Value node, Value value, int entryID, DebugContext context)
			throws ViewerException
		{
			// Falls back to the superclass text when this column has no text expression, and also
			// after a failed evaluation once the error is recorded.
			if (tree.textExpression.length <= entryID || isBlank(tree.textExpression[entryID]))
				return super.getNodeValueText(root, node, value, entryID, context);
			// The text expression sees the root, the node and the column's value under three fixed
			// names from the list view's table.
			NameToValue[] args = { new NameToValue(LinkedListPresentationView.decodedStrings[7], root),
				new NameToValue(LinkedListPresentationView.decodedStrings[11], node), new NameToValue(LinkedListPresentationView.decodedStrings[3], value) };
			try
			{
				return context.evaluate(tree.textExpression[entryID], null, args).getValue().toString(context);
			}
			catch (ViewerException ex)
			{
				setError(unnamed.ExceptionMessages.getErrorMessage(ex));
			}
			return super.getNodeValueText(root, node, value, entryID, context);
		}

		@Override
		public Integer getNodeColor(Value root, Value node, Value[] nodeValues, DebugContext context)
			throws ViewerException
		{
			if (isBlank(tree.colorExpression))
				return null;
			Value color = evaluate(tree.colorExpression, root, node, context);
			// No color expression, or a null result, gives null; otherwise the value is read as an
			// int.
			return color.isNull() ? null : Integer.valueOf(color.toInt(context));
		}

		@Override
		public Value getDummyNode(Value root, DebugContext context)
			throws ViewerException
		{
			return isBlank(tree.dummyExpression) ? null : evaluate(tree.dummyExpression, root, null, context);
		}

		@Override
		public int getExpectedSize(Value root, DebugContext context)
			throws ViewerException
		{
			// -1 means no expected size.
			return isBlank(tree.sizeExpression) ? -1 : evaluate(tree.sizeExpression, root, null, context).toInt(context);
		}

		@Override
		public ArrayData getArrayData(Value root, ViewerUpdateData status, DebugContext context)
			throws ViewerException
		{
			if (isBlank(tree.arrayExpression))
				return null;
			Value array = evaluate(tree.arrayExpression, root, null, context);
			// A null result, or a value that is not an array, gives no array data.
			if (array.isNull() || !array.isArray())
				return null;
			ArrayData data = new ArrayData();
			data.fieldName = fieldName(tree.arrayExpression);
			data.fieldValue = array;
			List<Value> elements = array.getArrayElements(context);
			data.elementData = new ArrayElementData[elements.size()];
			for (int i = 0; i < data.elementData.length; i++)
			{
				Value element = elements.get(i);
				// Null elements show as empty text unless a text expression overrides it; errors
				// from that expression are not caught here and reach the caller.
				String text = element.isNull() ? "" : element.toString(context);
				if (!isBlank(tree.arrayTextExpression))
				{
					NameToValue[] args = { new NameToValue(structureName(), root), new NameToValue(nodeName(), element) };
					text = context.evaluate(tree.arrayTextExpression, null, args).getValue().toString(context);
				}
				data.elementData[i] = new ArrayElementData(text, element, element.isObject() ? element : null);
			}
			return data;
		}

		private Value evaluate(String expression, Value root, Value node, DebugContext context)
			throws ViewerException
		{
			// The node variable is bound only when a node is given, so root-level expressions see
			// only the structure variable.
			NameToValue[] args = node == null ? new NameToValue[] { new NameToValue(structureName(), root) }
				: new NameToValue[] { new NameToValue(structureName(), root), new NameToValue(nodeName(), node) };
			try
			{
				return context.evaluate(expression, null, args).getValue();
			}
			catch (ViewerException ex)
			{
				// A failed expression is reported through setError and read as null, so one bad
				// expression shows as a missing node instead of stopping the view.
				setError(unnamed.ExceptionMessages.getErrorMessage(ex));
			}
			return context.createNullValue();
		}
	}

	/**
	 * Icon of the button that opens the structure settings.
	 */
	private static class StructureIcon implements javax.swing.Icon
	{
		public void paintIcon(Component c, java.awt.Graphics g, int x, int y)
		{
			// Draws two small boxes joined by a line in the component's foreground colour.
			g.setColor(c.getForeground());
			g.drawRect(x + 1, y + 5, 4, 5);
			g.drawRect(x + 10, y + 5, 4, 5);
			g.drawLine(x + 5, y + 7, x + 10, y + 7);
		}

		public int getIconWidth()
		{
			return 16;
		}

		public int getIconHeight()
		{
			return 16;
		}
	}
}
